/*
 * Shows the server's promise-to-pay records in a `RecyclerView`, loaded 50 per page as the user
 * scrolls. After `onCreate` sets the endpoint, with an agent filter for Agent users, `LoadMember`
 * checks the logged-in permissions. Only with "member-view-any" does it fetch page 1 through
 * `getDataFromAPI` and call `PageFind`. `PageFind` reads `last_page` into `limit` and installs a
 * scroll listener that requests each following page until `page` exceeds `limit`. Records
 * accumulate in `MemberModelArrayList`.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromiseToPay extends AppCompatActivity {

    ImageView BackSearch;
    private RecyclerView userRV;
    ImageView PermissionDenied;
    private  ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    private RequestQueue requestQueue;
    private ArrayList<promise_to_pay_model> MemberModelArrayList;
    ImageView OpenSearch,backnow;
    /**
     * The base path and page size; `getDataFromAPI` appends the page number.
     */
    String MemUrl ="promisetopay?per_page=50";
    String BranchId = "";
    /**
     * The permission fields hold the string "null" until the matching permission is found in the
     * login permission list.
     */
    String MemPer = "null";
    String MemCreatePer = "null";
    String Suser = "";
    String Scode = "";
    String Smob = "";
    String AgentID = "";
    String url = "";


    private promiseadapter userRVAdapter;
    TextInputLayout textInputLayout1,textInputLayout2;
    EditText search;
    /**
     * `page` is the last page requested. `limit` starts at 1 so the first `getDataFromAPI(1, 1)`
     * call passes before `PageFind` has learned the real last page.
     */
    int page = 1;
    int limit = 1;
    int TotalPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promise_to_pay);
        // Agent users get only the records for their own agent id.
        if(Dashboard.UserTYPE.equals("Agent"))
        {
            MemUrl = "promisetopay?per_page=50&agent_id="+Dashboard.UserID;
        }
        PermissionDenied = findViewById(R.id.Per);
        backnow = findViewById(R.id.backnow);


        MemberModelArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        userRV.setHasFixedSize(true);
        userRV.setLayoutManager(new LinearLayoutManager(this));
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs = findViewById(R.id.idNestedSVs);

        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        LoadMember();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the queue kept by `getDataFromAPI` is stopped here; the queue created in `PageFind`
        // is separate.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember() {
        // Scans every permission string, so the order of the permissions does not matter.
        for(int i=0;i<Login.AllPermissionArray.length(); i++)
        {
            String o =null;
            try {
                o = Login.AllPermissionArray.getString(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(o.equals("member-view-any"))
            {
                MemPer = "member-view-any";
            }

            if(o.equals("member-create"))
            {
                MemCreatePer = "member-create";
            }
        }

        // Without view permission, no request is made; the spinner is hidden and the
        // permission-denied image is shown.
        if(MemPer.equals("member-view-any"))
        {
            getDataFromAPI(page,limit);
            PageFind();
        }
        else
        {
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
        }

        if(MemCreatePer.equals("member-create")) {
            if (MemPer.equals("member-view-any")) {

            }
        }
    }

    /**
     * Requests the list once without a page parameter, only to read `last_page`, and then enables
     * paging on scroll.
     */
    private void PageFind() {

        String url = Login.Demo_Url+MemUrl;
        ProgressDialog progressDialog = new ProgressDialog(PromiseToPay.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Log.i("FadeMove","api : "+url);

        RequestQueue queue = Volley.newRequestQueue(PromiseToPay.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res"+response);


                    TotalPage = response.getJSONObject("data").getInt("last_page");
                    // For example, with `last_page` 3, scrolling loads pages 2 and 3, and the next
                    // scroll to the bottom asks for page 4 and gets the "That's all" toast.
                    limit = TotalPage;
                    progressDialog.dismiss();

                    // Load the next page when scrolled to the bottom
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // This fires only when the scroll offset exactly equals the content
                            // height minus the viewport height, that is, at the very bottom.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // `page` grows on every bottom scroll, even past `limit`, so each
                                // later scroll only shows the end toast.
                                page++;
                                loadingPB.setVisibility(View.VISIBLE);
                                getDataFromAPI(page,limit);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // method to handle errors.
                progressDialog.dismiss();

                Toast.makeText(PromiseToPay.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                AlertUtils.showErrorDialog(PromiseToPay.this,error);
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();

                params.put("Authorization","Bearer "+Login.token);
                return params;
            }
        };
        queue.add(jsonObjectRequest);

    }


    private void getDataFromAPI(int page, int limit) {
        // Stops the request when the next page is past `limit`; `limit` itself is changed only by
        // `PageFind`.
        if(page>limit)
        {
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(PromiseToPay.this, "That's all the data..", Toast.LENGTH_SHORT).show();

        }else
        {



            url = Login.Demo_Url+MemUrl+"&page="+page;
            Log.i("FadeMove","api : "+url);

            // The queue is created lazily once and reused for every page, and `onDestroy` stops
            // it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(PromiseToPay.this);
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("FadeMove", "New Res"+response);
                        loadingPB.setVisibility(View.GONE);
                        JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                        TotalPage = response.getJSONObject("data").getInt("last_page");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject o = dataArray.getJSONObject(i);
                                // Records are appended, so earlier pages stay in the list. An
                                // empty page leaves the existing adapter in place.
                                MemberModelArrayList.add(new promise_to_pay_model(o));
                                userRVAdapter = new promiseadapter(MemberModelArrayList, PromiseToPay.this);
                                userRV.setLayoutManager(new LinearLayoutManager(PromiseToPay.this));
                                userRV.setAdapter(userRVAdapter);
                            }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // method to handle errors.
                    loadingPB.setVisibility(View.GONE);
                    // On failure the spinner is hidden, and `page` stays advanced, so the next
                    // bottom scroll asks for the following page.
                    AlertUtils.showErrorDialog(PromiseToPay.this,error);
                    Toast.makeText(PromiseToPay.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                }
            })
            {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError
                {
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("Authorization","Bearer "+Login.token);
                    return params;
                }
            };
            queue.add(jsonObjectRequest);
        }
    }
}
