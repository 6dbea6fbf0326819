/*
 * Lists disbursed group loans page by page, gated by the user's permissions. onCreate wires the
 * views and calls LoadMember, which scans Login.AllPermissionArray. With the view permission,
 * LoadMember fetches page 1 through getDataFromAPI and calls PageFind. PageFind asks the same
 * endpoint for last_page, stores it in limit, and only then installs the scroll listener that
 * loads further pages. The fields page and limit are shared between that listener and the request
 * callbacks, and MemberModelArrayList grows with every page, so rows already shown stay in the
 * list.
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

public class GroupDisb extends AppCompatActivity {

    private RecyclerView userRV;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    private RequestQueue requestQueue;
    /**
     * Holds the string "null" until the permission scan finds a match; the comparisons below are
     * by string content.
     */
    String MemPer = "null";
    String MemCreatePer = "null";
    ImageView backnow;
    ImageView PermissionDenied;
    // creating variables for strings,
    // array list and our variable.
    String LoanTypes = "";
    String BraId = "";
    String CollectionCenterID = "";
    String MemberId = "";
    String Status = "";
    String s="";
    ArrayList<String> BranchList = new ArrayList<>();
    ArrayList<String> MemList = new ArrayList<>();
    ArrayList<String> BranchCenterList = new ArrayList<>();
    ArrayAdapter<String> BranchAdapter;
    ArrayAdapter<String> MemberAdapter;
    ArrayAdapter<String> BranchCenterAdapter;
    JSONArray jsonArray1, jsonArray2, jsonArray3;
    Spinner spinner1, spinner2, spinner3;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    // creating a new array list.
    private ArrayList<Disbursed_Record_Model> MemberModelArrayList;
    /**
     * Recreated in each successful page response over the accumulated MemberModelArrayList.
     */
    private Disbursed_Adapter userRVAdapter;
    AutoCompleteTextView LoanType;

    // variable for our page and limit.
    int page = 1, limit = 1, TotalPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_disb);

        PermissionDenied=findViewById(R.id.Per);
        backnow = findViewById(R.id.backnow);
        MemberModelArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs = findViewById(R.id.idNestedSVs);
        extendedFloatingActionButton=findViewById(R.id.floating);
        // The button starts collapsed. Scrolling the list down expands it, and a click collapses
        // it again.
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extendedFloatingActionButton.shrink();
                String CreateMember = String.valueOf(700);
                if (CreateMember.equals("700")) {

                }

            }

        });
        userRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) expand the button; scrolling up leaves it as
                // it is.
                if (dy > 0) {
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
        // requestQueue is created lazily by the first page request, so it can still be null here.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember() {

        // Each entry is read as a string. Once a flag is set it is never reset, so the order of
        // entries and any duplicates do not change the outcome.
        for(int i=0;i<Login.AllPermissionArray.length();i++){
            String o = null;

            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(o.equals("loan-disbursement-view-any")){
                MemPer="loan-disbursement-view-any";
            }
            if(o.equals("loan-disbursement-create")){
                MemCreatePer="loan-disbursement-create";
            }
        }

        // limit starts at 1, so this first call passes the page > limit test with page 1 and limit
        // 1. PageFind later raises limit to the server's last_page.
        if(MemPer.equals("loan-disbursement-view-any")){
            // Page 1 is requested here, before last_page is known.
            getDataFromAPI(page, limit);
            PageFind();
        }
        else {
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }
        // This check runs after the branch above and decides the button's final visibility. For
        // example, a user with view but no create permission ends with it GONE, and so does a user
        // with no permissions, even though the else branch just showed it.
        if(MemCreatePer.equals("loan-disbursement-create")&&MemPer.equals("loan-disbursement-view-any")){
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }
        else{
            extendedFloatingActionButton.setVisibility(View.GONE);

        }
    }

    private void PageFind() {

        // per_page is 50 here and in getDataFromAPI, so the last_page read from this response
        // matches the paging used by the later page requests.
        String url= Login.Demo_Url + "disbursement?per_page=50&status=disbursed&searchTerm=group";
        ProgressDialog progressDialog = new ProgressDialog(GroupDisb.this);

        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Not cancelable, so the user waits until the response or error callback dismisses it.
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        // This queue is separate from requestQueue and is used only for this one request.
        RequestQueue queue = Volley.newRequestQueue(GroupDisb.this);
        // below line is use to create a json object request.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res" + response);

                    TotalPage = response.getJSONObject("data").getInt("last_page");
                    // limit becomes the last page number. If the server reports last_page 3,
                    // scrolling can fetch pages 2 and 3, while a request for page 4 only shows the
                    // end message.
                    limit=TotalPage;
                    progressDialog.dismiss();
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // True only when the scroll offset equals content height minus
                            // viewport height, which is the exact bottom. With content 2400 px and
                            // a viewport of 1800 px, that is scrollY 600.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.
                                page++;
                                // The progress bar stays visible until the page response or error
                                // callback hides it.
                                loadingPB.setVisibility(View.VISIBLE);
                                getDataFromAPI(page, limit);
                            }
                        }
                    });

                } catch (JSONException e) {
                    // A response without data.last_page leaves limit at 1 and installs no scroll
                    // listener, so only page 1 is loaded.
                    progressDialog.dismiss();
                    e.printStackTrace();
                }


            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {


                progressDialog.dismiss();
                Toast.makeText(GroupDisb.this, "Fail to get data..", Toast.LENGTH_SHORT).show();


            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The token is read from Login whenever Volley asks for this request's headers.
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };

        queue.add(request);
    }


    private void getDataFromAPI(int page, int limit) {
        // displaying an error message as toast
        // when our limit exceeds.
        if (page > limit) {
            // Going past the last page ends with a message instead of a request. The scroll
            // listener has already incremented the page field by this point.
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
        } else {
            // The page parameter shadows the field, and the URL uses the value passed in.
            String url= Login.Demo_Url+"disbursement?per_page=50"+"&page=" + page+"&status=disbursed&searchTerm=group";

            Log.i("FadeMove", "api : " + url);
            // A single queue is created on first use and reused for every later page, which lets
            // onDestroy stop it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(GroupDisb.this);
            }
            RequestQueue queue = requestQueue;
            // below line is use to create a json object request.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                     Log.i("FadeMove", "New Res" + response);
                        loadingPB.setVisibility(View.GONE);

                        // Records sit in data.data and the page count in data.last_page, the same
                        // envelope PageFind reads.
                        JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                        TotalPage = response.getJSONObject("data").getInt("last_page");
                        // Each record is built from its whole JSON object plus its id string and
                        // appended. The adapter and layout manager are then recreated over the
                        // whole accumulated list. An empty data array leaves the current adapter
                        // in place.
                        for (int i = 0; i < dataArray.length(); i++) {

                            // creating a new json object
                            // and getting each object from our json array.
                            JSONObject o = dataArray.getJSONObject(i);

                            // we are getting each json object.
                            // creating a new user model object and adding our data to that object.
                            MemberModelArrayList.add(new Disbursed_Record_Model(o,o.getString("id")));

                            // passing array list to our adapter class.
                            userRVAdapter = new Disbursed_Adapter(MemberModelArrayList, GroupDisb.this);

                            // setting layout manager to our recycler view.
                            userRV.setLayoutManager(new LinearLayoutManager(GroupDisb.this));

                            // setting adapter to
                            // our recycler view.
                            userRV.setAdapter(userRVAdapter);
                            loadingPB.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A malformed page is only logged; records appended before the failing
                        // element stay in the list.
                        e.printStackTrace();
                    }


                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {


                    loadingPB.setVisibility(View.GONE);
                    // Qualifying with GroupDisb.this sets the field rather than the parameter. If
                    // page 3 fails, the field goes back to 2, so the next bottom scroll increments
                    // it to 3 and retries that page.
                    GroupDisb.this.page = page - 1;
                    Toast.makeText(GroupDisb.this, "Fail to get data..", Toast.LENGTH_SHORT).show();


                }
            })
            {
                //This is for Headers If You Needed
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Authorization", "Bearer " + Login.token);
                    return params;
                }
            };

            // Volley delivers both callbacks on the main thread, so they can update views
            // directly.
            queue.add(request);
        }


    }


}
