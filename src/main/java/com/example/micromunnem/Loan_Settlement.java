/*
 * Shows a paged list of loan settlements fetched from the server's sattlement endpoint, gated by
 * permissions read from Login.AllPermissionArray. onCreate binds the views and calls LoadMember,
 * which checks the view and create permissions. With view permission, LoadMember queues page 1
 * through getDataFromAPI and also calls PageFind to learn last_page. Infinite scrolling is only
 * wired once PageFind's response stores last_page in limit, so later pages load only after that
 * response. Every page's rows are appended to SettlementlistItems, the one list the adapter shows,
 * and each request carries a Bearer token from Login.token.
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

public class Loan_Settlement extends AppCompatActivity {
    /**
     * Accumulates rows from every fetched page; nothing in this class clears it, so each
     * successful page response adds to the rows already shown.
     */
    private ArrayList<loan_settalement_reord> SettlementlistItems;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    private Loan_Settle_Adapter userRVAdapter;
    private RecyclerView userRV;
    /**
     * Created lazily by getDataFromAPI and reused for every page request, then stopped in
     * onDestroy; PageFind builds its own separate queue instead of using this one.
     */
    private RequestQueue requestQueue;
    Spinner spinner1, spinner2, spinner3;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    ImageView backnow, PermissionDenied;
    /**
     * Both flags hold the text "null" until LoadMember finds the matching permission string, after
     * which they hold that string; later checks compare against the permission text.
     */
    String MemPer = "null", MemCreatePer = "null";
    String BraId = "", CollectionCenterID = "", MemberId = "", Status = "", s = "";
    JSONArray jsonArray1, jsonArray2, jsonArray3;
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> MemList = new ArrayList<>();
    ArrayList<String> BranchCenterList = new ArrayList<>();
    ArrayAdapter<String> BranchAdapter, BranchCenterAdapter, MemberAdapter;
    /**
     * page is the last page requested. limit starts at 1 so the first call passes the page > limit
     * check, and it becomes last_page once PageFind answers. Example: last_page 3 lets pages 2 and
     * 3 load on scrolling, then page 4 > 3 only shows the end toast.
     */
    int page = 1;
    int limit = 1;
    int TotalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_settlement);

        PermissionDenied = findViewById(R.id.Per);
        backnow = findViewById(R.id.backnow);

        SettlementlistItems = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs = findViewById(R.id.idNestedSVs);


        extendedFloatingActionButton = findViewById(R.id.floating);
        // Starts collapsed; a downward scroll of the list extends it, and a click collapses it
        // again.
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extendedFloatingActionButton.shrink();

                if (String.valueOf(700).equals("700")) {
                    // Opens the create screen; the button is only visible when LoadMember found
                    // both the view and create permissions.
                    Intent in = new Intent(Loan_Settlement.this, CreateLaonSattelment.class);
                    startActivity(in);
                }
            }
        });

        userRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) extend the button; upward scrolls leave its
                // state unchanged.
                if (dy > 0) {
                    extendedFloatingActionButton.extend();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        backnow.setOnClickListener(view -> onBackPressed());

        // Must run after the views are bound, because it toggles loadingPB, PermissionDenied and
        // the floating button.
        LoadMember();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stays null when no page request was ever made, for example when the view permission is
        // missing.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember() {
        // Scans every granted permission; order does not matter, and a duplicate entry just sets
        // the same value again.
        for (int x = 0; x < Login.AllPermissionArray.length(); x++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(x);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("sattlement-view-any")) {
                MemPer = "sattlement-view-any";
            }
            if (o.equals("sattlement-create")) {
                MemCreatePer = "sattlement-create";
            }
        }

        if (MemPer.equals("sattlement-view-any")) {
            // With page = 1 and limit = 1, the page > limit check passes, so page 1 is fetched.
            getDataFromAPI(page, limit);
            // Queued alongside the page 1 request. Its own rows are ignored; only last_page is
            // read, which sets the paging bound and enables scroll loading.
            PageFind();
        } else {
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }

        // Runs after the branch above and decides the final visibility, so the button shows only
        // with both permissions; the VISIBLE set in the denied branch is replaced by GONE here.
        if (MemCreatePer.equals("sattlement-create") && MemPer.equals("sattlement-view-any")) {
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        } else {
            extendedFloatingActionButton.setVisibility(View.GONE);
        }
    }

    private void PageFind() {
        // Uses the same per_page value as getDataFromAPI, so last_page counts pages of the same
        // size that the scroll loader requests.
        String url = Login.Demo_Url + "sattlement?per_page=50";
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // The dialog is modal and cannot be dismissed by the user; the success and error callbacks
        // close it.
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("FadeMove", "New Res" + response);
                            // last_page becomes the upper bound for paging; for example, last_page
                            // 4 lets scrolling load pages 2, 3 and 4.
                            TotalPage = response.getJSONObject("data").getInt("last_page");
                            limit = TotalPage;
                            progressDialog.dismiss();
                            // Installed only here, so bottom-of-scroll loading starts only once
                            // the page count is known.
                            nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                @Override
                                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                                           int oldScrollX, int oldScrollY) {
                                    // on scroll change we are checking when users scroll as bottom.
                                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                        // in this method we are incrementing page number ,
                                        // making progress bar visible and calling get data method.
                                        page++;
                                        loadingPB.setVisibility(View.VISIBLE);
                                        // Each further arrival at the bottom after the last page
                                        // still increments page, and every such call falls into
                                        // the page > limit branch, which only hides the spinner
                                        // and shows the end toast.
                                        getDataFromAPI(page, limit);

                                    }
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Loan_Settlement.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Volley calls getHeaders when it sends the request, so the token is read from
                // Login.token at that moment.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(jsonObjectRequest);
    }

    private void getDataFromAPI(int page, int limit) {
        if (page > limit) {
            // checking if the page number is greater than limit.
            // displaying toast message in this case when page>limit.
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(Loan_Settlement.this, "That's all the data..", Toast.LENGTH_SHORT).show();
        } else {
            // page here is the parameter, which shadows the field of the same name.
            String url = Login.Demo_Url+"sattlement?per_page=50&page=" + page;
            Log.i("FadeMove", "api : " + url);
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this);
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("FadeMove", "New Res" + response);
                                loadingPB.setVisibility(View.GONE);
                                // Expected response shape: data.data holds the row array and
                                // data.last_page the page count, the same object PageFind reads.
                                JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                                // TotalPage is refreshed, but limit is not, so the paging bound
                                // stays what PageFind set.
                                TotalPage = response.getJSONObject("data").getInt("last_page");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject o = dataArray.getJSONObject(i);


                                    // Each row reads nested objects member_loan_plan, member,
                                    // created_by and branch_ledger.ledger, and keeps the raw JSON
                                    // object as its last argument. A missing key throws
                                    // JSONException, which ends the loop; rows already added from
                                    // this page remain.
                                    SettlementlistItems.add(new loan_settalement_reord(o.getJSONObject("member_loan_plan").getString("applicationNo"),
                                            o.getJSONObject("member").getString("name"),
                                            o.getJSONObject("member_loan_plan").getString("totalAmt"),
                                            o.getString("totalAmountPaid"),
                                            o.getString("totalAmountDue"),
                                            o.getString("totalAmountPaidWithSettlement"),
                                            o.getJSONObject("created_by").getString("name"),
                                            o.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name"),
                                            o.getString("status"),
                                            o.getString("sattlementDate"),o));



                                    // The adapter is rebuilt over the shared list for every row.
                                    userRVAdapter = new Loan_Settle_Adapter(SettlementlistItems, Loan_Settlement.this);
                                    userRV.setLayoutManager(new LinearLayoutManager(Loan_Settlement.this));
                                    userRV.setAdapter(userRVAdapter);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingPB.setVisibility(View.GONE);
                            Toast.makeText(Loan_Settlement.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                        }
                    }
            ) {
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
