/*
 * Shows one loan-history record in full, with header fields taken from the intent extras sent by
 * the list adapter and payment rows fetched page by page from the server. onCreate first requests
 * the whole record and puts the raw response into Tb, then checks the user's permissions. Only
 * with "member-collection-view-any" is page 1 loaded and PageFind run to learn last_page; PageFind
 * stores that count in limit and attaches the scroll listener, which raises page and calls
 * getDataFromAPI until page passes limit. Every request sends Login.token as a bearer token, and
 * the paged requests share one queue that onDestroy stops.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanHistoryFullDetails extends AppCompatActivity {
    TextView Tb, MemberName, Method, Application, Title, Branch, Relation, CreateDate;
    ImageView BackImage, PermissionDenied;
    /**
     * Holds the text "null" until the permission loop finds the required permission and copies its
     * name here; the later check compares against that name.
     */
    String LoanHistoryFullDetail = "null";

    private ArrayList<loanfullhistoryRecord> userModalArrayList;
    private RecyclerView userRV;
    private ProgressBar loadingPB;
    private loanfullHistoryadapter userRVAdapter;
    private NestedScrollView nestedSV;
    private RequestQueue requestQueue;
    /**
     * Base query for the paged list. Each request appends the disbursement id, and paged requests
     * also add the page number, giving up to 50 rows per page.
     */
    String LoanHistoryFullDetailUrl = "loanhistory?per_page=50";
    /**
     * page is the next page to request and limit is the last page. limit stays 1 until PageFind
     * reads last_page, so only page 1 can load before then.
     */
    int page = 1;
    int limit = 1;
    int ToatalPage = 0;
    String DBId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_history_full_details);

        // getExtras must return non-null, so this screen expects to be opened with the extras that
        // the list adapter puts. "id" is the disbursement id used by every request here.
        DBId = getIntent().getExtras().getString("id");
        String MemberNames = getIntent().getExtras().getString("MemName");
        String Methods = getIntent().getExtras().getString("Method");
        String Applications = getIntent().getExtras().getString("Application");
        String Titles = getIntent().getExtras().getString("Title");
        String RelationTypes = getIntent().getExtras().getString("RelationType");
        String Branchs = getIntent().getExtras().getString("Branch");
        String CreateDates = getIntent().getExtras().getString("CreateDate");

        Tb = findViewById(R.id.tb);
        MemberName = findViewById(R.id.Mname);
        Method = findViewById(R.id.sdcMname);
        Application = findViewById(R.id.centeasdr_name);
        Title = findViewById(R.id.centeaacasdr_name);
        Branch = findViewById(R.id.centeadcfasdr_name);
        Relation = findViewById(R.id.centecasadcfasdr_name);
        CreateDate = findViewById(R.id.centerdfvsdv_name);
        try {
            // Handled as in the list: the text "null" shows "Null", and otherwise the JSON's
            // applicationNo is shown underlined. Malformed JSON only prints the stack trace and
            // leaves the field as laid out.
            if(Applications.equals("null")){
                Application.setText("Null");
            }else{
                JSONObject jsonObj = new JSONObject(Applications);
                Application.setText(jsonObj.getString("applicationNo"));
                String Ss=jsonObj.getString("applicationNo");
                SpannableString spannableString=new SpannableString(Ss);
                UnderlineSpan underlineSpan=new UnderlineSpan();
                spannableString.setSpan(underlineSpan,0,spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Application.setText(spannableString);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MemberName.setText(MemberNames);
        Method.setText(Methods);
        Title.setText(Titles);
        Branch.setText(Branchs);
        Relation.setText(RelationTypes);
        CreateDate.setText(CreateDates);


        // This runs before the RecyclerView and progress views are looked up, which works because
        // it uses only Tb, already bound above.
        ShowPaymentRecord(DBId);


        userModalArrayList = new ArrayList<>();
        userRV = findViewById(R.id.idRVUserss);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSV = findViewById(R.id.idNestedSVs);
        PermissionDenied = findViewById(R.id.Per);

        // This must follow the lookups above, since both the permission-denied branch and the
        // paging code use userRV, loadingPB, nestedSV and PermissionDenied.
        LoanHistoryFullDetailPer();


        BackImage = findViewById(R.id.ZXCVx);
        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping halts the queue used by getDataFromAPI. The queues created in ShowPaymentRecord
        // and PageFind are separate and are not stopped here.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void ShowPaymentRecord(String dbId) {
        final ProgressDialog progressDialog = new ProgressDialog(LoanHistoryFullDetails.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // The user cannot dismiss the dialog; it closes only when the request succeeds or fails.
        progressDialog.setCancelable(false);
        // Fetches the record without paging. The response is parsed only to check that it is JSON,
        // and the raw text goes into Tb only when that parse succeeds.
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "loanhistory?disbursement_id=" + dbId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                try {
                    JSONObject paymentdetails = new JSONObject(response);
                    Log.i("FadeMove", "Loan History " + response);
                    Tb.setText(response);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(LoanHistoryFullDetails.this).add(request);
    }

    private void LoanHistoryFullDetailPer() {
        // Scans every granted permission. A match on any entry is enough, and later entries cannot
        // clear it.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {

            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("member-collection-view-any")) {
                LoanHistoryFullDetail = "member-collection-view-any";
            }

        }
        // Without the permission, nothing is requested. With it, page 1 is requested directly;
        // PageFind only learns the page count and attaches the scroll listener that requests
        // further pages.
        if (LoanHistoryFullDetail.equals("member-collection-view-any")) {
            getDataFromAPI(page, limit);
            PageFind();
        } else {
            PermissionDenied.setVisibility(View.VISIBLE);
        }

    }

    private void PageFind() {
        loadingPB.setVisibility(View.GONE);

        // No page number is sent, so the server returns its first page, and only data.last_page is
        // read from the reply.
        String url = Login.Demo_Url + LoanHistoryFullDetailUrl + "&disbursement_id=" + DBId;
        final ProgressDialog progressDialog = new ProgressDialog(LoanHistoryFullDetails.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        Log.i("FadeMove", "api : " + url);
        RequestQueue queue = Volley.newRequestQueue(LoanHistoryFullDetails.this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // on below line we are getting response
                    progressDialog.dismiss();

                    loadingPB.setVisibility(View.VISIBLE);
                    Log.i("FadeMove", "New Res" + response);
                    // last_page becomes the upper bound for the scroll listener. For last_page 3,
                    // scrolling to the bottom requests pages 2 and 3; the next bottom scroll
                    // raises page to 4, which getDataFromAPI rejects with a toast.
                    ToatalPage = response.getJSONObject("data").getInt("last_page");
                    limit = ToatalPage;

                    // The listener is attached only after last_page is known. Its bottom test
                    // fires when scrollY equals the content height minus the viewport height, for
                    // example at 1200 for 2000 px of content in an 800 px view.
                    nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            // on scroll change we are checking when users scroll as bottom.
                            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.
                                page++;
                                // page keeps increasing even past limit, so each further bottom
                                // scroll repeats the end toast instead of sending a request.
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
                Toast.makeText(LoanHistoryFullDetails.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                // method to handle errors.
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

    /**
     * The parameters shadow the page and limit fields, and callers pass the fields' current
     * values. A page beyond limit shows an end toast and sends nothing.
     */
    private void getDataFromAPI(int page, int limit) {

        if (page > limit) {

            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();
            loadingPB.setVisibility(View.GONE);
            return;
        }
        String url = Login.Demo_Url + LoanHistoryFullDetailUrl + "&disbursement_id=" + DBId + "&page=" + page;
        Log.i("FadeMove", "api : " + url);
        // one request queue for every page
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(LoanHistoryFullDetails.this);
        }
        RequestQueue queue = requestQueue;
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // on below line we are getting response
                    loadingPB.setVisibility(View.GONE);
                    Log.i("FadeMove", "New Res" + response);
                    // Rows sit in data.data and the page count in data.last_page. A missing key
                    // throws JSONException, which is only printed, and the list stays as it was.
                    JSONArray moneyObject = response.getJSONObject("data").getJSONArray("data");
                    ToatalPage = response.getJSONObject("data").getInt("last_page");
                    if (moneyObject.length() > 0) {
                        for (int i1 = 0; i1 < moneyObject.length(); i1++) {
                            JSONObject lj = moneyObject.getJSONObject(i1);
                            // Each row's title, date, method, amt and relation_type are appended
                            // to userModalArrayList, so rows from earlier pages stay and new ones
                            // follow them.
                            userModalArrayList.add(new loanfullhistoryRecord(lj.getString("title"), lj.getString("date"), lj.getString("method"), lj.getString("amt"), lj.getString("relation_type")));
                            // A fresh adapter and layout manager are set for every appended row,
                            // each covering the whole accumulated list, so the RecyclerView shows
                            // every row loaded so far.
                            userRVAdapter = new loanfullHistoryadapter(userModalArrayList, LoanHistoryFullDetails.this);
                            userRV.setLayoutManager(new LinearLayoutManager(LoanHistoryFullDetails.this));
                            userRV.setAdapter(userRVAdapter);

                        }

                    } else {
                        // An empty page hides both the scroll view and the list. This also happens
                        // when a later page returns no rows, which hides the rows already loaded.
                        nestedSV.setVisibility(View.GONE);
                        userRV.setVisibility(View.GONE);
                        Toast.makeText(LoanHistoryFullDetails.this, "No Data found", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingPB.setVisibility(View.GONE);
                Toast.makeText(LoanHistoryFullDetails.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
                // method to handle errors.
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
