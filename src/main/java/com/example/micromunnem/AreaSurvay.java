/*
 * Lists area-survey records fetched page by page from an HTTP API, with access decided by
 * permission strings held in Login.AllPermissionArray. onCreate wires the views and listeners,
 * then calls LoadMember. With the view permission, LoadMember requests page 1 and calls PageFind,
 * which reads last_page and installs a scroll listener that fetches later pages. Each page
 * response appends its records to MemberModelArrayList and rebinds the RecyclerView. The floating
 * button opens Area_Survay_Add_New and stays visible only when both the view and create
 * permissions are held. Every request sends Login.token as a bearer header.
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

import androidx.annotation.NonNull;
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

public class AreaSurvay extends AppCompatActivity {
    ImageView PermissionDenied, backnow;
    private RecyclerView userRV;
    private ProgressBar loadingPB;
    private area_survay_adpter userRVAdapter;
    private ArrayList<area_survay_model> MemberModelArrayList;
    private NestedScrollView nestedSVs;
    /**
     * Created lazily by getDataFromAPI and reused for every page request; PageFind builds its own
     * queue instead, so onDestroy stops only this one.
     */
    private RequestQueue requestQueue;

    /**
     * Both hold the literal text "null" until LoadMember finds the matching permission and
     * overwrites them with its name.
     */
    String MemPer = "null";
    String MemCreatePer = "null";


    String BraId = "";
    String CollectionCenterID = "";
    String MemberId = "";
    String Status = "";
    String s = "";

    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> MemberAdapter;
    ArrayAdapter<String> BranchCenterAdapter;
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> MemList = new ArrayList<>();
    ArrayList<String> BranchCenterList = new ArrayList<>();

    ExtendedFloatingActionButton extendedFloatingActionButton;
    /**
     * page is the next page to fetch and starts at 1. limit starts at 1 so the first
     * getDataFromAPI(1, 1) call passes its guard before PageFind has replaced limit with
     * last_page.
     */
    int page = 1;
    int limit = 1;
    int TotalPage = 0;

    JSONArray jsonArray1;
    JSONArray jsonArray2;
    JSONArray jsonArray3;

    Spinner spinner1,spinner2, spinner3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_survay);


        PermissionDenied = findViewById(R.id.Per);
        backnow = findViewById(R.id.backnow);


        MemberModelArrayList = new ArrayList<area_survay_model>();
        userRV = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs = findViewById(R.id.idNestedSVs);

        extendedFloatingActionButton = findViewById(R.id.floating);
        // The button starts collapsed and widens once the list is scrolled downward (dy > 0).
        extendedFloatingActionButton.shrink();

        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                if (String.valueOf(700).equals("700")) {
                    Intent in = new Intent(AreaSurvay.this, Area_Survay_Add_New.class);
                    in.putExtra("id", "");
                    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(in);
                }


            }
        });

        userRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy>0){
                    extendedFloatingActionButton.extend();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });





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
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember() {
        // Every permission is checked and the two flags are set independently, so their order in
        // the array does not matter.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("areasurvey-view-any")) {
                MemPer = "areasurvey-view-any";
            }
            if (o.equals("areasurvey-create")){
                MemCreatePer = "areasurvey-create";
            }
        }
        // The page-1 fetch and the PageFind total-page lookup are sent together, and their
        // responses may arrive in either order.
        if (MemPer.equals("areasurvey-view-any")) {
            getDataFromAPI(page, limit);
            PageFind();
        } else {
            // The button made visible here is hidden again by the check below, because that check
            // also requires the view permission.
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }

        if (MemCreatePer.equals("areasurvey-create") && MemPer.equals("areasurvey-view-any")){
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        } else {
            extendedFloatingActionButton.setVisibility(View.GONE);
        }
    }





    private void PageFind() {
        // Hits the same endpoint without a page parameter, only to read data.last_page from the
        // response.
        String url = Login.Demo_Url + "areasurvey?per_page=50";
        ProgressDialog progressDialog = new ProgressDialog(AreaSurvay.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // A dialog that cannot be cancelled blocks the screen until either listener dismisses it.
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        RequestQueue queue = Volley.newRequestQueue(AreaSurvay.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res" + response);
                    TotalPage = response.getJSONObject("data").getInt("last_page");
                    // From now on, getDataFromAPI accepts pages 1 through last_page. For example,
                    // with last_page 3, pages 1 to 3 load and a request for page 4 only shows the
                    // end-of-data toast.
                    limit = TotalPage;
                    progressDialog.dismiss();
                    // Load the next page once the list is scrolled to the bottom
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // Bottom is reached when scrollY equals the content height minus the
                            // viewport height. For example, with 3000 px of content in a 1200 px
                            // viewport, that is scrollY 1800.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // page is incremented before the request. Past the last page, each
                                // further bottom hit still increments it and shows the end-of-data
                                // toast again.
                                page++;
                                loadingPB.setVisibility(View.VISIBLE);
                                getDataFromAPI(page, limit);
                            }
                        }
                    });
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(AreaSurvay.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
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

    private void getDataFromAPI(int page, int li) {
        // Stops once the requested page passes the known last page; it does not call the API.
        if (page > li) {
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(AreaSurvay.this, "That's all the data..", Toast.LENGTH_SHORT).show();
        } else {
            String url = Login.Demo_Url + "areasurvey?per_page=50&page=" + page;
            Log.i("FadeMove", "api : " + url);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(AreaSurvay.this);
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.i("FadeMove", "New Res" + response);
                        loadingPB.setVisibility(View.GONE);
                        // The response nests the page's records in data.data, next to
                        // data.last_page.
                        JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                        // TotalPage is refreshed from each page, but limit, set only by PageFind,
                        // is what the guard above uses.
                        TotalPage = response.getJSONObject("data").getInt("last_page");

                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject o = dataArray.getJSONObject(i);

                            // areaName, surveyDate, status, id and the nested branch and employee
                            // objects are required. A missing key throws JSONException, which
                            // skips the rest of this page but keeps the rows already added.
                            MemberModelArrayList.add(new area_survay_model(
                                    o.getString("areaName"),
                                    o.getString("surveyDate"),
                                    o.getJSONObject("branch").getString("name"),
                                    o.getString("status"),
                                    o.getJSONObject("employee").getString("name"),
                                    o.getString("id"), o));

                            // The list accumulates across pages, so the new adapter shows every
                            // page loaded so far.
                            userRVAdapter = new area_survay_adpter(MemberModelArrayList, AreaSurvay.this);
                            // This runs once per record, so a page of 50 rows replaces the layout
                            // manager and adapter 50 times. An empty page leaves the previous
                            // adapter in place.
                            userRV.setLayoutManager(new LinearLayoutManager(AreaSurvay.this));
                            userRV.setAdapter(userRVAdapter);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed page hides the spinner, but page has already been incremented, so
                    // the next bottom hit asks for the page after it.
                    loadingPB.setVisibility(View.GONE);
                    Toast.makeText(AreaSurvay.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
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

}
