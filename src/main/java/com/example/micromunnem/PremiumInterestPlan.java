/*
 * Builds the form for creating or editing an interest loan plan, keeps a derived paid amount in
 * step with the entered charges, and sends the plan to the server as JSON. onCreate wires the
 * views and spinners, then attaches text watchers and spinner listeners that all call
 * updatePaidAmount, which rewrites the two disabled fields for paid amount and processing fee in
 * amount. When the launching intent carries a "lid" extra, fetchLoanPlan loads that plan over GET
 * and fills the form, and createLoanPlan then sends a PUT to that id instead of a POST. Both
 * network calls add a bearer header built from Login.token and report their results with toasts.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumInterestPlan extends AppCompatActivity {
    Button btnCreatePlan;
    Spinner spStatus;
    Spinner spInsuranceFeeType;
    Spinner spInsuranceFeeInclude;
    Spinner spProcessingFeeInclude;
    Spinner spFileChargeInclude;
    Spinner spGstInclude;
    Spinner spHolidayExclude;
    Spinner spRecoveryType;
    LinearLayout liInsuranceFeeAmount;
    EditText etPlanName;
    EditText etRateOfInterest;
    EditText etNoOfEmi;
    EditText etFileCharge;
    EditText etProcessingFee;
    EditText etProcessingFeeInAmount;
    EditText etInsuranceFeeAmount;
    EditText etPaidAmount;
    EditText etPlanAmount;
/**
 * Holds the processing fee percentage text as read from etProcessingFee in createLoanPlan and sent
 * as processingFeePer; the failure path of updatePaidAmount resets it to "0".
 */
String processingFee="0";

    /**
     * Holds the insurance fee text read from etInsuranceFeeAmount when the plan is submitted.
     */
    String insuranceFeeAmount="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_premium_interest_plan);
        spRecoveryType=findViewById(R.id.spRecoveryType);
        spHolidayExclude=findViewById(R.id.spHolidayExclude);
        spGstInclude=findViewById(R.id.spGstInclude);
        spFileChargeInclude=findViewById(R.id.spFileChargeInclude);
        spProcessingFeeInclude=findViewById(R.id.spProcessingFeeInclude);
        spInsuranceFeeInclude=findViewById(R.id.spInsuranceFeeInclude);
        spInsuranceFeeType=findViewById(R.id.spInsuranceFeeType);
        liInsuranceFeeAmount=findViewById(R.id.liInsuranceFeeAmount);
        linearLayoutsecond=findViewById(R.id.linearLayoutsecond);
        spStatus=findViewById(R.id.spStatus);
        etPaidAmount=findViewById(R.id.etPaidAmount);
        etProcessingFeeInAmount=findViewById(R.id.etProcessingFeeInAmount);
        etPlanName=findViewById(R.id.etPlanName);
        etRateOfInterest=findViewById(R.id.etRateOfInterest);
        etNoOfEmi=findViewById(R.id.etNoOfEmi);
        etPlanAmount=findViewById(R.id.etPlanAmount);
        etFileCharge=findViewById(R.id.etFileCharge);
        etProcessingFee=findViewById(R.id.etProcessingFee);
        etInsuranceFeeAmount=findViewById(R.id.etInsuranceFeeAmount);
        
        
        // Both fields are output only: updatePaidAmount writes them, and createLoanPlan sends
        // their values rather than anything the user typed.
        etPaidAmount.setEnabled(false);
        etProcessingFeeInAmount.setEnabled(false);
        
        btnCreatePlan=findViewById(R.id.btnCreatePlan);

        // The spinner texts are part of the data: createLoanPlan sends the selected text (some
        // lowercased), getBooleanValue reads "Yes", and setSpinnerSelection matches server values
        // back to these entries ignoring case, so renaming an entry changes both what is sent and
        // what can be restored.
        setSpinner(spRecoveryType, new String[]{
                "Daily", "Weekly", "BiWeekly", "HalfMonth", "Monthly", "Year", "OneTime"
        });
        setSpinner(spHolidayExclude, new String[]{"Yes", "No"});
        setSpinner(spGstInclude, new String[]{"Yes", "No"});
        setSpinner(spFileChargeInclude, new String[]{"Yes", "No"});
        setSpinner(spProcessingFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeType, new String[]{"Fixed", "Select"});
        setSpinner(spStatus, new String[]{"Active", "Inactive"});
        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {

            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {

            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });

        spInsuranceFeeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Fixed", which shows the insurance amount row. "Select" only hides
                // the row and leaves any typed amount in etInsuranceFeeAmount, which
                // updatePaidAmount still subtracts while insurance is included.
                if (position == 0) { // Fixed
                    liInsuranceFeeAmount.setVisibility(View.VISIBLE);
                } else { // Select (or anything else)
                    liInsuranceFeeAmount.setVisibility(View.GONE);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        linearLayoutsecond.setVisibility(View.VISIBLE);
        etPaidAmount.setVisibility(View.VISIBLE);
        etProcessingFeeInAmount.setVisibility(View.VISIBLE);
        // Runs once before the watchers are attached so the disabled fields start filled; with an
        // empty plan amount every term parses as 0, which gives a paid amount of "0" and a
        // processing amount of "0".
        updatePaidAmount();
        btnCreatePlan.setOnClickListener(v -> createLoanPlan());
        // Every edit to plan amount, file charge, processing percentage or insurance amount
        // recomputes the derived fields. etProcessingFeeInAmount has no watcher, so when
        // updatePaidAmount writes to it, updatePaidAmount is not called again.
        etPlanAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePaidAmount();
            }
        });

        etFileCharge.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePaidAmount();
            }
        });

        etProcessingFee.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePaidAmount();
            }
        });

        etInsuranceFeeAmount.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updatePaidAmount();
            }
        });
        // A Spinner keeps one OnItemSelectedListener, so this registration replaces the empty one
        // set above for the same spinner. The include spinners decide what updatePaidAmount
        // subtracts, so each new selection recomputes the totals.
        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaidAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaidAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaidAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Edit mode depends only on whether the "lid" extra is present; createLoanPlan makes the
        // same check to switch the request to PUT.
        if (getIntent().hasExtra("lid")) {
            String lid = getIntent().getStringExtra("lid");
            btnCreatePlan.setText("Update Plan");
            fetchLoanPlan(lid); // Also calculates Plan Amount
        }

    }
    /**
     * Fills a spinner with fixed strings using the platform's simple item and dropdown layouts;
     * position 0 becomes the first selection.
     */
    private void setSpinner(Spinner spinner, String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }
    /**
     * Reads the form, checks that name, rate and number of EMIs are filled, builds the JSON body
     * and sends it with Volley. The activity closes only when the server replies with one of two
     * exact success messages.
     */
    private void createLoanPlan() {

        // Mandatory fields
        String planName = etPlanName.getText().toString().trim();
        String rate = etRateOfInterest.getText().toString().trim();
        String noOfEmi = etNoOfEmi.getText().toString().trim();
        String planAmount = etPlanAmount.getText().toString().trim();
        String fileCharge = etFileCharge.getText().toString().trim();
        // Rate and file charge go through getSafeValue and become "0" when blank. Plan amount,
        // number of EMIs, insurance amount and the processing percentage are sent as typed.
        processingFee = etProcessingFee.getText().toString().trim();
        insuranceFeeAmount = etInsuranceFeeAmount.getText().toString().trim();

        // Only these three fields are required; an empty plan amount or empty charges still reach
        // the request.
        if (planName.isEmpty() || rate.isEmpty() || noOfEmi.isEmpty()) {
            Toast.makeText(this, "Please fill mandatory fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // Spinner values
        String recoveryType = spRecoveryType.getSelectedItem().toString();
        String holidayExclude = spHolidayExclude.getSelectedItem().toString();
        String gstInclude = spGstInclude.getSelectedItem().toString();
        String fileChargeInclude = spFileChargeInclude.getSelectedItem().toString();
        String processingFeeInclude = spProcessingFeeInclude.getSelectedItem().toString();
        String insuranceFeeInclude = spInsuranceFeeInclude.getSelectedItem().toString();
        String insuranceFeeType = spInsuranceFeeType.getSelectedItem().toString();
        String status = spStatus.getSelectedItem().toString();

        // Base URL for creating a plan
        String url = Login.Demo_Url + "loanplan";

        try {
            JSONObject obj = new JSONObject();
            obj.put("planType", "interest");

            obj.put("name", planName.toLowerCase(Locale.ROOT));
            obj.put("rateOfInterest", getSafeValue(rate));
            obj.put("noOfPayments", noOfEmi);
            obj.put("recoveryType", recoveryType);

            // The "Yes"/"No" spinners become the strings "true"/"false" through getBooleanValue.
            // The choice in spHolidayExclude is sent under holidayInclude, and fetchLoanPlan maps
            // a holidayInclude of "true" back to "Yes".
            obj.put("holidayInclude", String.valueOf(getBooleanValue(holidayExclude)));
            obj.put("typeOfInterest", "fixed");
            obj.put("includeGst", String.valueOf(getBooleanValue(gstInclude)));

            // amount is the derived paid amount and planAmount is the typed total; for example,
            // plan 10000 with an included file charge of 200 and an included 2% processing fee
            // sends amount "9600" and planAmount "10000".
            obj.put("amount", etPaidAmount.getText().toString().trim());
            obj.put("planAmount", planAmount);

            obj.put("fileChargeIncludeAmt", String.valueOf(getBooleanValue(fileChargeInclude)));
            obj.put("fileCharge", getSafeValue(fileCharge));

            obj.put("noOfAdvanceInstallment", 0);

            obj.put("processingFeeIncludeAmt", String.valueOf(getBooleanValue(processingFeeInclude)));
            // processingFee carries the computed amount from the disabled field, and
            // processingFeePer carries the typed percentage.
            obj.put("processingFee", etProcessingFeeInAmount.getText().toString());
            obj.put("processingFeePer", processingFee);
            obj.put("processingFeeType", "percent");

            obj.put("insuranceFeeIncludeAmt", String.valueOf(getBooleanValue(insuranceFeeInclude)));
            obj.put("insuranceFeeType", insuranceFeeType.toLowerCase(Locale.ROOT));
            obj.put("insuranceFee",insuranceFeeAmount);

            // totalAmtToPay and emi are always sent as "0" from this screen.
            obj.put("totalAmtToPay", "0");
            obj.put("emi", "0");
            // Status and insurance fee type are lowercased with Locale.ROOT, so the result does
            // not depend on the device language; on edit, the case-insensitive match in
            // setSpinnerSelection restores them.
            obj.put("status", status.toLowerCase(Locale.ROOT).toString());

            Log.d("LoanPlan_Request", obj.toString());
            int method = com.android.volley.Request.Method.POST;
            String requestUrl = url;



            // Update mode: PUT to loanplan/{id}
            if (getIntent().hasExtra("lid")) {
                // With a "lid" extra, the plan id goes into the path and the method becomes PUT;
                // otherwise the request is a POST to the base loanplan URL.
                String lid = getIntent().getStringExtra("lid");
                requestUrl = Login.Demo_Url + "loanplan/" + lid;
                method = com.android.volley.Request.Method.PUT;
            } else {
                requestUrl = Login.Demo_Url + "loanplan";
                method = com.android.volley.Request.Method.POST;
            }

            // ---------------- Volley Request ----------------
            JsonObjectRequest request = new JsonObjectRequest(
                    method,
                    requestUrl,

                    obj,
                    response -> {
                        Log.d("LoanPlan_Response", response.toString());
                        try {
                            String message = response.getString("message");
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            // Only these exact server messages close the screen; any other message
                            // still appears as a toast, but the form stays open.
                            if (message.equals("LoanPlan saved.")) {
                                finish();
                            }else if (message.equals("LoanPlan Update successfull.")){
                                finish();
                            }
                        } catch (JSONException e) {
                            // Reached when the response has no string "message" key; the form
                            // stays open.
                            e.printStackTrace();
                            Toast.makeText(this, "Parse error!", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        // A network or HTTP failure leaves the form as it is, so the user can
                        // submit again.
                        Log.e("LoanPlan_Error", "Volley Error: " + error.toString());
                        Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    // Login.token is read when Volley asks for the headers, so an empty value
                    // still produces a "Bearer " header.
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };

            RequestQueue q = Volley.newRequestQueue(this);
            q.add(request);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only "yes", in any letter case, gives true; "No" or any other text gives false.
     */
    private boolean getBooleanValue(String val) {
        return val.equalsIgnoreCase("yes");
    }

    /**
     * Turns null or blank input into "0" so that Double.parseDouble and the request get a number
     * string; any other text comes back trimmed but is not checked.
     */
    private String getSafeValue(String val) {
        return (val == null || val.trim().isEmpty()) ? "0" : val.trim();
    }
    /**
     * Computes paid as the plan amount minus each charge whose include spinner is "Yes", where the
     * processing fee is a percentage of the plan amount. For example, plan 10000, file charge 200,
     * 2% and insurance 100, all included, gives 10000 − 200 − 200 − 100 = 9500. The int casts
     * truncate what is shown, so 2.5% of 1001 (25.025) shows as 25.
     */
    private void updatePaidAmount() {

        try {

            double planAmount = Double.parseDouble(getSafeValue(etPlanAmount.getText().toString()));
            double paid = planAmount;

            // ---------- File Charge ----------
            if (getBooleanValue(spFileChargeInclude.getSelectedItem().toString())) {
                double fileCharge = Double.parseDouble(getSafeValue(etFileCharge.getText().toString()));
                paid = paid - fileCharge;
            }

            // ---------- Processing Fee ----------
            if (getBooleanValue(spProcessingFeeInclude.getSelectedItem().toString())) {
                double processingFeePer = Double.parseDouble(getSafeValue(etProcessingFee.getText().toString()));
                double processingAmt = (planAmount * processingFeePer) / 100;
                // Only the displayed value is truncated; paid below subtracts the full double.
                etProcessingFeeInAmount.setText(String.valueOf((int) processingAmt));
                paid = paid - processingAmt;
            } else {
                // When the processing fee is excluded, the amount field reads 0 even if a
                // percentage is typed.
                etProcessingFeeInAmount.setText("0");
            }

            // ---------- Insurance Fee ----------
            if (getBooleanValue(spInsuranceFeeInclude.getSelectedItem().toString())) {
                double insuranceFee = Double.parseDouble(getSafeValue(etInsuranceFeeAmount.getText().toString()));
                paid = paid - insuranceFee;
            }

            etPaidAmount.setText(String.valueOf((int) paid));

        } catch (Exception e) {
            // Non-numeric text, such as a lone ".", makes parseDouble throw, so both derived
            // fields fall back to 0 and processingFee is reset; createLoanPlan reads processingFee
            // again from the input before sending.
            etPaidAmount.setText("0");
            etProcessingFeeInAmount.setText("0");
            processingFee=etProcessingFeeInAmount.getText().toString();
        }
    }
    /**
     * Container looked up and made visible in onCreate along with the other views.
     */
    LinearLayout linearLayoutsecond;

    /**
     * Loads one plan by id, fills the text fields, rebuilds plan amount and processing percentage
     * from the stored amount and charges, then selects the matching spinner entries. Each setText
     * on a watched field and each spinner selection runs updatePaidAmount again, so the server
     * values placed in the paid and processing-amount fields may be recomputed from the form as it
     * fills in.
     */
    private void fetchLoanPlan(String lid) {

        String url = Login.Demo_Url + "loanplan/" + lid;

        JsonObjectRequest request = new JsonObjectRequest(
                com.android.volley.Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // getString throws JSONException when an expected key is missing; filling
                        // stops at that point with a parse-error toast, and fields already set
                        // keep their new values.
                        JSONObject data = response.getJSONObject("data");

                        // Fill basic fields
                        etPlanName.setText(data.getString("name"));
                        etRateOfInterest.setText(data.getString("rateOfInterest"));
                        etNoOfEmi.setText(data.getString("noOfPayments"));

                        // Charges from JSON
                        etFileCharge.setText(data.getString("fileCharge"));
                        etProcessingFeeInAmount.setText(data.getString("processingFee"));
                        etInsuranceFeeAmount.setText(data.getString("insuranceFee"));

                        // Paid Amount
                        etPaidAmount.setText(data.getString("amount"));

                        // -------- 🔢 Plan Amount Calculation --------
                        double paidAmount = Double.parseDouble(getSafeValue(data.getString("amount")));
                        double fileCharge = Double.parseDouble(getSafeValue(data.getString("fileCharge")));
                        double processFee = Double.parseDouble(getSafeValue(data.getString("processingFee")));
                        double insFee = Double.parseDouble(getSafeValue(data.getString("insuranceFee")));

                        // Reverses updatePaidAmount by adding each charge whose include flag is
                        // "true" to the stored amount; for example, amount 9500 plus file charge
                        // 200, processing fee 200 and insurance 100, all included, gives 10000.
                        double planAmount = paidAmount;

                        // Add only if include = true

                        if(data.getString("fileChargeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += fileCharge;
                        }

                        if(data.getString("processingFeeIncludeAmt").equalsIgnoreCase("true")){
                            planAmount += processFee;
                         }

                        
                        if(data.getString("insuranceFeeIncludeAmt").equalsIgnoreCase("true")){
                            planAmount += insFee;
                         }

                        // Set Plan Amount
                        etPlanAmount.setText(String.valueOf((int) planAmount));

                        // Calculate Processing Fee %
                        if (planAmount > 0) {
                            // Works the percentage back from the fee amount, for example 200 /
                            // 10000 × 100 = 2.00. Locale.ROOT keeps a dot as the decimal separator
                            // so that updatePaidAmount can parse the text again.
                            double percentage = (processFee / planAmount) * 100;
                            etProcessingFee.setText(String.format(Locale.ROOT, "%.2f", percentage));
                        } else {
                            // A zero or negative total shows 0 instead of a division result.
                            etProcessingFee.setText("0");
                        }

                        // Spinner selections
                        setSpinnerSelection(spRecoveryType, data.getString("recoveryType"));
                        setSpinnerSelection(spHolidayExclude, data.getString("holidayInclude").equalsIgnoreCase("true") ? "Yes" : "No");
                        setSpinnerSelection(spGstInclude, data.getString("includeGst").equalsIgnoreCase("true") ? "Yes" : "No");
                        setSpinnerSelection(spFileChargeInclude, data.getString("fileChargeIncludeAmt").equalsIgnoreCase("true") ? "Yes" : "No");
                        setSpinnerSelection(spProcessingFeeInclude, data.getString("processingFeeIncludeAmt").equalsIgnoreCase("true") ? "Yes" : "No");
                        setSpinnerSelection(spInsuranceFeeInclude, data.getString("insuranceFeeIncludeAmt").equalsIgnoreCase("true") ? "Yes" : "No");
                        setSpinnerSelection(spInsuranceFeeType, data.getString("insuranceFeeType"));
                        setSpinnerSelection(spStatus, data.getString("status"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("FetchPlan_Error", "Volley Error: " + error.toString());
                    Toast.makeText(this, "Failed to load plan", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Selects the first entry whose text equals value when case is ignored, so "inactive" selects
     * "Inactive". If nothing matches, the selection is left as it was, and a null value matches
     * nothing.
     */
    private void setSpinnerSelection(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Empty before and after callbacks, so each watcher above only needs to override
     * onTextChanged.
     */
    private abstract class SimpleTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    }
}
