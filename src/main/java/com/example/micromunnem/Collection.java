/*
 * Shows pending EMI member collections in a list with a rupee total, narrowed step by step by
 * payment date, branch, loan type and collecting staff member. onCreate wires the views and then
 * checks the logged-in user's permissions. With the view permission it loads collections at once;
 * without it, it shows a denied image. In both cases it fetches the branch list. Picking a date
 * reveals the branch dropdown, a branch reveals the type dropdown and loads that branch's staff,
 * and a type reveals the staff dropdown. Every choice is kept in a field, and showCollection
 * rebuilds the request URL from all of them, so each filter stacks on the earlier ones.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Collection extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Backing list of the RecyclerView adapter. The adapter keeps the instance created in
     * onCreate, so the list is cleared and refilled in place and must not be reassigned after the
     * adapter is built.
     */
    private List<Collection_List_Record> COllectionListRecord;
    private RecyclerView.Adapter CollectionAdapter;
    TextView CollectionAmt;
    /**
     * Layout wrappers that start hidden in effect and are revealed one after another as the user
     * picks a date, a branch and a type.
     */
    TextInputLayout SelectS, SelectT, BranchSelects;
    EditText Date;
    DatePickerDialog picker;
    /**
     * jsonArray1 holds the last branch response and jsonArray5 the last staff response. The
     * dropdown listeners search them to turn a picked name into an id. jsonArray5 becomes null
     * when a branch has no staff.
     */
    JSONArray jsonArray1, jsonArray5;
    ArrayAdapter<String> adapterItems, StaffAdapter;
    /**
     * Datefilter holds the picked date as yyyy-MM-dd and Item the picked loan type. requestUrl
     * holds the last collection URL built by showCollection. An empty Item means no type filter,
     * while an empty Datefilter is still appended as an empty paymentDate value.
     */
    String Datefilter = "", Item = "", requestUrl = "";
    ArrayAdapter<String> BranchAdapter;
    AutoCompleteTextView SelectType, BranchSelect;
    ImageView PermissionDenied, backButton;
    Button actionButton;
    ArrayList<String> BranchList = new ArrayList<>();
    /**
     * Set to the view permission name only when the user holds it; otherwise it stays empty and
     * the permission check shows the denied image instead of loading.
     */
    String CollectionApproPer = "";
    /**
     * Suser, Scode and Smob are overwritten by each staff entry in turn, so after a response they
     * hold the last entry. AgentID and BranchId hold the ids picked from the dropdowns and stay
     * empty until a pick matches.
     */
    String Suser = "", Scode = "", Smob = "", AgentID = "", BranchId = "";
    ArrayList<String> StaffList = new ArrayList<>();
    AutoCompleteTextView Agent;
    ImageView dataNotFoundImage;

    /**
     * Loan types offered in the type dropdown; the picked text is sent as loanType.
     */
    String[] items1 = {"Group", "Individual"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        recyclerView = (RecyclerView) findViewById(R.id.CollectionRcv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Replaced again further down before the adapter is created; only that later instance is
        // shared with the adapter.
        COllectionListRecord = new ArrayList<>();

        CollectionAmt = findViewById(R.id.textVieasdw26as);

        SelectS = findViewById(R.id.textInputsdddLsadayout);

        BranchSelects = findViewById(R.id.textInputLsadayout);
        Date = findViewById(R.id.Date);
        // Tapping the date field opens a picker preset to today. The chosen date drives the
        // payment-date filter and unlocks the branch dropdown.
        Date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                picker = new DatePickerDialog(v.getRootView().getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Calculate the month correctly by adding 1 (since it starts from 0)
                                int correctedMonth = monthOfYear + 1;
                                String month = "" + correctedMonth;
                                String day = "" + dayOfMonth;
                                // Zero-pads so the text always has the dd-MM-yyyy shape that
                                // applyDateFilter parses. For example, day 7 and monthOfYear 2
                                // give correctedMonth 3 and the text "07-03-" followed by the
                                // year.
                                if (correctedMonth < 10) {
                                    month = "0" + correctedMonth;
                                }
                                if (dayOfMonth < 10) {
                                    day = "0" + dayOfMonth;
                                }
                                Date.setText(day + "-" + month + "-" + year);
                                String s = Date.getText().toString();
                                applyDateFilter(s);
                                // Branch selection appears only after a date is chosen, so a
                                // branch filter is always combined with a date.
                                BranchSelects.setVisibility(View.VISIBLE);
                                BranchSelect.setVisibility(View.VISIBLE);

                            }

                        // Converts the dd-MM-yyyy text from the field into the yyyy-MM-dd form
                        // sent as paymentDate, empties the shown list and reloads with the current
                        // branch. A parse failure is only printed, leaving the previous Datefilter
                        // and list untouched.
                        private void applyDateFilter(String toString) {
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                try {
                                    Date oneWayTripDate = sdf.parse(toString);
                                    String Dobs = sdf1.format(oneWayTripDate);
                                    Datefilter = Dobs;
                                    COllectionListRecord.clear();
                                    // Notifies through the adapter so the emptied list is not
                                    // drawn with stale rows while the new request is in flight.
                                    recyclerView.getAdapter().notifyDataSetChanged();
                                    showCollection(BranchId);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, year, month, day);
                picker.show();

            }
        });

        dataNotFoundImage = findViewById(R.id.dataNotFound);
        SelectT = findViewById(R.id.textInputsdLsadayout);
        BranchSelect = findViewById(R.id.selesdctStatus);
        SelectType = findViewById(R.id.selessddctStatus);

        adapterItems = new ArrayAdapter<String>(this, com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, items1);
        SelectType.setAdapter(adapterItems);

        Agent = findViewById(R.id.selesddsddctStatus);
        // This is the instance handed to the adapter on the next lines; every later clear and add
        // works on it.
        COllectionListRecord = new ArrayList<>();
        CollectionAdapter = new Collection_List_Adapter(COllectionListRecord, this);
        // Adapter: setting recyclerview adapter
        recyclerView.setAdapter(CollectionAdapter);

        PermissionDenied = findViewById(R.id.Per);


        backButton = findViewById(R.id.ZXCVx);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Runs last so every view it touches has already been looked up.
        CollectionApproPer();
    }

    /**
     * Scans every permission string in Login.AllPermissionArray for the view permission, then
     * either loads the collection list or shows the denied image. The branch list is requested
     * either way.
     */
    private void CollectionApproPer() {
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (o.equals("member-collection-view-any")) {
                CollectionApproPer = "member-collection-view-any";
            }
        }
        if (CollectionApproPer.equals("member-collection-view-any")) {
            // At this point BranchId and Datefilter are still empty, so the request carries only
            // the base filters with an empty paymentDate.
            showCollection(BranchId);
        } else {
            PermissionDenied.setVisibility(View.VISIBLE);
        }
        ShowBranch();
    }

    /**
     * Requests all active branches, fills the branch dropdown with their names, and installs the
     * listeners for the branch and type dropdowns. The branch listener relies on jsonArray1, which
     * is set only once the response arrives.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "branch?all=all&status=active", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.i("FadeMove", "Branch" + response);
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Kept so the branch listener can map the chosen name back to its id.
                    jsonArray1 = jsonArray;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String countryName = jsonObject.getString("name");

                        Log.i("FadeMove", "BranchArray" + countryName);
                        BranchList.add(countryName);
                        // The adapter is rebuilt after each name so the dropdown follows the
                        // growing list; the last one built holds all names.
                        BranchAdapter = new ArrayAdapter<>(Collection.this,
                                com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, BranchList);
                        BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        BranchSelect.setAdapter(BranchAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every request in this class sends the same bearer token taken from Login.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);

        BranchSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();

                String BranchName = parent.getItemAtPosition(position).toString();
                String ss;
                // Walks the stored branch array looking for the entry whose name matches the pick.
                // On a match it records the id, reveals the type dropdown and reloads the list for
                // that branch.
                for (int i = 0; i < jsonArray1.length(); i++) {
                    try {
                        if (BranchName == jsonArray1.getJSONObject(i).getString("name")) {
                            ss = jsonArray1.getJSONObject(i).getString("id");
                            BranchId = ss;
                            SelectT.setVisibility(View.VISIBLE);
                            SelectType.setVisibility(View.VISIBLE);

                            showCollection(BranchId);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Staff are requested with whatever BranchId holds after the loop. That is the
                // previous value, or empty, if no entry matched.
                getStaff(BranchId);
            }
        });

        // Choosing a loan type stores it, reveals the staff dropdown and reloads the list with the
        // type added to the query.
        SelectType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                Item = item;
                SelectS.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                // With an empty text the type is still stored and the staff dropdown shown, but no
                // reload happens.
                if (!item.equals("")) {
                    {
                        COllectionListRecord.clear();
                        recyclerView.getAdapter().notifyDataSetChanged();
                        showCollection(BranchId);
                    }
                }
            }
        });
    }

    /**
     * Loads the staff of the given branch into the agent dropdown. It also installs the listener
     * that turns a picked staff name into AgentID and reloads the list.
     */
    private void getStaff(String branchId) {
        String url = Login.Demo_Url + "staff?all=all&branch_id=" + branchId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonArray5 = jsonObject.getJSONArray("data");
                    // An empty staff list removes the dropdown's adapter and nulls jsonArray5, so
                    // staff from a previously picked branch are no longer offered.
                    if (jsonArray5.length() > 0) {
                        {
                            for (int i = 0; i < jsonArray5.length(); i++) {
                                JSONObject jsonObject1 = jsonArray5.getJSONObject(i);
                                String cityName = jsonObject1.getJSONObject("user").getString("name");
                                String scode = jsonObject1.getJSONObject("user").getString("code");
                                String smobe = jsonObject1.getJSONObject("user").getString("mobile");
                                jsonObject1.getString("user_id");
                                Suser = cityName;
                                Scode = scode;
                                Smob = smobe;
                                StaffList.add(Suser);
                                // Same incremental adapter rebuild as for branches, one adapter
                                // per added name.
                                StaffAdapter = new ArrayAdapter<>(Collection.this,
                                        com.airbnb.lottie.R.layout.support_simple_spinner_dropdown_item, StaffList);
                                StaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                Agent.setAdapter(StaffAdapter);
                            }
                        }
                    } else {
                        Agent.setAdapter(null);
                        jsonArray5 = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
        // Runs right after queuing and before the response, since Volley delivers the response
        // later on the main thread. The clear therefore empties the previous branch's names before
        // the new ones are added.
        StaffList.clear();
        Agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                String spinnerValue = parent.getItemAtPosition(position).toString();
                String pp;
                // Compares the picked name with each staff entry's user name and stores that
                // entry's user_id as AgentID.
                for (int l = 0; l < jsonArray5.length(); l++) {
                    try {
                        if (spinnerValue == jsonArray5.getJSONObject(l).getJSONObject("user").getString("name")) {
                            pp = jsonArray5.getJSONObject(l).getString("user_id");
                            AgentID = pp;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // AgentID keeps its earlier value when nothing matches, so a reload can still
                // happen with the previously picked agent.
                if (!AgentID.equals("")){
                    COllectionListRecord.clear();
                    recyclerView.getAdapter().notifyDataSetChanged();
                    showCollection(BranchId);
                }


            }
        });
    }




    /**
     * Builds the collection URL from the stored filters, shows a blocking progress dialog,
     * requests pending EMI collections, and rebuilds the rows and the total from the response.
     * Each call creates its own request queue.
     */
    private void showCollection(String branchId) {
        // Default URL used when no branch is chosen: only status, type and payment date.
        requestUrl = Login.Demo_Url + "membercollection?all=all&status=pending&type=emi&paymentDate=" + Datefilter;

        // The emptiness check uses the parameter while the URLs use the BranchId field. Every
        // caller in this class passes BranchId, so both hold the same value.
        if (!branchId.equals("")) {
            // Branch, type and agent filters are layered. For example, BranchId "4", Item "Group"
            // and AgentID "9" give branch_id=4&loanType=Group&receivedBy=9 followed by
            // paymentDate; without an agent the receivedBy part is left out.
            if (!Item.equals("")) {

                if (!AgentID.equals("")) {
                    requestUrl = Login.Demo_Url + "membercollection?all=all&status=pending&type=emi&branch_id=" + BranchId
                            + "&loanType=" + Item + "&receivedBy=" + AgentID + "&paymentDate=" + Datefilter;
                } else {
                    requestUrl = Login.Demo_Url + "membercollection?all=all&status=pending&type=emi&branch_id=" + BranchId
                            + "&loanType=" + Item + "&paymentDate=" + Datefilter;
                }
                if (Item.equals("all")) {
                    requestUrl = Login.Demo_Url + "membercollection?all=all&status=pending&type=emi&branch_id=" + BranchId
                            + "&paymentDate=" + Datefilter;
                }
            } else {
                // A branch is chosen but no type yet, so only branch and date filter the query.
                requestUrl = Login.Demo_Url + "membercollection?all=all&status=pending&type=emi&branch_id=" + branchId +
                        "&paymentDate=" + Datefilter;
            }

            // Emptied here so the old rows vanish while the request runs.
            COllectionListRecord.clear();
            if (CollectionAdapter != null) {
                CollectionAdapter.notifyDataSetChanged();
            }
        }

        // Create and show the progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Not cancelable, so the filters cannot be changed until the response or error handler
        // dismisses the dialog.
        progressDialog.setCancelable(false);

        // Log the API request URL
        Log.i("FadeMove", "API Request : " + requestUrl);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestUrl,
                response -> {
                    // Dismiss the progress dialog on response
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // An empty result shows the no-data image and a zero total; the list was
                        // emptied before the request.
                        if (jsonArray.length() > 0) {
                            // Cleared again right before filling, so the rows come only from this
                            // response.
                            COllectionListRecord.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // Each entry must carry member with member_profile,
                                // member_loan_plan, received_by and branch_ledger.ledger objects.
                                // A missing key throws JSONException, which stops the loop and
                                // leaves the rows added so far in the list without an adapter
                                // refresh or a new total.
                                JSONObject memberObject = jsonObject1.getJSONObject("member");
                                String name = memberObject.getString("name");
                                String alias = memberObject.getString("alias");
                                String mobile = memberObject.getString("mobile");
                                String status = jsonObject1.getString("status");
                                String loid = jsonObject1.getJSONObject("member_loan_plan").getString("applicationNo");
                                String pyaDate = jsonObject1.getString("paymentDate");
                                String Amount = jsonObject1.getString("amt");
                                String memCode = memberObject.getString("code");
                                String turnCode = jsonObject1.getJSONObject("received_by").getString("code");
                                String aliasName = jsonObject1.getJSONObject("branch_ledger").getJSONObject("ledger").getString("alias");
                                String memBorName = jsonObject1.getJSONObject("received_by").getString("name");
                                String colectionId = jsonObject1.getString("id");
                                String memberProfileId = memberObject.getJSONObject("member_profile").getString("id");
                                String pyaId = jsonObject1.getString("member_loan_plan_id");

                                Collection_List_Record COllectionListRecord1 = new Collection_List_Record(name,
                                        alias, mobile, status, loid, pyaDate, Amount, memCode, turnCode, aliasName,
                                        memBorName, colectionId, memberProfileId, pyaId);

                                // The no-data image is hidden as soon as one row is built, undoing
                                // an earlier empty result.
                                dataNotFoundImage.setVisibility(View.GONE);
                                COllectionListRecord.add(COllectionListRecord1);
                            }

                            // Refreshed once after all rows are added rather than per row.
                            if (CollectionAdapter != null) {
                                CollectionAdapter.notifyDataSetChanged();
                            }

                            // Sums every row's amount, counting a literal "null" string as zero.
                            // For example, amounts "150", "null" and "250.5" give 400.5, shown as
                            // "₹ 400.5".
                            double totalAmount = 0;

                            // Iterate through the collection records and sum up the amounts
                            for (Collection_List_Record record : COllectionListRecord) {
                                String getPayaMOUNT = record.getPamount();
                                if (getPayaMOUNT.equals("null")) {
                                    getPayaMOUNT = "0"; // Default to "0" if the amount is null
                                }
                                totalAmount += Double.parseDouble(getPayaMOUNT);
                            }

                            CollectionAmt.setText("\u20b9 " + totalAmount);  // Display the total amount
                            Log.i("FadeMove", "Total Collection: " + totalAmount);

                        } else {
                            dataNotFoundImage.setVisibility(View.VISIBLE);
                            // The total is reset so a figure from an earlier filter does not
                            // remain beside an empty list.
                            CollectionAmt.setText("\u20b9 " + 0.0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // Dismiss the progress dialog on error
                    progressDialog.dismiss();
                    // Log the error for debugging
                    Log.e("FadeMove", "Volley Error: " + error.toString());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // Add the request to the RequestQueue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
