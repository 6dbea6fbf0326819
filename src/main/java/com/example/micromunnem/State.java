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

/**
 * Lists records from the paged "state" endpoint, appending each page of 50 to one RecyclerView as
 * the user reaches the bottom.
 */
public class State extends AppCompatActivity {

    ArrayAdapter<String>BranchAdapter;
    ArrayAdapter<String>MemberAdapter;
    ImageView PermissionDenied;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    ImageView backnow;
    String MemPer="null";
    String MemCreatePer="null";
    String BraId="";
    Spinner spinner1,spinner2,spinner3;
    ArrayAdapter<String>BranchCenterAdapter;
    JSONArray jsonArray1,jsonArray2,jsonArray3;
    String CollectionCenterID="";
    String MemberId="";
    String Status="";
    String s ="";

    ArrayList<String>BranchList=new ArrayList<>();
    ArrayList<String>MemList=new ArrayList<>() ;
    ArrayList<String>BranchCenterList=new ArrayList<>();
    private RecyclerView userRV;

    private ArrayList<Bank_Models>MemberModelArrayList;


   private BankAdpter userRVAdapter;

    private ProgressBar loadingPB;
    private NestedScrollView nestedSVs;
    private RequestQueue requestQueue;
    /**
     * page and limit both start at 1, so the call in onCreate fetches page 1 before the real page
     * count is known. limit is raised only when PageFind's response arrives.
     */
    int page = 1, limit =1,TotalPage=0;;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);




        PermissionDenied=findViewById(R.id.Per);

        backnow=findViewById(R.id.backnow);

        MemberModelArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSVs = findViewById(R.id.idNestedSVs);


        // Runs before LoadMember, so page 1 loads whatever PageFind returns. No further page can
        // load until PageFind installs the scroll listener.
        getDataFromAPI(page, limit);
        //getting our data from the api in async manner.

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
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void LoadMember() {

        String memI="branch-center-view-any";

        if (memI.equals("branch-center-view-any")){



            PageFind();


        }else{

            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);

        }

    }

    private void PageFind() {

        // No page parameter here because this call only reads last_page. per_page must stay equal
        // to the 50 used in getDataFromAPI, or last_page would count different pages.
        String url = Login.Demo_Url + "state?per_page=50";

        final ProgressDialog progressDialog = new ProgressDialog(State.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Log.i("FadeMove", "api : " + url);

        // creating a new variable for our request queue
        RequestQueue queue = Volley.newRequestQueue(State.this);

        // creating a variable for our JSON object request and passing our URL to it.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                try {


                    Log.i("FadeMove", "New Res" + response);


                    // inside this method we are extracting data from the object.
                    TotalPage = response.getJSONObject("data").getInt("last_page");

                   // From here on, paging stops once page exceeds last_page. For example, with
                   // last_page 3, pages 1 to 3 load and the fourth bottom scroll only shows the
                   // toast.
                   limit=TotalPage;
                    progressDialog.dismiss();
                    // Fires only when scrollY equals the content height minus the viewport height,
                    // which is exactly the bottom. page is incremented even past limit, so each
                    // later bottom scroll repeats the end toast.
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // on scroll change we are checking when users scroll as bottom.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.
                                page++;
                                loadingPB.setVisibility(View.VISIBLE);
                                getDataFromAPI(page, limit);
                            }
                        }
                    });



                } catch (JSONException e) {
                    // handle the JSON exception
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // display a simple toast message when we get an error.
                progressDialog.dismiss();
                Toast.makeText(State.this, "Fail to get data..", Toast.LENGTH_SHORT).show();

            }

        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<>();
                // Volley calls getHeaders when the request is sent, so whatever Login.token holds
                // at that moment is used.
                headers.put("Authorization", "Bearer " +Login.token);
                return headers;
            }
        };
        // at last we are adding our json object
        // request to our request queue.
        queue.add(jsonObjectRequest);
    }



    // creating a method to get data from API.
    private void getDataFromAPI(int page, int limit) {
        // below line is use to check if the page value
        // is less than or equal to the limit.
        if (page > limit) {
            // if the page is greater than the limit we are displaying a toast message
            loadingPB.setVisibility(View.GONE);
            Toast.makeText(State.this, "That's all the data..", Toast.LENGTH_SHORT).show();
        } else {

            // The page and limit parameters shadow the fields. The page field is advanced by the
            // scroll listener before this is called.
            String url = Login.Demo_Url + "state?per_page=50&page=" + page ;

            Log.i("FadeMove", "api : " + url);

            // reusing one request queue for every page
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(State.this);
            }
            RequestQueue queue = requestQueue;

            // creating a variable for our JSON object request and passing our URL to it.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    loadingPB.setVisibility(View.GONE);

                    try {

                        Log.i("FadeMove", "New Res" + response);

                        // inside this method we are extracting data from the object.
                        JSONArray news_headlines = response.getJSONObject("data").getJSONArray("data");


                        // Updating TotalPage here does not change limit; only PageFind's response
                        // sets the paging bound.
                        TotalPage = response.getJSONObject("data").getInt("last_page");

                        // below line is use to add data to array list from json array.
                        for (int i = 0; i < news_headlines.length(); i++) {
                            JSONObject getJSONObject = news_headlines.getJSONObject(i);

                            // getString throws JSONException for a missing key, which ends the
                            // loop. Records added before the failure stay in the list.
                            MemberModelArrayList.add(new Bank_Models(getJSONObject.getString("name"),getJSONObject.getString("shortName"),getJSONObject.getString("status"),getJSONObject.getString("id")));

                            // Records accumulate across pages in MemberModelArrayList. The adapter
                            // and layout manager are replaced for every record, and an empty page
                            // leaves the current adapter in place.
                            userRVAdapter = new BankAdpter(MemberModelArrayList, State.this);



                            // below line is use to set layout manager and
                            // adapter to our recycler view.
                            userRV.setLayoutManager(new LinearLayoutManager(State.this));
                            userRV.setAdapter(userRVAdapter);

                        }



                    } catch (JSONException e) {
                        // handle the JSON exception
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingPB.setVisibility(View.GONE);
                    // display a simple toast message when we get an error.
                    Toast.makeText(State.this, "Fail to get data..", Toast.LENGTH_SHORT).show();

                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " +  Login.token);
                    return headers;
                }
            };
            // at last we are adding our json object
            // request to our request queue.
            queue.add(jsonObjectRequest);
        }

    }
}
