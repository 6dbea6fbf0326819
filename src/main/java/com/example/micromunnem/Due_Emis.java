/*
 * Shows a list of loan EMI records fetched from the server, filtered by status, by branch, by a
 * picked date or by a search term, and sums two totals over the loaded rows. onCreate wires the
 * views, starts an unfiltered load, then fires background requests for the permission scan, the
 * branch list and the user's role. Every filter change clears the shared listItems, builds a query
 * path into q or a full URL, and hands it to a Volley GET that sends the bearer token from
 * Login.token. Each response parses the data array into due_emi_records and attaches a fresh
 * MyAdapter over listItems. getDataFromDatabase also fills the total-due and pending-collection
 * labels, and all role checks read the static Dashboard.UserTYPE.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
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
import com.example.micromunnem.Adapters.MyAdapter;
import com.google.android.material.textfield.TextInputLayout;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, so the callbacks below touch views and listItems
 * directly. Every adapter this screen attaches wraps the same listItems, so clearing it empties
 * whatever adapter is currently shown.
 */
public class Due_Emis extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Shared backing list for all MyAdapter instances; loaders clear it before a request and the
     * response appends to it.
     */
    private List<due_emi_records> listItems;
    private RecyclerView.Adapter adapter;
    ImageView Dac, Back, searchss, PermissionDenied;
    /**
     * Default status used by loadRecyclerViewData and the agent branch of searchFilter when no
     * specific status has been chosen.
     */
    private String status = "due";
    /**
     * Status last picked in the status dropdown, read by loadRecyclerVifewData. Its starting value
     * does not match any of the capitalised names it is compared with, so a branch load before any
     * status pick takes the final else and asks for status=due.
     */
    private String BranchStatus = "unpaid";
    TextView NewDa, CD, SelectPaymentMode, TotalCurrentDue, CollectedAmt;
    TextInputLayout textInputLayout1,textInputLayout2,textInputLsadayout;
    DatePickerDialog picker;
    /**
     * Picked date in yyyy-MM-dd form, set by picformateChange. It starts empty, which is not
     * "null", so the date branch in loadRecyclerViewData runs from the first load and sends an
     * empty emiDate value.
     */
    String newdates = "";
    CardView cardView;
    ArrayAdapter<String> adapterItems,adapterItems2;
    ArrayAdapter<String> BranchAdapter;
    EditText searchText;
    AutoCompleteTextView selectstatus,Branch;
    /**
     * Branch array from the last branch response, kept so a name chosen in the Branch dropdown can
     * be mapped back to its id.
     */
    JSONArray jsonArray1;
    LinearLayout DateLayout;
    MyAdapter newAdapter;
    /**
     * q holds the last query path built, without the base URL. DueEmiPer becomes
     * "member-collection-view-any" only when EMiShowPer finds that permission.
     */
    String name = "", q = "", DueEmiPer = "null", UserType = "", UserId = "";

    /**
     * Status dropdown labels; the loaders compare against these exact strings, so renaming one
     * drops that choice into the default query.
     */
    String []items1 = new String[]{"All","Paid","Unpaid","Due","Overdue","Partial"};
     ArrayList<String> BranchList =new ArrayList<>();
    String []items2 = new String[]{""};

    /**
     * Empty means no branch is selected; the status listener then loads by role instead of by
     * branch.
     */
    String BranchId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_due_emis);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The adapter is attached at once over the empty list so later notifyDataSetChanged calls
        // on getAdapter() have an adapter to reach.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listItems = new ArrayList<>();
        newAdapter = new MyAdapter(listItems, this);
        recyclerView.setAdapter(newAdapter);

        SelectPaymentMode = findViewById(R.id.sdfdf);
        Dac = findViewById(R.id.dac);
        textInputLayout1 = findViewById(R.id.textInputLayout);
        textInputLayout2 = findViewById(R.id.textInputLsadayout);
        NewDa = findViewById(R.id.NewDate);
        cardView = findViewById(R.id.card3);
        selectstatus = findViewById(R.id.selectStatus);
        adapterItems = new ArrayAdapter<String>(this, com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, items1);
        selectstatus.setAdapter(adapterItems);
        DateLayout = findViewById(R.id.date);
        Branch = findViewById(R.id.selesdctStatus);
        textInputLsadayout = findViewById(R.id.textInputLsadayout);
        TotalCurrentDue = findViewById(R.id.textVieasdw26as);
        CollectedAmt = findViewById(R.id.textVizscfdeasdw26as);
        searchText=findViewById(R.id.searchText);
        searchss=findViewById(R.id.searchss);
        PermissionDenied=findViewById(R.id.Per);
        // A status pick is stored in BranchStatus, then reloads either by role or, once a branch
        // has been chosen, by that branch with the new status.
        selectstatus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                String str = parent.getItemAtPosition(position).toString();
                String slstaus = parent.getItemAtPosition(position).toString();
                BranchStatus=slstaus;
                Log.i("FadeMove","Branch Name : "+BranchId);
                if(BranchId.equals(""))
                {
                    loadRecyclerViewData(slstaus);
                }
                else
                {
                    loadRecyclerVifewData(BranchId);
                }
                if(DueEmiPer.equals("member-collection-view-any"))
                {

                }

            }
        });
        Back = findViewById(R.id.ZXCVx);
        NewDa.setText(name);
        CD = findViewById(R.id.cd);
        CD.setText(name);


        // First load with no status selection, so loadRecyclerViewData uses its default query with
        // the status field and newdates.
        loadRecyclerViewData("");
        if(DueEmiPer.equals("member-collection-view-any"))
        {

        }

        Dac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // on below line we are getting
                // the instance of our calendar.
                final Calendar c = Calendar.getInstance();
                // on below line we are getting
                // our day, month and year.
                int day = c.get(Calendar.DAY_OF_MONTH);
                int month = c.get(Calendar.MONTH);
                int year = c.get(Calendar.YEAR);
                // on below line we are creating a variable for date picker dialog.
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero based, so one is added before
                                // padding. Day 5 of the third month arrives as dayOfMonth 5,
                                // monthOfYear 2 and becomes "05-03-" followed by the year.
                                String s = "" + (monthOfYear + 1);
                                String s1 = "" + dayOfMonth;
                                monthOfYear = (monthOfYear + 1);
                                if (monthOfYear < 10) {
                                    s = "0" + monthOfYear;
                                }
                                if (dayOfMonth < 10) {
                                    s1 = "0" + dayOfMonth;
                                }
                                CD.setText("" + s1 + "-" + s + "-" + year);
                                // The same dd-MM-yyyy text shown in CD is passed on, because
                                // searchFilter later reads it back from CD and picformateChange
                                // parses this exact pattern.
                                String PicDate = s1 + "-" + s + "-" + year;
                                picformateChange(PicDate);
                            }
                            // on below line we are passing year, month
                            // and day for the selected date in our date picker.
                        }, year, month, day);
                // at last we are calling show
                // to display our date picker dialog.
                picker.show();
            }
        });
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // These three requests are queued after the initial load has already been sent, so their
        // results arrive in no fixed order relative to it.
        EMiShowPer();
        ShowBranch();
        ShowUserType();

        // Field officers and agents only see their own records through agentemi, so the branch
        // picker and its layout are hidden for them.
        if(Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent"))
        {
            Branch.setVisibility(View.GONE);
            textInputLsadayout.setVisibility(View.GONE);
        }
        searchss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFilter(searchText.getText().toString());
            }
        });
        // Pressing the keyboard's done action runs the same search as the search icon; other
        // editor actions are left to the default handling.
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchFilter(searchText.getText().toString());
                    return true; // Consume the event
                }
                return false;
            }
        });
    }

    /**
     * Builds one GET URL from the search text, the date shown in CD and the user's role, then
     * replaces the list with the results. Unlike getDataFromDatabase, it computes no totals and
     * finishes the activity on a network error.
     */
    private void searchFilter(String toString)
    {
        String searchText = toString.trim();
        // Get date from CD TextView
        String selectedDate = CD.getText().toString().trim();

        String apiDate = "";
        // The date is only converted when CD holds something other than its placeholder. A text
        // that fails the dd-MM-yyyy parse is caught, leaving apiDate empty, so the date parameter
        // is simply omitted.
        if (!selectedDate.isEmpty() && !selectedDate.equalsIgnoreCase("Select Date")) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                Date date = inputFormat.parse(selectedDate);
                apiDate = outputFormat.format(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String SearchUrl;
        // Agents and field officers query their own records with the status field; other roles
        // always search the admin endpoint with status due, ignoring the status dropdown.
        if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")) {
            SearchUrl = Login.Demo_Url + "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status="+status;
        } else {
            SearchUrl = Login.Demo_Url + "adminemi?all=all&status="+"due";
        }

        // Add date only if selected
        if (!apiDate.isEmpty()) {
            SearchUrl += "&emiDate=" + apiDate;
        }

        // Always add searchTerm
        SearchUrl += "&searchTerm=" + searchText;

        Log.i("FadeMove", "Final SearchUrl : " + SearchUrl);
        // Clearing first and notifying the attached adapter keeps the old rows from showing while
        // the request is pending.
        listItems.clear();
        recyclerView.getAdapter().notifyDataSetChanged();
        ProgressDialog progressDialog = new ProgressDialog(Due_Emis.this);
        progressDialog.setMessage("Please wait loading data............");
        // Not cancelable, so the user cannot dismiss it; only the success or error callback closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest stringRequest = new StringRequest(
                Request.Method.GET,
                SearchUrl,
                response -> {
                    progressDialog.dismiss();

                    try {
                        JSONObject newObj = new JSONObject(response);
                        JSONArray personobj = newObj.getJSONArray("data");

                        for (int i = 0; i < personobj.length(); i++) {
                            JSONObject obj = personobj.getJSONObject(i);
                            // Each record must carry a member_penalty array; a missing one throws
                            // and, through the catch below, stops parsing all later rows.
                            JSONArray penaltyArray = obj.getJSONArray("member_penalty");

                            List<JSONObject> penaltyList = new ArrayList<>();
                            for (int j = 0; j < penaltyArray.length(); j++) {
                                penaltyList.add(penaltyArray.getJSONObject(j));
                            }

                            // Arguments follow the due_emi_records constructor order. Here the
                            // slot after the second member_loan_plan_id receives the member's
                            // name; getDataFromDatabase passes the member code in that slot. The
                            // whole record object and its penalty list are passed too.
                            due_emi_records item = new due_emi_records(
                                    obj.getJSONObject("member").getString("name"),
                                    obj.getJSONObject("member_loan_plan").getString("applicationNo"),
                                    obj.getString("arrear"),
                                    obj.getString("status"),
                                    obj.getString("emiDate"),
                                    obj.getString("member_id"),
                                    obj.getString("member_loan_plan_id"),
                                    obj.getString("disbursement_id"),
                                    obj.getString("member_collection_pending"),
                                    obj.getJSONObject("member")
                                            .getJSONObject("member_profile")
                                            .getString("photo"),
                                    obj.getString("branch_id"),
                                    obj.getString("id"),
                                    obj.getJSONObject("disbursement").getString("planCategory"),
                                    obj.getString("total"),
                                    obj.getJSONObject("member")
                                            .getJSONObject("member_profile")
                                            .getString("id"),
                                    obj.getString("member_loan_plan_id"),
                                    obj.getJSONObject("member").getString("name"),
                                    obj.getJSONObject("member").getString("mobile"),
                                    obj.getJSONObject("member")
                                            .getJSONObject("member_profile")
                                            .getString("address"),
                                    obj.getJSONObject("disbursement")
                                            .getString("collection_center_id"),
                                    obj,
                                    penaltyList
                            );

                            listItems.add(item);
                        }

                        // A new adapter is attached over the same listItems only when every row
                        // parsed; on a JSONException the list keeps the rows added so far but the
                        // adapter is not replaced.
                        adapter = new MyAdapter(listItems, getApplicationContext());
                        recyclerView.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // The dialog is dismissed before the error is shown, and the activity is then
                    // finished, so a failed search leaves this screen.
                    progressDialog.dismiss();
                    AlertUtils.showErrorDialog(Due_Emis.this, error);
                    Due_Emis.this.finish();
                    Log.d("errorResponse", String.valueOf(error.getMessage()));
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request on this screen sends the same bearer header built from the static
                // Login.token at the moment the request is sent.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A fresh request queue is created for each search rather than reusing one.
        RequestQueue requestQueue = Volley.newRequestQueue(Due_Emis.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Scans the global permission array for the collection-view permission and records it in
     * DueEmiPer. Duplicates are harmless since the same value is simply assigned again.
     */
    private void EMiShowPer() {
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String PermissionValue = null;
            try {
                PermissionValue = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (PermissionValue.equals("member-collection-view-any")) {
                DueEmiPer = "member-collection-view-any";
            }

        }
    }

    /**
     * Fetches the signed-in user and stores the role name and id in UserType and UserId. A
     * response without user, role, name or id throws and is caught, leaving both fields empty.
     */
    private void ShowUserType()
    {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                Login.Demo_Url + "auth/getuser",
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                         try {
                             Log.i("FadeMove","User Type"+response.getJSONObject("user").getJSONObject("role").getString("name"));
                             UserType=response.getJSONObject("user").getJSONObject("role").getString("name");
                             UserId=response.getJSONObject("user").getString("id");
                         }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AlertUtils.showErrorDialog(Due_Emis.this, error);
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

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);
    }
    /**
     * Requests active branches, fills the Branch dropdown from their names, and registers the
     * listener that turns a picked name into BranchId. Because the dropdown only gets items inside
     * the response, a pick can only occur after jsonArray1 has been set.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "branch?all=all&status=active", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    Log.i("FadeMove", "Branch" + response);

                    JSONArray jsonArray = response.getJSONArray("data");
                    // Kept in the field so the item-click listener, which runs later, can look up
                    // the id by name.
                    jsonArray1=jsonArray;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String branchName = jsonArray.getJSONObject(i).getString("name");
                        Log.i("FadeMove", "BranchArray" + branchName);
                        // Names are appended to BranchList without clearing it first, so each call
                        // of this method adds to whatever names are already there.
                        BranchList.add(branchName);

                        // The adapter is rebuilt and reattached on every loop pass; after the last
                        // pass it covers all names in BranchList.
                        BranchAdapter = new ArrayAdapter<>(
                                Due_Emis.this,
                                com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item,
                                BranchList
                        );
                        BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        Branch.setAdapter(BranchAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AlertUtils.showErrorDialog(Due_Emis.this, error);

            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+ Login.token);
                return headers;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(jsonObjectRequest);

        // On a branch pick, every branch entry in jsonArray1 is compared with the chosen name, and
        // a match sets BranchId and reloads the list for that branch with the current
        // BranchStatus.
        Branch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                String str = parent.getItemAtPosition(position).toString();
                String slstaus = parent.getItemAtPosition(position).toString();
                for (int i = 0; i <jsonArray1.length() ; i++) {
                    try {
                        // The comparison uses == on strings, so it relies on reference equality
                        // between the picked item and the value returned by getString.
                        if(slstaus==jsonArray1.getJSONObject(i).getString("name")){
                            String branchKey = jsonArray1.getJSONObject(i).getString("id");
                            BranchId=branchKey;
                            loadRecyclerVifewData(BranchId);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the admin query for one branch from BranchStatus, then clears the list and loads it.
     * The picked date is not part of these queries. For example, branch id 7 with status Overdue
     * gives adminemi?all=all&branch_id=7&status=overdue.
     */
    private void loadRecyclerVifewData(String BranchId) {

        if( BranchStatus.equals("Paid")){
            q="adminemi?all=all&branch_id="+BranchId+"&status=paid";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }
        else if(BranchStatus.equals("Unpaid")){
            q="adminemi?all=all&branch_id="+BranchId+"&status=unpaid";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }
        else if(BranchStatus.equals("All")){
            q="adminemi?all=all&branch_id="+BranchId+"&status=All";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }
        else if(BranchStatus.equals("Due")){
            q="adminemi?all=all&branch_id="+BranchId+"&status=due";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }
        else if(BranchStatus.equals("Overdue")) {
            q="adminemi?all=all&branch_id="+BranchId+"&status=overdue";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }
        else if(BranchStatus.equals("Partial")) {
            q="adminemi?all=all&branch_id="+BranchId+"&status=partial";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }
        else {
            q="adminemi?all=all&branch_id="+BranchId+"&status=due";
            listItems.clear();
            recyclerView.getAdapter().notifyDataSetChanged();
            getDataFromDatabase(q);
        }




        Log.i("FadeMove", "NewUraaa: " + q);
    }

    /**
     * Converts a dd-MM-yyyy picker date to yyyy-MM-dd, stores it in newdates, and reloads the list
     * with it. A text that fails to parse throws ParseException, which is caught before newdates
     * changes, so no reload happens.
     */
    private void picformateChange(String PicDate) {
        SimpleDateFormat originalFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date oneWayTripDate = originalFormat.parse(PicDate);
            newdates=targetFormat.format(oneWayTripDate);
            listItems.clear();
            // An empty adapter stays attached while the reload below runs, and the response then
            // sets a new one.
            recyclerView.setAdapter(newAdapter);
            String url = Login.Demo_Url + "adminemi?all=all&status=" + status+"&emiDate="+newdates;
            // Reload reads newdates, so it must run after the assignment above; it passes no
            // status, keeping the date in the query.
            loadRecyclerViewData("");
            if(DueEmiPer.equals("member-collection-view-any"))
            {
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses a query path by role, then lets a status selection override it, and loads it. The
     * default path carries the status field and the picked date. Any selected status replaces it
     * with a path that has that status and no date, so Admin with Overdue asks for
     * adminemi?all=all&status=overdue whatever date was picked. An empty selection keeps the
     * default.
     */
    private void loadRecyclerViewData(String slstaus) {
        if (Dashboard.UserTYPE.equals("Admin")) {
            // The date is added whenever newdates is not the literal text "null"; the empty
            // starting value also passes this check.
            if(!newdates.equals("null"))
            {
                Log.i("FadeMove","urlDate : "+q);
                q = "adminemi?all=all&status=" + status+"&emiDate="+newdates;
            }
            else
            {
                q = "adminemi?all=all&status=" + status;
            }
            if (slstaus.equals("Paid")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "adminemi?all=all&status=paid";

            }
            if (slstaus.equals("Due")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "adminemi?all=all&status=due";

            }
            if (slstaus.equals("Overdue")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "adminemi?all=all&status=overdue";
            }
            if (slstaus.equals("Unpaid")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "adminemi?all=all&status=unpaid";

            }
            if (slstaus.equals("All")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "adminemi?all=all&status=All";

            }
            if (slstaus.equals("Partial")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "adminemi?all=all&status=partial";
            }
        } else if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")) {
            if(!newdates.equals("null"))
            {
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=" + status + "&emiDate=" + newdates;
            }
            else
            {
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=" + status;
            }

            if (slstaus.equals("Paid")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=paid";
            }
            if (slstaus.equals("Due")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=due";
            }
            if (slstaus.equals("Overdue")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=overdue";
            }
            if (slstaus.equals("Partial")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=partial";
            }
            if (slstaus.equals("Unpaid")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=unpaid";
            }
            if (slstaus.equals("All")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=All";
            }
        } else {
            if(!newdates.equals("null"))
            {
                q = "agentemi?all=all&status=" + status+"&emiDate="+newdates;
            }
            else
            {
                q = "agentemi?all=all&status=" + status;
            }

            if (slstaus.equals("Paid")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&status=paid";
            }
            if (slstaus.equals("Unpaid")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&status=unpaid";
            }
            if (slstaus.equals("All")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&status=All";
            }

            if (slstaus.equals("Overdue")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&status=overdue";
            }
            if (slstaus.equals("Due")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&status=due";
            }
            if (slstaus.equals("Partial")) {
                listItems.clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                q = "agentemi?all=all&status=partial";
            }
        }

        Log.i("FadeMove", "Main Url : " + Login.Demo_Url + q);
        // The list has already been cleared only when a status matched; with an empty selection
        // the previous rows stay until the response adapter replaces them.
        getDataFromDatabase(q);
    }

    /**
     * Sends a GET for Login.Demo_Url plus the given path, rebuilds the list from the data array,
     * and sets the two summary labels. Both labels are left unchanged when parsing fails, since
     * the totals are computed inside the same try.
     */
    private void getDataFromDatabase(String q) {


        Log.i("FadeMove", "Selected Urlllll " + Login.Demo_Url + q);
        ProgressDialog progressDialog = new ProgressDialog(Due_Emis.this);
        progressDialog.setMessage("Please wait loading data............");
        // The dialog is shown before it is made non-cancelable; both happen before the request is
        // queued, so the user cannot close it while loading.
        progressDialog.show();
        progressDialog.setCancelable(false);



        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + q,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        try {
                            JSONObject newObj = new JSONObject(response);
                            JSONArray personobj = newObj.getJSONArray("data");
                            Log.i("FadeMove","Selected Data "+personobj.length());
                            // Toasts the number of records returned, including 0 for an empty data
                            // array.
                            Toast.makeText(Due_Emis.this, ""+personobj.length(), Toast.LENGTH_SHORT).show();
                            Log.i("FadeMove","API Response Size: " + response.getBytes().length + " bytes");
                            Log.i("FadeMove","API Response Size (KB): " + (response.getBytes().length / 1024) + " KB");

                            for (int i = 0; i < personobj.length(); i++) {
                                JSONObject obj = personobj.getJSONObject(i);
                                // Each record must carry a member_penalty array and all nested
                                // objects read below; any missing key throws and aborts parsing of
                                // the remaining rows.
                                JSONArray penaltyArray = obj.getJSONArray("member_penalty");

                                List<JSONObject> penaltyList = new ArrayList<>();
                                for (int j = 0; j < penaltyArray.length(); j++) {
                                    penaltyList.add(penaltyArray.getJSONObject(j));
                                }

                                // Unlike searchFilter, the slot after the second
                                // member_loan_plan_id receives the member's code rather than the
                                // name.
                                due_emi_records item = new due_emi_records(obj.getJSONObject("member").getString("name"),
                                        obj.getJSONObject("member_loan_plan").getString("applicationNo"),
                                        obj.getString("arrear"), obj.getString("status"),
                                        obj.getString("emiDate"), obj.getString("member_id"),
                                        obj.getString("member_loan_plan_id"),
                                        obj.getString("disbursement_id"),
                                        obj.getString("member_collection_pending"),
                                        obj.getJSONObject("member").getJSONObject("member_profile").getString("photo"),
                                        obj.getString("branch_id"),
                                        obj.getString("id"), obj.getJSONObject("disbursement").getString("planCategory"),
                                        obj.getString("total"),
                                        obj.getJSONObject("member").getJSONObject("member_profile").getString("id"),
                                        obj.getString("member_loan_plan_id"),
                                        obj.getJSONObject("member").getString("code"),
                                        obj.getJSONObject("member").getString("mobile"),
                                        obj.getJSONObject("member").getJSONObject("member_profile").getString("address"),
                                        obj.getJSONObject("disbursement").getString("collection_center_id"), obj, penaltyList);

                               Log.i("FadeMove","Selected Data ");
                                listItems.add(item);

                            }

                            // The adapter is replaced after the rows are parsed.
                            adapter = new MyAdapter(listItems, getApplicationContext());
                            recyclerView.setAdapter(adapter);
                            double totalAmount=0;
                            // Sums each row's pay amount, counting the text "null" as zero. Rows
                            // of 1200.50 and null give 1200.5.
                            for (due_emi_records newData : listItems) {
                                 String Amt=newData.getPayAMount();
                                if (Amt.equals("null"))
                                {
                                    Amt="0";
                                }
                                  totalAmount += Double.parseDouble(Amt);
                            }
                            Log.i("FadeMove","Total Amt : "+totalAmount);
                            // Set the total to a TextView
                            TotalCurrentDue.setText("₹ "+(int)totalAmount);

                            // Sums the amt field of every entry in each row's
                            // member_collection_pending JSON array. Rows with pending arrays
                            // [{amt:300},{amt:150}] and [] give 450.
                            double totalPendingAmount=0;
                            for (due_emi_records Data : listItems) {

                                   String pend=Data.getMember_collection_pending();
                                try {
                                    // A pending value that is not a JSON array text throws; the
                                    // catch skips that row's pending sum and its second pay-amount
                                    // addition.
                                    JSONArray penaltyArray = new JSONArray(pend);
                                    String PendingAMount= String.valueOf(penaltyArray.length());
                                    Log.i("FadeMove","Total Pending Amt 1: "+PendingAMount);

                                        if (PendingAMount.equalsIgnoreCase("0")) {
                                            totalPendingAmount += 0.0;
                                        } else {
                                            // Each pending entry must have a numeric amt; a
                                            // non-numeric one throws NumberFormatException, which
                                            // this catch does not handle.
                                            for (int j = 0; j < penaltyArray.length(); j++) {
                                                JSONObject Penalty = penaltyArray.getJSONObject(j);
                                                totalPendingAmount += Double.parseDouble(Penalty.getString("amt"));
                                                Log.i("FadeMove","Total Record Amt : "+totalPendingAmount);
                                            }
                                            int k = 0;
                                            Log.i("FadeMove","Total22 Amt : "+k);
                                            k++;

                                        }
                                    }

                                catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String Amt=Data.getPayAMount();
                                if (Amt.equals("null"))
                                {
                                    Amt="0";
                                }
                                // This second pass adds each pay amount again to totalAmount,
                                // which only reaches the log below, not the label set earlier.
                                totalAmount += Double.parseDouble(Amt);
                            }

                            Log.i("FadeMove","Total Pending Amt for Approval: "+totalPendingAmount);

                            Log.i("FadeMove","Total Amt : "+totalAmount);
                            // Set the pending total to a TextView
                            CollectedAmt.setText("₹ "+(int)totalPendingAmount);



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.i("ContentValues", "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                String errorMessage = "";

                // With no network response or no body, errorMessage stays empty and the JSON parse
                // below fails.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }

                // The server error body is expected to be a JSON object with an error field, whose
                // text fills a custom alert dialog. A body that is not such an object is caught,
                // and no dialog appears.
                try {
                    JSONObject errRes = new JSONObject(errorMessage);
                    final Dialog dialog = new Dialog(Due_Emis.this);
                    dialog.setContentView(R.layout.aleartbox);

                    final Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    final TextView TextAleart = (TextView)dialog.findViewById(R.id.afdv);
                    dialog.setCanceledOnTouchOutside(false);
                    TextAleart.setText(errRes.getString("error"));

                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss(); // Dismiss the dialog when the button is clicked
                        }
                    });

                    dialog.show(); // Show the dialog

                } catch (JSONException es) {
                    progressDialog.dismiss();
                    es.printStackTrace();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };

        // A new request queue is created for every load rather than reusing one across calls.
        RequestQueue requestQueue = Volley.newRequestQueue(Due_Emis.this);
        requestQueue.add(stringRequest);
    }

}
