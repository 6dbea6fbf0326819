/*
 * Shows a pending product mortgage passed in through the launching intent, collects the choices
 * needed to turn it into a loan, and posts them to the server's createloan endpoint. onCreate
 * fills the read-only fields from the mortgage and sends GET requests for staff, purposes, penalty
 * schemes and loan plans. Each response fills its list, builds a spinner adapter and installs a
 * listener that copies the picked item's id into one of the selected…Id fields. Guarantor search
 * runs from the text box as the user types. Picking a plan also enables a separate EMI calculation
 * whose raw JSON reply is handed to another screen, while submit reads every id, fee field and
 * date only when pressed.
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
 * All requests share one Volley queue; the list loaders and the submit add an Authorization header
 * built from Login.token.
 */
public class ApproveProductMortgageActivity extends AppCompatActivity {

    TextView tvMortgageNo, tvCustomer, tvBranch, tvApplicationDate, tvMarketValue,
            tvAssessedValue, tvLoanAmount, tvStorageCharge, tvOtherCharge,
            tvMortgageAmount, tvCreatedAt, tvStatus, tvDemandValue, tvReceiptNumber, tvTenure;
    /**
     * Free-text guarantor search box; its dropdown list is replaced by loadMembers each time a
     * search response arrives.
     */
    AutoCompleteTextView etGuarantor;
    Spinner spinnerStaff, spinnerPurpose, spinnerPenalty, spinnerPlan, spinnerPlanType;
    ArrayAdapter<ApproveMortgageActivity.CommonModel> staffAdapter, purposeAdapter, penaltyAdapter, memberAdapter;
    ArrayAdapter<PlanModel> planAdapter;
    /**
     * The fee fields are prefilled from the chosen plan, and their text is sent as typed both to
     * the EMI calculation and in the approval body; the two date fields hold dd-MM-yyyy text.
     */
    EditText etEmiStartDate, etMortgageDate, etFileCharge, etProcessingFee, etInsuranceFee;
    TextView tvFileCharge,tvInsuranceFee,tvProcessingFee;
    RadioGroup rgRateOfInterest;

    RequestQueue requestQueue;
    /**
     * Mortgage received under the intent key mortgageData. It is null when the extra is missing:
     * the header stays blank, staff are never loaded, and submit stops at its first check.
     */
    ProductMortgageModel model;
    ArrayList<ApproveMortgageActivity.CommonModel> staffList = new ArrayList<>();
    ArrayList<ApproveMortgageActivity.CommonModel> purposeList = new ArrayList<>();
    ArrayList<ApproveMortgageActivity.CommonModel> penaltyList = new ArrayList<>();
    ArrayList<ApproveMortgageActivity.CommonModel> memberList = new ArrayList<>();
    /**
     * Kept as full PlanModel objects rather than id/name pairs, because the selection listener,
     * the EMI calculation and the submit body all need the plan's fee settings or its raw JSON.
     */
    List<PlanModel> planList = new ArrayList<>();
    ImageView Back;

    /**
     * -1 means nothing chosen yet. Each id is set by a spinner or dropdown listener and checked by
     * submitMortgageApproval, which refuses to post while any of them is still -1.
     */
    int selectedStaffId = -1;
    int selectedPurposeId = -1;
    int selectedPenaltyId = -1;
    int selectedPlanId = -1;
    int selectedGuarantorId = -1;
    Button btnCalculateLoan;

    /**
     * layoutPlanDetails becomes visible once a plan is picked; layoutDynamicFields is shown or
     * hidden by the Static/Dynamic spinner.
     */
    LinearLayout layoutPlanDetails,layoutDynamicFields;
    /**
     * Binds the views, fills the header fields from the intent's mortgage, and queues the list
     * loads one after another without waiting. Their responses can arrive in any order, because
     * each one writes only its own list, adapter and selected id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_product_mortgage);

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

        // For Spinner
        spinnerPlanType = findViewById(R.id.spinnerPlanType);
        // Only these two labels matter: the listener installed when a plan is picked compares the
        // selected text against them, ignoring case.
        String[] planTypes = {"Static", "Dynamic"};
        ArrayAdapter<String> adapterr = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, planTypes);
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
        // Vertical scrolling is turned off for the item list, so the list never scrolls by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rvItems.setLayoutManager(layoutManager);
        // The extra must be a ProductMortgageModel for this cast to succeed. Its item list feeds
        // both the RecyclerView here and the product array in the submit body.
        model = (ProductMortgageModel) getIntent().getSerializableExtra("mortgageData");
        if (model != null) {
            Log.i("PaymentActivity", "Mortgage No : " + model.getMortgage_no());
            tvMortgageNo.setText("Mortgage No: " + model.getMortgage_no());
            // Member and branch names fall back to blank text when those parts of the mortgage are
            // absent.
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
            Log.i("PaymentActivity", "Mortgage Metal : " + model.getProduct_mortgage());
            ProductItomMortgageAdapter adapter = new ProductItomMortgageAdapter(model.getProduct_mortgage());
            rvItems.setAdapter(adapter);
            // Staff are filtered by branch, so with no branch no staff request is sent,
            // selectedStaffId stays -1, and submit stops at the branch check.
            if (model.getBranch() != null) {
                loadStaff(model.getBranch().getId());
            }
        }
        // These three loads do not depend on the mortgage, so they run even when no mortgage was
        // passed.
        loadPurpose();
        loadPenalty();
        loadPlan();
        // Both date fields start at today's date in dd-MM-yyyy form, so the blank checks at submit
        // pass unless the user clears them.
        setupDatePicker(etEmiStartDate);
        setupDatePicker(etMortgageDate);
        etGuarantor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searching starts at three characters, and each further keystroke sends a new
                // request. The guarantor id is set only when a suggestion is tapped. Typing alone
                // resets it to -1.
                selectedGuarantorId = -1;
                if (s.length() >= 3) {
                    loadMembers(s.toString());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        Button btnApprove = findViewById(R.id.btnSubmit);
        btnApprove.setOnClickListener(v -> submitMortgageApproval());

        // Only logs the choice. The yes/no value that is sent is read from the group again when
        // submit is pressed, and it is no when neither button is checked.
        rgRateOfInterest.setOnCheckedChangeListener((group, checkedId) -> {
            boolean hideROI = (checkedId == R.id.rbYes); // true if YES
            Log.i("PaymentActivity", "Hide RateOfInterest in print? " + hideROI);
        });

        // No click handler is set here; one is attached each time a plan is selected, because
        // calculateLoan needs that plan.
        btnCalculateLoan = findViewById(R.id.btnCalculateLoan);
        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Fetches the active staff of one branch and binds them to spinnerStaff. Each entry's id is
     * user_id. Its name comes from the nested user object when present, else from the top-level
     * name, else it is "Staff " plus the id, so an entry with user_id 7 and no name anywhere shows
     * as Staff 7.
     */
    private void loadStaff(int branchId) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url + "staff?all=all&status=active&branch_id=" + branchId;
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                res -> {
                    try {
                        // Dismissed before parsing, so the dialog is already closed if parsing
                        // below throws.
                        progressDialog.dismiss();
                        JSONArray data = res.getJSONArray("data");
                        // Cleared before refilling so that a repeated load does not duplicate
                        // entries.
                        staffList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            int id = obj.optInt("user_id");
                            String name = obj.optJSONObject("user") != null ? obj.optJSONObject("user").optString("name", "Staff " + id) : obj.optString("name", "Staff " + id);
                            staffList.add(new ApproveMortgageActivity.CommonModel(id, name));
                        }
                        // A new adapter wraps the refilled list. Once a non-empty spinner gets its
                        // adapter, Android normally reports position 0 to the listener after
                        // layout, which preselects the first staff member without a tap.
                        staffAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, staffList);
                        staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerStaff.setAdapter(staffAdapter);
                        spinnerStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // The bounds check keeps the lookup within staffList before
                                // reading the id.
                                if (pos >= 0 && pos < staffList.size()) {
                                    selectedStaffId = staffList.get(pos).id;
                                    Log.i("PaymentActivity", "StaffId=" + selectedStaffId);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
                        });
                    } catch (Exception e) {
                        progressDialog.dismiss();
                        Toast.makeText(this, "Staff parse error", Toast.LENGTH_SHORT).show();
                    }
                },
                err -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Staff API failed", Toast.LENGTH_SHORT).show();
                }) {
            // Volley asks for these headers when it sends the request, so the token is read from
            // Login.token at that moment.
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
     * Same steps as loadStaff, but without a progress dialog. Each entry's id and purpose fields
     * become a spinner row, and the picked id goes to selectedPurposeId.
     */
    private void loadPurpose() {
        String url = Login.Demo_Url + "purpose?all=all&status=active";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                res -> {
                    try {
                        JSONArray data = res.getJSONArray("data");
                        purposeList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            purposeList.add(new ApproveMortgageActivity.CommonModel(obj.optInt("id"), obj.optString("purpose")));
                        }
                        purposeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, purposeList);
                        purposeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPurpose.setAdapter(purposeAdapter);
                        spinnerPurpose.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                if (pos >= 0 && pos < purposeList.size()) {
                                    selectedPurposeId = purposeList.get(pos).id;
                                    Log.i("PaymentActivity", "PurposeId=" + selectedPurposeId);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
                        });
                    } catch (Exception e) {
                        Toast.makeText(this, "Purpose parse error", Toast.LENGTH_SHORT).show();
                    }
                },
                err -> Toast.makeText(this, "Purpose API failed", Toast.LENGTH_SHORT).show()) {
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
     * Loads every penalty scheme, with no status filter, into spinnerPenalty using each entry's id
     * and name. It shows its own progress dialog alongside the plan loader's.
     */
    private void loadPenalty() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url + "penalty-scheme?all=all";
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                res -> {
                    try {
                        progressDialog.dismiss();
                        JSONArray data = res.getJSONArray("data");
                        penaltyList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            penaltyList.add(new ApproveMortgageActivity.CommonModel(obj.optInt("id"), obj.optString("name")));
                        }
                        penaltyAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, penaltyList);
                        penaltyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPenalty.setAdapter(penaltyAdapter);
                        spinnerPenalty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                if (pos >= 0 && pos < penaltyList.size()) {
                                    selectedPenaltyId = penaltyList.get(pos).id;
                                    Log.i("PaymentActivity", "PenaltyId=" + selectedPenaltyId);
                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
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
     * Loads the active loan plans. Every field is read with optString, so a missing key becomes an
     * empty string; nDays alone becomes null when its value is JSON null. The whole JSON object is
     * also passed to the model so that submit can embed it under plan.
     */
    private void loadPlan() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url + "loanplan?all=all&status=active";
        JsonObjectRequest req = new JsonObjectRequest(
                Request.Method.GET, url, null,
                res -> {
                    try {
                        progressDialog.dismiss();
                        JSONArray data = res.getJSONArray("data");
                        planList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            // This local named model shadows the activity's model field only
                            // inside the loop body. The selection listener below, declared outside
                            // the loop, uses the field again.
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
                                    obj
                            );
                            planList.add(model);
                        }
                        Log.i("PaymentActivity", "PlanList size = " + planList.size());
                        planAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, planList);
                        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerPlan.setAdapter(planAdapter);
                        spinnerPlan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                // Plan ids arrive as strings and are parsed to int here. Submit
                                // parses each plan's id again to find this plan by selectedPlanId.
                                PlanModel selectedPlan = planList.get(pos);
                                selectedPlanId = Integer.parseInt(selectedPlan.getId());
                                Log.i("PaymentActivity", "PlanId = " + selectedPlan.getId());
                                Log.i("PaymentActivity", "Plan Type = " + selectedPlan.getPlanType());

                                // The calculate button gets a new click handler bound to this plan
                                // on each selection, replacing the previous one.
                                btnCalculateLoan.setVisibility(View.VISIBLE);
                                btnCalculateLoan.setOnClickListener(v -> calculateLoan(selectedPlan));
                                layoutPlanDetails.setVisibility(View.VISIBLE);

                                // The file charge always comes from the plan. For the two fees,
                                // the plan's fee type decides whether the field stays editable.
                                etFileCharge.setText(selectedPlan.getFileCharge());

                                // A percent-type fee shows the plan's rate in a locked grey field.
                                // Any other type leaves the fee as an editable amount. For
                                // example, a plan with processingFeeType Percent and processingFee
                                // 2 shows 2, disabled, under the label Processing Fee %.
                                if ("percent".equalsIgnoreCase(selectedPlan.getProcessingFeeType())){
                                    etProcessingFee.setText(selectedPlan.getProcessingFee());
                                    etProcessingFee.setEnabled(false);
                                    etProcessingFee.setBackgroundColor(Color.LTGRAY);
                                    tvProcessingFee.setText("Processing Fee %");
                                } else {
                                    etProcessingFee.setText(selectedPlan.getProcessingFee());
                                    etProcessingFee.setEnabled(true);
                                    etProcessingFee.setBackgroundResource(R.drawable.textview_bg);
                                }

                                if ("percent".equalsIgnoreCase(selectedPlan.getInsuranceFeeType())){
                                    etInsuranceFee.setText(selectedPlan.getInsuranceFee());
                                    etInsuranceFee.setEnabled(false);
                                    etInsuranceFee.setBackgroundColor(Color.LTGRAY);
                                    tvInsuranceFee.setText("Insurance Fee %");
                                } else {
                                    etInsuranceFee.setText(selectedPlan.getInsuranceFee());
                                    etInsuranceFee.setEnabled(true);
                                    etInsuranceFee.setBackgroundResource(R.drawable.textview_bg);
                                }

                                // A new plan-type listener replaces the old one on every plan
                                // selection, so its closure always holds the most recently picked
                                // plan. Dynamic shows the extra fields and copies the plan's file
                                // charge again; Static hides them.
                                spinnerPlanType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                                        // The trimmed row text is compared, not the row position.
                                        String type = parent.getItemAtPosition(i).toString().trim();
                                        Log.i("PaymentActivity", "spinner : type : " + type);
                                        if (type.equalsIgnoreCase("Dynamic")) {
                                            // dynamic select thay tyare
                                            layoutDynamicFields.setVisibility(View.VISIBLE);

                                            // fileCharge mukvu etFileCharge ma
                                            if (selectedPlan != null) {
                                                etFileCharge.setText(selectedPlan.getFileCharge());
                                            }
                                        } else if (type.equalsIgnoreCase("Static")) {
                                            // static select thay to linearlayout hide karvanu
                                            layoutDynamicFields.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                                // Plans of type normal, normalReduced or interest
                                // (case-insensitive) are accepted for any mortgage. Any other plan
                                // is accepted only when its amount text equals String.valueOf of
                                // the mortgage amount, ignoring case. The match is on text, so an
                                // amount of 50000 matches only if the mortgage amount prints as
                                // exactly 50000.
                                String planType = selectedPlan.getPlanType();

                                // Other plan types need the plan amount to match the mortgage amount
                                if ("normal".equalsIgnoreCase(planType) || "normalReduced".equalsIgnoreCase(planType) || "interest".equalsIgnoreCase(planType) || selectedPlan.getAmount().equalsIgnoreCase(String.valueOf(model.getMortgage_amount()))) {
                                } else {
                                    Toast.makeText(ApproveProductMortgageActivity.this,"Select Right Plan, Plan Amount Must Be Equal To Mortgage Amount",Toast.LENGTH_SHORT).show();
                                    // The rejected plan's id is cleared and the calculate button
                                    // hidden. Moving back to position 0 fires this listener again
                                    // only when that is a different position; otherwise the plan
                                    // stays unselected and submit refuses it.
                                    selectedPlanId = -1;
                                    btnCalculateLoan.setVisibility(View.GONE);
                                    spinnerPlan.setSelection(0);
                                    return;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {}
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
     * Searches members by name and replaces the guarantor dropdown's list with the results. Id and
     * name come from each entry's nested user object, and entries without one are skipped. The
     * query is URL-encoded. A request goes out on each keystroke from three characters on, so
     * whichever response arrives last decides what the dropdown shows.
     */
    private void loadMembers(String query) {
        String url = Login.Demo_Url + "member?all=all&name=" + Uri.encode(query);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        memberList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            JSONObject user = obj.optJSONObject("user");
                            if (user != null) {
                                memberList.add(new ApproveMortgageActivity.CommonModel(user.optInt("id"), user.optString("name")));
                            }
                        }
                        memberAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, memberList);
                        etGuarantor.setAdapter(memberAdapter);
                        etGuarantor.showDropDown();
                        // The id is read from the tapped adapter item through getId, not looked up
                        // in memberList by position.
                        etGuarantor.setOnItemClickListener((parent, view, position, id) -> {
                            ApproveMortgageActivity.CommonModel selectedMember = (ApproveMortgageActivity.CommonModel) parent.getItemAtPosition(position);
                            selectedGuarantorId = selectedMember.getId();
                            Log.i("PaymentActivity", "Selected Guarantor ID: " + selectedGuarantorId);
                        });
                    } catch (Exception e) {
                        Toast.makeText(this, "Error parsing members", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Member API failed", Toast.LENGTH_SHORT).show()) {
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
     * Writes today's date into the field as dd-MM-yyyy and opens a picker on click. The picker
     * always opens on the date captured here, because calendar is never updated; a pick only
     * rewrites the text. Calendar months are zero-based on both sides, so the month passes through
     * unchanged.
     */
    private void setupDatePicker(EditText editText) {
        final Calendar calendar = Calendar.getInstance();
        // This pattern must match convertToApiDate, which parses dd-MM-yyyy and returns an empty
        // string for text it cannot parse.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        editText.setText(sdf.format(calendar.getTime()));
        editText.setOnClickListener(v -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (view, year, month, dayOfMonth) -> {
                        Calendar c = Calendar.getInstance();
                        // Only year, month and day are set; the time of day stays at now and is
                        // dropped by the format.
                        c.set(year, month, dayOfMonth);
                        editText.setText(sdf.format(c.getTime()));
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });
    }

    /**
     * Checks its preconditions in a fixed order and stops at the first failure with a toast, so
     * each press shows at most one message. It then builds the JSON body, posts it to createloan,
     * and closes the screen only after the server accepts it.
     */
    private void submitMortgageApproval() {
        // Validation
        if (model == null) {
            Toast.makeText(this, "Mortgage Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // A mortgage id of 0 is treated the same as having no mortgage.
        if (model.getId() == 0) {
            Toast.makeText(this, "Mortgage Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Member and branch ids of 0 or -1 both count as unset.
        if (model.getMember() == null || model.getMember().getId() == 0 || model.getMember().getId() == -1) {
            Toast.makeText(this, "Member Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (model.getBranch() == null || model.getBranch().getId() == 0 || model.getBranch().getId() == -1) {
            Toast.makeText(this, "Branch Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedStaffId == -1) {
            Toast.makeText(this, "Staff Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPurposeId == -1) {
            Toast.makeText(this, "Purpose Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPenaltyId == -1) {
            Toast.makeText(this, "Penalty Scheme Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPlanId == -1) {
            Toast.makeText(this, "Plan Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }
        // Fees and dates only need to be non-blank here; the text is not checked for being numeric
        // or a valid date.
        if (etFileCharge.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "File Charge Required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etProcessingFee.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Processing Fee Required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etInsuranceFee.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Insurance Fee Required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etEmiStartDate.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "EMI Start Date Required", Toast.LENGTH_SHORT).show();
            return;
        }
        if (etMortgageDate.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Mortgage Date Required", Toast.LENGTH_SHORT).show();
            return;
        }
        // A suggestion must have been tapped. Typed text alone leaves the id at -1 and blocks the
        // submit.
        if (selectedGuarantorId == -1) {
            Toast.makeText(this, "Guarantor Not Selected", Toast.LENGTH_SHORT).show();
            return;
        }

        // Hide RateOfInterest
        String hideROI = (rgRateOfInterest.getCheckedRadioButtonId() == R.id.rbYes) ? "yes" : "no";

        // JSON Object
        JSONObject jsonObject = new JSONObject();
        // JSONObject.put can throw JSONException, for example on a non-finite double, so the body
        // is built inside a try. Any failure shows a toast and sends nothing.
        try {
            jsonObject.put("mortgage_id", model.getId());
            jsonObject.put("member_id", model.getMember().getId());
            jsonObject.put("branch_id", model.getBranch().getId());
            // branch_center_id falls back to an empty string when the mortgage has no branch
            // centre.
            jsonObject.put("branch_center_id", model.getBranchCenter() != null ? model.getBranchCenter().getId() : "");
            // branch_ledger_id, planType individual, and the blank latitude and longitude are sent
            // with the same values for every approval.
            jsonObject.put("branch_ledger_id", "");
            jsonObject.put("planType", "individual");
            jsonObject.put("agent_id", selectedStaffId);
            jsonObject.put("purpose_id", selectedPurposeId);
            jsonObject.put("penalty_scheme_id", selectedPenaltyId);
            jsonObject.put("plan_id", selectedPlanId);

            // The full plan is found again by parsed id so that its raw JSON can be embedded under
            // plan. If no plan matches, the plan key is left out.
            PlanModel selectedPlan = planList.stream()
                    .filter(p -> Integer.parseInt(p.getId()) == selectedPlanId)
                    .findFirst()
                    .orElse(null);

            if (selectedPlan != null) {
                jsonObject.put("plan", selectedPlan.getPlanObj());
            }

            jsonObject.put("loanAmount", model.getMortgage_amount());
            jsonObject.put("fileCharge", etFileCharge.getText().toString());
            jsonObject.put("processingFee", etProcessingFee.getText().toString());
            jsonObject.put("insuranceFee", etInsuranceFee.getText().toString());
            // emiStartDate and disbursementDate are converted to yyyy-MM-dd, while mortgageDate is
            // sent as the dd-MM-yyyy text from the field.
            jsonObject.put("emiStartDate", convertToApiDate(etEmiStartDate.getText().toString()));
            jsonObject.put("mortgageDate", etMortgageDate.getText().toString());
            jsonObject.put("applicationDate", model.getApplicationDate());
            jsonObject.put("disbursementDate", convertToApiDate(etMortgageDate.getText().toString()));
            jsonObject.put("hideRoi", hideROI);
            jsonObject.put("guarantor_id", selectedGuarantorId);

            JSONArray metalsArray = new JSONArray();
            // One object is built for each mortgaged item. Serial and invoice numbers go out as
            // strings through String.valueOf.
            for (ProductMortgageModel.ProductMortgage metal : model.getProduct_mortgage()) {
                JSONObject metalObj = new JSONObject();
                metalObj.put("product_type", metal.getProduct_type());
                metalObj.put("brand", metal.getBrand());
                metalObj.put("model", metal.getModel());
                metalObj.put("description", metal.getDescription());
                metalObj.put("serial_number", String.valueOf(metal.getSerial_number()));
                metalObj.put("purchase_date", metal.getPurchase_date());
                metalObj.put("invoice_number", String.valueOf(metal.getInvoice_number()));
                metalObj.put("retailer_name", metal.getRetailer_name());
                metalObj.put("product_price", metal.getProduct_price());
                metalObj.put("demand_value", metal.getDemand_value());
                metalObj.put("assessed_value", metal.getAssessed_value());
                metalObj.put("loan_amount", metal.getLoan_amount());
                metalObj.put("description", metal.getDescription());
                metalsArray.put(metalObj);
            }
            jsonObject.put("product", metalsArray);

            jsonObject.put("latitude", "");
            jsonObject.put("longitude", "");

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Error forming request", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.i("PaymentActivity", "Mortgage Approve Object : " + jsonObject);

        // API Request
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        String url = Login.Demo_Url + "createloan";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Mortgage Approved Successfully", Toast.LENGTH_SHORT).show();
                    // The screen closes only on a success response; any error keeps the entered
                    // data on screen.
                    finish();
                },
                error -> {
                    progressDialog.dismiss();
                    String errorMessage = "Approval failed";
                    // When the server returned a body, it is decoded as UTF-8 JSON and its error
                    // field replaces the generic message. A body that cannot be parsed keeps
                    // Approval failed.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String responseBody = new String(error.networkResponse.data, "utf-8");
                            JSONObject jsonObject1 = new JSONObject(responseBody);
                            if (jsonObject1.has("error")) {
                                errorMessage = jsonObject1.getString("error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    Log.e("PaymentActivity", "Approval error: " + errorMessage);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike the list loaders, this request also declares a JSON content type
                // alongside the bearer token.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        requestQueue.add(request);
    }

    // Helper function to convert dd-MM-yyyy to yyyy-MM-dd
    private String convertToApiDate(String displayDate) {
        // Reorders a dd-MM-yyyy string into yyyy-MM-dd; for example, 05-03-YYYY becomes
        // YYYY-03-05. Parsing is lenient by default, so an out-of-range day rolls into the next
        // month instead of failing. Text that does not fit the pattern at all returns an empty
        // string.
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
    /**
     * Asks the server to compute the EMI schedule for the mortgage amount under the given plan.
     * Rate, interest type, recovery, advance instalments and the include flags come from the plan.
     * The three fees and the start date come from the fields as currently typed, with the date
     * still in dd-MM-yyyy form.
     */
    private void calculateLoan(PlanModel selectedPlan) {
        String url = Login.Demo_Url + "loanplan/emi?"
                + "principal=" + model.getMortgage_amount()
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

        Log.i("PaymentActivity", "Calculate Loan API: " + url);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, url, null,
                res -> {
                    try {
                        Log.i("PaymentActivity", "Loan Calculation Response: " + res.toString());
                        // The reply is not inspected here; its whole JSON text is forwarded to the
                        // EMI screen.
                        openCalculateLoanActivity(res.toString());
                    } catch (Exception e) {
                        Log.e("PaymentActivity", "Parse error: " + e.getMessage(), e);
                    }
                },
                err -> Toast.makeText(this, "Loan Calculation API failed", Toast.LENGTH_SHORT).show());

        requestQueue.add(req);
    }
    /**
     * Passes the reply as a string extra together with a fromActivity tag for the receiving
     * screen. This screen stays on the back stack, so the user returns to the filled form.
     */
    private void openCalculateLoanActivity(String responseJson) {
        Intent intent = new Intent(this, LoanPlanCaluclateEMI.class);
        intent.putExtra("fromActivity", "ApproveMortgageActivity");
        intent.putExtra("loanResponse", responseJson);
        startActivity(intent);
    }

    /**
     * Pairs a numeric id with a display name. toString returns the name, which is the text an
     * ArrayAdapter shows for each row.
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

        public int getId() {
            return id;
        }
    }
}
