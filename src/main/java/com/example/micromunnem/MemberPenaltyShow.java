/*
 * Shows the penalties of one loan application and lets the user collect, waive, revert or delete
 * them through a remote API called with Volley. onCreate reads the application id from the
 * launching Intent, and fetchPenaltyDetails turns the status spinner and merge switch into a GET
 * query, refills penaltyList and installs a new PenaltyAdapter. The adapter calls back into this
 * activity for per-row delete, pay and waive actions, and reports the running selected total,
 * which the bulk-collect button reads from currentTotalAmt and currentSelectedIds. Each request
 * sends Login.token as a Bearer header. Bulk collect, waive and revert reload the list from the
 * server, while delete and single collect remove the row locally.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.Customer.CustomerDashboard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that implements PenaltyMenuClickListener and passes itself twice to PenaltyAdapter, so
 * row menu actions arrive in onDeleteClicked, onPayNowClicked and onWaiveOffClicked with the
 * tapped model and its adapter position.
 */
public class MemberPenaltyShow extends AppCompatActivity implements PenaltyMenuClickListener {

    ImageView Back;
    private RecyclerView recyclerView;
    private PenaltyAdapter adapter;
    private List<PenaltyModel> penaltyList;
    TextView txtTotalAmt;
    CheckBox checkboxSelectAll;
    boolean allSelected = false;
    /**
     * Application id taken from the Intent extra "id". Every reload reuses it, including those
     * started by the spinner, the switch and successful writes.
     */
    String applicationId = "";
    Spinner spinnerStatus;
    Switch switchMerge;
    /**
     * String copy of the latest total. In this class it is written only by the listener given to
     * the adapter built in onCreate.
     */
    String TotalAmt = "";
    Button btn_collect_all_penalties;
    /**
     * Last total reported by an adapter built in fetchPenaltyDetails. The bulk-collect click does
     * nothing unless it is above zero.
     */
    private int currentTotalAmt = 0;
    /**
     * Ids reported together with currentTotalAmt. The reference is whatever list the adapter
     * passed, and bulkcollect sends it as penalty_ids.
     */
    private List<String> currentSelectedIds = new ArrayList<>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_penalty_show);

        txtTotalAmt = findViewById(R.id.txtTotalAmt);
        checkboxSelectAll = findViewById(R.id.checkboxSelect);
        btn_collect_all_penalties = findViewById(R.id.btn_collect_all_penalties);
        spinnerStatus = findViewById(R.id.spinnerStatus);
        switchMerge = findViewById(R.id.switchMerge);
        recyclerView = findViewById(R.id.penaltyRecyclerView);
        // A RecyclerView lays out no rows without a layout manager, so one is set before any
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        penaltyList = new ArrayList<>();
        // First adapter, over the still-empty list. Its listener only updates the total text and
        // TotalAmt. The first successful fetch replaces it with an adapter whose listener also
        // drives the bulk button.
        adapter = new PenaltyAdapter(penaltyList, this, new PenaltyTotalListener() {
            @Override
            public void onTotalChanged(int totalAmt, List<String> selectedIds) {
                MemberPenaltyShow.this.txtTotalAmt.setText("Total: ₹" + totalAmt);
                MemberPenaltyShow.this.TotalAmt = String.valueOf(totalAmt);
            }
        },this);

        recyclerView.setAdapter(adapter);

        // The lambda reads the adapter field when the box is toggled, so it reaches whichever
        // adapter the latest fetch installed, not the one created above.
        checkboxSelectAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            adapter.selectAll(isChecked);

        });

        // Without an id, a toast is shown and this initial fetch is skipped.
        applicationId = getIntent().getStringExtra("id");
        if (applicationId != null) {
            fetchPenaltyDetails(applicationId);
        } else {
            Toast.makeText(this, "Application ID not found", Toast.LENGTH_SHORT).show();
        }
        // Any change of status reloads the list with the new filter. Android also calls
        // onItemSelected when the spinner first lays out its initial selection, so this listener
        // can start a fetch on its own.
        spinnerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                fetchPenaltyDetails(applicationId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Toggling merge either way reloads the list, because fetchPenaltyDetails reads isChecked
        // when it builds the query.
        switchMerge.setOnCheckedChangeListener((buttonView, isChecked) -> fetchPenaltyDetails(applicationId));

        Back = findViewById(R.id.backnow);

        // The back icon behaves like the system back action.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Builds the query from the current filters, shows a progress dialog the user cannot cancel,
     * sends a GET to member-penalty and on success rebuilds the list and adapter. Example with id
     * A1: status item Open and merge on give
     * member-penalty?status=open&merge=merge&all=all&applicationNo=A1, and status All with merge
     * off gives member-penalty?all=all&applicationNo=A1.
     */
    private void fetchPenaltyDetails(String applicationNo) {
        String baseUrl = Login.Demo_Url + "member-penalty?";

        StringBuilder queryBuilder = new StringBuilder();

        // status filter (skip if "all")
        String selectedStatus = spinnerStatus.getSelectedItem().toString().toLowerCase();
        // The item text is lower-cased first, so an item labelled All in any case drops the status
        // filter.
        if (!selectedStatus.equals("all")) {
            queryBuilder.append("status=").append(selectedStatus);
        }

        // merge filter (skip if switch is OFF)
        if (switchMerge.isChecked()) {
            // A separator is needed only when the status parameter was written before.
            if (queryBuilder.length() > 0) queryBuilder.append("&");
            queryBuilder.append("merge=merge");
        }

        // When both optional filters were skipped the builder is empty, and all=all becomes the
        // first parameter with no leading ampersand.
        if (queryBuilder.length() > 0) queryBuilder.append("&");
        queryBuilder.append("all=all");

        // applicationNo filter (always add at end)
        if (queryBuilder.length() > 0) queryBuilder.append("&");
        queryBuilder.append("applicationNo=").append(applicationNo);

        String url = baseUrl + queryBuilder.toString();

        // The dialog is dismissed in both the success and the error callback, so the screen is
        // unblocked whichever way the request ends.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading penalties...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    progressDialog.dismiss();
                    try {
                        // A body that is not a JSON object, or has no data array, throws before
                        // the clear below. In that case the list keeps its previous rows and only
                        // the parsing toast appears.
                        JSONObject jsonObject = new JSONObject(response);

                        Log.i("PaymentActivity", "URL GET  : " + url);
                        Log.i("PaymentActivity", "Response : " + response);

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // The list instance is refilled in place, so the replaced adapter and the
                        // new one hold the same object.
                        penaltyList.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // optString yields an empty string for a missing key, so a row with
                            // absent fields still builds a model rather than failing the parse.
                            PenaltyModel model = new PenaltyModel(
                                    obj.optString("id"),
                                    obj.optString("member_emi_id"),
                                    obj.optString("branch_id"),
                                    obj.optString("member_loan_plan_id"),
                                    obj.optString("member_id"),
                                    obj.optString("amt"),
                                    obj.optString("status"),
                                    obj.optString("date"),
                                    obj.optString("waivedStatus"),
                                    obj.optString("waivedDate")
                            );

                            penaltyList.add(model);
                        }

                        // === Create adapter with proper listener ===
                        adapter = new PenaltyAdapter(penaltyList, this, new PenaltyTotalListener() {
                            @Override
                            public void onTotalChanged(int totalAmt, List<String> selectedIds) {
                                // Store these for the bulk collect button
                                currentTotalAmt = totalAmt;
                                currentSelectedIds = selectedIds;

                                txtTotalAmt.setText("Total: ₹" + totalAmt);

                                // The button appears only when the total is positive and the
                                // customer user type is not member. Example: a total of 150 hides
                                // it for a member and shows it for any other type, and a total of
                                // 0 hides it for everyone.
                                if (totalAmt > 0) {
                                    if (CustomerDashboard.CustomerUserTYPE.equals("member")){
                                        btn_collect_all_penalties.setVisibility(View.GONE);
                                    }else {
                                        btn_collect_all_penalties.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    btn_collect_all_penalties.setVisibility(View.GONE);
                                }
                            }
                        }, this);

                        recyclerView.setAdapter(adapter);

                        // === Button click ===
                        btn_collect_all_penalties.setOnClickListener(view -> {
                            if (currentTotalAmt > 0 && currentSelectedIds != null && !currentSelectedIds.isEmpty()) {
                                bulkcollect(currentTotalAmt, currentSelectedIds);
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing Error!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // On a network or HTTP error the list and adapter are left untouched, and only
                    // the error message is shown.
                    progressDialog.dismiss();
                    Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // Each call creates its own request queue and adds the GET to it.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Opens the payment dialog for all selected penalties with their summed amount filled in,
     * loads ledgers for the ledger spinner, and on confirm builds one bulk-collect body for
     * penaltycollectBulk. The dialog and its requests live only inside this call.
     */
    private void bulkcollect(int totalAmt, List<String> selectedIds) {

        Dialog penaltyDialog = new Dialog(this);
        penaltyDialog.setContentView(R.layout.paneltytopay);
        // The window's attributes are used to stretch the dialog to full width while it keeps the
        // height of its content.
        ViewGroup.LayoutParams layoutParams = penaltyDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        penaltyDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

        TextView view1 = penaltyDialog.findViewById(R.id.header_title);
        EditText penaltyAmt = penaltyDialog.findViewById(R.id.amount);
        EditText penaltyDate = penaltyDialog.findViewById(R.id.payment_date);
        Spinner spinner1 = penaltyDialog.findViewById(R.id.ledger);
        Spinner spinner2 = penaltyDialog.findViewById(R.id.payment_mode);
        EditText text = penaltyDialog.findViewById(R.id.remasrsk);
        Button btnok1 = penaltyDialog.findViewById(R.id.btn_create);
        Button btncn1 = penaltyDialog.findViewById(R.id.btn_cancel);

        // The amount is the adapter's summed total and cannot be edited here.
        penaltyAmt.setEnabled(false);
        // Single-element arrays let the lambdas below replace the value, since captured locals
        // must be effectively final.
        String[] pdatesd = {""};

        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        // Today is shown in dd-MM-yyyy, then parsed back and stored in yyyy-MM-dd. The stored form
        // is what goes into paymentDate if the user never opens the picker.
        String date = sim.format(calendar1.getTime());

        penaltyDate.setText(date);

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date todayDate = inputFormat.parse(date);

            if (todayDate != null) {
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                pdatesd[0] = outputFormat.format(todayDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        penaltyAmt.setEnabled(false);
        penaltyAmt.setText(String.valueOf(totalAmt));
        ArrayList<String> LedgerList = new ArrayList<>();
        // Keeps the ledger array from the response so the spinner listener can look up the id that
        // belongs to a chosen name.
        final JSONArray[] jsonArray1 = new JSONArray[1];
        // Selected ledger id. It stays empty until a ledger is selected, and it is sent as both
        // ledger_id and branch_ledger_id.
        String[] ledgerid = {""};
        final ArrayAdapter[] adapters = new ArrayAdapter[1];


        // A ledger named Cash allows only the Cash mode. Every other ledger offers the six bank
        // modes.
        ArrayList<String> cashOptions = new ArrayList<>(Collections.singletonList("Cash"));
        ArrayList<String> bankOptions = new ArrayList<>(Arrays.asList(
                "NEFT", "RTGS", "IMPS", "UPI", "Cheque", "Debit/Credit Card"
        ));

        // Asks for active ledgers in groups 1, 2 and 4. In this dialog branch_id is left empty,
        // whereas onPayNowClicked appends the row's branch.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=", null,
                response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        jsonArray1[0] = jsonArray;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Every item must hold a ledger object with a name. If one does not,
                            // the exception stops the loop before spinner1 gets an adapter, so no
                            // ledger can be chosen.
                            JSONObject groupObj = jsonObject.getJSONObject("ledger");

                            String countryName = groupObj.getString("name");
                            LedgerList.add(countryName);

                        }

                        adapters[0] = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LedgerList);
                        adapters[0].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner1.setAdapter(adapters[0]);

                        // Matches the chosen name against every item without stopping at the first
                        // match. With duplicate names, the last matching item decides ledgerid and
                        // the payment modes.
                        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                String spinnerValue = adapterView.getItemAtPosition(i).toString();

                                for (int k = 0; k < jsonArray1[0].length(); k++) {
                                    try {
                                        JSONObject jsonObject = jsonArray1[0].getJSONObject(k);
                                        JSONObject groupObj = jsonObject.getJSONObject("ledger");

                                        String name = groupObj.getString("name");

                                        if (spinnerValue.equals(name)) {
                                            ledgerid[0] = jsonObject.getString("id");

                                            ArrayAdapter<String> paymentAdapter;

                                            if (name.equalsIgnoreCase("Cash")) {
                                                paymentAdapter = new ArrayAdapter<>(MemberPenaltyShow.this, android.R.layout.simple_spinner_item, cashOptions);
                                            } else {
                                                paymentAdapter = new ArrayAdapter<>(MemberPenaltyShow.this, android.R.layout.simple_spinner_item, bankOptions);
                                            }

                                            paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            // A payment mode exists only after this adapter is
                                            // set, so spinner2 has no selection until a ledger is
                                            // chosen.
                                            spinner2.setAdapter(paymentAdapter);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Error fetching ledger", Toast.LENGTH_SHORT).show()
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

        // The picker always opens on today, whatever date the field currently shows.
        penaltyDate.setOnClickListener(v -> {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);

            DatePickerDialog picker = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
                String formattedDay = String.format("%02d", dayOfMonth);
                // DatePickerDialog months are zero-based, hence the plus one. Example: dayOfMonth
                // 7 and monthOfYear 0 give 07-01 followed by the year, which is stored as
                // year-01-07.
                String formattedMonth = String.format("%02d", (monthOfYear + 1));

                String date1 = formattedDay + "-" + formattedMonth + "-" + year1;
                penaltyDate.setText(date1);

                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date date2 = inputFormat.parse(date1);

                    if (date2 != null) {
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        pdatesd[0] = outputFormat.format(date2);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }, year, month, day);

            picker.show();
        });

        // Builds the body that is posted to member-penalty/bulkcollect.
        btnok1.setOnClickListener(v -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("waivedAmt", "");
                jsonObject.put("status", "collected");
                jsonObject.put("ledger_id", ledgerid[0]);

                // Convert the list of selected IDs to JSON Array
                JSONArray jsonArray = new JSONArray(selectedIds);
                jsonObject.put("penalty_ids", jsonArray);

                // Returns before the dismiss below, so the dialog stays open and the user can
                // choose a ledger and then a mode.
                if (spinner2.getSelectedItem() == null) {
                    Toast.makeText(this, "Please select a payment mode", Toast.LENGTH_SHORT).show();
                    return;
                }
                String selectedPaymentMode = spinner2.getSelectedItem().toString();
                jsonObject.put("paymentMode", selectedPaymentMode);

                jsonObject.put("waivedDate", "");
                jsonObject.put("paymentDate", pdatesd[0]);
                jsonObject.put("receivedBy", "");
                jsonObject.put("branch_ledger_id", ledgerid[0]);

                Log.i("PaymentActivity", "Bulk Data : " +jsonObject);

                penaltycollectBulk(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The dialog also closes when building the body throws a JSONException. In that case
            // no request is sent.
            penaltyDialog.dismiss();
        });

        // Cancel only closes the dialog; no request is made.
        btncn1.setOnClickListener(v -> penaltyDialog.dismiss());

        penaltyDialog.show();

    }

    /**
     * Posts the bulk body as JSON. Several rows may change, so a success reloads the whole list
     * from the server instead of editing it locally. A failure shows a toast, logs the error and
     * leaves the list as it is.
     */
    private void penaltycollectBulk(JSONObject jsonObject) {

        String url = Login.Demo_Url + "member-penalty/bulkcollect";

        Log.i("PaymentActivity","Penalty Collect Request : "+jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                    Toast.makeText(this, "Penalty Collected Successfully", Toast.LENGTH_SHORT).show();
                    Log.d("PenaltyResponse", response.toString());
                    fetchPenaltyDetails(applicationId);
                },
                error -> {
                    Toast.makeText(this, "Failed to collect penalty", Toast.LENGTH_SHORT).show();
                    Log.e("PenaltyError", error.toString());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                // The body is a JSON object, and the Content-Type header states this explicitly
                // next to the bearer token.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);

    }

    /**
     * Recomputes the total from models flagged as selected and shows it. An amount that is not a
     * whole number, such as 150.50, throws NumberFormatException and is left out of the sum. Only
     * the text changes; currentTotalAmt and currentSelectedIds keep the adapter's last report.
     */
    private void updateTotalAmount() {
        int total = 0;
        for (PenaltyModel model : penaltyList) {
            if (model.isSelected()) {
                try {
                    total += Integer.parseInt(model.getAmt());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        txtTotalAmt.setText("Total: ₹" + total);
    }


    @Override
    public void onDeleteClicked(PenaltyModel item, int position) {
        String deleteUrl = com.example.micromunnem.Login.Demo_Url + "member-penalty/" + item.getId();

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest deleteRequest = new StringRequest(Request.Method.DELETE, deleteUrl,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Deleted successfully", Toast.LENGTH_SHORT).show();

                    // Remove from list & refresh adapter
                    penaltyList.remove(position);
                    adapter.notifyItemRemoved(position);

                    // The deleted row may have been part of the selection, so the shown total is
                    // recomputed from the models.
                    updateTotalAmount();
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Delete failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(deleteRequest);
    }


    /**
     * Single-penalty version of the bulk dialog: the amount comes from the tapped row, ledgers are
     * filtered by the row's branch, and the body also carries type and branch_id before
     * penaltycollect posts it for the row's id.
     */
    @Override
    public void onPayNowClicked(PenaltyModel listItem, int position) {

        Dialog penaltyDialog = new Dialog(this);
        penaltyDialog.setContentView(R.layout.paneltytopay);
        ViewGroup.LayoutParams layoutParams = penaltyDialog.getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        penaltyDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

        TextView view1 = penaltyDialog.findViewById(R.id.header_title);
        EditText penaltyAmt = penaltyDialog.findViewById(R.id.amount);
        EditText penaltyDate = penaltyDialog.findViewById(R.id.payment_date);
        Spinner spinner1 = penaltyDialog.findViewById(R.id.ledger);
        Spinner spinner2 = penaltyDialog.findViewById(R.id.payment_mode);
        EditText text = penaltyDialog.findViewById(R.id.remasrsk);
        Button btnok1 = penaltyDialog.findViewById(R.id.btn_create);
        Button btncn1 = penaltyDialog.findViewById(R.id.btn_cancel);

        penaltyAmt.setEnabled(false);
        String[] pdatesd = {""};

        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String date = sim.format(calendar1.getTime());

        penaltyDate.setText(date);

        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            Date todayDate = inputFormat.parse(date);

            if (todayDate != null) {
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                pdatesd[0] = outputFormat.format(todayDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The row's amount string is shown as given. Unlike bulkcollect, this is not a summed
        // integer.
        penaltyAmt.setText(listItem.getAmt());
        ArrayList<String> LedgerList = new ArrayList<>();
        final JSONArray[] jsonArray1 = new JSONArray[1];
        String[] ledgerid = {""};
        final ArrayAdapter[] adapters = new ArrayAdapter[1];


        ArrayList<String> cashOptions = new ArrayList<>(Collections.singletonList("Cash"));
        ArrayList<String> bankOptions = new ArrayList<>(Arrays.asList(
                "NEFT", "RTGS", "IMPS", "UPI", "Cheque", "Debit/Credit Card"
        ));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id="+listItem.getBranchId(), null,
                response -> {
                    try {
                        JSONArray jsonArray = response.getJSONArray("data");
                        jsonArray1[0] = jsonArray;

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            JSONObject groupObj = jsonObject.getJSONObject("ledger");

                            String countryName = groupObj.getString("name");
                            LedgerList.add(countryName);

                        }

                        adapters[0] = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, LedgerList);
                        adapters[0].setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner1.setAdapter(adapters[0]);

                        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                String spinnerValue = adapterView.getItemAtPosition(i).toString();

                                for (int k = 0; k < jsonArray1[0].length(); k++) {
                                    try {
                                        JSONObject jsonObject = jsonArray1[0].getJSONObject(k);
                                        JSONObject groupObj = jsonObject.getJSONObject("ledger");

                                        String name = groupObj.getString("name");

                                        if (spinnerValue.equals(name)) {
                                            ledgerid[0] = jsonObject.getString("id");

                                            ArrayAdapter<String> paymentAdapter;

                                            // Same rule as in bulkcollect: only a ledger named
                                            // Cash, in any case, restricts the modes to Cash.
                                            if (name.equalsIgnoreCase("Cash")) {
                                                paymentAdapter = new ArrayAdapter<>(MemberPenaltyShow.this, android.R.layout.simple_spinner_item, cashOptions);
                                            } else {
                                                paymentAdapter = new ArrayAdapter<>(MemberPenaltyShow.this, android.R.layout.simple_spinner_item, bankOptions);
                                            }

                                            paymentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            spinner2.setAdapter(paymentAdapter);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Error fetching ledger", Toast.LENGTH_SHORT).show()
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

        penaltyDate.setOnClickListener(v -> {
            final Calendar cldr = Calendar.getInstance();
            int day = cldr.get(Calendar.DAY_OF_MONTH);
            int month = cldr.get(Calendar.MONTH);
            int year = cldr.get(Calendar.YEAR);

            // The picked day and month are zero-padded before the text is parsed, so the stored
            // yyyy-MM-dd value always has two-digit parts.
            DatePickerDialog picker = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
                String formattedDay = String.format("%02d", dayOfMonth);
                String formattedMonth = String.format("%02d", (monthOfYear + 1));

                String date1 = formattedDay + "-" + formattedMonth + "-" + year1;
                penaltyDate.setText(date1);

                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    Date date2 = inputFormat.parse(date1);

                    if (date2 != null) {
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        pdatesd[0] = outputFormat.format(date2);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }, year, month, day);

            picker.show();
        });

        // Builds the single-collect body. type and branch_id come first, and the other fields
        // match the bulk body apart from penalty_ids.
        btnok1.setOnClickListener(v -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", "panulty");
                jsonObject.put("branch_id", listItem.getBranchId());
                jsonObject.put("waivedAmt", "");
                jsonObject.put("status", "collected");
                jsonObject.put("ledger_id", ledgerid[0]);

                // As in bulkcollect, a missing payment mode keeps the dialog open, because the
                // return skips the dismiss.
                if (spinner2.getSelectedItem() == null) {
                    Toast.makeText(this, "Please select a payment mode", Toast.LENGTH_SHORT).show();
                    return;
                }
                String selectedPaymentMode = spinner2.getSelectedItem().toString();
                jsonObject.put("paymentMode", selectedPaymentMode);

                jsonObject.put("waivedDate", "");
                jsonObject.put("paymentDate", pdatesd[0]);
                jsonObject.put("receivedBy", "");
                jsonObject.put("branch_ledger_id", ledgerid[0]);

                // The row's id and its position are passed on, so a success can remove that row
                // without a reload.
                penaltycollect(jsonObject, listItem.getId(), position);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            penaltyDialog.dismiss();
        });

        btncn1.setOnClickListener(v -> penaltyDialog.dismiss());

        penaltyDialog.show();

    }

    /**
     * Posts the collect body to member-penalty/collect with the penalty id. On success it removes
     * the row at the given position locally. On failure it only toasts and logs, leaving the row
     * in place.
     */
    private void penaltycollect(JSONObject jsonObject, String id, int position) {

        String url = Login.Demo_Url + "member-penalty/collect/"+id;

        Log.i("PaymentActivity","Penalty Collect Request : "+jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                    Toast.makeText(this, "Penalty Collected Successfully", Toast.LENGTH_SHORT).show();
                    Log.d("PenaltyResponse", response.toString());
                    // Remove item from list
                    penaltyList.remove(position);
                    adapter.notifyItemRemoved(position);

                },
                error -> {
                    Toast.makeText(this, "Failed to collect penalty", Toast.LENGTH_SHORT).show();
                    Log.e("PenaltyError", error.toString());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);

    }

    @Override
    public void onWaiveOffClicked(PenaltyModel listItem, int position) {

        if ("yes".equalsIgnoreCase(listItem.getWaivedStatus())) {
            // Already waived - show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Already Waived");
            builder.setMessage("This penalty has already been waived.\nDo you want to revert the waive off?");

            // Only Yes reverts; revertOf reloads the list when it succeeds.
            builder.setPositiveButton("Yes", (dialog, which) -> {
                revertOf(listItem.getId());
            });

            builder.setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });

            builder.show();
        } else {


            Dialog penaltyDialog = new Dialog(this);
            // The waive layout has no ledger or payment-mode spinners, and its amount field stays
            // editable.
            penaltyDialog.setContentView(R.layout.waive_off_topay);
            ViewGroup.LayoutParams layoutParams = penaltyDialog.getWindow().getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            penaltyDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

            TextView view1 = penaltyDialog.findViewById(R.id.header_title);
            EditText penaltyAmt = penaltyDialog.findViewById(R.id.amount);
            EditText penaltyDate = penaltyDialog.findViewById(R.id.payment_date);
            EditText text = penaltyDialog.findViewById(R.id.remasrsk);
            Button btnok1 = penaltyDialog.findViewById(R.id.btn_create);
            Button btncn1 = penaltyDialog.findViewById(R.id.btn_cancel);

            // The waived date starts as today in yyyy-MM-dd and changes only when the picker
            // returns a day.
            String[] pdatesd = {""};

            Calendar calendar1 = Calendar.getInstance();
            SimpleDateFormat sim = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            String date = sim.format(calendar1.getTime());

            penaltyDate.setText(date);

            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                Date todayDate = inputFormat.parse(date);

                if (todayDate != null) {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    pdatesd[0] = outputFormat.format(todayDate);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            penaltyDate.setOnClickListener(v -> {
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);

                DatePickerDialog picker = new DatePickerDialog(this, (view, year1, monthOfYear, dayOfMonth) -> {
                    String formattedDay = String.format("%02d", dayOfMonth);
                    String formattedMonth = String.format("%02d", (monthOfYear + 1));

                    String date1 = formattedDay + "-" + formattedMonth + "-" + year1;
                    penaltyDate.setText(date1);

                    try {
                        SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        Date date2 = inputFormat.parse(date1);

                        if (date2 != null) {
                            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                            pdatesd[0] = outputFormat.format(date2);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }, year, month, day);

                picker.show();
            });

            // Validates the entered amount against the penalty before sending. Example with a
            // penalty of 200: entering 250 shows a toast and the dialog stays open, entering 150
            // is sent, and an empty or non-numeric entry hits the catch and the dialog still
            // closes.
            btnok1.setOnClickListener(v -> {
                try {
                    String enteredAmtStr = penaltyAmt.getText().toString().trim();
                    String actualAmtStr = listItem.getAmt().trim();

                    double enteredAmt = Double.parseDouble(enteredAmtStr);
                    double actualAmt = Double.parseDouble(actualAmtStr);

                    // The return skips the dismiss, so the user can correct the amount in the same
                    // dialog.
                    if (enteredAmt > actualAmt) {
                        Toast.makeText(this, "Waived amount cannot be greater than Penalty Amount", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    // The trimmed text is sent exactly as typed, not the parsed double.
                    jsonObject.put("waivedAmt", enteredAmtStr);
                    jsonObject.put("waivedDate", pdatesd[0]);

                    waivedOf(jsonObject, listItem.getId(), position);

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Invalid amount entered", Toast.LENGTH_SHORT).show();
                }

                // Reached after a send or after a parse error, but not after the greater-than
                // check returns.
                penaltyDialog.dismiss();
            });

            btncn1.setOnClickListener(v -> penaltyDialog.dismiss());

            penaltyDialog.show();
        }
    }

    /**
     * Posts to member-penalty/revert/waived with the id and no body. On success the list reloads
     * so the row shows its restored state; on failure the error message is toasted.
     */
    private void revertOf(String id) {

        String deleteUrl = Login.Demo_Url + "member-penalty/revert/waived/" + id;

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest deleteRequest = new StringRequest(Request.Method.POST, deleteUrl,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Your Record has been restored.", Toast.LENGTH_SHORT).show();
                    fetchPenaltyDetails(applicationId);
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, " failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(deleteRequest);
    }

    /**
     * Posts waivedAmt and waivedDate to member-penalty/waived with the penalty id. On success it
     * reloads the list instead of using the position; on failure it only toasts and logs.
     */
    private void waivedOf(JSONObject jsonObject, String id, int position) {

        String url = Login.Demo_Url + "member-penalty/waived/"+id;

        Log.i("PaymentActivity","Waived Off Collect Request : "+jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                    Toast.makeText(this, "Waived Off Successfully", Toast.LENGTH_SHORT).show();
                    Log.d("PenaltyResponse", response.toString());
                    // Reloads with the current filters, so the waived row may change or disappear
                    // depending on the selected status.
                    fetchPenaltyDetails(applicationId);

                },
                error -> {
                    Toast.makeText(this, "Failed to Waived Off", Toast.LENGTH_SHORT).show();
                    Log.e("PenaltyError", error.toString());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);

    }



}
