/*
 * Loads banks page by page from the server's bank endpoint with Volley and shows them through
 * BankAdpter. onCreate asks for page 1 while limit is still 1, and LoadMember runs PageFind, which
 * reads last_page into limit and only then installs a scroll listener. Each time the list is
 * scrolled to the bottom, the page field is incremented and getDataFromAPI fetches that page while
 * page does not exceed limit. Each page response appends rows to MemberModelArrayList and rebinds
 * the RecyclerView. The page, limit and requestQueue fields carry state between these callbacks,
 * and onDestroy stops the shared queue.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Banks extends AppCompatActivity {
    ImageView backnow;
    ImageView PermissionDenied;
    private ArrayList<Bank_Models> MemberModelArrayList;
    private RecyclerView userRV;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> BranchCenterAdapter;
    ArrayAdapter<String> MemberAdapter;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    Spinner spinner1,spinner2,spinner3;
    String MemPer = "null";
    String MemCreatePer = "null";
    String BraId ="";
    JSONArray jsonArray1;
    JSONArray jsonArray2;
    JSONArray jsonArray3;
    String CollectionCenterID ="";
    String MemberId ="";
    String Status ="";
    String s ="";
    ArrayList<String> BranchList = new ArrayList<String>();
    ArrayList<String> MemList = new ArrayList<String>();
    ArrayList<String> BranchCenterList = new ArrayList<String>();

    /**
     * page is the next page to request and limit is the last page allowed. Because limit starts at
     * 1, only page 1 can load until PageFind replaces limit with last_page.
     */
    int page = 1;
    int limit = 1;
    int TotalPage = 0;
    private BankAdpter userRVAdapter;
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banks);

        PermissionDenied = findViewById(R.id.Per);
        backnow = findViewById(R.id.backnow);
        MemberModelArrayList = new ArrayList<>();
        userRV = (RecyclerView) findViewById(R.id.idRVUserss);
        loadingPB = (ProgressBar) findViewById(R.id.idPBLoading);
        nestedSVs = (NestedScrollView) findViewById(R.id.idNestedSVs);
        getDataFromAPI(page, limit);
        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        LoadMember();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue that getDataFromAPI created lazily and reuses for every page request.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember() {

        if ("branch-center-view-any".equals("branch-center-view-any")){
            PageFind();
        }else {
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
        }

    }

    private void PageFind() {
        String url =  Login.Demo_Url+ "bank?per_page=50";
        // PageFind only reads paging information, using its own queue. The dialog cannot be
        // cancelled, so the user waits until the success or error callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Log.i("FadeMove", "api : " + url);
        RequestQueue queue = Volley.newRequestQueue(Banks.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res" + response);

                    TotalPage =response.getJSONObject("data").getInt("last_page");
                    // Example: with last_page 4, limit becomes 4, so scrolling can request pages
                    // 2, 3 and 4, and a request for page 5 gets the "That's all the data.." toast
                    // instead.
                    limit = TotalPage;

                    progressDialog.dismiss();

                    // The listener is installed only after this response, so no further page is
                    // requested before limit is known.
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                            // Fires only when the scroll position lands exactly on the bottom,
                            // which is the content height minus the viewport height; for example,
                            // with 3000 px of content and a 1200 px viewport it fires at scrollY
                            // 1800.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.
                                page++;
                                loadingPB.setVisibility(View.VISIBLE);
                                // Passes the field values explicitly; inside getDataFromAPI the
                                // parameters shadow the fields of the same name, so that method
                                // never changes page or limit itself.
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
                progressDialog.dismiss();
                Toast.makeText(Banks.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Volley calls getHeaders when it sends the request, so the bearer token is
                // whatever Login.token holds at that moment.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);

    }

    private void getDataFromAPI(int page,int limit) {
        // The scroll listener has already shown the spinner, and no request will hide it, so the
        // spinner is hidden here before returning.
        if (page > limit) {
            // we will show a toast message as no data is present.
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = Login.Demo_Url + "bank?per_page=50&page=" + page;
        Log.i("FadeMove", "api : " + url);
        // one request queue for every page
        if (requestQueue == null) {
            // The queue is created on the first page request and reused for later pages.
            requestQueue = Volley.newRequestQueue(Banks.this);
        }
        RequestQueue queue = requestQueue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res" + response);
                    loadingPB.setVisibility(View.GONE);
                    // Expects a "data" object holding a "data" array of rows together with
                    // "last_page". Each row must have name, shortName, status and id; a missing
                    // key throws JSONException, so rows parsed before it stay in the list and the
                    // rest of that page is skipped.
                    JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");


                    TotalPage =response.getJSONObject("data").getInt("last_page");


                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObj = dataArray.getJSONObject(i);



                        // Rows are appended rather than replaced, so the list builds up page after
                        // page in the order the responses arrive.
                        MemberModelArrayList.add(new Bank_Models(dataObj.getString("name"), dataObj.getString("shortName"),
                                dataObj.getString("status"),  dataObj.getString("id")));

                        userRVAdapter = new BankAdpter(MemberModelArrayList,Banks.this);
                        userRV.setLayoutManager(new LinearLayoutManager(Banks.this));
                        userRV.setAdapter(userRVAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingPB.setVisibility(View.GONE);
                // displaying toast message on error
                Toast.makeText(Banks.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }
}
