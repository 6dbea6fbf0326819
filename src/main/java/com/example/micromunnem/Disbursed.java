/*
 * Activity that lists loan disbursements with status disbursed, fetched from the server fifty at a
 * time with Volley and a bearer token. onCreate wires the views and calls LoadMember, which scans
 * the stored permission strings. With the view permission, LoadMember requests page 1 through
 * getDataFromAPI and separately calls PageFind to learn last_page. PageFind's response copies
 * last_page into limit and only then installs a scroll listener that requests the next page
 * whenever the NestedScrollView reaches its bottom. Each page's records are appended to
 * MemberModelArrayList, which is shared across requests, and the RecyclerView is given an adapter
 * over the whole list.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

public class Disbursed extends AppCompatActivity {
    ExtendedFloatingActionButton extendedFloatingActionButton;
    JSONArray jsonArray1,jsonArray2,jsonArray3;
    /**
     * MemPer and MemCreatePer start as the text "null" and become the matching permission name
     * only when LoadMember finds it; later checks compare against those names.
     */
    String MemPer = "null",MemCreatePer = "null",LoanTypes = "",BraId = "",
            CollectionCenterID = "",MemberId = "",Status = "",s = "";
    ArrayAdapter<String> MemberAdapter,BranchAdapter,BranchCenterAdapter;
    AutoCompleteTextView LoanType;
    Spinner spinner1,spinner2,spinner3;
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> MemList = new ArrayList<>();
    ArrayList<String> BranchCenterList = new ArrayList<>();
    // variables for our recycler view,
    // progressbar and JSON array list.
    private ArrayList<Disbursed_Record_Model> MemberModelArrayList;
    private Disbursed_Adapter userRVAdapter;
    private RecyclerView userRV;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    private RequestQueue requestQueue;
    /**
     * 'page' is the page currently being loaded,
     * 'limit' is the last page reported by the server.
     */
    int page = 1, limit = 1,TotalPage = 0;
    ImageView PermissionDenied;
    ImageView backnow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disbursed);
        PermissionDenied = (ImageView) findViewById(R.id.Per);
        backnow = (ImageView) findViewById(R.id.backnow);
        MemberModelArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs = (NestedScrollView) findViewById(R.id.idNestedSVs);

        extendedFloatingActionButton = (ExtendedFloatingActionButton)findViewById(R.id.floating);
        // The button starts collapsed. A downward scroll of the list extends it, and only a click
        // collapses it again.
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButton.shrink();
                String.valueOf(700).equals("700");
            }
        });
        userRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int x, int y) {
                if (y>0){
                    extendedFloatingActionButton.extend();
                }
                super.onScrolled(recyclerView, x, y);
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
        // The shared page queue exists only after the first getDataFromAPI request, hence the null
        // check. Stopping it keeps queued page requests from being dispatched after the activity
        // is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember(){
        // Each permission string is checked against both names, so order in the array does not
        // matter and duplicates have no extra effect.
        for (int i=0;i<Login.AllPermissionArray.length();i++ ){
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("loan-disbursement-view-any")){
                MemPer = "loan-disbursement-view-any";
            }
            if (o.equals("loan-disbursement-create")){
                MemCreatePer = "loan-disbursement-create";
            }
        }
        if (MemPer.equals("loan-disbursement-view-any")){
            // With page = 1 and limit = 1, page 1 is requested here, before last_page is known.
            getDataFromAPI(page, limit);
            // PageFind runs alongside the page 1 request. Until it answers, limit stays 1 and no
            // scroll listener exists, so no later page can be requested.
            PageFind();
        }else {
            // Without view permission the list is hidden behind the denial image. The button made
            // visible here is hidden again by the check below, since that check also needs view
            // permission.
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }
        if (MemCreatePer.equals("loan-disbursement-create") && MemPer.equals("loan-disbursement-view-any")){
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }else {
            extendedFloatingActionButton.setVisibility(View.GONE);
        }
    }
    private void PageFind(){
        // This URL has no page parameter; only last_page is read from this response, and its
        // records are not added to the list.
        String url = Login.Demo_Url + "disbursement?per_page=50&status=disbursed&searchTerm=individual";
        // Creating progress dialog
        ProgressDialog progressDialog = new ProgressDialog(this);
        //Enter your message
        progressDialog.setMessage("Loading data............");
        //Show the dialog
        progressDialog.show();
        //Disable the cancellation
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        // below line is use to initialize
        // our request queue.
        RequestQueue queue = Volley.newRequestQueue(Disbursed.this);
        // This request uses its own new queue, separate from the shared one used for pages. The
        // progress dialog opened above cannot be cancelled by the user and is dismissed on
        // success, on a JSON error and on a network error.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Response
                        try {
                            Log.i("FadeMove", "New Res" + response);
                            // limit becomes last_page. For example, with last_page 3, scrolling
                            // loads pages 2 and 3, and a fourth bottom reach asks for page 4,
                            // which getDataFromAPI turns into the "That's all the data.." toast.
                            TotalPage = response.getJSONObject("data").getInt("last_page");
                            limit = TotalPage;
                            progressDialog.dismiss();
                            // The listener is installed only once last_page is known, so
                            // bottom-of-scroll paging never starts if this request fails or lacks
                            // last_page.
                            nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                                // The bottom is reached when scrollY equals content height minus
                                // viewport height; for example, 3000 px of content in an 1800 px
                                // viewport fires at scrollY 1200. page is advanced before the
                                // request, and a failed request moves it back.
                                @Override
                                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                    // on scroll change we are checking when users scroll as bottom.
                                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                        // in this method we are incrementing page number,
                                        // making progress bar visible and calling get data method.
                                        page = page  + 1;
                                        loadingPB.setVisibility(View.VISIBLE);
                                        getDataFromAPI(page, limit);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Disbursed.this,"Fail to get data..", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // below line is use to make json object request and adding
        // request to request queue.
        queue.add(jsonObjectRequest);
    }
    private void getDataFromAPI(int page,int Last_page) {
        // Past the last page no request is made. page is not moved back here, so every later
        // bottom reach raises it again and repeats this toast.
        if (page > Last_page) {
            loadingPB.setVisibility(View.GONE);
             // displaying a toast message when we have no more data
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
        }else {
            String url = null;
            // Same query as PageFind plus the page number, so pages follow the same fifty-per-page
            // split that PageFind's last_page came from.
            url = Login.Demo_Url + "disbursement?per_page=50&page=" + page + "&status=disbursed&searchTerm=individual";
            Log.i("FadeMove", "api : " + url);
            // reusing one request queue for every page
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(Disbursed.this);
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Response
                            try {
                                Log.i("FadeMove", "New Res" + response);
                                JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                                // TotalPage is refreshed from each page but limit is not, so the
                                // paging bound stays what PageFind set.
                                TotalPage = response.getJSONObject("data").getInt("last_page");
                                loadingPB.setVisibility(View.GONE);
                                // Records are appended to the shared list, and after each one a
                                // fresh adapter over the whole list replaces the previous one, so
                                // the view ends up showing every page loaded so far. An empty page
                                // leaves the current adapter in place.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject o = dataArray.getJSONObject(i);
                                    // A record without an "id" throws JSONException, which skips
                                    // the rest of this page but keeps the records already
                                    // appended.
                                    MemberModelArrayList.add(new Disbursed_Record_Model(o, o.getString("id")));
                                    userRVAdapter = new Disbursed_Adapter(MemberModelArrayList, Disbursed.this);
                                    userRV.setLayoutManager(new LinearLayoutManager(Disbursed.this));
                                    userRV.setAdapter(userRVAdapter);
                                }
                            } catch (JSONException e) {
                                // On a parse failure page keeps its advanced value, unlike the
                                // network error path below.
                                loadingPB.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loadingPB.setVisibility(View.GONE);
                            // The field is named explicitly because the parameter page hides it.
                            // Setting it to the failed page minus one means, for example, that a
                            // failed page 3 leaves page at 2, so the next bottom reach asks for
                            // page 3 again.
                            Disbursed.this.page = page - 1;
                            Toast.makeText(Disbursed.this,"Fail to get data..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };
            // below line is use to make json object request and adding
            // request to request queue.
            queue.add(jsonObjectRequest);
        }
        }

}
