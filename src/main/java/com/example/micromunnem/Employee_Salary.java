/*
 * Lists salary disbursement records fetched page by page from a JSON API, lets the user search by
 * name, and opens a create screen from a floating button. onCreate wires the views and listeners,
 * then calls LoadMember, which checks the logged-in user's permission strings. With view
 * permission, LoadMember loads page 1 through getDataFromAPI and calls PageFind, which reads the
 * total page count into limit and turns on scroll paging. Paged loads and searchFilter both add
 * parsed rows to the shared MemberModelArrayList and rebind the adapter to it, and every request
 * sends the bearer token held in Login.token.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import com.android.volley.toolbox.Volley;
import com.example.Employee_Salary_Adapter;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Employee_Salary extends AppCompatActivity {

    private NestedScrollView nestedSVs;
    private ProgressBar loadingPB;
    private RecyclerView userRV;
    private Employee_Salary_Adapter userRVAdapter;
    /**
     * Created lazily by getDataFromAPI and reused for every paged load; onDestroy stops it so
     * pending paged requests are dropped once the screen is gone.
     */
    private RequestQueue requestQueue;

    /**
     * Endpoint path and query appended to Login.Demo_Url; onCreate adds an agent_id filter for
     * agents, and getDataFromAPI appends the page, so page 2 gives
     * "salarydisbursement?per_page=10&page=2".
     */
    String MemUrl = "salarydisbursement?per_page=10";
    String BranchId = "";
    /**
     * Both hold the literal string "null" until LoadMember finds the matching permission name, so
     * the later equals checks never run on a Java null.
     */
    String MemPer = "null", MemCreatePer = "null";
    ImageView PermissionDenied, backnow, OpenSearch, BackSearch;
    EditText search;
    String Suser = "", Scode = "", Smob = "", AgentID = "";


    ExtendedFloatingActionButton extendedFloatingActionButton;
    TextInputLayout textInputLayout1, textInputLayout2;

    String url = "";
    /**
     * Rows shown by the adapter; paged loads append to it, while a search or leaving search clears
     * it first.
     */
    private ArrayList<Employee_salary_record> MemberModelArrayList;


    /**
     * page is the next page to request and limit the highest page allowed; limit starts at 1 so
     * the first getDataFromAPI(1, 1) call passes the page > limit guard before PageFind replaces
     * limit with last_page.
     */
    int page = 1;
    int limit = 1;
    int TotalPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_salary);

        // The agent_id filter goes into MemUrl before any request is built, so every URL made from
        // MemUrl carries it for agent users.
        if (Dashboard.UserTYPE.equals("Agent")){
            MemUrl = "salarydisbursement?per_page=10&agent_id=" + Dashboard.UserID;
        }
        PermissionDenied = findViewById(R.id.Per);
        backnow = findViewById(R.id.backnow);

        search = findViewById(R.id.search);
        BackSearch = findViewById(R.id.backsearch);
        OpenSearch = findViewById(R.id.opensearch);



        MemberModelArrayList = new ArrayList<Employee_salary_record>();

        // Searching runs only on the keyboard's Done action; other actions return false so the
        // default editor handling still applies.
        search.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchFilter(search.getText().toString());
                    OpenSearch.setVisibility(View.GONE);
                    BackSearch.setVisibility(View.VISIBLE);
                    // This listener is installed again on each search; leaving search mode hides
                    // the back icon, which also lets PageFind's scroll listener page again, since
                    // it checks that icon's visibility.
                    BackSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BackSearch.setVisibility(View.GONE);
                            OpenSearch.setVisibility(View.VISIBLE);
                            MemberModelArrayList.clear();
                            userRV.getAdapter().notifyDataSetChanged();
                            // Reloads from the first page; later pages load again by scrolling.
                            page = 1;
                            getDataFromAPI(page,limit);
                        }
                    });
                    return true;
                }
                return false;
            }
        });


        // below line we are initializing our recycler view with id.
        userRV = findViewById(R.id.idRVUserss);
        userRV.setHasFixedSize(true);

        // a layout manager for our recycler view.
        userRV.setLayoutManager(new LinearLayoutManager(this));

        // below line we are initializing our variable with id.
        loadingPB = findViewById(R.id.idPBLoading);

        // in below line we are initializing our nested scroll view with id.
        nestedSVs = findViewById(R.id.idNestedSVs);

        extendedFloatingActionButton = (ExtendedFloatingActionButton) findViewById(R.id.floating); // FAB
        // Starts collapsed; the scroll listener below extends it and a click collapses it again.
        extendedFloatingActionButton.shrink();

        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extendedFloatingActionButton.shrink();
                // The comparison of "700" with "700" always holds, so each click opens the create
                // screen.
                if (String.valueOf(700).equals("700")){
                    Intent intent = new Intent(Employee_Salary.this, CreateEmployeSalary.class);
                    startActivity(intent);
                }
            }
        });

        // extend the FAB while scrolling down
        userRV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (positive dy) extend the button; scrolling up leaves it as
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
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The permission check and first load run last, after every view field the callbacks use
        // has been assigned.
        LoadMember();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue stays null if no paged load ever started, for example when view permission
        // is missing.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Replaces the list with results for the typed name. The list is cleared and the adapter
     * notified before the request, so old rows disappear at once, and a non-cancelable progress
     * dialog stays up until the response or error arrives. It builds its own new request queue
     * instead of using requestQueue and parses rows the same way getDataFromAPI does.
     */
    private void searchFilter(String query) {
        MemberModelArrayList.clear();
        userRV.getAdapter().notifyDataSetChanged();

        // The query is URL-encoded so spaces and symbols in a name do not break the query string.
        String urls = Login.Demo_Url + "member?&name=" + Uri.encode(query);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + urls);
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // on below line we are extracting data from
                    // our json response and adding that data to our array list.
                    progressDialog.dismiss();

                    Log.i("FadeMove", "New Res" + response);


                    JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");

                    // Only TotalPage is updated from the search result; limit keeps the bound set
                    // by PageFind.
                    TotalPage = response.getJSONObject("data").getInt("last_page");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataObj = dataArray.getJSONObject(i);

                        MemberModelArrayList.add(new Employee_salary_record(dataObj.getString("id"),
                                dataObj.getJSONObject("employee").getString("code"),
                                dataObj.getJSONObject("employee").getString("name"),
                                dataObj.getJSONObject("employee").getString("mobile"),
                                dataObj.getJSONObject("branch").getString("name"),
                                dataObj.getString("payMode"),
                                dataObj.getString("transactionDate"),
                                dataObj.getString("chequeDate"),
                                dataObj.getJSONObject("employee").getString("name"),
                                dataObj.getString("status"),
                                dataObj.getString("salary"),
                                dataObj));
                        userRVAdapter = new Employee_Salary_Adapter(MemberModelArrayList, Employee_Salary.this);
                        userRV.setLayoutManager(new LinearLayoutManager(Employee_Salary.this));
                        userRV.setAdapter(userRVAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(Employee_Salary.this, "Fail to get data.." + error.getMessage(), Toast.LENGTH_SHORT).show();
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
    private void LoadMember() {


        // Scans every permission name granted at login; order does not matter because each match
        // only sets its own flag.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String name = null;
            try {
                name = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (name.equals("salary-disbursement-view-any")) {
                MemPer = "salary-disbursement-view-any";
            }
            if (name.equals("salary-disbursement-create")) {
                MemCreatePer = "salary-disbursement-create";
            }
        }

        // Without view permission no request is made: the spinner is hidden and the denied image
        // is shown.
        if (MemPer.equals("salary-disbursement-view-any")) {
            getDataFromAPI(page, limit);
            PageFind();
        } else {
            loadingPB.setVisibility(View.GONE);
            PermissionDenied.setVisibility(View.VISIBLE);
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }

        // The create button needs both permissions; in the denied case this block hides the button
        // again after the else branch above made it visible.
        if (MemCreatePer.equals("salary-disbursement-create") && MemPer.equals("salary-disbursement-view-any")) {
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        } else {
            extendedFloatingActionButton.setVisibility(View.GONE);
        }

    }

    /**
     * Requests the first page of MemUrl only to read data.last_page, stores it as both TotalPage
     * and limit, then installs the scroll listener, so no further pages load by scrolling until
     * this response arrives. Example: last_page 3 gives limit 3; three scrolls to the bottom
     * request pages 2 and 3, then page 4 only shows "That's all the data..".
     */
    private void PageFind() {
        String url = Login.Demo_Url + MemUrl;
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        Log.i("FadeMove", "api : " + url);
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "New Res" + response);
                    Employee_Salary.this.TotalPage = response.getJSONObject("data").getInt("last_page");
                    Employee_Salary.this.limit = TotalPage;
                    progressDialog.dismiss();
                    nestedSVs.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                        @Override
                        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                            // on scroll change we are checking when users scroll as bottom.
                            if (BackSearch.getVisibility() != View.VISIBLE && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                                // in this method we are incrementing page number,
                                // making progress bar visible and calling get data method.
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
                Toast.makeText(Employee_Salary.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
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
     * Fetches one page and appends its rows to MemberModelArrayList. The parameters shadow the
     * fields, so callers pass the current page and limit; a page beyond limit only shows a toast
     * and hides the spinner.
     */
    private void getDataFromAPI(int page, int limit) {
        if (page > limit) {
            // checking if the page number is
            // greater than limit.
            // displaying toast message in this case when page>limit.
            Toast.makeText(this, "That's all the data..", Toast.LENGTH_SHORT).show();

            // hiding our progress bar.
            loadingPB.setVisibility(View.GONE);
            return;
        }
        // creating a string variable for url.
        url = Login.Demo_Url + MemUrl + "&page=" + page;
        Log.i("FadeMove", "api : " + url);

        // One queue is shared by all paged loads so onDestroy can stop them together.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // on below line we are extracting data from
                    // our json response and adding that data to our array list.
                    Log.i("FadeMove", "New Res" + response);
                    loadingPB.setVisibility(View.GONE);


                    // The response must hold the row array at data.data and the page count at
                    // data.last_page; a missing key throws JSONException, which is only logged,
                    // leaving rows parsed before it in the list.
                    JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");

                    Employee_Salary.this.TotalPage = response.getJSONObject("data").getInt("last_page");
                    for (int i = 0; i < dataArray.length(); i++) {

                        JSONObject dataObj = dataArray.getJSONObject(i);

                        // Code, name and mobile come from the nested employee object and the
                        // branch name from the branch object; the ninth argument, stored as
                        // SalaryMonth, receives the employee name, and the raw row object is kept
                        // as Data.
                        MemberModelArrayList.add(new Employee_salary_record(dataObj.getString("id"),
                                dataObj.getJSONObject("employee").getString("code"),
                                dataObj.getJSONObject("employee").getString("name"),
                                dataObj.getJSONObject("employee").getString("mobile"),
                                dataObj.getJSONObject("branch").getString("name"),
                                dataObj.getString("payMode"),
                                dataObj.getString("transactionDate"),
                                dataObj.getString("chequeDate"),
                                dataObj.getJSONObject("employee").getString("name"),
                                dataObj.getString("status"),
                                dataObj.getString("salary"),
                                dataObj));
                        // A new adapter and layout manager are set after each appended row;
                        // because the adapter wraps the whole list, the view shows earlier pages
                        // plus the new rows.
                        userRVAdapter = new Employee_Salary_Adapter(MemberModelArrayList, Employee_Salary.this);
                        userRV.setLayoutManager(new LinearLayoutManager(Employee_Salary.this));
                        userRV.setAdapter(userRVAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the spinner is hidden, and page keeps the value the
                // scroll listener already incremented it to.
                loadingPB.setVisibility(View.GONE);
                Toast.makeText(Employee_Salary.this, "Fail to get data..", Toast.LENGTH_SHORT).show();

            }
        }) {
            // Volley calls this when it sends the request, so the token read from Login.token is
            // the one current at that moment.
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
