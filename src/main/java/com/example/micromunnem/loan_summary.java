/*
 * Shows a paged list of member loan plans fetched with Volley, which the user can filter by status
 * or search, and lets the user apply, change or remove a penalty scheme on a loan's disbursement.
 * onCreate wires the views and runs LoadSummaryper. Only when the login permission list holds the
 * view permission does it load page 1 and call PageFind, which reads the page count and installs a
 * scroll listener that appends later pages into the shared MemberModelArrayList. Picking a status
 * resets to page 1 and repeats that step, while a search replaces the list with one unpaged result
 * set and turns scroll paging off. Each row's penalty callbacks open dialogs that post to the
 * penalty endpoints, and reloadAfterPenalty then refreshes either the search or page 1; every
 * request sends the bearer token from Login.token to URLs built on Login.Demo_Url.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list, page counters and filter string below are read and written by the search,
 * status-filter and scroll paths. Volley delivers responses on the main thread, so these callbacks
 * run one at a time and do not overlap.
 */
public class loan_summary extends AppCompatActivity {
    ImageView backNow, PermissionDenied, SS;
    TextInputLayout textInputLayout;
    AutoCompleteTextView autoCompleteTxt1;
    ArrayAdapter<String> adapterItems;
    /**
     * Holds the literal text "null" until LoadSummaryper finds the view permission, and is then
     * set to that permission name. Loan data is requested only after that match.
     */
    String MemLoanView = "null";
    String slstaus;
    /**
     * Dropdown values. The picked one is sent as the status query parameter, except "all", which
     * leaves the status parameter out of the URL.
     */
    String[] items = {"pending", "processing", "sattlement", "complete", "all", "overdue"};
    EditText searchText;
    ImageView searchss;
    String SearchLoanId;
    AutoCompleteTextView selectstatus;

    private RecyclerView userRV;
    private Loan_Summary_Adapter userRVAdapter;
    private ProgressBar loadingPB;
    private NestedScrollView nestedSV;
    /**
     * The backing list for every adapter built here. Search and paging both append into this one
     * list, so each new result set clears it first.
     */
    private ArrayList<Loan_Summary_Records> MemberModelArrayList;
    /**
     * Created on first use by getDataFromAPI and stopped in onDestroy. The search, page-count and
     * penalty requests each build their own queue instead.
     */
    private RequestQueue requestQueue;

    /**
     * Current status filter. It stays empty until a dropdown item is picked, and an empty value
     * makes getDataFromAPI send "status=" with no value.
     */
    String sts = "";
    /**
     * Next page to request. It starts at 1 and is set back to 1 on a status pick or a penalty
     * reload.
     */
    int page = 1;
    /**
     * Highest page getDataFromAPI will request. It stays 1 until PageFind reads last_page, so only
     * page 1 can load before the count arrives.
     */
    int limit = 1;
    /**
     * Last last_page value read from a response. Only PageFind copies it into limit;
     * getDataFromAPI just stores it.
     */
    int MahaShakti = 0;

    EditText Search;
    ImageView SearchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_summary);

        searchText = (EditText) findViewById(R.id.searchText);
        searchss = (ImageView) findViewById(R.id.searchss);
        // creating a new array list.
        MemberModelArrayList = new ArrayList<>();

        // initializing our variables.
        backNow = (ImageView) findViewById(R.id.backnow);
        PermissionDenied = (ImageView) findViewById(R.id.Per);
        textInputLayout = (TextInputLayout) findViewById(R.id.textInputLayout);

        selectstatus = (AutoCompleteTextView) findViewById(R.id.selectStatus);
        // The dropdown adapter wraps the fixed items array, so the choices never change at
        // runtime.
        adapterItems = new ArrayAdapter<String>(this, androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, items);
        selectstatus.setAdapter(adapterItems);
        // initializing our views
        userRV = findViewById(R.id.rv);
        loadingPB = findViewById(R.id.idPBLoading);
        nestedSV = findViewById(R.id.idNestedSVaa);



        backNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Search when the keyboard's "done" action is pressed
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's done action starts a search. Returning true consumes that
                // action, while returning false leaves any other action to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String searchTerm = searchText.getText().toString();
                    searchFilter(searchTerm);
                    return true;
                }
                return false;
            }
        });


        searchss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as the keyboard action. An empty box still runs a search, with an
                // empty memberTerm.
                String searchTerm = searchText.getText().toString();
                searchFilter(searchTerm);

            }
        });

        // The permission check decides whether any loan list request is made at all.
        LoadSummaryper();


        selectstatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String dropdownValue = parent.getItemAtPosition(position).toString();
                slstaus = parent.getItemAtPosition(position).toString();
                // The picked status becomes the filter for every later page and count request.
                // Page is reset to 1 so PageFind reloads from the top.
                sts = slstaus;
                page = 1;
                PageFind();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requestQueue exists only after getDataFromAPI has run, hence the null check. Stopping it
        // halts pending page requests but not the requests held in the separate per-call queues.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Replaces the list with the server's matches for a term. The list is cleared and redrawn
     * first, so old rows disappear before the dialog shows. The dialog cannot be cancelled, so it
     * blocks input until the response or the error arrives.
     */
    private void searchFilter(String searchTerm) {
        MemberModelArrayList.clear();
        if (userRV.getAdapter() != null) {
            userRV.getAdapter().notifyDataSetChanged();
        }
        // Scroll paging stays off while search results are shown; PageFind sets it again.
        nestedSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);

        // Show the ProgressDialog
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();

        Log.i("FadeMove", "Search Loan : " + Login.Demo_Url + "memberloanplan?memberTerm=" + searchTerm);
        progressDialog.setCancelable(false);
        // The search term is URL-encoded and appended to memberTerm.
        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + "memberloanplan?memberTerm=" + Uri.encode(searchTerm), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // The rows sit two levels down, in data.data, which is the same shape the
                    // paged endpoint returns.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject DataSum = jsonObject.getJSONObject("data");
                    JSONArray array = DataSum.getJSONArray("data");
                    Log.i("FadeMove", "Selected Data " + array);

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject valuesObj = array.getJSONObject(i);
                        // Each row needs branch, member.member_profile and disbursement objects. A
                        // missing one throws JSONException, which ends parsing and skips the
                        // adapter setup below.
                        JSONObject branchObj = valuesObj.getJSONObject("branch");
                        JSONObject memberObj = valuesObj.getJSONObject("member");
                        JSONObject memberID = memberObj.getJSONObject("member_profile");
                        JSONObject TopupId = valuesObj.getJSONObject("disbursement");
                        // Arguments go in the order of the Loan_Summary_Records constructor. The
                        // last two come from the disbursement object and are what the penalty
                        // dialog later reads back.
                        Loan_Summary_Records record = new Loan_Summary_Records(
                                valuesObj.getString("applicationNo"),
                                memberObj.getString("name"),
                                valuesObj.getString("totalAmt"),
                                branchObj.getString("name"),
                                valuesObj.getString("status"),
                                valuesObj.getString("id"),
                                memberID.getString("id"),
                                valuesObj.getString("topup_id"),
                                TopupId.getString("penalty_scheme_id"),
                                TopupId.getString("id"));
                        MemberModelArrayList.add(record);

                    }
                    loadingPB.setVisibility(View.GONE);
                    // A new adapter wraps the shared list, and its penalty callbacks are wired to
                    // the dialogs below.
                    userRVAdapter = new Loan_Summary_Adapter(MemberModelArrayList, loan_summary.this, new TaskActionListener() {
                        @Override
                        public void onApplyPenalty(Loan_Summary_Records record) {

                            // The dialog is shown before the scheme list arrives, so the spinner
                            // starts empty and fills when the fetch returns.
                            Dialog dialog = new Dialog(loan_summary.this);
                            dialog.setContentView(R.layout.dialog_apply_penalty);
                            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            dialog.show();

                            Spinner spinner = dialog.findViewById(R.id.spinner_penalty);
                            Button btnApply = dialog.findViewById(R.id.btn_apply_penalty);
                            List<String> penaltyNames = new ArrayList<>();
                            List<String> penaltyIds = new ArrayList<>();

                            // The spinner adapter wraps penaltyNames directly. Names and ids are
                            // appended together, so the same index refers to the same scheme in
                            // both lists.
                            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(loan_summary.this, android.R.layout.simple_spinner_item, penaltyNames);
                            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinner.setAdapter(spinnerAdapter);

                            // Fetch penalty schemes
                            String url = Login.Demo_Url + "penalty-scheme?all=all";
                            StringRequest request = new StringRequest(Request.Method.GET, url,
                                    response -> {
                                        try {
                                            JSONObject obj = new JSONObject(response);
                                            JSONArray data = obj.getJSONArray("data");

                                            for (int i = 0; i < data.length(); i++) {
                                                JSONObject o = data.getJSONObject(i);
                                                penaltyNames.add(o.getString("name"));
                                                penaltyIds.add(o.getString("id"));
                                            }
                                            spinnerAdapter.notifyDataSetChanged();

                                            // Ab list aa gayi, to current penalty ko select karein
                                            String currentPenaltyId = record.getPenalty_scheme_id();
                                            // org.json's getString turns a JSON null into the text
                                            // "null", so that text is treated as "no scheme", the
                                            // same as null or empty.
                                            if (currentPenaltyId != null && !currentPenaltyId.isEmpty() && !currentPenaltyId.equals("null")) {
                                                // Example: with ids [3, 7, 9] and a current id of 7,
                                                // index 1 is selected and the button is relabelled.
                                                // An id that is not in the list leaves the spinner's
                                                // default selection and the original label.
                                                int selectedIndex = penaltyIds.indexOf(currentPenaltyId);
                                                if (selectedIndex != -1) {
                                                    spinner.setSelection(selectedIndex);
                                                    btnApply.setText("Update Penalty"); // Button text badlein
                                                }
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    },
                                    error -> Toast.makeText(loan_summary.this, "Error loading penalty schemes", Toast.LENGTH_SHORT).show()
                            ) {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("Authorization", "Bearer " + Login.token);
                                    return headers;
                                }
                            };

                            // The scheme fetch runs on its own new queue, so it does not depend on
                            // the page queue.
                            Volley.newRequestQueue(loan_summary.this).add(request);

                            // Button Click
                            btnApply.setOnClickListener(v -> {
                                // If the schemes have not loaded or none came back, the spinner
                                // reports a negative position. The toast branch then runs instead
                                // of an index lookup into the empty id list.
                                int selectedIndex = spinner.getSelectedItemPosition();
                                if (selectedIndex >= 0) {
                                    String selectedPenaltyId = penaltyIds.get(selectedIndex);
                                    // call API with selected penalty
                                    // Pass the correct disbursementId
                                    if (record.getPenalty_scheme_id() != null && !record.getPenalty_scheme_id().isEmpty() && !record.getPenalty_scheme_id().equals("null")) {
                                        applyPenaltyApiCall(record.getDisbursement_id(), selectedPenaltyId);
                                    } else {
                                        applyPenaltyApiCall(record.getDisbursement_id(), selectedPenaltyId);
                                    }
                                    // The dialog closes only after a valid pick. On the toast path
                                    // it stays open so the user can choose a scheme.
                                    dialog.dismiss();
                                } else {
                                    Toast.makeText(loan_summary.this, "Please select a penalty scheme", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onRemovePenalty(Loan_Summary_Records record) {
                            // Removal asks for confirmation first. Only "Yes" sends the request,
                            // carrying the row's current scheme id.
                            AlertDialog.Builder builder = new AlertDialog.Builder(loan_summary.this);
                            builder.setTitle("Remove Penalty");
                            builder.setMessage("Are you sure you want to remove the penalty?");
                            builder.setPositiveButton("Yes", (dialog, which) -> {
                                // Call the API to remove the penalty
                                removePenaltyApiCall(record.getDisbursement_id(), record.getPenalty_scheme_id());
                                dialog.dismiss();
                            });
                            builder.setNegativeButton("No", (dialog, which) -> {
                                dialog.dismiss();
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    });
                    userRV.setLayoutManager(new LinearLayoutManager(loan_summary.this));
                    userRV.setAdapter(userRVAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismiss the ProgressDialog
                progressDialog.dismiss();
                // A failed search dismisses the dialog and finishes this activity.
                Intent LO = new Intent(loan_summary.this, MainActivity.class);
                finish();
                Log.d("errorResponse", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        // Each search runs on a new queue rather than the shared requestQueue.
        RequestQueue queue = Volley.newRequestQueue(loan_summary.this);
        queue.add(request);

    }


    /**
     * Posts the chosen scheme for one disbursement as a JSON body. On success the search shown is
     * run again, or else page 1 is requested again with the current filter. A failure only shows
     * a toast. If building the JSON throws, the request still goes out with whatever fields were
     * set.
     */
    private void applyPenaltyApiCall(String disbursement_id, String penaltySchemeId) {
        String url = Login.Demo_Url + "memberloanplans/update/penaltyscheme";

        JSONObject json = new JSONObject();
        try {
            json.put("disbursement_id", disbursement_id);
            json.put("penalty_scheme_id", penaltySchemeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, json,
                response -> {
                    Toast.makeText(this, "Penalty Applied Successfully", Toast.LENGTH_SHORT).show();
                    // The list is emptied and redrawn before reloadAfterPenalty refills it, so
                    // rows from before the change do not mix with the reloaded ones.
                    MemberModelArrayList.clear();
                    userRV.getAdapter().notifyDataSetChanged();
                    reloadAfterPenalty();

                },
                error -> Toast.makeText(this, "Error applying penalty", Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Scans the login permission array for the loan-plan view permission. With it, page 1 loads
     * and paging is set up. Without it, the denied image shows and the status picker and its
     * layout are hidden, so no loan request is made.
     */
    private void LoadSummaryper() {
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("member-loan-plan-view-any")) {
                MemLoanView = "member-loan-plan-view-any";
            }
        }

        if (MemLoanView.equals("member-loan-plan-view-any")) {
            // Page 1 is requested with limit still 1, so it passes the bound. Meanwhile PageFind's
            // own request reads last_page and turns on scroll paging. sts is still empty here, so
            // PageFind does not load page 1 a second time.
            getDataFromAPI(page, limit, sts);
            PageFind();
        } else {
            PermissionDenied.setVisibility(View.VISIBLE);
            selectstatus.setVisibility(View.GONE);
            textInputLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Sets up paging for the current filter. When a status has been picked, it first clears the
     * list and loads the current page. In either case it then fetches the list endpoint, stores
     * last_page as limit and installs the scroll listener that loads the next page when the scroll
     * view reaches its bottom.
     */
    private void PageFind() {

        String Api;
        if (!sts.equals("")) {
            Log.i("FadeMove", "GetData1: " + MemberModelArrayList);
            MemberModelArrayList.clear();
            if (userRV.getAdapter() != null) {
                userRV.getAdapter().notifyDataSetChanged();
            }
            Log.i("FadeMove", "GetData: " + MemberModelArrayList);
            // "all" leaves the status parameter out; any other pick is sent as status.
            if (sts.equals("all")) {
                Api = Login.Demo_Url + "memberloanplan?per_page=10";
            } else {
                Api = Login.Demo_Url + "memberloanplan?per_page=10&status=" + sts;

            }
            // This runs before the count request below returns, so it uses the limit left by the
            // previous filter. Page 1 passes as long as that stored limit is at least 1.
            getDataFromAPI(page, limit, sts);
        } else
            Api = Login.Demo_Url + "memberloanplan?per_page=10";


        Log.i("FadeMove", "api : " + Api);
        // Pagination
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Api, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.i("FadeMove", "New Res" + response);
                            // Update the limit with the last page value from the response
                            MahaShakti = response.getJSONObject("data").getInt("last_page");
                            limit = MahaShakti;

                            // Handle pagination
                            nestedSV.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                                @Override
                                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                                    // The bottom is reached when the scroll offset equals the
                                    // content height minus the viewport height. Only an exact
                                    // match triggers a load.
                                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                                        // Page is raised before getDataFromAPI checks it against
                                        // limit. Each bottom scroll past the last page therefore
                                        // keeps raising it and shows the end toast again.
                                        page++;
                                        loadingPB.setVisibility(View.VISIBLE);
                                        getDataFromAPI(page, limit, sts); // Pass the updated limit to getDataFromAPI method
                                    }
                                }
                            });


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed count request leaves limit and the scroll listener as they were.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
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
     * Loads one page and appends its rows to the shared list. Pages beyond limit are refused with
     * a toast. Otherwise the URL carries the page number and, unless sts is "all", the status
     * filter. The request goes on the lazily created shared queue.
     */
    private void getDataFromAPI(int page, int limit, String sts) {
        // Example: page 3 with limit 2 stops here before any request is built.
        if (page > limit) {
            loadingPB.setVisibility(View.GONE);
            // we can show a toast message that all the data is loaded.
            Toast.makeText(loan_summary.this, "That's all the data..", Toast.LENGTH_SHORT).show();
            return;
        }

        String urlPAGE;
        if (sts.equals("all")) {
            urlPAGE = Login.Demo_Url + "memberloanplan?per_page=10&page=" + page;

        } else {
            // An empty sts still adds "status=" with no value, as on the first load before any
            // pick.
            urlPAGE = Login.Demo_Url + "memberloanplan?per_page=10&page=" + page + "&status=" + sts;

        }


        Log.i("FadeMove", "Sts 1: ");
        Log.i("FadeMove", "api 1: " + urlPAGE);

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        RequestQueue queue = requestQueue;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, urlPAGE, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.i("FadeMove", "New Res" + response);
                            // The loader is hidden before parsing, so a parse failure does not
                            // leave it spinning.
                            loadingPB.setVisibility(View.GONE);
                            JSONArray dataArray = response.getJSONObject("data").getJSONArray("data");
                            // last_page is recorded here, but limit is not changed; only PageFind
                            // updates limit.
                            MahaShakti = response.getJSONObject("data").getInt("last_page");
                            // Rows are appended after the rows already in the list, so pages pile
                            // up in the order their responses arrive.
                            for (int i = 0; i < dataArray.length(); i++) {
                                // below line is used to get json object from our json array.
                                JSONObject dataObject = dataArray.getJSONObject(i);
                                JSONObject branchObj = dataObject.getJSONObject("branch");
                                JSONObject memberObj = dataObject.getJSONObject("member");
                                JSONObject memberID = memberObj.getJSONObject("member_profile");
                                JSONObject TopupId = dataObject.getJSONObject("disbursement");

                                Loan_Summary_Records record = new Loan_Summary_Records(
                                        dataObject.getString("applicationNo"),
                                        memberObj.getString("name"),
                                        dataObject.getString("totalAmt"),
                                        branchObj.getString("name"),
                                        dataObject.getString("status"),
                                        dataObject.getString("id"),
                                        memberID.getString("id"),
                                        dataObject.getString("topup_id"),
                                        TopupId.getString("penalty_scheme_id"),
                                        TopupId.getString("id"));
                                MemberModelArrayList.add(record);
                                // The adapter and layout manager are rebuilt after each appended
                                // row. Since each adapter wraps the shared list, the last one
                                // built shows every row loaded so far.
                                userRVAdapter = new Loan_Summary_Adapter(MemberModelArrayList, loan_summary.this, new TaskActionListener() {
                                    @Override
                                    public void onApplyPenalty(Loan_Summary_Records record) {

                                        // Same penalty dialog as in the search path. The scheme
                                        // list is fetched into parallel name and id lists, and the
                                        // row's current scheme is preselected.
                                        Dialog dialog = new Dialog(loan_summary.this);
                                        dialog.setContentView(R.layout.dialog_apply_penalty);
                                        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                        dialog.show();

                                        Spinner spinner = dialog.findViewById(R.id.spinner_penalty);
                                        Button btnApply = dialog.findViewById(R.id.btn_apply_penalty);
                                        List<String> penaltyNames = new ArrayList<>();
                                        List<String> penaltyIds = new ArrayList<>();

                                        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(loan_summary.this, android.R.layout.simple_spinner_item, penaltyNames);
                                        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinner.setAdapter(spinnerAdapter);

                                        // Fetch penalty schemes
                                        String url = Login.Demo_Url + "penalty-scheme?all=all";
                                        StringRequest request = new StringRequest(Request.Method.GET, url,
                                                response -> {
                                                    try {
                                                        JSONObject obj = new JSONObject(response);
                                                        JSONArray data = obj.getJSONArray("data");

                                                        for (int i = 0; i < data.length(); i++) {
                                                            JSONObject o = data.getJSONObject(i);
                                                            penaltyNames.add(o.getString("name"));
                                                            penaltyIds.add(o.getString("id"));
                                                        }
                                                        spinnerAdapter.notifyDataSetChanged();

                                                        // Ab list aa gayi, to current penalty ko select karein
                                                        String currentPenaltyId = record.getPenalty_scheme_id();
                                                        // JSON null reaches here as the text "null" and
                                                        // counts as having no scheme.
                                                        if (currentPenaltyId != null && !currentPenaltyId.isEmpty() && !currentPenaltyId.equals("null")) {
                                                            int selectedIndex = penaltyIds.indexOf(currentPenaltyId);
                                                            if (selectedIndex != -1) {
                                                                spinner.setSelection(selectedIndex);
                                                                btnApply.setText("Update Penalty"); // Button text badlein
                                                            }
                                                        }

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                },
                                                error -> Toast.makeText(loan_summary.this, "Error loading penalty schemes", Toast.LENGTH_SHORT).show()
                                        ) {
                                            @Override
                                            public Map<String, String> getHeaders() {
                                                Map<String, String> headers = new HashMap<>();
                                                headers.put("Authorization", "Bearer " + Login.token);
                                                return headers;
                                            }
                                        };

                                        Volley.newRequestQueue(loan_summary.this).add(request);

                                        // Button Click
                                        btnApply.setOnClickListener(v -> {
                                            // A negative position means no scheme is loaded or
                                            // selected, and it leads to the toast instead of a
                                            // lookup.
                                            int selectedIndex = spinner.getSelectedItemPosition();
                                            if (selectedIndex >= 0) {
                                                String selectedPenaltyId = penaltyIds.get(selectedIndex);

                                                // call API with selected penalty
                                                // Pass the correct disbursementId
                                                if (record.getPenalty_scheme_id() != null && !record.getPenalty_scheme_id().isEmpty() && !record.getPenalty_scheme_id().equals("null")) {
                                                    applyPenaltyApiCall(record.getDisbursement_id(), selectedPenaltyId);
                                                } else {
                                                    applyPenaltyApiCall(record.getDisbursement_id(), selectedPenaltyId);
                                                }
                                                dialog.dismiss();
                                            } else {
                                                Toast.makeText(loan_summary.this, "Please select a penalty scheme", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onRemovePenalty(Loan_Summary_Records record) {
                                        // Removal needs confirmation; "No" only closes the dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(loan_summary.this);
                                        builder.setTitle("Remove Penalty");
                                        builder.setMessage("Are you sure you want to remove the penalty?");
                                        builder.setPositiveButton("Yes", (dialog, which) -> {
                                            // Call the API to remove the penalty
                                            removePenaltyApiCall(record.getDisbursement_id(), record.getPenalty_scheme_id());
                                            dialog.dismiss();
                                        });
                                        builder.setNegativeButton("No", (dialog, which) -> {
                                            dialog.dismiss();
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                    }
                                });
                                userRV.setLayoutManager(new LinearLayoutManager(loan_summary.this));
                                userRV.setAdapter(userRVAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // in this case we are simply displaying a toast message.
            @Override
            public void onErrorResponse(VolleyError error) {
                // The scroll listener has already raised page before this request. After a
                // failure, the next bottom scroll asks for the following page, not the one that
                // failed.
                loadingPB.setVisibility(View.GONE);
                Toast.makeText(loan_summary.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Same bearer header as every other request in this activity.
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        queue.add(jsonObjectRequest);
    }

    /**
     * After a penalty change, a shown search is run again; else the list restarts at page 1, and
     * scrolling brings back the pages after it.
     */
    private void reloadAfterPenalty() {
        // The search box text decides what is rebuilt. Non-empty text repeats the search, even if
        // the rows on screen came from paging.
        if (!searchText.getText().toString().isEmpty()) {
            searchFilter(searchText.getText().toString());
        } else {
            page = 1;
            // The stored limit and status filter are reused. The scroll listener stays as last
            // set, so a search that was cleared from the box leaves paging off.
            getDataFromAPI(page, limit, sts);
        }
    }

    /**
     * loanId holds the disbursement id and is sent as disbursement_id, together with the scheme
     * being removed. On success the search shown is run again, or else page 1 is requested again
     * with the current filter.
     */
    private void removePenaltyApiCall(String loanId, String penaltySchemeId) {

        String url = Login.Demo_Url + "memberloanplans/remove/penaltyscheme";
        // The disbursement id is sent along with the scheme id being removed.
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("disbursement_id", loanId);
            jsonBody.put("penalty_scheme_id", penaltySchemeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    // Success
                    Toast.makeText(loan_summary.this, "Penalty removed successfully!", Toast.LENGTH_SHORT).show();
                    Log.d("API_REMOVE", "Response: " + response.toString());
                    // The list is cleared and redrawn before the reload, as in the apply path.
                    MemberModelArrayList.clear();
                    userRV.getAdapter().notifyDataSetChanged();
                    reloadAfterPenalty();
                },
                error -> {
                    // Error
                    Toast.makeText(loan_summary.this, "Failed to remove penalty", Toast.LENGTH_SHORT).show();
                    // A failed removal leaves the list unchanged and only logs and toasts the
                    // error.
                    Log.e("API_REMOVE", "Error: " + error.toString());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Each removal runs on its own new queue.
        Volley.newRequestQueue(this).add(request);
    }
}
