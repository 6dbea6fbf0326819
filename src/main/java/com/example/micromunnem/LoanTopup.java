/*
 * Shows a paged list of loan top-up records fetched from the server, gated by permission names
 * held in Login.AllPermissionArray. onCreate wires the views and calls LoadMember, which sets
 * MemPer and MemCreatePer from those permissions and decides whether the list loads and whether
 * the add button shows. With the view permission, page 1 is requested at once while PageFind asks
 * for the page count, stores it in limit and then enables bottom-of-scroll paging. Each
 * getDataFromAPI response appends its rows to SettlementlistItems and rebinds the RecyclerView, so
 * pages accumulate in order of arrival.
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanTopup extends AppCompatActivity {
/**
 * Hold the literal "null" until LoadMember finds the matching permission name; later checks
 * compare against the permission strings, so any other value means the permission is absent.
 */
String MemPer = "null";
String MemCreatePer = "null";
ArrayAdapter<String> BranchAdapter, MemberAdapter, BranchCenterAdapter;
ArrayList<String> BranchList = new ArrayList<>();
ArrayList<String> MemList = new ArrayList<>();
ArrayList<String> BranchCenterList = new ArrayList<>();
JSONArray jsonArray1, jsonArray2, jsonArray3;
Spinner spinner1, spinner2, spinner3;
String BraId = "";
String CollectionCenterID = "";
String MemberId = "";
String Status = "";
/**
 * page is the last page requested; limit is the highest page getDataFromAPI will fetch and starts
 * at 1, so the initial call fetches only page 1.
 */
int page = 1;
    int limit = 1;
    int TotalPage = 0;
String s ="";
ImageView PermissionDenied;
ExtendedFloatingActionButton extendedFloatingActionButton;
ImageView backnow;
// creating variables for our ArrayList and recycler view.
private RecyclerView userRV;
/**
 * Accumulates records from every loaded page and is only ever added to; each new adapter is built
 * over this same list.
 */
private ArrayList<loan_topup_record> SettlementlistItems;
private loan_topup_adpter userRVAdapter;
private ProgressBar loadingPB;
private NestedScrollView nestedSVs;
/**
 * Created lazily by getDataFromAPI and reused for every page request; onDestroy stops it.
 */
private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_topup);
        PermissionDenied = findViewById(R.id.Per);
        backnow=findViewById(R.id.backnow);
        SettlementlistItems=new ArrayList<>();
        userRV  = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs=findViewById(R.id.idNestedSVs);
        extendedFloatingActionButton = findViewById(R.id.floating);
        // Starts collapsed and is extended by a downward scroll of the list; a click collapses it
        // again before opening Add_new_loan_topUP.
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                String MemCreatePer = String.valueOf(700);
                if (MemCreatePer.equals("700")) {
                    Intent in = new Intent(LoanTopup.this, Add_new_loan_topUP.class);
                    startActivity(in);
                }
            }
        });
        userRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when the user scrolls down; upward scrolls leave the button as it
                // is.
                if(dy > 0){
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no page request was ever made, as without the view permission; stopping halts
        // its dispatchers so queued page requests are not processed after the activity is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }
    private void LoadMember() {
        // Scans every granted permission name; a duplicate name just assigns the same value again.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("loan-disbursement-view-any")) {
                MemPer = "loan-disbursement-view-any";
            }
            if (o.equals("loan-disbursement-create")) {
                MemCreatePer = "loan-disbursement-create";
            }
        }
        if (MemPer.equals("loan-disbursement-view-any")) {
            // Runs only with the view permission, with page 1 and limit 1, so the first page is
            // always requested and passes the page > limit guard.
            getDataFromAPI(page, limit);
            PageFind();
        }
        else {
            // Without the view permission the spinner is hidden and the denied image shown; the
            // button made visible here is hidden again by the check below, which also requires the
            // view permission.
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);

        }
        // The add button needs both the create and the view permission.
        if (MemCreatePer.equals("loan-disbursement-create")&&MemPer.equals("loan-disbursement-view-any")) {
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }
        else{
            extendedFloatingActionButton.setVisibility(View.GONE);
        }
    }
    private void PageFind() {

        // Uses the same per_page of 50 as getDataFromAPI, so last_page counts pages of the size
        // actually fetched.
        String url = Login.Demo_Url + "topup?per_page="+50;
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Non-cancelable, so each path below must dismiss it: success, JSON failure and network
        // error all do.
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        // A separate queue from requestQueue, used only for this single count request.
        RequestQueue queue = Volley.newRequestQueue(LoanTopup.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {
                try {

                    Log.i("FadeMove", "New Res"+response);
                    TotalPage = response.getJSONObject("data").getInt("last_page");
                    // Example: last_page 4 lets scrolling fetch pages 2, 3 and 4; the next bottom
                    // scroll makes page 5, and getDataFromAPI reports that all data is loaded.
                    limit=TotalPage;
                    progressDialog.dismiss();
                    // The listener is attached only after last_page is known, so no extra page is
                    // requested while limit is still 1. Without the view permission it is never
                    // attached, and no page is shown.
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        // Fires only when scrollY equals the child's height minus the viewport
                        // height, the exact bottom; content of 3000 px in a 1200 px view triggers
                        // at 1800. page is incremented even beyond limit, so each later bottom
                        // scroll shows the end message again.
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // on scroll change we are checking when users scroll as bottom.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.


                                page++;
                                // on below line we are making our progress bar visible.
                                loadingPB.setVisibility(View.VISIBLE);

                                // on below line we are calling get data method to load more data.
                                getDataFromAPI(page, limit);
                            }
                        }
                    });

                }
                catch (JSONException e)
                {
                    // A missing data or last_page leaves limit at 1 and no scroll listener
                    // attached, so only page 1 is shown.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(LoanTopup.this, "Fail to get data..", Toast.LENGTH_SHORT).show();



            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String auth = "Bearer "+Login.token;
                headers.put("Authorization", auth);
                return headers;
            }

        };
        queue.add(jsonObjectRequest);
    }
    private void getDataFromAPI(int page, int limit)
{
    // The parameters shadow the fields; page 5 with limit 4 stops here without a request.
    if (page > limit) {
        loadingPB.setVisibility(View.GONE);
        Toast.makeText(LoanTopup.this, "That's all the data..", Toast.LENGTH_SHORT).show();
        return;
    }else
        {

        String url = Login.Demo_Url + "topup?per_page=50&page="+page;

        Log.i("FadeMove", "api : " + url);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LoanTopup.this);
        }
        RequestQueue queue = requestQueue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {try {

                Log.i("FadeMove", "New Res" + response);
                JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");

                // TotalPage is refreshed from every page, but the bound for later requests comes
                // from limit, which only PageFind sets.
                TotalPage = response.getJSONObject("data").getInt("last_page");
                loadingPB.setVisibility(View.GONE);

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject o = dataArray.getJSONObject(i);

                    // getString throws if id or member_id is absent; the catch then drops the rest
                    // of this page, while rows already added stay.
                    SettlementlistItems.add(new loan_topup_record(o, o.getString("id"), o.getString("member_id")));


                    // Rebinds a fresh adapter over the whole accumulated list after each added
                    // row, so earlier pages stay on screen and an empty page changes nothing.
                    userRVAdapter = new loan_topup_adpter(SettlementlistItems, LoanTopup.this);
                    userRV.setLayoutManager(new LinearLayoutManager(LoanTopup.this));

                    userRV.setAdapter(userRVAdapter);
                }
            } catch (JSONException e) {
                loadingPB.setVisibility(View.GONE);
                e.printStackTrace();
            }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingPB.setVisibility(View.GONE);
                // Uses the parameter, not the field: a failed page 3 sets page back to 2, so the
                // next bottom scroll retries page 3.
                LoanTopup.this.page = page - 1;

                Toast.makeText(LoanTopup.this, "Fail to get data..", Toast.LENGTH_SHORT).show();



            }

        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String auth = "Bearer "+Login.token;
                headers.put("Authorization", auth);
                return headers;
            }

        };
        queue.add(jsonObjectRequest);
    }



}

}
