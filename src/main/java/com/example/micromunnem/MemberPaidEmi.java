/*
 * Lists a member's paid EMI collections from the server API and can switch to the collections for
 * one picked payment date. On start it checks the user's permission strings. With
 * "member-collection-view-any", PageFind reads the page count and installs a scroll listener that
 * pulls further pages through getDataFromAPI into userRV. Otherwise the PermissionDenied image is
 * shown. Picking a date in the dialog runs picformateChange, which hides the paged list and fills
 * recyclerView with that day's rows and their total. Both modes share userModalArrayList, and
 * newdates decides which mode owns it.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberPaidEmi extends AppCompatActivity {


    ImageView BackImage,PermissionDenied;
    /**
     * Holds the literal text "null" until PaidEmiPer finds the permission, then holds the
     * permission name itself, so later checks compare against that string.
     */
    String PaidEMI = "null";
    /**
     * Path and query appended to Login.Demo_Url; getDataFromAPI adds "&page=N", so the string must
     * already contain a query.
     */
    String PaidEMiUrl = "membercollection?per_page=50";

    //RecyclerView Binding
    private NestedScrollView nestedSV;
    private ProgressBar loadingPB;
    /**
     * One list feeds both the paged adapter on userRV and the date adapter on recyclerView;
     * picformateChange clears it before filling it with date results.
     */
    private ArrayList<UserModal> userModalArrayList;
    private RecyclerView userRV;
    private UserRVAdapter userRVAdapter;
    /**
     * Created lazily by getDataFromAPI and reused for every page request; onDestroy stops only
     * this queue, not the ones made in PageFind and picformateChange.
     */
    private RequestQueue requestQueue;

    TextView CD,TotalRecords;
    ImageView Dac;
    DatePickerDialog picker;
    String name  ="";

    private RecyclerView recyclerView;
    TextView TotalCurrentDue;
    CardView cardView3;
    /**
     * Stays "" until a date is picked; a non-empty value makes late paged responses drop their
     * rows.
     */
    String newdates = "";
    /**
     * Next page to request; the scroll listener increments it before each call.
     */
    int page = 1;
    /**
     * Starts at 1 so the first getDataFromAPI(1, 1) passes the page > limit check; PageFind then
     * replaces it with the server's last_page.
     */
    int limit = 1;
    /**
     * Last page number reported by the server, copied into limit by PageFind.
     */
    int ToatalPage = 0;
    String urlll = "";

    /**
     * Binds the views, narrows the URL for agents, checks the permission, and wires the back
     * button and date picker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_paid_emi);

        cardView3 = findViewById(R.id.card3);
        TotalCurrentDue = findViewById(R.id.TotalCurrentDue);
        // Agents see only collections they took, through agent_id=Dashboard.UserID; other user
        // types get the unfiltered list.
        if (Dashboard.UserTYPE.equals("Agent")){
            PaidEMiUrl = "membercollection?per_page=50&agent_id="+Dashboard.UserID;
        }

        userModalArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUsers);
        recyclerView=findViewById(R.id.recyclerView);
        loadingPB=findViewById(R.id.idPBLoading);
        nestedSV=findViewById(R.id.idNestedSV);
        PermissionDenied= findViewById(R.id.Per);
        //Method Call
        PaidEmiPer();
        // PageFind and this first page request are both asynchronous and run in parallel. Page 1
        // is fetched without waiting for last_page because limit is still 1.
        if (PaidEMI.equals("member-collection-view-any")){
            getDataFromAPI(page,limit);
        }
        //Back Button
        BackImage= findViewById(R.id.ZXCVx);
        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Dac = findViewById(R.id.dac);
        CD = findViewById(R.id.cd);
        Dac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date.
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                //Date formate
                                String PicDate = "";

                                // DatePicker months are zero-based, so index 1 becomes month 2.
                                monthOfYear = monthOfYear+1;


                                String monthOfYear1 = ""+monthOfYear;
                                String dayOfMonth1 = ""+dayOfMonth;

                                // Zero-pads so the text matches the dd-MM-yyyy pattern parsed in
                                // picformateChange. For example, day 3 and month index 1 give
                                // "03-02-" followed by the year.
                                if (monthOfYear < 10){
                                    monthOfYear1 = "0"+monthOfYear;
                                }

                                if (dayOfMonth < 10){
                                    dayOfMonth1 = "0"+dayOfMonth;
                                }

                                CD.setText(dayOfMonth1 + "-" + monthOfYear1 + "-" + year);
                                PicDate =  dayOfMonth1 + "-" + monthOfYear1 + "-" + year;

                                //Call picformate
                                picformateChange(PicDate);

                            }
                        }, year, month, day);
                picker.show();


            }
        });

        // Used only in the date response, which cannot arrive before onCreate finishes, so it is
        // bound in time.
        TotalRecords = findViewById(R.id.textVizscfdeasdw26as);
    }

    /**
     * Stopping the shared queue cancels pending page requests, so their callbacks do not touch
     * views after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Converts the picked dd-MM-yyyy text to the yyyy-MM-dd form the API expects. It then loads up
     * to 1000 collections for that payment date in one request, with no paging. A ParseException
     * skips the request entirely.
     */
    private void picformateChange(String picDate) {

        //change date formate for api response
        SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date oneWayTripDate = input.parse(picDate);
            newdates = output.format(oneWayTripDate);

            // per_page=1000 stands in for paging. Only the first 1000 rows for the day are
            // returned, and only those are counted and totalled.
            urlll = Login.Demo_Url+"membercollection?per_page=1000&paymentDate="+newdates;
            // Here Field Officers as well as Agents are filtered by their own agent_id. The paged
            // list filters only Agents.
            if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")){
                urlll = Login.Demo_Url+"membercollection?per_page=1000&agent_id="+Dashboard.UserID+"&paymentDate="+newdates;
            }

            if (newdates!=""){

                // Swaps the paged list out for the date card; nothing in this class swaps it back.
                cardView3.setVisibility(View.VISIBLE);
                nestedSV.setVisibility(View.GONE);

                //ProgressDialog
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait loading data............");
                progressDialog.show();
                // The dialog cannot be dismissed by the user. Only the success or error callback
                // closes it.
                progressDialog.setCancelable(false);

                // Empties the shared list and detaches userRV's adapter, so the paged view no
                // longer shows rows that now belong to the date view.
                userModalArrayList.clear();
                userRV.setAdapter(null);

                //Api call
                Log.i("FadeMove","api : "+urlll);
                // A fresh queue is built for each date pick.
                RequestQueue queue = Volley.newRequestQueue(MemberPaidEmi.this);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlll, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Dismissed before parsing, so a JSONException below still closes the
                            // dialog.
                            progressDialog.dismiss();

                            Log.i("FadeMove","New Res"+response);

                            // Rows sit in data.data of the paginated response.
                            JSONArray dayRepostArray = response.getJSONObject("data").getJSONArray("data");


                            // Shows the row count, even 0. On an empty array the loop below never
                            // runs, so TotalCurrentDue and recyclerView's adapter keep their
                            // earlier state.
                            TotalRecords.setText(String.valueOf(dayRepostArray.length()));

                            for (int i =0; i<dayRepostArray.length();i++){

                                JSONObject responseObj = dayRepostArray.getJSONObject(i);


                                // Any missing key or nested object throws JSONException and stops
                                // the loop. Rows added before it stay in the list.
                                userModalArrayList.add(new UserModal(responseObj.getJSONObject("member").getString("name"), responseObj.getJSONObject("member").getString("code"),responseObj.getJSONObject("member").getString("mobile"), responseObj.getString("status"),responseObj.getString("member_loan_plan"),responseObj.getString("amt"),responseObj.getString("type"),responseObj.getJSONObject("received_by").getString("name"),responseObj.getString("paymentDate"),responseObj.getString("id"),responseObj.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name"),responseObj.getJSONObject("received_by").getString("name"),responseObj.getJSONObject("received_by").getString("code"),responseObj.getJSONObject("branch").getString("name"),responseObj.getJSONObject("member").getJSONObject("member_profile").getString("photo"),responseObj.getJSONObject("member").getJSONObject("member_profile").getString("user_id"),responseObj.getJSONObject("member").getJSONObject("member_profile").getString("id"),responseObj.getString("member_loan_plan_id")));

                                // The adapter and layout manager are rebuilt after every row, so
                                // the screen ends up showing all rows once the loop completes.
                                userRVAdapter = new UserRVAdapter(userModalArrayList,MemberPaidEmi.this);
                                recyclerView.setLayoutManager(new LinearLayoutManager(MemberPaidEmi.this));
                                recyclerView.setAdapter(userRVAdapter);

                                double totalAmount = 0.0;

                                // Recomputed from the whole list on each row. "null" amounts count
                                // as 0, so amounts "150.5", "null" and "200" sum to 350.5.
                                for (UserModal dd : userModalArrayList) {
                                    String getPayaMOUNT = dd.getEmiAmount();
                                    if(getPayaMOUNT.equals("null")){
                                        getPayaMOUNT = "0";
                                    }
                                    totalAmount += Double.parseDouble(getPayaMOUNT);
                                }
                                Log.i("FadeMove","Total Amt : "+totalAmount);
                                // The cast drops the fraction, so 350.5 is shown as "₹ 350".
                                TotalCurrentDue.setText("₹ "+(int)totalAmount);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                        Toast.makeText(MemberPaidEmi.this,"Fail to get data..", Toast.LENGTH_SHORT).show();
                    }
                })
                {
                    //This is for Headers If You Needed
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Every request sends the session token from Login.token as a Bearer
                        // header.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Authorization", "Bearer " + Login.token);
                        return params;
                    }
                };
                queue.add(jsonObjectRequest);


            }


        } catch (ParseException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Scans all permission strings from login for an exact match, then either starts paging or
     * shows the PermissionDenied image.
     */
    private void PaidEmiPer() {
        for (int i=0; i< Login.AllPermissionArray.length();i++){
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Duplicate matches are harmless; they just set the same value again.
            if (o.equals("member-collection-view-any")){
                PaidEMI = "member-collection-view-any";
            }
        }
        // Without the permission, the onCreate check also fails, so no data request is made.
        if (PaidEMI.equals("member-collection-view-any")){
            PageFind();
        }else {
            PermissionDenied.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the first page only to learn last_page, then arms scroll-based paging. The rows in
     * this response are not added to the list.
     */
    private void PageFind() {

        // The bottom progress bar stays hidden while the blocking dialog is up.
        loadingPB.setVisibility(View.GONE);
        String url = Login.Demo_Url+PaidEMiUrl;

        //ProgressDialog
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        //Api Call
        Log.i("FadeMove","api : "+url);
        RequestQueue queue = Volley.newRequestQueue(MemberPaidEmi.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressDialog.dismiss();
                    // Left visible until the next getDataFromAPI response or error hides it.
                    loadingPB.setVisibility(View.VISIBLE);
                    Log.i("FadeMove","New Res"+response);
                    // For example, last_page 3 lets scrolling load pages 2 and 3. Page 4 fails the
                    // check and shows "That's all the data..".
                    ToatalPage = response.getJSONObject("data").getInt("last_page");
                    limit = ToatalPage;
                    nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

                        // Fires only at the exact bottom, where scrollY equals the child's height
                        // minus the viewport height. page keeps rising after the limit, so each
                        // later bottom scroll shows the end toast again.
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // on scroll change we are checking when users scroll as bottom.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.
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
                progressDialog.dismiss();
                Toast.makeText(MemberPaidEmi.this,"Fail to get data..", Toast.LENGTH_SHORT).show();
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
        queue.add(jsonObjectRequest);

    }

    /**
     * Loads one page and appends its rows to the shared list. page must be 1 or more and at most
     * limit; past limit it only toasts and hides the bar.
     */
    private void getDataFromAPI(int page,int limit) {
        // With page 4 and limit 3 this branch is taken and no request is sent.
        if (page > limit) {
            // checking if the page number is greater than limit.
            // displaying toast message in this case when page>limit.
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();

            // hiding our progress bar.
            loadingPB.setVisibility(View.GONE);
            return;
        } else {

            String url = Login.Demo_Url+PaidEMiUrl+"&page="+page;

            //Api Call
            Log.i("FadeMove","api : "+url);
            // Reused so that onDestroy can stop every pending page request at once.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(MemberPaidEmi.this);
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        Log.i("FadeMove","New Res"+response);
                        // Hidden before the date check, so the bar never stays on when a response
                        // is dropped.
                        loadingPB.setVisibility(View.GONE);
                        // Once a date is picked, the shared list holds date results only.
                        if (!newdates.equals("")) return;

                        // A page with no rows adds nothing and leaves the adapter unchanged.
                        JSONArray dayRepostArray = response.getJSONObject("data").getJSONArray("data");


                        ToatalPage = response.getJSONObject("data").getInt("last_page");

                        for (int i =0; i<dayRepostArray.length();i++){

                            JSONObject responseObj = dayRepostArray.getJSONObject(i);


                            userModalArrayList.add(new UserModal(responseObj.getJSONObject("member").getString("name"), responseObj.getJSONObject("member").getString("code"),responseObj.getJSONObject("member").getString("mobile"), responseObj.getString("status"),responseObj.getString("member_loan_plan"),responseObj.getString("amt"),responseObj.getString("type"),responseObj.getJSONObject("received_by").getString("name"),responseObj.getString("paymentDate"),responseObj.getString("id"),responseObj.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name"),responseObj.getJSONObject("received_by").getString("name"),responseObj.getJSONObject("received_by").getString("code"),responseObj.getJSONObject("branch").getString("name"),responseObj.getJSONObject("member").getJSONObject("member_profile").getString("photo"),responseObj.getJSONObject("member").getJSONObject("member_profile").getString("user_id"),responseObj.getJSONObject("member").getJSONObject("member_profile").getString("id"),responseObj.getString("member_loan_plan_id")));

                            // Rebuilt per row like the date view; all earlier pages stay in the
                            // list, so the view grows page by page.
                            userRVAdapter = new UserRVAdapter(userModalArrayList, MemberPaidEmi.this);
                            userRV.setLayoutManager(new LinearLayoutManager(MemberPaidEmi.this));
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
                    Toast.makeText(MemberPaidEmi.this,"Fail to get data..", Toast.LENGTH_SHORT).show();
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
            queue.add(jsonObjectRequest);
        }
    }
}
