/*
 * Shows one pending vehicle mortgage and lets staff approve it, which turns it into a loan on the
 * server. The mortgage arrives as a serialized model in the intent. onCreate fills read-only
 * summary views and the vehicle list from that model, then starts separate Volley GETs for staff
 * of the mortgage's branch, purposes, penalty schemes and loan plans. Each response fills a
 * spinner whose listener writes one of the selected*Id fields, and a type-ahead member search
 * fills the guarantor id. Picking a plan fills the fee inputs and arms an EMI preview request.
 * submitMortgageApproval checks every id and input, then POSTs one JSON body to createloan and
 * closes the screen on success.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
 * Each selected*Id field starts at -1, meaning "not chosen". Spinner and list listeners overwrite
 * these fields, and submitMortgageApproval reads them back, so they are the only link between what
 * the user picked and what is sent.
 */
public class ApproveVehicleMortgageActivity extends AppCompatActivity {

    TextView tvMortgageNo, tvCustomer, tvBranch, tvApplicationDate;
    TextView tvMarketValue, tvAssessedValue, tvLoanAmount;
    TextView tvStorageCharge, tvOtherCharge, tvMortgageAmount;
    TextView tvCreatedAt, tvStatus, tvDemandValue, tvReceiptNumber, tvTenure;
    RequestQueue requestQueue;
    EditText etMortgageDate;

    Spinner spinnerStaff, spinnerPurpose, spinnerPenalty, spinnerPlan,spinnerPlanType;
    AutoCompleteTextView etGuarantor;

    /**
     * The lists are cleared and refilled by their load methods. Spinner positions index straight
     * into them, so each list must stay in the same order as the adapter built from it.
     */
    ArrayList<ApproveMortgageActivity.CommonModel> staffList = new ArrayList<>();
    ArrayList<ApproveMortgageActivity.CommonModel> purposeList = new ArrayList<>();
    ArrayList<ApproveMortgageActivity.CommonModel> penaltyList = new ArrayList<>();
    ArrayList<ApproveMortgageActivity.CommonModel> memberList = new ArrayList<>();

    List<PlanModel> planList = new ArrayList<>();

    ArrayAdapter<ApproveMortgageActivity.CommonModel> staffAdapter, purposeAdapter, penaltyAdapter, memberAdapter;
    ArrayAdapter<PlanModel> planAdapter;

    /**
     * -1 is the sentinel that submitMortgageApproval tests for. A server id of 0, which optInt
     * returns for a missing key, passes as a real choice.
     */
    int selectedStaffId = -1;
    int selectedPurposeId = -1;
    int selectedPenaltyId = -1;
    int selectedPlanId = -1;
    int selectedGuarantorId = -1;

    EditText etEmiStartDate;
    RadioGroup rgRateOfInterest;

    /**
     * Set once in onCreate from the "mortgageData" extra and never replaced. It can be null if the
     * extra is missing, which submit reports as "Mortgage Not Selected".
     */
    VehicalMortgageModel model;

    LinearLayout layoutPlanDetails; // container panel
    TextView tvFileCharge, tvProcessingFee, tvInsuranceFee;
    EditText etFileCharge, etProcessingFee, etInsuranceFee;
    ImageView Back;
    LinearLayout layoutDynamicFields;

    Button btnCalculateLoan;

    /**
     * Binds views, fills the summary from the intent model, starts the lookup requests and wires
     * the input listeners. The lookups run at the same time, and their responses may arrive in any
     * order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_vehicle_mortgage);

        tvMortgageNo = findViewById(R.id.tvMortgageNo);
        tvCustomer = findViewById(R.id.tvCustomer);
        tvBranch = findViewById(R.id.tvBranch);
        tvApplicationDate = findViewById(R.id.tvApplicationDate);

        tvMarketValue = findViewById(R.id.tvMarketValue);
        tvAssessedValue = findViewById(R.id.tvAssessedValue);
        tvLoanAmount = findViewById(R.id.tvLoanAmount);

        tvStorageCharge = findViewById(R.id.tvStorageCharge);
        tvOtherCharge = findViewById(R.id.tvOtherCharge);
        tvMortgageAmount = findViewById(R.id.tvMortgageAmount);

        tvCreatedAt = findViewById(R.id.tvCreatedAt);
        tvStatus = findViewById(R.id.tvStatus);
        tvDemandValue = findViewById(R.id.tvDemandValue);
        tvReceiptNumber = findViewById(R.id.tvReceiptNumber);
        tvTenure = findViewById(R.id.tvTenureMonths);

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

        // These two labels are what the plan-type listener compares against, ignoring case.
        // Renaming either one here means changing that comparison too.
        String[] planTypes = {"Static", "Dynamic"};

        ArrayAdapter<String> adapterr = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                planTypes
        );
        adapterr.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPlanType.setAdapter(adapterr);

        etFileCharge = findViewById(R.id.etFileCharge);
        etProcessingFee = findViewById(R.id.etProcessingFee);
        etInsuranceFee = findViewById(R.id.etInsuranceFee);

        tvFileCharge = findViewById(R.id.tvFile);
        tvProcessingFee = findViewById(R.id.tvProcess);
        tvInsuranceFee = findViewById(R.id.tvInsurance);

        requestQueue = Volley.newRequestQueue(this);

        RecyclerView rvItems = findViewById(R.id.rvItems);
        // canScrollVertically returning false means this list takes no vertical scroll gestures of
        // its own. Its rows move only with whatever view contains it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rvItems.setLayoutManager(layoutManager);

        // The cast requires the caller to have put a VehicalMortgageModel under this key. Any
        // other Serializable would throw a ClassCastException here.
        model = (VehicalMortgageModel) getIntent().getSerializableExtra("mortgageData");

        // With no model, the summary views keep their layout text and no vehicle rows are shown.
        // Staff are never loaded, because the staff lookup needs the branch id.
        if (model != null) {

            Log.i("PaymentActivity", "Mortgage No : " + model.getMortgage_no());

            tvMortgageNo.setText("Mortgage No: " + model.getMortgage_no());
            // Member and branch may each be null on the model, and then an empty name is shown
            // instead of failing.
            tvCustomer.setText(model.getMember() != null ? model.getMember().getName() : "");
            tvBranch.setText("Branch: " + (model.getBranch() != null ? model.getBranch().getName() : ""));
            tvApplicationDate.setText("Application Date: " + model.getApplicationDate());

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

            Log.i("PaymentActivity", "Mortgage Metal : " + model.getVehicle_mortgage());

            // The vehicle rows shown here are the same list that submit later turns into the
            // "vehicle" array of the request.
            VehicleMortgageAdapter adapter =
                    new VehicleMortgageAdapter(model.getVehicle_mortgage());
            rvItems.setAdapter(adapter);

            // Staff are filtered by the mortgage's branch, so without a branch the staff spinner
            // stays empty and selectedStaffId stays -1, which blocks submission.
            if (model.getBranch() != null) {
                loadStaff(model.getBranch().getId());
            }
        }

        // Purposes, penalty schemes and plans do not depend on the model, so they load even when
        // the mortgage extra is missing.
        loadPurpose();
        loadPenalty();
        loadPlan();

        // Both date inputs start as today in dd-MM-yyyy, so the "required" checks in submit pass
        // unless the user clears them.
        setupDatePicker(etEmiStartDate);
        setupDatePicker(etMortgageDate);

        etGuarantor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including the one made when a suggestion is chosen, forgets the
                // previous guarantor. A guarantor only counts after a pick from the suggestion
                // list.
                selectedGuarantorId = -1;
                // The search starts at three characters, so typing "Ra" sends nothing and "Ram"
                // sends a request. Every further keystroke at that length or longer sends another
                // request.
                if (s.length() >= 3) {
                    loadMembers(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        Button btnApprove = findViewById(R.id.btnSubmit);
        btnApprove.setOnClickListener(v -> submitMortgageApproval());

        // This listener only logs. The chosen radio button is read again when submitting, so the
        // checked state at submit time is what the server gets.
        rgRateOfInterest.setOnCheckedChangeListener((group, checkedId) -> {
            boolean hideROI = checkedId == R.id.rbYes;
            Log.i("PaymentActivity", "Hide RateOfInterest in print? " + hideROI);
        });

        btnCalculateLoan = findViewById(R.id.btnCalculateLoan);

        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back icon behaves like the system back action, leaving without sending
                // anything.
                onBackPressed();
            }
        });
    }

    /**
     * Fetches active staff for one branch and fills the staff spinner. A blocking progress dialog
     * is shown and dismissed on success, on a parse failure and on a network error alike.
     */
    private void loadStaff(int branchId) {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        // The branch id is put straight into the query string. "all=all" and "status=active" are
        // fixed filters sent with every call.
        String url = Login.Demo_Url + "staff?all=all&status=active&branch_id=" + branchId;

        JsonObjectRequest req =
                new JsonObjectRequest(Request.Method.GET,
                        url,
                        null,
                        res -> {
                            try {

                                // The dialog is dismissed first, so it closes even if parsing
                                // below throws.
                                progressDialog.dismiss();

                                JSONArray data = res.getJSONArray("data");
                                staffList.clear();

                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject obj = data.getJSONObject(i);
                                    // The staff id comes from "user_id", not "id", and optInt
                                    // gives 0 when the key is absent.
                                    int id = obj.optInt("user_id");
                                    String name;

                                    // The name is read from a nested "user" object when one
                                    // exists, else from a top-level "name". For {"user_id":7} with
                                    // neither, the label becomes "Staff 7".
                                    if (obj.optJSONObject("user") != null) {
                                        name = obj.optJSONObject("user")
                                                .optString("name", "Staff " + id);
                                    } else {
                                        name = obj.optString("name", "Staff " + id);
                                    }

                                    staffList.add(new ApproveMortgageActivity.CommonModel(id, name));
                                }

                                staffAdapter = new ArrayAdapter<>(
                                        this,
                                        android.R.layout.simple_spinner_item,
                                        staffList
                                );
                                staffAdapter.setDropDownViewResource(
                                        android.R.layout.simple_spinner_dropdown_item);
                                spinnerStaff.setAdapter(staffAdapter);

                                // A Spinner reports its first position through this listener once
                                // it is laid out. So with a non-empty list, the first staff
                                // member's id is recorded without any tap, and an empty list
                                // leaves -1.
                                spinnerStaff.setOnItemSelectedListener(
                                        new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(
                                                    AdapterView<?> parent,
                                                    View view,
                                                    int position,
                                                    long id) {

                                                // This bounds check keeps a stale position from
                                                // reading past the list after it has been cleared
                                                // and refilled.
                                                if (position >= 0 &&
                                                        position < staffList.size()) {

                                                    selectedStaffId =
                                                            staffList.get(position).id;
                                                    Log.i("PaymentActivity",
                                                            "StaffId=" + selectedStaffId);
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(
                                                    AdapterView<?> parent) { }
                                        });

                            } catch (Exception e) {
                                // A missing "data" array or a non-object entry lands here. The
                                // spinner keeps whatever adapter it had before.
                                progressDialog.dismiss();
                                Toast.makeText(this, "Staff parse error", Toast.LENGTH_SHORT).show();
                            }
                        },
                        err -> {
                            progressDialog.dismiss();
                            Toast.makeText(this, "Staff API failed", Toast.LENGTH_SHORT).show();
                        }) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> h = new HashMap<>();
                        // Every lookup carries the bearer token held statically on Login. The
                        // token must be set before this screen opens.
                        h.put("Authorization", "Bearer " + Login.token);
                        return h;
                    }
                };

        requestQueue.add(req);
    }

    /**
     * Same pattern as loadStaff, but without a progress dialog, so the screen stays usable while
     * purposes load.
     */
    private void loadPurpose() {

        String url = Login.Demo_Url + "purpose?all=all&status=active";

        JsonObjectRequest req =
                new JsonObjectRequest(Request.Method.GET,
                        url,
                        null,
                        res -> {
                            try {

                                JSONArray data = res.getJSONArray("data");
                                purposeList.clear();

                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject obj = data.getJSONObject(i);

                                    // The label comes from the "purpose" key. An entry without it
                                    // shows an empty row but still carries its id.
                                    purposeList.add(
                                            new ApproveMortgageActivity.CommonModel(
                                                    obj.optInt("id"),
                                                    obj.optString("purpose")));
                                }

                                purposeAdapter = new ArrayAdapter<>(
                                        this,
                                        android.R.layout.simple_spinner_item,
                                        purposeList
                                );
                                purposeAdapter.setDropDownViewResource(
                                        android.R.layout.simple_spinner_dropdown_item);
                                spinnerPurpose.setAdapter(purposeAdapter);

                                spinnerPurpose.setOnItemSelectedListener(
                                        new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(
                                                    AdapterView<?> parent,
                                                    View view,
                                                    int position,
                                                    long id) {

                                                if (position >= 0 &&
                                                        position < purposeList.size()) {

                                                    selectedPurposeId =
                                                            purposeList.get(position).id;
                                                    Log.i("PaymentActivity",
                                                            "PurposeId=" + selectedPurposeId);
                                                }
                                            }

                                            @Override
                                            public void onNothingSelected(
                                                    AdapterView<?> parent) { }
                                        });

                            } catch (Exception e) {
                                // Parse failures and network failures show separate toasts. Either
                                // way selectedPurposeId stays at its last value, -1 if nothing
                                // loaded.
                                Toast.makeText(this, "Purpose parse error", Toast.LENGTH_SHORT).show();
                            }
                        },
                        err ->
                                Toast.makeText(this, "Purpose API failed", Toast.LENGTH_SHORT).show()) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> h = new HashMap<>();
                        h.put("Authorization", "Bearer " + Login.token);
                        return h;
                    }
                };

        requestQueue.add(req);
    }

    /**
     * Loads penalty schemes. There is no status filter, so inactive schemes are listed as well if
     * the server returns them.
     */
    private void loadPenalty() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        String url =
                Login.Demo_Url + "penalty-scheme?all=all";

        JsonObjectRequest req =
                new JsonObjectRequest(Request.Method.GET,
                        url,
                        null,
                        res -> {
                            try {

                                progressDialog.dismiss();

                                JSONArray data = res.getJSONArray("data");
                                penaltyList.clear();

                                for (int i = 0; i < data.length(); i++) {

                                    JSONObject obj = data.getJSONObject(i);

                                    // The scheme label comes from "name".
                                    penaltyList.add(
                                            new ApproveMortgageActivity.CommonModel(
                                                    obj.optInt("id"),
                                                    obj.optString("name")));
                                }

                                penaltyAdapter = new ArrayAdapter<>(
                                        this,
                                        android.R.layout.simple_spinner_item,
                                        penaltyList
                                );

                                penaltyAdapter.setDropDownViewResource(
                                        android.R.layout.simple_spinner_dropdown_item);

                                spinnerPenalty.setAdapter(penaltyAdapter);

                                spinnerPenalty.setOnItemSelectedListener(
                                        new AdapterView.OnItemSelectedListener() {

                                            @Override
                                            public void onItemSelected(
                                                    AdapterView<?> parent,
                                                    View view,
                                                    int position,
                                                    long id) {

                                                // As with staff, the first scheme's id is recorded
                                                // as soon as the spinner reports its initial
                                                // position.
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
                                Toast.makeText(this, "Penalty parse error", Toast.LENGTH_SHORT).show();
                            }
                        },
                        err -> {
                            progressDialog.dismiss();
                            Toast.makeText(this, "Penalty API failed", Toast.LENGTH_SHORT).show();
                        }) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> h = new HashMap<>();
                        h.put("Authorization", "Bearer " + Login.token);
                        return h;
                    }
                };

        requestQueue.add(req);
    }

    /**
     * Loads active loan plans into spinnerPlan. The plan listener set up here drives the whole fee
     * and EMI part of the screen.
     */
    private void loadPlan() {

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        String url = Login.Demo_Url + "loanplan?all=all&status=active";

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                res -> {
                    try {

                        progressDialog.dismiss();

                        JSONArray data = res.getJSONArray("data");
                        planList.clear();

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);

                            // Every field is kept as text, exactly as the server sent it. The
                            // isNull test keeps a missing or JSON-null nDays as Java null. The raw
                            // JSON object goes in last so submit can send the whole plan back
                            // unchanged.
                            PlanModel model = new PlanModel(
                                    obj.optString("id"),
                                    obj.optString("name"),
                                    obj.optString("planType"),
                                    obj.optString("typeOfInterest"),
                                    obj.optString("rateOfInterest"),
                                    obj.optString("recoveryType"),
                                    obj.isNull("nDays") ? null : obj.optString("nDays"),
                                    obj.optString("noOfPayments"),
                                    obj.optString("amount"),
                                    obj.optString("noOfAdvanceInstallment"),
                                    obj.optString("processingFee"),
                                    obj.optString("processingFeeType"),
                                    obj.optString("processingFeeIncludeAmt"),
                                    obj.optString("fileCharge"),
                                    obj.optString("fileChargeIncludeAmt"),
                                    obj.optString("insuranceFee"),
                                    obj.optString("insuranceFeeType"),
                                    obj.optString("insuranceFeeIncludeAmt"),
                                    obj.optString("includeGst"),
                                    obj.optString("holidayInclude"),
                                    obj.optString("totalAmtToPay"),
                                    obj.optString("emi"),
                                    obj.optString("createdBy"),
                                    obj.optString("updatedBy"),
                                    obj.optString("status"),
                                    obj.optString("ipAddress"),
                                    obj.optString("created_at"),
                                    obj.optString("updated_at"),
                                    obj // full plan object
                            );

                            // Plans are added in server order, which is also the spinner order
                            // that position 0 refers to below.
                            planList.add(model);
                        }

                        Log.i("PaymentActivity", "PlanList size = " + planList.size());

                        // The outer class name is spelled out here, but inside these lambdas plain
                        // this already means the activity.
                        planAdapter = new ArrayAdapter<>(
                                ApproveVehicleMortgageActivity.this,
                                android.R.layout.simple_spinner_item,
                                planList
                        );

                        planAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item);

                        spinnerPlan.setAdapter(planAdapter);

                        // Runs on every plan pick, including the spinner's automatic initial one.
                        // It rebuilds the fee inputs and the calculate and plan-type listeners
                        // around the newly picked plan.
                        spinnerPlan.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(
                                            AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {

                                        // This is a lookup by position, so it depends on planList
                                        // still matching the adapter. getId must hold an integer
                                        // string, or the parse below throws.
                                        PlanModel selectedPlan =
                                                planList.get(position);

// Save ID
                                        selectedPlanId = Integer.parseInt(selectedPlan.getId());
// Logs
                                        Log.i("PaymentActivity", "PlanId = " + selectedPlan.getId());
                                        // From here on every listener set up captures this
                                        // selectedPlan, so later clicks always act on the most
                                        // recently picked plan.
                                        Log.i("PaymentActivity", "Plan Type = " + selectedPlan.getPlanType());

// Show calculate button
                                        btnCalculateLoan.setVisibility(View.VISIBLE);

                                        // The click handler is replaced on each pick, so the
                                        // preview request always uses the current plan and the
                                        // current fee inputs.
                                        btnCalculateLoan.setOnClickListener(v -> {
                                            calculateLoan(selectedPlan);
                                        });

// Show details section
                                        layoutPlanDetails.setVisibility(View.VISIBLE);

// Set fixed file charge
                                        etFileCharge.setText(selectedPlan.getFileCharge());

                                        // 👉 PROCESSING FEE
                                        if ("percent".equalsIgnoreCase(selectedPlan.getProcessingFeeType())) {
                                            // For "percent" plans the field holds the plan's rate
                                            // and is locked and greyed. Other types leave the
                                            // amount editable, and whatever is typed is what gets
                                            // sent.
                                            etProcessingFee.setText(selectedPlan.getProcessingFee());
                                            etProcessingFee.setEnabled(false);
                                            etProcessingFee.setBackgroundColor(Color.LTGRAY);
                                            tvProcessingFee.setText("Processing Fee %");
                                        } else {
                                            etProcessingFee.setText(selectedPlan.getProcessingFee());
                                            etProcessingFee.setEnabled(true);
                                            etProcessingFee.setBackgroundResource(R.drawable.textview_bg);
                                        }

                                        // 👉 INSURANCE FEE
                                        if ("percent".equalsIgnoreCase(selectedPlan.getInsuranceFeeType())) {
                                            // Insurance fee follows the same rule as processing
                                            // fee, keyed on insuranceFeeType.
                                            etInsuranceFee.setText(selectedPlan.getInsuranceFee());
                                            etInsuranceFee.setEnabled(false);
                                            etInsuranceFee.setBackgroundColor(Color.LTGRAY);
                                            tvInsuranceFee.setText("Insurance Fee %");
                                        } else {
                                            etInsuranceFee.setText(selectedPlan.getInsuranceFee());
                                            etInsuranceFee.setEnabled(true);
                                            etInsuranceFee.setBackgroundResource(R.drawable.textview_bg);
                                        }

                                        // The plan-type listener is set up again on each plan pick
                                        // so that it captures this selectedPlan. Before any plan
                                        // is picked, changing the plan type does nothing.
                                        spinnerPlanType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                            @Override
                                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                                                String type = parent.getItemAtPosition(pos).toString().trim();
                                                Log.i("PaymentActivity","spinner : type : "+type);
                                                if (type.equalsIgnoreCase("Dynamic")) {

                                                    layoutDynamicFields.setVisibility(View.VISIBLE);

                                                    // Choosing Dynamic also puts the plan's file charge
                                                    // back, undoing any edit made to it.
                                                    if (selectedPlan != null) {
                                                        etFileCharge.setText(selectedPlan.getFileCharge());
                                                    }

                                                } else if (type.equalsIgnoreCase("Static")) {
                                                    layoutDynamicFields.setVisibility(View.GONE);
                                                }
                                            }
                                            @Override
                                            public void onNothingSelected(AdapterView<?> parent) { }
                                        });

                                        // The checks below run after the fee inputs and calculate
                                        // button have already been filled from this plan. Only
                                        // selectedPlanId is cleared on rejection.
                                        String planType = selectedPlan.getPlanType();

                                        // Plans other than normal, normalReduced and interest must match the mortgage amount
                                        if (
                                                !"normal".equalsIgnoreCase(planType) &&
                                                        !"normalReduced".equalsIgnoreCase(planType) &&
                                                        !"interest".equalsIgnoreCase(planType)
                                        ) {
                                            // The comparison is between texts, not numbers. A plan
                                            // amount of "50000" does not match a mortgage amount
                                            // whose String.valueOf is "50000.00".
                                            if (!selectedPlan.getAmount().
                                                    equalsIgnoreCase(String.valueOf(model.getMortgage_amount()))) {

                                                Toast.makeText(
                                                        ApproveVehicleMortgageActivity.this,
                                                        "Select Right Plan, Plan Amount Must Be Equal To Mortgage Amount",
                                                        Toast.LENGTH_SHORT
                                                ).show();

                                                // Clearing the id is what stops submission. Moving
                                                // the spinner to position 0 sends it through this
                                                // listener again for the first plan.
                                                selectedPlanId = -1;
                                                spinnerPlan.setSelection(0);
                                                return;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) { }
                                });

                    } catch (Exception e) {

                        progressDialog.dismiss();
                        Log.e("PaymentActivity", "Plan parse error: " + e.getMessage(), e);
                        Toast.makeText(this, "Plan parse error", Toast.LENGTH_SHORT).show();
                    }
                },
                err -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Plan API failed", Toast.LENGTH_SHORT).show();
                }) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                return h;
            }
        };

        requestQueue.add(req);
    }

    /**
     * Searches members by name for the guarantor field and shows the matches as a drop-down. Each
     * response replaces both the list and the adapter.
     */
    private void loadMembers(String query) {

        // Uri.encode escapes spaces and reserved characters in the typed name before it goes into
        // the query.
        String url = Login.Demo_Url + "member?all=all&name=" + Uri.encode(query);

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.GET,
                        url,
                        null,
                        response -> {
                            try {

                                JSONArray data = response.getJSONArray("data");
                                memberList.clear();

                                for (int i = 0; i < data.length(); i++) {

                                    // Only entries with a nested "user" object are kept. The
                                    // guarantor id sent later is that user's "id", not the outer
                                    // entry's id.
                                    JSONObject user =
                                            data.getJSONObject(i).optJSONObject("user");

                                    if (user != null) {
                                        memberList.add(
                                                new ApproveMortgageActivity.CommonModel(
                                                        user.optInt("id"),
                                                        user.optString("name")));
                                    }
                                }

                                memberAdapter = new ArrayAdapter<>(
                                        this,
                                        android.R.layout.simple_dropdown_item_1line,
                                        memberList
                                );

                                etGuarantor.setAdapter(memberAdapter);
                                // The drop-down is opened explicitly, because setting a new
                                // adapter does not show the results on its own.
                                etGuarantor.showDropDown();

                                // AutoCompleteTextView replaces the text before it calls this
                                // listener. So the watcher's reset to -1 happens first, and the id
                                // set here is the one that remains.
                                etGuarantor.setOnItemClickListener((parent, view, position, id) -> {

                                    ApproveMortgageActivity.CommonModel selectedMember =
                                            (ApproveMortgageActivity.CommonModel) parent.getItemAtPosition(position);

                                    selectedGuarantorId = selectedMember.getId();

                                    Log.i("PaymentActivity",
                                            "Selected Guarantor ID: " + selectedGuarantorId);
                                });

                            } catch (Exception e) {
                                Toast.makeText(this, "Error parsing members", Toast.LENGTH_SHORT).show();
                            }
                        },
                        error ->
                                Toast.makeText(this, "Member API failed", Toast.LENGTH_SHORT).show()) {

                    @Override
                    public Map<String, String> getHeaders() {

                        Map<String, String> h = new HashMap<>();
                        h.put("Authorization", "Bearer " + Login.token);
                        return h;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Pre-fills the input with today and opens a calendar dialog when it is tapped. The chosen
     * date is written back in the same dd-MM-yyyy form.
     */
    private void setupDatePicker(EditText editText) {

        // This calendar is captured once, at setup. The dialog therefore always opens on the setup
        // date, not on the date picked last.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat sdf =
                new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        editText.setText(sdf.format(calendar.getTime()));

        editText.setOnClickListener(v -> {

            DatePickerDialog datePickerDialog =
                    new DatePickerDialog(
                            this,
                            (view, year, month, dayOfMonth) -> {

                                // Calendar months run from 0, and DatePickerDialog reports month
                                // in that same 0-based form, so it is passed on without
                                // adjustment.
                                Calendar c = Calendar.getInstance();
                                c.set(year, month, dayOfMonth);

                                editText.setText(
                                        sdf.format(c.getTime()));
                            },
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));

            datePickerDialog.show();
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. If everything
     * passes, one JSON body is built and POSTed to createloan.
     */
    private void submitMortgageApproval() {

        if (model == null) {
            Toast.makeText(this, "Mortgage Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (model.getId() == 0) {
            Toast.makeText(this, "Mortgage Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }

        // Member and branch ids of 0 or -1 both count as unset, since optInt-style defaults and
        // the screen's own sentinel can each produce them.
        if (model.getMember() == null || model.getMember().getId() == 0 || model.getMember().getId() == -1) {
            Toast.makeText(this, "Member Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }

        if (model.getBranch() == null || model.getBranch().getId() == 0 || model.getBranch().getId() == -1) {
            Toast.makeText(this, "Branch Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }

        // These ids are the ones the spinner listeners wrote. A lookup that failed or came back
        // empty leaves -1, so its check fails here.
        if (selectedStaffId == -1) { Toast.makeText(this, "Staff Not Selected", Toast.LENGTH_SHORT).show(); return; }

        if (selectedPurposeId == -1) { Toast.makeText(this, "Purpose Not Selected", Toast.LENGTH_SHORT).show(); return; }

        if (selectedPenaltyId == -1) { Toast.makeText(this, "Penalty Scheme Not Selected", Toast.LENGTH_SHORT).show(); return; }

        if (selectedPlanId == -1) { Toast.makeText(this, "Plan Not Selected", Toast.LENGTH_SHORT).show(); return; }

        // The fee inputs only have to be non-empty after trimming. They are not checked to be
        // numbers and are sent as typed.
        if(etFileCharge.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "File Charge Required", Toast.LENGTH_SHORT).show(); return; }

        if(etProcessingFee.getText().toString().trim().isEmpty()) { Toast.makeText(this, "Processing Fee Required", Toast.LENGTH_SHORT).show(); return; }

        if(etInsuranceFee.getText().toString().trim().isEmpty()) { Toast.makeText(this, "Insurance Fee Required", Toast.LENGTH_SHORT).show(); return; }

        if(etEmiStartDate.getText().toString().trim().isEmpty()) { Toast.makeText(this, "EMI Start Date Required", Toast.LENGTH_SHORT).show(); return; }

        if(etMortgageDate.getText().toString().trim().isEmpty()) { Toast.makeText(this, "Mortgage Date Required", Toast.LENGTH_SHORT).show(); return; }

        // The guarantor is checked last, so a user missing several inputs sees this message only
        // after fixing the others.
        if (selectedGuarantorId == -1) { Toast.makeText(this, "Guarantor Not Selected", Toast.LENGTH_SHORT).show(); return; }

        // Any state other than rbYes being checked, including nothing checked, is sent as "no".
        String hideROI = rgRateOfInterest.getCheckedRadioButtonId() == R.id.rbYes ? "yes" : "no";

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("mortgage_id", model.getId());
            jsonObject.put("member_id", model.getMember().getId());
            jsonObject.put("branch_id", model.getBranch().getId());
            // Without a branch center the field is sent as an empty string rather than being left
            // out.
            jsonObject.put("branch_center_id", model.getBranchCenter() != null ? model.getBranchCenter().getId() : "");
            // branch_ledger_id is always sent empty.
            jsonObject.put("branch_ledger_id", "");
            // planType is always "individual" here, no matter what the Static/Dynamic spinner
            // shows.
            jsonObject.put("planType", "individual");
            jsonObject.put("agent_id", selectedStaffId);
            jsonObject.put("purpose_id", selectedPurposeId);
            jsonObject.put("penalty_scheme_id", selectedPenaltyId);
            jsonObject.put("plan_id", selectedPlanId);

            // The plan is found again by id rather than by spinner position, taking the first
            // match. If none matches, the "plan" key is left out of the body.
            PlanModel selectedPlan =
                    planList.stream()
                            .filter(p -> Integer.parseInt(p.getId()) == selectedPlanId)
                            .findFirst()
                            .orElse(null);

            if (selectedPlan != null) {
                // The plan's raw JSON from loadPlan is sent back whole.
                jsonObject.put("plan", selectedPlan.getPlanObj());
            }

            // The loan amount is the mortgage amount from the intent model, not a value entered on
            // this screen.
            jsonObject.put("loanAmount", model.getMortgage_amount());
            jsonObject.put("fileCharge", etFileCharge.getText().toString());
            jsonObject.put("processingFee", etProcessingFee.getText().toString());
            jsonObject.put("insuranceFee", etInsuranceFee.getText().toString());
            // EMI start date goes through convertToApiDate, so day-month-year text is reordered to
            // year-month-day. An unparseable value becomes "".
            jsonObject.put("emiStartDate", convertToApiDate(etEmiStartDate.getText().toString()));
            // mortgageDate is sent in the displayed dd-MM-yyyy form. disbursementDate below
            // carries the same date converted to the API form.
            jsonObject.put("mortgageDate", etMortgageDate.getText().toString());
            jsonObject.put("applicationDate", model.getApplicationDate());
            jsonObject.put("disbursementDate", convertToApiDate(etMortgageDate.getText().toString()));
            jsonObject.put("hideRoi", hideROI);
            jsonObject.put("guarantor_id", selectedGuarantorId);

            JSONArray metalsArray = new JSONArray();

            // One JSON object is built per vehicle on the model, with the per-vehicle valuations
            // copied as they are.
            for (VehicalMortgageModel.VehicleMortgage metal : model.getVehicle_mortgage()) {

                JSONObject metalObj = new JSONObject();

                metalObj.put("vehicle_type", metal.getVehicle_type());
                metalObj.put("registration_number", metal.getRegistration_number());
                metalObj.put("chassis_number", metal.getChassis_number());
                metalObj.put("engine_number", metal.getEngine_number());
                // These three values are wrapped in String.valueOf, so they are sent as text; a
                // null object would become "null".
                metalObj.put("model_name", String.valueOf(metal.getModel_name()));
                metalObj.put("manufacturer", metal.getManufacturer());
                metalObj.put("vehicle_value", String.valueOf(metal.getVehicle_value()));
                metalObj.put("manufacture_year", String.valueOf(metal.getManufacture_year()));
                metalObj.put("registration_date", metal.getRegistration_date());
                metalObj.put("registration_state", metal.getRegistration_state());
                metalObj.put("ownership_type", metal.getOwnership_type());
                metalObj.put("market_value", metal.getMarket_value());
                metalObj.put("demand_value", metal.getDemand_value());
                metalObj.put("assessed_value", metal.getAssessed_value());
                metalObj.put("loan_amount", metal.getLoan_amount());
                metalObj.put("description", metal.getDescription());

                metalsArray.put(metalObj);
            }

            jsonObject.put("vehicle", metalsArray);

            // Latitude and longitude are sent as empty strings.
            jsonObject.put("latitude", "");
            jsonObject.put("longitude", "");

        } catch (Exception e) {

            // Only a JSONException from put can land here. The request is then not sent and the
            // user stays on the screen.
            e.printStackTrace();
            Toast.makeText(this, "Error forming request", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i("PaymentActivity", "Mortgage Approve Object : " + jsonObject);

        // The dialog is shown only once the body has been built. Every path of the request below
        // dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        // POST body and headers: the JSON above, plus the bearer token and a JSON content type.
        String url = Login.Demo_Url + "createloan";

        /* ==================== VOLLEY REQUEST ==================== */
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                jsonObject,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Mortgage Approved Successfully", Toast.LENGTH_SHORT).show();
                    // On success the screen closes, and the caller gets no result data.
                    finish();
                },
                error -> {

                    progressDialog.dismiss();

                    String errorMessage = "Approval failed";

                    // Error bodies are read only when the server sent a response. Timeouts and
                    // connection failures keep the generic "Approval failed".
                    if (error.networkResponse != null && error.networkResponse.data != null) {

                        try {

                            // The raw bytes are decoded as UTF-8 and parsed as JSON. A non-JSON
                            // body throws and is only logged, leaving the generic message.
                            String responseBody =
                                    new String(error.networkResponse.data, "utf-8");

                            JSONObject jsonObject1 =
                                    new JSONObject(responseBody);

                            // Only an "error" field is used. For a body like {"message":"x"} the
                            // toast still says "Approval failed".
                            if (jsonObject1.has("error")) {
                                errorMessage = jsonObject1.getString("error");
                            }

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();

                    Log.e("PaymentActivity", "Approval error: " + errorMessage);
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Turns dd-MM-yyyy text into yyyy-MM-dd. For example "05-03-2024" parses as 5 March and is
     * written as "2024-03-05".
     */
    private String convertToApiDate(String displayDate) {
        try {

            SimpleDateFormat inputFormat =
                    new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            SimpleDateFormat apiFormat =
                    new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            // SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into
            // the next month instead of failing.
            Date date = inputFormat.parse(displayDate);

            return apiFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException, so callers get "" rather than null for bad input.
        return "";
    }

    /**
     * A small id-and-name pair for spinner and drop-down rows. ArrayAdapter shows each item
     * through toString, which returns the name.
     */
    public static class CommonModel {

        public int id;
        public String name;

        public CommonModel(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        public int getId() { return id; }
    }

    /**
     * Asks the server for an EMI schedule for the selected plan and opens the result screen with
     * the raw JSON. The request is a GET whose parameters are all in the query string.
     */
    private void calculateLoan(PlanModel selectedPlan) {

        // The principal comes from the mortgage, the fees from the current inputs, and the other
        // terms from the plan. InstallmentStartDate is sent in the displayed dd-MM-yyyy form, and
        // a null nDays appears as the text "null".
        String url = Login.Demo_Url + "loanplan/emi"
                + "?principal=" + model.getMortgage_amount()
                + "&rate=" + selectedPlan.getRateOfInterest()
                + "&type=" + selectedPlan.getTypeOfInterest()
                + "&recoveryType=" + selectedPlan.getRecoveryType()
                + "&InstallmentStartDate=" + etEmiStartDate.getText().toString()
                + "&nDays=" + selectedPlan.getnDays()
                + "&noOfAdvanceInstallment=" + selectedPlan.getNoOfAdvanceInstallment()
                + "&holidayInclude=" + selectedPlan.getHolidayInclude()
                + "&planType=" + selectedPlan.getPlanType()
                + "&fileCharge=" + etFileCharge.getText().toString()
                + "&fileChargeIncludeAmt=" + selectedPlan.getFileChargeIncludeAmt()
                + "&processingFeeType=" + selectedPlan.getProcessingFeeType()
                + "&processingFee=" + etProcessingFee.getText().toString()
                + "&processingFeeIncludeAmt=" + selectedPlan.getProcessingFeeIncludeAmt()
                + "&insuranceFeeType=" + selectedPlan.getInsuranceFeeType()
                + "&insuranceFee=" + etInsuranceFee.getText().toString()
                + "&insuranceFeeIncludeAmt=" + selectedPlan.getInsuranceFeeIncludeAmt()
                + "&includeGst=" + selectedPlan.getIncludeGst()
                + "&noOfPayments=" + selectedPlan.getNoOfPayments();
        Log.i("PaymentActivity","Calculate Loan API: " + url);

        // Unlike the other requests in this class, this one has no getHeaders override, so no
        // Authorization header is added.
        JsonObjectRequest req =
                new JsonObjectRequest(Request.Method.GET, url, null,
                        res -> {

                            try {

                                Log.i("PaymentActivity",
                                        "Loan Calculation Response: " + res.toString());

                                // The response is passed on as a string, without being read here.
                                // The try block only catches errors from building and starting the
                                // intent.
                                openCalculateLoanActivity(res.toString());

                            } catch (Exception e) {

                                Log.e("PaymentActivity",
                                        "Parse error: " + e.getMessage(), e);
                            }
                        },
                        err -> Toast.makeText(this,
                                "Loan Calculation API failed",
                                Toast.LENGTH_SHORT).show());

        requestQueue.add(req);
    }

    /**
     * Starts the EMI result screen with the serialized response.
     */
    private void openCalculateLoanActivity(String responseJson) {

        Intent intent = new Intent(this, LoanPlanCaluclateEMI.class);

        // The "fromActivity" extra is the literal "ApproveMortgageActivity", not this class's
        // name, so the result screen cannot tell the two callers apart by it.
        intent.putExtra("fromActivity", "ApproveMortgageActivity");
        intent.putExtra("loanResponse", responseJson);

        startActivity(intent);
    }
}
