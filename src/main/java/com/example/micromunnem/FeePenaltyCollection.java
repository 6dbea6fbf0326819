/*
 * Shows pending fee collections for a chosen payment date, branch, loan type and staff member, and
 * totals their amounts. Setup in onCreate wires the views and the date picker, then
 * CollectionApproPer checks the stored permission list, runs an unfiltered first load only when
 * access is granted, and starts the branch download. Picking a branch fills the staff list, which
 * fills the agent dropdown. Each pick along the way (date, branch, type, agent) updates a shared
 * filter field, clears the shared record list and calls showCollection. That method builds the URL
 * from every filter field set so far, sends an authorised Volley GET and rebuilds the list and the
 * total from the reply.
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
import com.example.micromunnem.ModelRecords.FeeCollectionRecord;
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

public class FeePenaltyCollection extends AppCompatActivity {

    EditText Date;
    DatePickerDialog picker;
    TextInputLayout SelectS,SelectT,BranchSelects;
    AutoCompleteTextView BranchSelect,SelectType,Agent;
    ImageView dataNotFoundImage;
    /**
     * jsonArray1 keeps the last branch reply so a chosen branch name can be matched back to its
     * id. jsonArray5 keeps the last staff reply for mapping an agent name to its user_id, and is
     * set to null when a branch has no staff.
     */
    JSONArray jsonArray1,jsonArray5;
    ArrayAdapter<String> StaffAdapter,adapterItems,BranchAdapter;
    TextView CollectionAmt;
    RecyclerView recyclerView1;
    /**
     * Payment date in yyyy-MM-dd form, sent as paymentDate; it stays empty until a date is picked,
     * so earlier loads send an empty paymentDate.
     */
    String Datefilter ="";
    /**
     * Loan type picked from items1; while empty, showCollection sends no loanType or receivedBy
     * filter.
     */
    String Item="";
    String requestUrl ="";
    /**
     * Holds the permission name once it is found in the login permission array; it stays empty
     * otherwise and then blocks the first load.
     */
    String  CollectionApproPer ="";
    /**
     * Empty AgentID or BranchId means that filter is left out of the URL. Suser, Scode and Smob
     * end up holding the last staff entry read.
     */
    String Suser="",Scode="",Smob="",AgentID="",BranchId = "";
    ArrayList<String> BranchList = new ArrayList<>();

    String[] items1 = {"Group", "Individual"};
    ArrayList<String> StaffList = new ArrayList<>();
    private RecyclerView.Adapter CollectionAdapterFee;
    /**
     * One list shared by showCollection, which appends to it, and the adapter that displays it;
     * every reload path clears it first so results do not pile up.
     */
    private List<FeeCollectionRecord> feeCollectionRecords;
    ImageView PermissionDenied,backButton;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_fee_penalty_collection);
         CollectionAmt = findViewById(R.id.textVieasdw26as);
         recyclerView1 = findViewById(R.id.cxv);
         recyclerView1.setHasFixedSize(true);
         recyclerView1.setLayoutManager(new LinearLayoutManager(this));
         feeCollectionRecords = new ArrayList<>();
         SelectS = findViewById(R.id.textInputsdddLsadayout);
         BranchSelects = findViewById(R.id.textInputLsadayout);
         Date = findViewById(R.id.Date);

         Date.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 // The picker opens on the current day, month and year.
                 final Calendar cldr = Calendar.getInstance();
                 int day = cldr.get(Calendar.DAY_OF_MONTH);
                 int month = cldr.get(Calendar.MONTH);
                 int year = cldr.get(Calendar.YEAR);
                 // date picker dialog
                 picker = new DatePickerDialog(v.getRootView().getContext(),
                         new DatePickerDialog.OnDateSetListener() {
                             @Override
                             public void onDateSet(DatePicker view, int year,
                                                   int monthOfYear, int dayOfMonth) {
                                 // DatePicker months are zero-based, so one is added before
                                 // display.
                                 monthOfYear = monthOfYear + 1;
                                 String  monthText = monthOfYear + "";
                                 String dayText  = dayOfMonth + "";
                                 if (monthOfYear < 10) {
                                     // pad the month to two digits
                                     monthText = "0" + monthOfYear;

                                 }
                                 if (dayOfMonth < 10) {
                                     // pad the day to two digits
                                     dayText = "0" + dayOfMonth;
                                 }
                                 // Day and month are padded to two digits; picking day 5 of the
                                 // third month shows "05-03-" followed by the year.
                                 Date.setText(dayText + "-" + monthText + "-" + year);
                                 String s =   Date.getText().toString();
                                 // Daob converts the shown text into the server's date form and
                                 // reloads; only after that does the branch selector become
                                 // visible.
                                 Daob(s);
                                 BranchSelects.setVisibility(View.VISIBLE);
                                 BranchSelect.setVisibility(View.VISIBLE);
                             }
                         }, year, month, day);
                 picker.show();
             }

             // Parses the dd-MM-yyyy text and reformats it as yyyy-MM-dd, so "05-03-" plus a year
             // becomes the year plus "-03-05". If parsing fails, the stack trace is printed and
             // Datefilter, the list and the screen stay unchanged.
             private void Daob(String dateString) {
                 SimpleDateFormat input = new SimpleDateFormat("dd-MM-yyyy");
                 SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd");

                 try {
                     Date oneWayTripDate = input.parse(dateString);
                     String Dobs = output.format(oneWayTripDate);
                     Datefilter = Dobs;
                     // The list is emptied and the adapter told before showCollection runs,
                     // because showCollection only appends.
                     feeCollectionRecords.clear();
                     if (recyclerView1.getAdapter() != null) {
                         recyclerView1.getAdapter().notifyDataSetChanged();
                     }
                     showCollection(BranchId);
                 } catch (ParseException e) {
                     e.printStackTrace();
                 }
             }

         });
         dataNotFoundImage = findViewById(R.id.dataNotFound);
         SelectT = findViewById(R.id.textInputsdLsadayout);
         BranchSelect = findViewById(R.id.selesdctStatus);
         SelectType = findViewById(R.id.selessddctStatus);
         // Type dropdown offering the two values in items1; its pick becomes Item.
         adapterItems = new ArrayAdapter<>(this,androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, items1);
         SelectType.setAdapter(adapterItems);
         Agent = findViewById(R.id.selesddsddctStatus);
         PermissionDenied = findViewById(R.id.Per);
         backButton = findViewById(R.id.ZXCVx);
         backButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 onBackPressed();
             }
         });
         // Runs the permission check, which in turn starts the first collection load and the
         // branch download.
         CollectionApproPer();
     }

    /**
     * Scans every entry of Login.AllPermissionArray for the view-any collection permission. With
     * it, the first load runs using the still-empty BranchId, which gives the date-only URL.
     * Without it, the denied image is shown instead.
     */
    private void CollectionApproPer() {
        for (int i = 0; i <  Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o =  Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("member-collection-view-any")) {
                CollectionApproPer = "member-collection-view-any";
            }
        }
        if (CollectionApproPer.equals("member-collection-view-any")) {
            showCollection(BranchId);

        }
        else {
            PermissionDenied.setVisibility(View.VISIBLE);
        }
        // The branch list is requested whether or not the permission was found.
        ShowBranch();
    }

    /**
     * Fetches all active branches with the bearer token and fills the branch dropdown with their
     * names. It also attaches the click handlers for the branch and type dropdowns. The error
     * listener does nothing, so a failed request leaves the dropdown empty.
     */
    private void ShowBranch() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url+"branch?all=all&status=active", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("FadeMove","Branch"+response);
                            JSONArray jsonArray = response.getJSONArray("data");
                            jsonArray1 = jsonArray;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String countryName = jsonObject.getString("name");
                                Log.i("FadeMove","BranchArray"+countryName);
                                // Names are appended to BranchList, and the adapter is rebuilt and
                                // reattached on each pass, so it ends up showing every name read.
                                BranchList.add(countryName);
                                BranchAdapter = new ArrayAdapter<String>(FeePenaltyCollection.this,
                                        androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                                        BranchList);
                                BranchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                BranchSelect.setAdapter(BranchAdapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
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
        // Each call creates a new Volley queue of its own rather than sharing one.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
        // On a branch pick, the loop looks through jsonArray1 for the picked name. A matching
        // entry sets BranchId, reveals the type selector and reloads the list for that branch.
        BranchSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String text = parent.getItemAtPosition(position).toString();
                String slstaus =  parent.getItemAtPosition(position).toString();
                for (int i = 0; i < jsonArray1.length(); i++) {
                    try {
                        if(slstaus==jsonArray1.getJSONObject(i).getString("name")) {
                            String ss = jsonArray1.getJSONObject(i).getString("id");
                            BranchId = ss;
                            SelectT.setVisibility(View.VISIBLE);
                            SelectType.setVisibility(View.VISIBLE);
                            feeCollectionRecords.clear();
                            if (recyclerView1.getAdapter() != null) {
                                recyclerView1.getAdapter().notifyDataSetChanged();
                            }
                            showCollection(BranchId);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Staff are requested after the loop, using whatever BranchId holds at that point.
                getStaff(BranchId);
            }
        });
        // A type pick stores Item and reveals the agent selector; the reload then adds the
        // loanType filter to the current branch.
        SelectType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();
                Item =  item;
                SelectS.setVisibility(View.VISIBLE);
                Agent.setVisibility(View.VISIBLE);
                if(!item.equals("")) {
                    feeCollectionRecords.clear();
                    if (recyclerView1.getAdapter() != null) {
                        recyclerView1.getAdapter().notifyDataSetChanged();
                    }
                    showCollection(BranchId);

                }
            }
        });
    }

    /**
     * Loads the staff of the current BranchId and fills the agent dropdown with their user names.
     * It then attaches the handler that maps a picked name to its user_id in AgentID and reloads.
     */
    private void getStaff(String branchid) {
     StringRequest  stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url+"staff?all=all&branch_id="+BranchId,
    new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The reply's data array is kept in jsonArray5 for the agent click handler.
                jsonArray5 = jsonObject.getJSONArray("data");

            if(jsonArray5.length()>0) {
                for (int i = 0; i < jsonArray5.length(); i++) {
                    JSONObject jsonObject1 = jsonArray5.getJSONObject(i);

                    // Each staff entry's name, code and mobile come from its nested user object,
                    // while the id used for filtering is the entry's own user_id.
                    String  cityName = jsonObject1.getJSONObject("user").getString("name");
                    String  scode = jsonObject1.getJSONObject("user").getString("code");
                    String  smobe = jsonObject1.getJSONObject("user").getString("mobile");
                    String id = jsonObject1.getString("user_id");
                    Suser = cityName;
                    Scode =scode;
                    Smob = smobe;
                    StaffList.add(Suser);
                    StaffAdapter = new ArrayAdapter<String>(FeePenaltyCollection.this,
                            androidx.appcompat.R.layout.support_simple_spinner_dropdown_item,
                            StaffList);
                    StaffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    Agent.setAdapter(StaffAdapter);
                }
            }
            else {
                // An empty staff reply detaches the adapter and nulls jsonArray5.
                Agent.setAdapter(null);
                jsonArray5 = null;
            }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    },
             new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error) {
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
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    // Volley delivers the reply later on the main thread, so this clear runs before the new names
    // are added; the list then holds only the current branch's staff.
    StaffList.clear();
        Agent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text = parent.getItemAtPosition(position).toString();
            String spinnerValue = parent.getItemAtPosition(position).toString();
            for (int l = 0; l < jsonArray5.length(); l++) {
                try {
                    if(spinnerValue==jsonArray5.getJSONObject(l).getJSONObject("user").getString("name")) {
                        String pp = jsonArray5.getJSONObject(l).getString("user_id");
                        AgentID = pp;
                    }
                } catch (JSONException e) {
                e.printStackTrace();
                }
            }
            // A reload happens only when AgentID is non-empty.
            if(!AgentID.equals(""))
            {
                feeCollectionRecords.clear();
                if (recyclerView1.getAdapter() != null) {
                    recyclerView1.getAdapter().notifyDataSetChanged();
                }
                showCollection(BranchId);
            }
        }
    });
        }

    /**
     * Builds the collection URL from the filter fields, shows a modal progress dialog and sends
     * the GET. The reply is turned into FeeCollectionRecord rows in the shared list, with the
     * summed amount shown in CollectionAmt. The parameter shadows the BranchId field, but the
     * callers pass that field.
     */
    private void showCollection(String BranchId) {


        // Base URL with only status, type and date, used while no branch is chosen.
        requestUrl = Login.Demo_Url+"membercollection?all=all&status=pending&type=fee&paymentDate="+Datefilter;

        // Filters are added in order: branch, then loan type, then agent. With branch 7 and type
        // Group but no agent, the query ends "branch_id=7&loanType=Group&paymentDate=" plus the
        // date.
        if(!BranchId.equals(""))
        {
            if (!Item.equals("")) {
                if(!AgentID.equals("")) {
                    requestUrl = Login.Demo_Url + "membercollection?all=all&status=pending&type=fee&branch_id=" + BranchId + "&loanType=" + Item +  "&receivedBy=" + AgentID+"&paymentDate="+Datefilter;

                }
                else {
                    requestUrl = Login.Demo_Url+"membercollection?all=all&status=pending&type=fee&branch_id="+BranchId+"&loanType="+Item+"&paymentDate="+Datefilter;

                }
                // When Item equals "all", the loanType and receivedBy parts are dropped, leaving
                // only branch and date.
                if(Item.equals("all"))
                {
                    requestUrl = Login.Demo_Url+"membercollection?all=all&status=pending&type=fee&branch_id="+BranchId+"&paymentDate="+Datefilter;

                }
            }
            else
            {
                requestUrl = Login.Demo_Url+"membercollection?all=all&status=pending&type=fee&branch_id="+BranchId+"&paymentDate="+Datefilter;

            }
        }

        // The dialog cannot be cancelled by the user; it is dismissed in both the success and the
        // error listener.
        final ProgressDialog progressDialog = new ProgressDialog(FeePenaltyCollection.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);

        StringRequest stringRequest7 = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            JSONArray jsonArray = jsonResponse.getJSONArray("data");
                            // An empty result shows the not-found image and resets the total. The
                            // list and adapter stay as they were.
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject feeObject = jsonArray.getJSONObject(i);
                                    Log.i("FadeMove", "New Collection" + feeObject);

                                    Log.i("FadeMove", i + " New Collection" + feeObject);
                                    Log.i("FadeMove", "Total Records " + jsonArray.length());

                                    // Arguments are positional and must match the
                                    // FeeCollectionRecord constructor order; "amt" is passed in
                                    // three positions. Any missing key, such as received_by or
                                    // branch_ledger.ledger, throws JSONException. The catch below
                                    // is empty, so the loop stops there, and rows added before it
                                    // stay in the list with no adapter update.
                                    FeeCollectionRecord item = new FeeCollectionRecord(
                                            feeObject.getJSONObject("member").getString("name"),
                                            feeObject.getJSONObject("member").getString("alias"),
                                            feeObject.getJSONObject("member").getString("mobile"),
                                            feeObject.getString("status"),
                                            feeObject.getString("type"),
                                            feeObject.getString("paymentDate"),
                                            feeObject.getString("amt"),
                                            feeObject.getJSONObject("member").getString("code"),
                                            feeObject.getJSONObject("received_by").getString("code"),
                                            feeObject.getJSONObject("branch_ledger").getJSONObject("ledger").getString("alias"),
                                            feeObject.getJSONObject("received_by").getString("name"),
                                            feeObject.getString("id"),
                                            feeObject.getJSONObject("member").getJSONObject("member_profile").getString("id"),
                                            feeObject.getString("amt"),
                                            feeObject.getString("amt")
                                    );
                                    dataNotFoundImage.setVisibility(View.GONE);
                                    feeCollectionRecords.add(item);
                                }
                                // A new adapter is created over the same shared list each time
                                // data arrives.
                                CollectionAdapterFee = new FeeCollectionAdapter(feeCollectionRecords, getApplicationContext());
                                recyclerView1.setAdapter(CollectionAdapterFee);
                                // The total comes from each record's getPamount value. A literal
                                // "null" counts as zero, so "100", "null" and "50.5" sum to 150.5.
                                double totalAmount = 0.0;
                                for (FeeCollectionRecord aObject : feeCollectionRecords) {
                                    String getpayAmount = aObject.getPamount();
                                 if (getpayAmount.equals("null")) {
                                        getpayAmount = "0";
                                }

                                totalAmount += Double.parseDouble(getpayAmount);
                            }
                                Log.i("FadeMove", "FeeCollectionRecord " + totalAmount);
                                // The total is shown after the rupee sign using Double's default
                                // text, so 150 displays as "150.0".
                                CollectionAmt.setText("₹ " + totalAmount);
                            }
                            else {
                                dataNotFoundImage.setVisibility(View.VISIBLE);
                                CollectionAmt.setText("₹ " + 0.0);
                            }
                        } catch (JSONException e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog closes and the list, total and
                        // not-found image stay as they were.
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

        // This is a separate queue, like those in the branch and staff methods.
        RequestQueue requestQueue7 = Volley.newRequestQueue(FeePenaltyCollection.this);
        requestQueue7.add(stringRequest7);
    }


}
