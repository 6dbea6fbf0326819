/*
 * Shows a mortgage received in the intent extra "mortgageData" and collects what is needed to
 * approve it as a loan. On start it fills the header views and the metal item list. It fires GET
 * requests for staff (only when the mortgage has a branch), purposes, penalty schemes and active
 * loan plans, and each response fills a spinner. A spinner choice or a guarantor dropdown click
 * stores an id in one of the selected*Id fields, which start at -1 for "none". Choosing a plan
 * also fills the fee fields and wires the calculate button and the Static/Dynamic spinner.
 * submitMortgageApproval refuses to post while any of those ids is still -1, then sends one JSON
 * body to the createloan endpoint. All requests share one Volley queue, and all but the EMI
 * preview carry a bearer token taken from Login.token.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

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
import org.json.JSONObject;

/**
 * Holds view references plus the selection state that the spinner listeners write and the submit
 * method reads; nothing here is kept across recreation, so every list is fetched again.
 */
public class ApproveMortgageActivity extends AppCompatActivity {

    /**
     * Header labels are written once in onCreate from the intent model and are never refreshed
     * afterwards.
     */
    TextView tvMortgageNo, tvCustomer, tvBranch, tvApplicationDate,
            tvMarketValue, tvAssessedValue, tvLoanAmount, tvStorageCharge,
            tvOtherCharge, tvMortgageAmount, tvCreatedAt, tvStatus,
            tvDemandValue;
    /**
     * Both date fields hold dd-MM-yyyy text, starting at today's date; convertToApiDate turns it
     * into yyyy-MM-dd where the API payload needs it.
     */
    EditText etEmiStartDate, etMortgageDate;
    /**
     * spinnerPlanType holds two fixed choices; the other four spinners are filled from server
     * responses.
     */
    Spinner spinnerStaff, spinnerPurpose, spinnerPenalty, spinnerPlan, spinnerPlanType;
    /**
     * layoutPlanDetails appears once a plan is picked; layoutDynamicFields is shown or hidden by
     * the Static/Dynamic spinner.
     */
    LinearLayout layoutPlanDetails, layoutDynamicFields;
    /**
     * Suggestions come from loadMembers; the chosen member's id ends up in selectedGuarantorId.
     */
    AutoCompleteTextView etGuarantor;
    TextView tvReceiptNumber;
    /**
     * Prefilled from the selected plan, but whatever text is in them at submit or calculate time
     * is what gets sent.
     */
    EditText etFileCharge, etProcessingFee, etInsuranceFee;
    /**
     * tvProcessingFee is relabelled with a "%" suffix when a plan's fee type is percent.
     */
    TextView tvFileCharge, tvProcessingFee, tvInsuranceFee;
    Button btnCalculateLoan;
    ImageView Back;
    /**
     * Created in onCreate before any load call, because every load method adds its request here.
     */
    RequestQueue requestQueue;
    /**
     * Each list backs one adapter and is cleared and refilled on every response, so a spinner
     * position is a direct index into it.
     */
    ArrayList<CommonModel> staffList = new ArrayList<>();
    ArrayList<CommonModel> purposeList = new ArrayList<>();
    ArrayList<CommonModel> penaltyList = new ArrayList<>();

    /**
     * Replaced on every guarantor search; only the latest result set is offered.
     */
    ArrayList<CommonModel> memberList = new ArrayList<>();
    /**
     * Besides backing the plan spinner, submit searches this list by id to attach the full plan
     * JSON.
     */
    List<PlanModel> planList = new ArrayList<>();
    TextView tvTenure;
    ArrayAdapter<CommonModel> staffAdapter;
    ArrayAdapter<CommonModel> purposeAdapter;
    ArrayAdapter<CommonModel> memberAdapter;
    ArrayAdapter<PlanModel> planAdapter;
    /**
     * -1 means nothing chosen; these ids change only in the listeners, and submit stops with a
     * toast while any is still -1.
     */
    int selectedStaffId = -1;
    int selectedPurposeId = -1;
    int selectedPenaltyId = -1;
    /**
     * Parsed from the plan's string id; reset to -1 when a plan fails the amount check.
     */
    int selectedPlanId = -1;
    /**
     * Cleared on every edit of the guarantor text and set only by a dropdown click, so free-typed
     * names never count as a selection.
     */
    int selectedGuarantorId = -1;

    ArrayAdapter<CommonModel> penaltyAdapter;
    /**
     * At submit, a checked rbYes becomes hideRoi "yes"; any other state, including nothing
     * checked, becomes "no".
     */
    RadioGroup rgRateOfInterest;
    /**
     * Null when the extra is missing; the header then stays blank, staff is never loaded and
     * submit stops at its first check.
     */
    MortgageModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below can find the views.
        setContentView(R.layout.activity_approve_mortgage);

        tvMortgageNo=findViewById(R.id.tvMortgageNo);
        tvCustomer=findViewById(R.id.tvCustomer);
        tvBranch=findViewById(R.id.tvBranch);
        tvApplicationDate=findViewById(R.id.tvApplicationDate);
        tvMarketValue=findViewById(R.id.tvMarketValue);
        tvAssessedValue=findViewById(R.id.tvAssessedValue);
        tvLoanAmount=findViewById(R.id.tvLoanAmount);
        tvStorageCharge=findViewById(R.id.tvStorageCharge);
        tvOtherCharge=findViewById(R.id.tvOtherCharge);
        tvMortgageAmount=findViewById(R.id.tvMortgageAmount);
        tvCreatedAt=findViewById(R.id.tvCreatedAt);
        tvStatus=findViewById(R.id.tvStatus);
        tvDemandValue=findViewById(R.id.tvDemandValue);
        tvReceiptNumber=findViewById(R.id.tvReceiptNumber);
        tvTenure=findViewById(R.id.tvTenureMonths);
        /* ================= FIND VIEWS ================= */
        spinnerStaff = findViewById(R.id.spinnerStaff);
        spinnerPurpose = findViewById(R.id.spinnerPurpose);
        spinnerPenalty = findViewById(R.id.spinnerPenalty);
        spinnerPlan = findViewById(R.id.spinnerPlan);

        etGuarantor = findViewById(R.id.etGuarantor);

        etEmiStartDate = findViewById(R.id.etEmiStartDate);
        etMortgageDate = findViewById(R.id.etMortgageDate);

        rgRateOfInterest = findViewById(R.id.rgRateOfInterest);
        layoutPlanDetails = findViewById(R.id.linearLassddyssfdout9);
        layoutDynamicFields = findViewById(R.id.layoutDynamicFields);
        spinnerPlanType = findViewById(R.id.spinnerPlanType);
        // Array order fixes the spinner positions, so "Static" at position 0 is what shows first.
        String[] planTypes = {"Static", "Dynamic"};

        ArrayAdapter<String> adapterr = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                planTypes
        );
        adapterr.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item
        );
        spinnerPlanType.setAdapter(adapterr);
        etFileCharge = findViewById(R.id.etFileCharge);
        etProcessingFee = findViewById(R.id.etProcessingFee);
        etInsuranceFee = findViewById(R.id.etInsuranceFee);

        tvFileCharge = findViewById(R.id.tvFile);
        tvProcessingFee = findViewById(R.id.tvProcess);
        tvInsuranceFee = findViewById(R.id.tvInsurance);

        // The queue must exist before loadStaff, loadPurpose, loadPenalty and loadPlan run, since
        // each adds a request right away.
        requestQueue = Volley.newRequestQueue(this);

        RecyclerView rvItems = findViewById(R.id.rvItems);

        // item list does not scroll on its own
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rvItems.setLayoutManager(layoutManager);

        // The extra is cast straight to MortgageModel; it must have been put as that Serializable
        // type by the caller.
        Intent intent = getIntent();
        model = (MortgageModel) intent.getSerializableExtra("mortgageData");
        if (model != null) {
            Log.i("PaymentActivity","Mortgage No : "+model.getMortgage_no());
            tvMortgageNo.setText("Mortgage No: " + model.getMortgage_no());
            // Member and branch may be absent, so empty text is shown in their place instead of
            // dereferencing null.
            tvCustomer.setText(model.getMember() != null ? model.getMember().getName() : "");
            tvBranch.setText("Branch: " + (model.getBranch() != null ? model.getBranch().getName() : ""));
            tvApplicationDate.setText("Application Date: " + model.getApplicationDate());

            // The rupee sign is prefixed to the value's own string form; no number formatting is
            // applied.
            tvMarketValue.setText("₹" + model.getMarket_value());
            tvAssessedValue.setText("₹" + model.getAssessed_value());
            tvLoanAmount.setText("₹" + model.getLoan_amount());
            tvStorageCharge.setText("₹" + model.getStorage_charge());
            tvOtherCharge.setText("₹" + model.getOther_charges());
            tvMortgageAmount.setText("₹" + model.getMortgage_amount());

            tvCreatedAt.setText("Created At: " + model.getCreated_at());
            tvStatus.setText(model.getMortgageStatus());
            tvDemandValue.setText("₹" + model.getDemand_value());
            tvReceiptNumber.setText(model.getReceipt_number());
            tvTenure.setText(String.valueOf(model.getTenureMonths()));

            Log.i("PaymentActivity","Mortgage Metal : "+model.getMetal_mortgage());

            // The same metal list is later walked field by field in submitMortgageApproval to
            // build the "metals" array.
            MetalMortgageAdapter adapter = new MetalMortgageAdapter(model.getMetal_mortgage());
            rvItems.setAdapter(adapter);
            // Staff depends on the branch id, so without a branch the staff spinner stays empty;
            // submit would still stop earlier at its branch check.
            if (model.getBranch() != null) {
                int branchId = model.getBranch().getId();

                loadStaff(branchId);
            }
        }
        // These three requests do not depend on the mortgage and run in parallel; their responses
        // can arrive in any order.
        loadPurpose();
        loadPenalty();
        loadPlan();

        // Each call writes today's date into the field and attaches its own picker.
        setupDatePicker(etEmiStartDate);
        setupDatePicker(etMortgageDate);
        etGuarantor.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset before the length test, so even deleting characters down below three
                // letters drops the chosen guarantor.
                selectedGuarantorId = -1;
                // Fewer than three characters sends no request, and the previous suggestions stay
                // in the adapter.
                if (s.length() >= 3) {
                    // Picking a suggestion writes its name into the field, which fires this
                    // watcher again and repeats the search with that name. Editing the text
                    // clears selectedGuarantorId; only a dropdown click sets it.
                    loadMembers(s.toString());
                }
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        Button btnApprove=findViewById(R.id.btnSubmit);
        // All validation and the network call happen inside submitMortgageApproval; the button
        // only forwards the click.
        btnApprove.setOnClickListener(v->{
            submitMortgageApproval();
        });

        // The listener only logs; submit reads the checked id again at submit time instead of
        // using this value.
        rgRateOfInterest.setOnCheckedChangeListener((group, checkedId) -> {

            boolean hideROI = (checkedId == R.id.rbYes);

            Log.i("PaymentActivity", "Hide RateOfInterest in print? " + hideROI);
        });
        // Volley delivers responses on the main thread after onCreate has returned, so this field
        // is set before the plan listener uses it.
        btnCalculateLoan = findViewById(R.id.btnCalculateLoan);
        Back=findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen by the same path as the system back action.
                onBackPressed();
            }
        });

    }

    /* ================= STAFF API ================= */

    private void loadStaff(int branchId) {

        // Dismissed on all three paths: before parsing on success, in the parse catch, and in the
        // error callback.
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        // The query keeps only active staff of the mortgage's branch, all in one response.
        String url = Login.Demo_Url + "staff?all=all&status=active&branch_id=" + branchId;

        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                res -> {
                    try {
                        progressDialog.dismiss();
                        JSONArray data = res.getJSONArray("data");
                        staffList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // The staff id comes from user_id, not id; the name is taken from a
                            // nested user object when present, else from the top level, with
                            // "Staff <id>" as the fallback, e.g. "Staff 12" for user_id 12.
                            int id = o.optInt("user_id");
                            String name=null;
                            if (o.optJSONObject("user") != null) {
                                name=o.optJSONObject("user").optString("name", "Staff " + id);
                            }
                            else {
                                name=o.optString("name", "Staff " + id);
                            }

                            staffList.add(new CommonModel(id, name));
                        }

                        // A new adapter over staffList is built on each response;
                        // CommonModel.toString supplies the name shown in each row.
                        staffAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_spinner_item,
                                staffList
                        );

                        staffAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                        spinnerStaff.setAdapter(staffAdapter);

                        spinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view,
                                                       int position,
                                                       long id) {

                                // The bounds check keeps a stale position from indexing past the
                                // list after it has been refilled.
                                if (position >= 0 && position < staffList.size()) {

                                    // A spinner reports its first item as selected once laid out,
                                    // so the first staff id is taken even if the user never
                                    // touches it.
                                    selectedStaffId = staffList.get(position).id;

                                    Log.i("PaymentActivity",
                                            "StaffId=" + selectedStaffId);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(this,
                                "Staff parse error",
                                Toast.LENGTH_SHORT).show();
                    }
                },
                err -> {
                    progressDialog.dismiss();
                    Toast.makeText(this,
                            "Staff API failed",
                            Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                // Sent with every request so the server can authenticate the call; the token is
                // read at send time.
                h.put("Authorization",
                        "Bearer " + Login.token);
                return h;
            }
        };

        requestQueue.add(req);
    }




    //purpose


    private void loadPurpose() {
        // No progress dialog here, unlike the staff, penalty and plan loads.
        String url = Login.Demo_Url + "purpose?all=all&status=active";
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                res -> {
                    try {
                        JSONArray data = res.getJSONArray("data");
                        purposeList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // optInt falls back to 0 for a missing id, and each row shows the
                            // "purpose" text.
                            purposeList.add(new CommonModel(
                                    o.optInt("id"),
                                    o.optString("purpose")
                            ));
                        }

                        purposeAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_spinner_item,
                                purposeList
                        );

                        purposeAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                        spinnerPurpose.setAdapter(purposeAdapter);

                        spinnerPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view,
                                                       int position,
                                                       long id) {

                                if (position >= 0 && position < purposeList.size()) {

                                    selectedPurposeId = purposeList.get(position).id;

                                    Log.i("PaymentActivity",
                                            "PurposeId=" + selectedPurposeId);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });


                    } catch (Exception e) {
                        Toast.makeText(this, "Purpose parse error", Toast.LENGTH_SHORT).show();
                    }
                },
                err -> Toast.makeText(this, "Purpose API failed", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                return h;
            }
        };

        requestQueue.add(req);
    }

    //penalty


    private void loadPenalty() {
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Unlike the other lists, this query does not ask for active entries only.
        String url = Login.Demo_Url + "penalty-scheme?all=all";

        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                res -> {
                    try {
                        progressDialog.dismiss();
                        JSONArray data = res.getJSONArray("data");
                        penaltyList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);

                            // Penalty schemes use "name" for their label, whereas purposes use
                            // "purpose".
                            penaltyList.add(new CommonModel(
                                    o.optInt("id"),
                                    o.optString("name")
                            ));
                        }

                        penaltyAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_spinner_item,
                                penaltyList
                        );

                        penaltyAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                        spinnerPenalty.setAdapter(penaltyAdapter);

                        spinnerPenalty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            @Override
                            public void onItemSelected(AdapterView<?> parent,
                                                       View view,
                                                       int position,
                                                       long id) {

                                if (position >= 0 && position < penaltyList.size()) {

                                    selectedPenaltyId = penaltyList.get(position).id;

                                    Log.i("PaymentActivity",
                                            "PenaltyId=" + selectedPenaltyId);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });


                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(this,
                                "Penalty parse error",
                                Toast.LENGTH_SHORT).show();
                    }
                },
                err -> {
                    progressDialog.dismiss();
                    Toast.makeText(this,
                            "Penalty API failed",
                            Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                return h;
            }
        };

        requestQueue.add(req);
    }

    //plan

    private void loadPlan() {
        ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url + "loanplan?all=all&status=active";

        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                res -> {
                    try {
                        progressDialog.dismiss();
                        JSONArray data = res.getJSONArray("data");
                        planList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            // Every field is read as text, except nDays, which stays null when the
                            // JSON value is null; the raw object o is kept too and sent later as
                            // "plan" in the approval body.
                            PlanModel model = new PlanModel(

                                    o.optString("id"),
                                    o.optString("name"),
                                    o.optString("planType"),

                                    o.optString("typeOfInterest"),
                                    o.optString("rateOfInterest"),
                                    o.optString("recoveryType"),

                                    o.isNull("nDays") ? null : o.optString("nDays"),
                                    o.optString("noOfPayments"),
                                    o.optString("amount"),

                                    o.optString("noOfAdvanceInstallment"),
                                    o.optString("processingFee"),
                                    o.optString("processingFeeType"),

                                    o.optString("processingFeeIncludeAmt"),
                                    o.optString("fileCharge"),
                                    o.optString("fileChargeIncludeAmt"),

                                    o.optString("insuranceFee"),
                                    o.optString("insuranceFeeType"),
                                    o.optString("insuranceFeeIncludeAmt"),

                                    o.optString("includeGst"),
                                    o.optString("holidayInclude"),
                                    o.optString("totalAmtToPay"),

                                    o.optString("emi"),
                                    o.optString("createdBy"),
                                    o.optString("updatedBy"),

                                    o.optString("status"),
                                    o.optString("ipAddress"),
                                    o.optString("created_at"),

                                    o.optString("updated_at"),
                                    o   // full plan JSON
                            );

                            planList.add(model);
                        }

                        // Logged so an empty plan list can be seen in the log when the spinner
                        // stays blank.
                        Log.i("PaymentActivity","PlanList size = " + planList.size());
                        planAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_spinner_item,
                                planList
                        );

                        planAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                        spinnerPlan.setAdapter(planAdapter);

                        spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                PlanModel selectedPlan =
                                        planList.get(position);


                                // Plan ids arrive as strings and are parsed here because submit
                                // compares them as ints.
                                selectedPlanId = Integer.parseInt(
                                        selectedPlan.getId()
                                );

                                Log.i("PaymentActivity",
                                        "PlanId = " + selectedPlan.getId());

                                Log.i("PaymentActivity",
                                        "Plan Type = " + selectedPlan.getPlanType());

                                // Setting a new click listener replaces the old one, so the
                                // calculate button always uses the plan chosen most recently.
                                btnCalculateLoan.setVisibility(View.VISIBLE);

                                btnCalculateLoan.setOnClickListener(v -> {
                                    calculateLoan(selectedPlan);
                                });


                                layoutPlanDetails.setVisibility(View.VISIBLE);

                                // Overwrites any file charge typed earlier whenever another plan
                                // is chosen.
                                etFileCharge.setText(selectedPlan.getFileCharge());

                                // For a percent fee the plan's rate is locked into a grey,
                                // disabled field; a flat fee stays editable with the normal
                                // background.
                                if ("percent".equalsIgnoreCase(
                                        selectedPlan.getProcessingFeeType())) {

                                    etProcessingFee.setText(
                                            selectedPlan.getProcessingFee());

                                    etProcessingFee.setEnabled(false);
                                    etProcessingFee.setBackgroundColor(0xFFCCCCCC);

                                    tvProcessingFee.setText("Processing Fee %");

                                } else {

                                    etProcessingFee.setText(
                                            selectedPlan.getProcessingFee());

                                    etProcessingFee.setEnabled(true);
                                    etProcessingFee.setBackgroundResource(R.drawable.textview_bg);
                                }
                                // Same rule for the insurance fee: percent locks the field with
                                // the plan's value, flat keeps it editable.
                                if ("percent".equalsIgnoreCase(
                                        selectedPlan.getInsuranceFeeType())) {

                                    etInsuranceFee.setText(
                                            selectedPlan.getInsuranceFee());

                                    etInsuranceFee.setEnabled(false);
                                    etInsuranceFee.setBackgroundColor(0xFFCCCCCC);
                                    tvProcessingFee.setText("Insurance Fee %");
                                } else {
                                    etInsuranceFee.setText(
                                            selectedPlan.getInsuranceFee());
                                    etInsuranceFee.setEnabled(true);
                                    etProcessingFee.setBackgroundResource(R.drawable.textview_bg);
                                }
                                // The listener is attached again on every plan choice so that it
                                // captures the current selectedPlan; choosing Dynamic shows the
                                // extra fields and puts the plan's file charge back, discarding
                                // any typed value.
                                spinnerPlanType.setOnItemSelectedListener(
                                        new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent,
                                                                       View view,
                                                                       int pos,
                                                                       long id) {
                                                // The item is the plain String from planTypes, so
                                                // toString returns it unchanged.
                                                String type = parent.getItemAtPosition(pos).toString().trim();
                                                Log.i("PaymentActivity","spinner : type : "+type);
                                                if (type.equalsIgnoreCase("Dynamic")) {
                                                    layoutDynamicFields.setVisibility(View.VISIBLE);

                                                    if (selectedPlan != null) {
                                                        etFileCharge.setText(
                                                                selectedPlan.getFileCharge());
                                                    }
                                                }
                                                else if (type.equalsIgnoreCase("Static")){
                                                    layoutDynamicFields.setVisibility(View.GONE);
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(AdapterView<?> p) {}
                                        }
                                );
                                // Plans of type normal, normalReduced or interest skip the check;
                                // any other type needs its amount text to equal the mortgage
                                // amount's text exactly, so "50000" and "50000.00" do not match.
                                String planType = selectedPlan.getPlanType();


                                if (!"normal".equalsIgnoreCase(planType)
                                        && !"normalReduced".equalsIgnoreCase(planType)
                                        && !"interest".equalsIgnoreCase(planType)
                                        && !selectedPlan.getAmount().equalsIgnoreCase(String.valueOf(model.getMortgage_amount()))) {

                                    Toast.makeText(
                                            ApproveMortgageActivity.this,
                                            "Select Right Plan, Plan Amount Must Be Equal To Mortgage Amount",
                                            Toast.LENGTH_SHORT
                                    ).show();

                                    // The fields above were already filled from the rejected plan;
                                    // moving to position 0 fires this listener again for the first
                                    // plan when that is a different position.
                                    selectedPlanId = -1;
                                    spinnerPlan.setSelection(0);
                                    return;
                                }

                            }


                            @Override
                            public void onNothingSelected(AdapterView<?> p) {}
                        });

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        // The full exception is logged because a single bad plan row aborts the
                        // whole list.
                        Log.e("PaymentActivity","Plan parse error: " + e.getMessage(), e);
                        Toast.makeText(this,
                                "Plan parse error",
                                Toast.LENGTH_SHORT).show();
                    }
                },
                err -> {
                    progressDialog.dismiss();
                     Toast.makeText(this,
                            "Plan API failed",
                            Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                return h;
            }
        };

        requestQueue.add(req);
    }
    //loadmembers

    private void loadMembers(String query) {
        // The search text is URL-encoded, so spaces or "&" in a name do not break the query.
        String url = Login.Demo_Url + "member?all=all&name=" + Uri.encode(query);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // Old suggestions are dropped before the new result set is added.
                        memberList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            JSONObject user = obj.optJSONObject("user");
                            // Entries without a nested user object are skipped; the id and name
                            // come from that user object.
                            if (user != null) {
                                memberList.add(new CommonModel(
                                        user.optInt("id"),
                                        user.optString("name")
                                ));
                            }
                        }

                        memberAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_dropdown_item_1line,
                                memberList
                        );

                        // Each response replaces the adapter, and showDropDown opens the list
                        // without waiting for more typing.
                        etGuarantor.setAdapter(memberAdapter);
                        etGuarantor.showDropDown();

                        // store the selected member's ID on click
                        etGuarantor.setOnItemClickListener((parent, view, position, id) -> {
                            // The item is read through the parent adapter, because the dropdown's
                            // filtering can make positions differ from memberList indices.
                            CommonModel selectedMember = (CommonModel) parent.getItemAtPosition(position);
                            selectedGuarantorId = selectedMember.getId();
                            Log.i("PaymentActivity","Selected Guarantor ID: " + selectedGuarantorId);
                        });

                    } catch (Exception e) {
                        Toast.makeText(this, "Error parsing members", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Member API failed", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                return h;
            }
        };

        requestQueue.add(request);
    }

    private void setupDatePicker(EditText editText) {
        // Captured once, so the picker always opens at today's date rather than at the date picked
        // last.
        Calendar calendar = Calendar.getInstance();
        // This display format must match the input pattern in convertToApiDate, or the conversion
        // returns an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        editText.setText(sdf.format(calendar.getTime()));

        editText.setOnClickListener(v -> {
            DatePickerDialog datePicker = new DatePickerDialog(this,
                    (view, year, month, dayOfMonth) -> {
                        Calendar selected = Calendar.getInstance();
                        // The picker's month is zero-based, like Calendar's, so it is passed on
                        // unchanged.
                        selected.set(year, month, dayOfMonth);
                        editText.setText(sdf.format(selected.getTime()));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePicker.show();
        });
    }
    private void submitMortgageApproval() {

        // Checks run in a fixed order, and the first failure shows its toast and returns before
        // any request is built.
        if (model == null) {
            Toast.makeText(this, "Mortgage Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // An id of 0 is treated as no mortgage, the same as a null model.
        if (model.getId() == 0) {
            Toast.makeText(this, "Mortgage Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Member and branch ids of 0 or -1 both count as missing.
        if (model.getMember() == null || model.getMember().getId() == 0 || model.getMember().getId() == -1) {
            Toast.makeText(this, "Member Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (model.getBranch() == null || model.getBranch().getId() == 0 || model.getBranch().getId() == -1) {
            Toast.makeText(this, "Branch Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedStaffId == -1) {
            Toast.makeText(this, "Staff Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPurposeId == -1) {
            Toast.makeText(this, "Purpose Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPenaltyId == -1) {
            Toast.makeText(this, "Penalty Scheme Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPlanId == -1) {
            Toast.makeText(this, "Plan Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Fees only need to be non-blank after trimming; the untrimmed text is what gets sent.
        if (etFileCharge.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "File Charge Required",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (etProcessingFee.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Processing Fee Required",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (etInsuranceFee.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Insurance Fee Required",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (etEmiStartDate.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "EMI Start Date Required",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (etMortgageDate.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Mortgage Date Required",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Checked last, so a missing guarantor is reported only after every other field is valid.
        if (selectedGuarantorId == -1) {
            Toast.makeText(this, "Guarantor Not Selected",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        String hideROI = "";
        int checkedId = rgRateOfInterest.getCheckedRadioButtonId();

        if (checkedId == R.id.rbYes) {
            hideROI = "yes";
        } else {
            hideROI = "no";
        }
        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("mortgage_id", model.getId());
            jsonObject.put("member_id", model.getMember().getId());
            jsonObject.put("branch_id", model.getBranch().getId());

            // The branch center id falls back to an empty string when the mortgage has none.
            jsonObject.put("branch_center_id",
                    model.getBranchCenter() != null
                            ? model.getBranchCenter().getId()
                            : "");

            // These values are always the same in the payload, whatever the selection.
            jsonObject.put("branch_ledger_id", "");
            jsonObject.put("planType", "individual");
            jsonObject.put("agent_id", selectedStaffId);
            jsonObject.put("purpose_id", selectedPurposeId);
            jsonObject.put("penalty_scheme_id", selectedPenaltyId);
            jsonObject.put("plan_id", selectedPlanId);

            // Finds the first plan whose parsed id equals selectedPlanId; with no match the "plan"
            // key is left out.
            PlanModel selectedPlan = planList.stream() .filter(p -> Integer.parseInt(p.getId()) == selectedPlanId) .findFirst() .orElse(null);

            if (selectedPlan != null) {
                jsonObject.put("plan", selectedPlan.getPlanObj());
            }

            // loanAmount carries the mortgage amount, not the model's loan_amount field.
            jsonObject.put("loanAmount", model.getMortgage_amount());

            jsonObject.put("fileCharge",
                    etFileCharge.getText().toString());

            jsonObject.put("processingFee",
                    etProcessingFee.getText().toString());

            jsonObject.put("insuranceFee",
                    etInsuranceFee.getText().toString());

            jsonObject.put("emiStartDate",
                    convertToApiDate(
                            etEmiStartDate.getText().toString()));

            // mortgageDate goes out in its dd-MM-yyyy display form, while disbursementDate is the
            // same field converted to yyyy-MM-dd.
            jsonObject.put("mortgageDate",
                    etMortgageDate.getText().toString());

            jsonObject.put("applicationDate",
                    model.getApplicationDate());

            jsonObject.put("disbursementDate",
                    convertToApiDate(
                            etMortgageDate.getText().toString()));

            jsonObject.put("hideRoi",
                    hideROI);

            jsonObject.put("guarantor_id",
                    selectedGuarantorId);

            /* ================= METALS ================= */

            JSONArray metalsArray = new JSONArray();

            // Each metal item is copied field by field; purity alone is sent as text.
            for (MortgageModel.MetalMortgage m :
                    model.getMetal_mortgage()) {

                JSONObject mo = new JSONObject();

                mo.put("id", m.getId());
                mo.put("item_material", m.getItem_material());
                mo.put("item_type", m.getItem_type());
                mo.put("name", m.getName());
                mo.put("purity", String.valueOf(m.getPurity()));

                mo.put("gross_weight_grams",
                        m.getGross_weight_grams());

                mo.put("net_weight_grams",
                        m.getNet_weight_grams());

                mo.put("market_rate_per_gram",
                        m.getMarket_rate_per_gram());

                mo.put("market_value",
                        m.getMarket_value());

                mo.put("assessed_value",
                        m.getAssessed_value());

                mo.put("loan_amount",
                        m.getLoan_amount());

                metalsArray.put(mo);
            }

            jsonObject.put("metals", metalsArray);

            // Location keys are sent as empty strings.
            jsonObject.put("latitude", "");
            jsonObject.put("longitude", "");

        } catch (Exception e) {

            // Any failure while building the JSON aborts before the progress dialog or the
            // request.
            e.printStackTrace();

            Toast.makeText(this,
                    "Error forming request",
                    Toast.LENGTH_SHORT).show();

            return;
        }

        Log.i("PaymentActivity","Mortgage Approve Object : "+jsonObject);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        // The approval is a POST of the assembled body to the createloan endpoint.
        String url = Login.Demo_Url + "createloan";

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        jsonObject,

                        response -> {

                            progressDialog.dismiss();

                            Toast.makeText(
                                    this,
                                    "Mortgage Approved Successfully",
                                    Toast.LENGTH_SHORT
                            ).show();

                            // On success the screen closes, returning to whatever started it.
                            finish();
                        },

                        error -> {
                            progressDialog.dismiss();
                            String errorMessage = "Approval failed";
                            // Uses the server's "error" field when the body is JSON that has it;
                            // otherwise the generic "Approval failed" text is shown.
                            if (error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    String responseBody = new String(error.networkResponse.data, "utf-8");
                                    JSONObject errorJson = new JSONObject(responseBody);
                                    if (errorJson.has("error")) {
                                        errorMessage = errorJson.getString("error");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                            Log.e("PaymentActivity","Approval error: " + errorMessage);
                        }
                ) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> headers =
                                new HashMap<>();

                        headers.put("Authorization",
                                "Bearer " + Login.token);

                        // Declares the body as JSON alongside the bearer token.
                        headers.put("Content-Type",
                                "application/json");

                        return headers;
                    }
                };

        requestQueue.add(request);
    }
    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd with fresh formatter objects on each call; text that
     * cannot be parsed gives an empty string rather than an exception.
     */
    private String convertToApiDate(String displayDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Date date = inputFormat.parse(displayDate);
            return apiFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
    private void calculateLoan(PlanModel selectedPlan) {

        // Built from the current field text, so fee edits made after picking a plan are included;
        // the start date stays in dd-MM-yyyy form, and a null nDays becomes the literal text
        // "null".
        String url = Login.Demo_Url + "loanplan/emi" + "?principal=" + model.getMortgage_amount() + "&rate=" + selectedPlan.getRateOfInterest() + "&type=" + selectedPlan.getTypeOfInterest() + "&recoveryType=" + selectedPlan.getRecoveryType() + "&InstallmentStartDate=" + etEmiStartDate.getText().toString() + "&nDays=" + selectedPlan.getnDays() + "&noOfAdvanceInstallment=" + selectedPlan.getNoOfAdvanceInstallment() + "&holidayInclude=" + selectedPlan.getHolidayInclude() + "&planType=" + selectedPlan.getPlanType() + "&fileCharge=" + etFileCharge.getText().toString() + "&fileChargeIncludeAmt=" + selectedPlan.getFileChargeIncludeAmt() + "&processingFeeType=" + selectedPlan.getProcessingFeeType() + "&processingFee=" + etProcessingFee.getText().toString() + "&processingFeeIncludeAmt=" + selectedPlan.getProcessingFeeIncludeAmt() + "&insuranceFeeType=" + selectedPlan.getInsuranceFeeType() + "&insuranceFee=" + etInsuranceFee.getText().toString() + "&insuranceFeeIncludeAmt=" + selectedPlan.getInsuranceFeeIncludeAmt() + "&includeGst=" + selectedPlan.getIncludeGst() + "&noOfPayments=" + selectedPlan.getNoOfPayments();

        Log.i("PaymentActivity", "Calculate Loan API: " + url);

        // Unlike the other requests in this class, this one adds no Authorization header.
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                res -> {
                    try {
                        Log.i("PaymentActivity",
                                "Loan Calculation Response: " + res.toString());

                        // The whole response is handed on as a string and is not parsed here.
                        openCalculateLoanActivity(res.toString());

                    } catch (Exception e) {
                        Log.e("PaymentActivity","Parse error: " + e.getMessage(), e);
                    }
                },
                err -> Toast.makeText(this,
                        "Loan Calculation API failed",
                        Toast.LENGTH_SHORT).show()
        );

         requestQueue.add(req);
     }
    /**
     * The receiving screen gets the raw calculation JSON and the name of this screen as extras.
     */
    private void openCalculateLoanActivity(String responseJson) {
        Intent i = new Intent(this, LoanPlanCaluclateEMI.class);
        i.putExtra("fromActivity", "ApproveMortgageActivity");
        i.putExtra("loanResponse", responseJson);
        startActivity(i);
    }



    /* ================= COMMON MODEL ================= */

    public static class CommonModel {
        /**
         * Plain holder for an id and a display name, shared by the staff, purpose, penalty and
         * member lists.
         */
        public int id;
        public String name;

        public CommonModel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows this text in each row, and the autocomplete field writes it into
            // its box after a suggestion is clicked.
            return name;
        }
        public int getId() {
            return id;
        }
    }
}
