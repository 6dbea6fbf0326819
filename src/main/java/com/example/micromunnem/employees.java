/*
 * Lists staff members in a paginated RecyclerView and offers a button to add staff. onCreate wires
 * the views and calls LoadMember, which scans Login.AllPermissionArray for staff-view-any and
 * staff-create. With view permission it requests page 1 through getDataFromAPI and, at the same
 * time, calls PageFind to learn the last page number. Only after PageFind answers is a scroll
 * listener attached that loads the next page whenever the scroll view reaches the bottom. Each
 * loaded page's staff rows are appended to MemberModelArrayList and shown through a Staff_Adapter,
 * and every request carries Login.token as a bearer token.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.example.micromunnem.ModelRecords.Staff_model;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class employees extends AppCompatActivity {
    private RecyclerView userRV;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    /**
     * Created on first use by getDataFromAPI and reused for every page. PageFind builds its own
     * queue, so only this one is stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    JSONArray jsonArray1, jsonArray2, jsonArray3;
    private Staff_Adapter userRVAdapter;
    ImageView backnow,PermissionDenied;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    private ArrayList<Staff_model> MemberModelArrayList;
    Spinner spinner1,spinner2,spinner3;
    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> BranchCenterAdapter;
    ArrayAdapter<String> MemberAdapter;
    /**
     * Stays "null" unless the matching permission string is found; LoadMember compares against
     * these exact texts.
     */
    String MemPer = "null";
    String MemCreatePer = "null";
    ArrayList<String> BranchList = new ArrayList<String>();
    ArrayList<String> MemList = new ArrayList<String>();
    ArrayList<String> BranchCenterList = new ArrayList<String>();
    String BraId = "";
    String CollectionCenterID = "";
    String MemberId = "";
    String Status = "";
    String s = "";
    /**
     * page is the last page requested and limit is the highest page allowed. limit starts at 1 so
     * page 1 can load before PageFind has reported the real last page.
     */
    int page = 1;
    int limit = 1;
    /**
     * Set from data.last_page by both kinds of response, but only PageFind copies it into limit.
     */
    int TotalPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees);
        PermissionDenied=(ImageView)findViewById(R.id.Per);
        backnow=(ImageView)findViewById(R.id.backnow);
        MemberModelArrayList = new ArrayList<Staff_model>();
        userRV = (RecyclerView)findViewById(R.id.idRVUserss);
        loadingPB = (ProgressBar)findViewById(R.id.idPBLoading);
        nestedSVs = (NestedScrollView)findViewById(R.id.idNestedSVs);

        extendedFloatingActionButton=findViewById(R.id.floating);
        // Starts collapsed; a downward scroll of the list expands it and a click collapses it
        // again.
        extendedFloatingActionButton.shrink();

        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                // The value is always "700", so the check always passes and a click always opens
                // Add_Staff.
                String PermissionStatus=String.valueOf(700);
                if (PermissionStatus.equals("700")){
                    Intent in = new Intent(employees.this,Add_Staff.class);
                    startActivity(in);
                }


            }
        });

        userRV.setOnScrollListener(new RecyclerView.OnScrollListener()
        {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Only downward scrolling (positive dy) reacts; scrolling up leaves the button as
                // it is.
                if (dy > 0)
                {
                    extendedFloatingActionButton.extend();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LoadMember();
    }

    /**
     * Stops the shared page queue's dispatchers so no further queued page requests are processed
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    private void LoadMember() {
        // Each permission entry is compared by exact text. Order and duplicates do not matter,
        // since a match only sets a flag.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("staff-view-any")) {
               MemPer = "staff-view-any";
            }
            if (o.equals("staff-create")) {
                MemCreatePer = "staff-create";
            }

        } if (MemPer.equals("staff-view-any")) {
            getDataFromAPI(page, limit);
            PageFind();
        } else {
            loadingPB.setVisibility(View.GONE);
           PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }
        // This check runs last and decides the button's final visibility: it is shown only when
        // both permissions were found, whatever the branch above set.
        if (MemCreatePer.equals("staff-create") && MemPer.equals("staff-view-any")) {
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        } else {
            extendedFloatingActionButton.setVisibility(View.GONE);
        }
    }

    private void PageFind() {
        // Uses the same page size of 50 as getDataFromAPI but no page number, and is read only for
        // data.last_page.
        String url = Login.Demo_Url + "staff?per_page=" + 50;
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res" + response);
                    TotalPage = response.getJSONObject("data").getInt("last_page");
                    // From here on, getDataFromAPI accepts pages up to the reported last page.
                    // With last_page 3, two bottom scrolls load pages 2 and 3, and a third only
                    // shows "That's all the data..".
                    limit = TotalPage;
                    progressDialog.dismiss();
                    // The listener is attached only now, so no page beyond 1 is requested before
                    // limit is known. If this request fails, no listener is attached and only page
                    // 1 is ever shown.
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // True only when the scroll position exactly equals the content height
                            // minus the viewport height, that is, at the very bottom.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // page is incremented even when it then exceeds limit, so each
                                // further bottom scroll raises it again and shows the same toast.
                                page++;
                                loadingPB.setVisibility(View.VISIBLE);
                                getDataFromAPI(page, limit);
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
                Toast.makeText(employees.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    private void getDataFromAPI(int page, int limit) {
        // The parameters shadow the fields of the same names; callers pass the current field
        // values.
        if (page > limit) {
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
            return;
        } else {
            String url = Login.Demo_Url + "staff?per_page=" +50+ "&page=" + page;
            Log.i("FadeMove", "api : " + url);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("FadeMove", "New Res" + response);
                        loadingPB.setVisibility(View.GONE);
                        // Expects a paginated body, with rows in data.data and the page count in
                        // data.last_page.
                        JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                        TotalPage = response.getJSONObject("data").getInt("last_page");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject o = dataArray.getJSONObject(i);
                            // Any missing key in a row, including the nested user, branch or
                            // designation objects, throws and ends the loop. Later rows on that
                            // page are not added, while rows already added stay.
                            MemberModelArrayList.add(new Staff_model(o.getJSONObject("user").getString("name"),
                                    o.getJSONObject("user").getString("code"),o.getJSONObject("user").getString("email"),o.getJSONObject("user").getString("mobile"),
                                    o.getJSONObject("branch").getString("name"),
                                    o.getJSONObject("designation").getString("name"),
                                    o.getString("status"),
                                    o.getJSONObject("user").getString("status"),
                                    o.getJSONObject("user").getString("id"),
                                    o.getString("photo"),
                                    o.getString("id"),
                                    o));
                            // The adapter is replaced on each row, so after the loop it holds the
                            // rows of every page loaded so far. An empty page leaves the previous
                            // adapter as it was.
                            userRVAdapter = new Staff_Adapter(MemberModelArrayList, employees.this);
                            userRV.setLayoutManager(new LinearLayoutManager(employees.this));
                            userRV.setAdapter(userRVAdapter);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed page leaves page already incremented, so the next scroll moves on
                    // without retrying it.
                    loadingPB.setVisibility(View.GONE);
                    Toast.makeText(employees.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };
            queue.add(jsonObjectRequest);
        }
    }
}
