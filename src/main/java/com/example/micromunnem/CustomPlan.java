/*
 * Runs the screen for creating or editing a custom loan plan. It builds a form of text fields and
 * Yes/No spinners, recomputes two read-only boxes (the amount paid out and the processing fee in
 * money) whenever an input changes, and keeps a variable list of EMI rows. On submit it sends
 * everything as JSON through Volley with a bearer token from Login. When the intent carries "lid",
 * the screen is in edit mode: it loads the plan with a GET, fills the form by working the amounts
 * backwards, and submits with PUT instead of POST. The views of liEmiContainer are the only store
 * of EMI rows; they are read back at submit time.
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

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlan extends AppCompatActivity {
    /**
     * Every spinner gets its entries from setSpinner in onCreate; createLoanPlan, updatePaidAmount
     * and setSpinnerSelection all match on the entry text, not on position.
     */
    Spinner spRecoveryType,
            spHolidayExclude,
            spGstInclude,
            spFileChargeInclude,
            spProcessingFeeInclude,
            spInsuranceFeeInclude,
            spInsuranceFeeType,spStatus;
    LinearLayout liInsuranceFeeAmount,linearLayoutsecond,liEmiContainer;
    /**
     * etPaidAmount and etProcessingFeeInAmount are outputs written by updatePaidAmount; the other
     * boxes are user inputs.
     */
    EditText etPlanName,
            etFileCharge,
            etProcessingFee,
            etInsuranceFeeAmount,etPaidAmount,
            etPlanAmount,etProcessingFeeInAmount;
    Button btnAddEmi;



    Button btnCreatePlan;
    /**
     * processingFee holds the raw percent text once createLoanPlan has run, and is sent as
     * processingFeePer; insuranceFeeAmount is sent as insuranceFee.
     */
    String processingFee="0",insuranceFeeAmount="0";
    ArrayList<JSONObject> emiList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_plan);

        // Initialize views
        spRecoveryType = findViewById(R.id.spRecoveryType);
        spHolidayExclude = findViewById(R.id.spHolidayExclude);
        spGstInclude = findViewById(R.id.spGstInclude);
        spFileChargeInclude = findViewById(R.id.spFileChargeInclude);
        spProcessingFeeInclude = findViewById(R.id.spProcessingFeeInclude);
        spInsuranceFeeInclude = findViewById(R.id.spInsuranceFeeInclude);
        spInsuranceFeeType = findViewById(R.id.spInsuranceFeeType);
        liInsuranceFeeAmount = findViewById(R.id.liInsuranceFeeAmount);
        linearLayoutsecond = findViewById(R.id.linearLayoutsecond);
        spStatus = findViewById(R.id.spStatus);
        etPaidAmount = findViewById(R.id.etPaidAmount);
        etProcessingFeeInAmount = findViewById(R.id.etProcessingFeeInAmount);

        etPlanName = findViewById(R.id.etPlanName);

        etPlanAmount = findViewById(R.id.etPlanAmount);

        etFileCharge = findViewById(R.id.etFileCharge);
        etProcessingFee = findViewById(R.id.etProcessingFee);
        etInsuranceFeeAmount = findViewById(R.id.etInsuranceFeeAmount);

        // Both boxes are disabled because their values are computed, not typed.
        etPaidAmount.setEnabled(false);
        etProcessingFeeInAmount.setEnabled(false);

        btnCreatePlan = findViewById(R.id.btnCreatePlan);

        // Setup Spinners
        setSpinner(spRecoveryType, new String[]{"Daily", "Weekly","BiWeekly","HalfMonth","Monthly","Year","OneTime"});
        // getBooleanValue tests for the literal "Yes", and setSpinnerSelection maps saved
        // "true"/"false" back to "Yes"/"No", so these labels must keep that spelling.
        setSpinner(spHolidayExclude, new String[]{"Yes", "No"});
        setSpinner(spGstInclude, new String[]{"Yes", "No"});
        setSpinner(spFileChargeInclude, new String[]{"Yes", "No"});
        setSpinner(spProcessingFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeInclude, new String[]{"Yes", "No"});
        // "Fixed" must stay at position 0, because the type listener below shows the amount row
        // only for position 0.
        setSpinner(spInsuranceFeeType, new String[]{"Fixed", "Select"});
        setSpinner(spStatus, new String[]{"Active", "Inactive"});
        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }// Listener for File Charge Include Amount Spinner
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }// Listener for Processing Fee Include Amount Spinner
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }// Listener for Insurance Fee Include Amount Spinner
        });

        spInsuranceFeeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hiding the amount row does not clear etInsuranceFeeAmount, so a value typed
                // earlier is still sent and still subtracted when insurance is included.
                if (position == 0) {
                    liInsuranceFeeAmount.setVisibility(View.VISIBLE);
                } else {
                    liInsuranceFeeAmount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        linearLayoutsecond.setVisibility(View.VISIBLE);
        etPaidAmount.setVisibility(View.VISIBLE);
        etProcessingFeeInAmount.setVisibility(View.VISIBLE);
        // This runs before any watcher is attached and after every spinner has an adapter, because
        // updatePaidAmount reads getSelectedItem. With an empty plan amount the paid amount starts
        // at "0".
        updatePaidAmount(); // initial value update

        // Create Plan button
        btnCreatePlan.setOnClickListener(v -> createLoanPlan());
        // Every keystroke in any of the four amount fields reruns updatePaidAmount. Programmatic
        // setText calls trigger it too, including those made in fetchLoanPlan.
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

        // Spinner listeners
        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Selection changes also recompute, including selections set in code by
                // setSpinnerSelection, so toggling an include flag adds or removes that fee from
                // the paid amount.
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
        liEmiContainer = findViewById(R.id.liEmiContainer);
        // The EMI button and container are looked up only here, after the watchers are set up;
        // addEmiRow needs liEmiContainer to be assigned first.
        btnAddEmi = findViewById(R.id.btnAddEmi);

        btnAddEmi.setOnClickListener(v -> addEmiRow());

        // Start ke liye ek row add kar do
        addEmiRow();
        // In edit mode the starting blank row is replaced only when the loaded plan contains
        // "plan_details", because fetchLoanPlan clears the container just in that case.
        if (getIntent().hasExtra("lid")) {
            String lid = getIntent().getStringExtra("lid");

            btnCreatePlan.setText("Update Plan");

            fetchLoanPlan(lid);  // API call

        }




    }
    /**
     * Stubs out the two unused TextWatcher callbacks so each anonymous watcher only overrides
     * onTextChanged.
     */
    private abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void afterTextChanged(Editable s) {}
    }


    // Spinner setup
    private void setSpinner(Spinner spinner, String[] data) {
        // The adapter shows the given array in order, so the position of each label is its index
        // in data.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }









    /**
     * Reads the form, builds the request body and sends it as a POST to "loanplan", or as a PUT to
     * "loanplan/<lid>" in edit mode. The reply is handled asynchronously on the main thread by the
     * two lambdas.
     */
    private void createLoanPlan() {

        String planName = etPlanName.getText().toString().trim();
        String planAmount = etPlanAmount.getText().toString().trim();
        String fileCharge = etFileCharge.getText().toString().trim();
        processingFee = etProcessingFee.getText().toString().trim();
        insuranceFeeAmount = etInsuranceFeeAmount.getText().toString().trim();

        // The plan name is the only field checked; empty numeric fields go through as given or as
        // "0" where getSafeValue is applied.
        if (planName.isEmpty() ) {
            Toast.makeText(this, "Please fill mandatory fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // =========================
        // Spinner values
        // =========================
        String recoveryType = spRecoveryType.getSelectedItem().toString();
        String holidayExclude = spHolidayExclude.getSelectedItem().toString();
        String gstInclude = spGstInclude.getSelectedItem().toString();
        String fileChargeInclude = spFileChargeInclude.getSelectedItem().toString();
        String processingFeeInclude = spProcessingFeeInclude.getSelectedItem().toString();
        String insuranceFeeInclude = spInsuranceFeeInclude.getSelectedItem().toString();
        String insuranceFeeType = spInsuranceFeeType.getSelectedItem().toString();
        String status = spStatus.getSelectedItem().toString();
        String s1 = Login.Demo_Url+"loanplan";


        try {
            JSONObject params = new JSONObject();

            params.put("planType", "custom");
            // The name is lowercased before sending, so edit mode shows it back in lowercase.
            params.put("name", planName.toLowerCase(Locale.ROOT));
            params.put("rateOfInterest",0);
            params.put("recoveryType", recoveryType);
            params.put("noOfAdvanceInstallment", 0);
            // Yes/No choices go out as the strings "true" or "false", which is what fetchLoanPlan
            // and setSpinnerSelection expect when reading a plan back.
            params.put("holidayInclude",String.valueOf(getBooleanValue(holidayExclude)));

            params.put("typeOfInterest", "fixed"); // static
            params.put("includeGst", String.valueOf(getBooleanValue(gstInclude)));

            // "amount" is the computed paid-out figure from the disabled box, while "planAmount"
            // is the raw amount the user typed.
            params.put("amount", etPaidAmount.getText().toString().trim());
            params.put("planAmount", planAmount);

            params.put("fileChargeIncludeAmt", String.valueOf(getBooleanValue(fileChargeInclude)));
            params.put("fileCharge", getSafeValue(fileCharge));

            params.put("processingFeeIncludeAmt", String.valueOf(getBooleanValue(processingFeeInclude)));
            // The fee is sent twice: "processingFee" holds the money value computed by
            // updatePaidAmount, and "processingFeePer" holds the typed percent.
            params.put("processingFee",etProcessingFeeInAmount.getText().toString());
            params.put("processingFeePer",processingFee);
            params.put("processingFeeType",  "percent");

            params.put("noOfPayments", "");
            // The EMI list is read from the views of the rows at this moment; see getEmiArray.
            params.put("plan_details", getEmiArray());

            params.put("insuranceFeeIncludeAmt",String.valueOf(getBooleanValue(insuranceFeeInclude)));
            // The insurance type and status are lowercased; setSpinnerSelection matches without
            // regard to case, so "fixed" or "active" still selects the right entry on load.
            params.put("insuranceFeeType", insuranceFeeType.toLowerCase(Locale.ROOT));
            params.put("insuranceFee", insuranceFeeAmount);
            params.put("totalAmtToPay", "0");

            params.put("emi", 0);

            params.put("status", status.toLowerCase(Locale.ROOT).toString());

            Log.d("LoanPlan_Request", params.toString());

            int method;
            String url;

            // The same "lid" extra that put onCreate into edit mode picks the method and URL here,
            // so the two places stay consistent.
            if (getIntent().hasExtra("lid")) {
                String lid = getIntent().getStringExtra("lid");
                url = Login.Demo_Url + "loanplan/" + lid;
                method = Request.Method.PUT;

            } else {
                url = Login.Demo_Url + "loanplan";
                method = Request.Method.POST;

            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    method,
                    url,
                    params,
                    response -> {

                        Log.d("LoanPlan_Response", response.toString());

                        try {
                            // A reply without a "message" key throws JSONException and shows
                            // "Parse error!".
                            String message = response.getString("message");

                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                            // The screen closes only when the message exactly equals one of these
                            // two texts; any other message is just shown in a toast and the form
                            // stays open.
                            if (message.equals("LoanPlan saved.")) {
                                finish();
                            } else if (message.equals("LoanPlan Update successfull.")) {
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Parse error!", Toast.LENGTH_SHORT).show();
                        }

                    },
                    error -> {
                        Log.e("LoanPlan_Error", "Volley Error: " + error.toString());

                        String errorMsg = "Something went wrong!";

                        // For an HTTP error with a body, the body is decoded as UTF-8 JSON and
                        // "error" is preferred over "message". If the body is not JSON, the
                        // generic text is kept.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                JSONObject data = new JSONObject(responseBody);

                                if (data.has("error")) {
                                    errorMsg = data.getString("error");
                                } else if (data.has("message")) {
                                    errorMsg = data.getString("message");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                    }
            ) {
                // JsonObjectRequest sends params as the JSON body; these headers add the bearer
                // token read from Login.token at send time.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };

            // Each submit creates a new request queue for this one request.
            Volley.newRequestQueue(this).add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Walks the views of liEmiContainer in display order and turns each row into an object with
     * noOfPayments and emi; principal and intrest are sent as empty strings. Every view in the
     * container must be an emi_row holding etEmiNo and etEmiAmount, as addEmiRow and fetchLoanPlan
     * create them. For example, rows (3, 500), (blank, 200) and (6, 700) give a two-element array
     * for 3 and 6.
     */
    private JSONArray getEmiArray() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < liEmiContainer.getChildCount(); i++) {

            View row = liEmiContainer.getChildAt(i);

            EditText etEmiNo = row.findViewById(R.id.etEmiNo);
            EditText etEmiAmount = row.findViewById(R.id.etEmiAmount);

            String emiNo = etEmiNo.getText().toString().trim();
            String emiAmount = etEmiAmount.getText().toString().trim();

            // A row is skipped unless both fields are filled, so a half-filled or blank row adds
            // nothing and raises no error.
            if (!emiNo.isEmpty() && !emiAmount.isEmpty()) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("noOfPayments", emiNo);
                    obj.put("principal", "");
                    obj.put("intrest", "");
                    obj.put("emi", emiAmount);

                    jsonArray.put(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArray;
    }

    // yes/no convert safely
    private boolean getBooleanValue(String value) {
        // Only "yes" in any case gives true; "No" and any other label give false. A null value
        // would throw.
        return value.equalsIgnoreCase("yes");
    }

// empty value fix
    private String getSafeValue(String value) {
        // Null, empty or all-space input becomes "0"; otherwise the trimmed text is returned, so "
        // 12 " gives "12" and "abc" passes through unchanged.
        if (value == null || value.trim().isEmpty()) {
            return "0";
        }
        return value.trim();
    }
    /**
     * Starts from the plan amount and subtracts each fee whose include spinner says Yes. The file
     * and insurance fees are flat amounts; the processing fee is a percent of the plan amount. For
     * example, plan 10000, file 500, 2% and insurance 300, all included, give a processing fee of
     * 200 and a paid amount of 9000.
     */
    private void updatePaidAmount() {
        try {
            double planAmount = 0;

            double fileCharge = 0;
            double processingFee = 0;
            double insuranceFee = 0;

            String fileIncluded = spFileChargeInclude.getSelectedItem().toString();
            String processingIncluded = spProcessingFeeInclude.getSelectedItem().toString();
            String insuranceIncluded = spInsuranceFeeInclude.getSelectedItem().toString();
            planAmount = Double.parseDouble(getSafeValue(etPlanAmount.getText().toString()));
            // Both the local processingFee and the result are doubles; only the displayed values
            // are cut to whole numbers.
            double paidAmount = planAmount;

            // subtract flat fees
            if (getBooleanValue(fileIncluded)) {
                fileCharge = Double.parseDouble(getSafeValue(etFileCharge.getText().toString()));
                paidAmount -= fileCharge;
            }

            if (getBooleanValue(processingIncluded)) {
                double per = Double.parseDouble(getSafeValue(etProcessingFee.getText().toString()));
                processingFee = (planAmount * per / 100);

                // The fee shown is truncated, not rounded: 2.5% of 999 is 24.975 and shows as
                // "24". The subtraction below still uses 24.975, so the paid amount shows 974.
                etProcessingFeeInAmount.setText(String.valueOf((int) processingFee));

                paidAmount -= processingFee;
            }else {
                // When the processing fee is not included, the money box is reset to "0", and that
                // "0" is what createLoanPlan then sends as processingFee.
                etProcessingFeeInAmount.setText("0");
            }

            if (getBooleanValue(insuranceIncluded)) {
                insuranceFee = Double.parseDouble(getSafeValue(etInsuranceFeeAmount.getText().toString()));
                paidAmount -= insuranceFee;
            }

            etPaidAmount.setText(String.valueOf((int) paidAmount));

        } catch (Exception e) {
            // Any text that Double.parseDouble cannot read, such as a lone "." or "-", lands here
            // and resets both computed boxes to "0". Inside this catch the name processingFee
            // refers to the String field, because the local double is scoped to the try block.
            etPaidAmount.setText("0");
            etProcessingFeeInAmount.setText("0");

            processingFee = etProcessingFeeInAmount.getText().toString();
        }
    }
    /**
     * Inflates one blank emi_row and appends it to the bottom of the container. Its remove button
     * captures this exact row view, so it removes only its own row, whatever its current position.
     */
    private void addEmiRow() {

        View emiView = getLayoutInflater().inflate(R.layout.emi_row, null);

        EditText etEmiNo = emiView.findViewById(R.id.etEmiNo);
        EditText etEmiAmount = emiView.findViewById(R.id.etEmiAmount);
        Button btnRemove = emiView.findViewById(R.id.btnRemove);

        // Remove button click
        btnRemove.setOnClickListener(v -> {
            liEmiContainer.removeView(emiView);
        });

        liEmiContainer.addView(emiView);
    }
    /**
     * GETs one plan by id and fills the form from its "data" object. Plan and percent values are
     * derived from the stored paid amount and fees, not read from stored fields. A missing key or
     * a value that is not JSON throws JSONException and shows "Parse error!", leaving the form
     * filled only up to the point where the error occurred.
     */
    private void fetchLoanPlan(String lid) {

        String url = Login.Demo_Url + "loanplan/" + lid;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,

                response -> {
                    try {
                        JSONObject data = response.getJSONObject("data");

                        // Several of these setText calls land on watched fields and rerun
                        // updatePaidAmount. That method overwrites the two disabled boxes filled
                        // here, so after loading they hold values recomputed from the restored
                        // inputs.
                        etPlanName.setText(data.getString("name"));
                        etFileCharge.setText(data.getString("fileCharge"));
                        etProcessingFeeInAmount.setText(data.getString("processingFee"));
                        etInsuranceFeeAmount.setText(data.getString("insuranceFee"));
                        etPaidAmount.setText(data.getString("amount"));

                        // =========================
                        // PLAN AMOUNT CALCULATION
                        // =========================

                        double paidAmount = Double.parseDouble(getSafeValue(data.getString("amount"))); // base amount
                        // The plan amount is rebuilt by adding back each included fee to the
                        // stored paid amount. For example, amount 9000 with file 500, processing
                        // 200 and insurance 300, all "true", gives 10000; with processing "false"
                        // it gives 9800.
                        double planAmount = paidAmount;

                        // getSafeValue turns empty strings into "0"; non-numeric text would throw
                        // NumberFormatException, which the JSONException catch does not handle.
                        double fileCharge = Double.parseDouble(getSafeValue(data.getString("fileCharge")));
                        double processingFee = Double.parseDouble(getSafeValue(data.getString("processingFee")));
                        double insuranceFee = Double.parseDouble(getSafeValue(data.getString("insuranceFee")));

                        if (data.getString("fileChargeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += fileCharge;
                        }

                        if (data.getString("processingFeeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += processingFee;
                        }

                        if (data.getString("insuranceFeeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += insuranceFee;
                        }

// set main plan amount
                        etPlanAmount.setText(String.valueOf((int) planAmount));

// =========================
// PROCESSING FEE % CALCULATION
// =========================

                        if (planAmount > 0) {
                            // The percent uses the untruncated plan amount: a fee of 200 on 10000
                            // gives "2.00". The check above avoids dividing by zero when there is
                            // no amount.
                            double feePercent = (processingFee / planAmount) * 100;
                            etProcessingFee.setText(String.format(Locale.ROOT, "%.2f", feePercent));
                        } else {
                            etProcessingFee.setText("0");
                        }

                        // Spinners
                        setSpinnerSelection(spRecoveryType, data.getString("recoveryType"));
                        // Saved flags are mapped back to "Yes"/"No" by setSpinnerSelection; values
                        // such as recoveryType must match a label ignoring case, or that spinner
                        // keeps its current choice.
                        setSpinnerSelection(spHolidayExclude, data.getString("holidayInclude"));
                        setSpinnerSelection(spGstInclude, data.getString("includeGst"));
                        setSpinnerSelection(spFileChargeInclude, data.getString("fileChargeIncludeAmt"));
                        setSpinnerSelection(spProcessingFeeInclude, data.getString("processingFeeIncludeAmt"));
                        setSpinnerSelection(spInsuranceFeeInclude, data.getString("insuranceFeeIncludeAmt"));
                        setSpinnerSelection(spInsuranceFeeType, data.getString("insuranceFeeType"));
                        setSpinnerSelection(spStatus, data.getString("status"));
                        if (data.has("plan_details")) {

                            JSONArray planDetails = data.getJSONArray("plan_details");

                            // Clearing first replaces the blank starting row added in onCreate, so
                            // the loaded EMI list is shown exactly as stored.
                            liEmiContainer.removeAllViews();

                            for (int i = 0; i < planDetails.length(); i++) {

                                JSONObject obj = planDetails.getJSONObject(i);

                                // optString keeps a malformed entry from aborting the load; a
                                // missing field shows as an empty box, and such a row is then
                                // skipped by getEmiArray at submit time.
                                String emiNo = obj.optString("noOfPayments", "");
                                String emiAmount = obj.optString("emi", "");

                                View emiView = getLayoutInflater().inflate(R.layout.emi_row, null);

                                EditText etEmiNo = emiView.findViewById(R.id.etEmiNo);
                                EditText etEmiAmount = emiView.findViewById(R.id.etEmiAmount);
                                Button btnRemove = emiView.findViewById(R.id.btnRemove);

                                etEmiNo.setText(emiNo);
                                etEmiAmount.setText(emiAmount);

                                // Each loaded row gets the same self-removing button as rows from
                                // addEmiRow, so loaded and added rows behave alike.
                                btnRemove.setOnClickListener(v -> {
                                    liEmiContainer.removeView(emiView);
                                });

                                liEmiContainer.addView(emiView);
                            }
                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error!", Toast.LENGTH_SHORT).show();
                    }
                },

                error -> {
                    Log.e("FetchPlan_Error", "Volley Error: " + error.toString());
                    // The form keeps whatever it held before the request, including the blank
                    // starting row.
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
     * Selects the first entry whose label equals value ignoring case, after mapping "true" to
     * "Yes" and "false" to "No". A null or unmatched value leaves the current selection as it is.
     * For example, "biweekly" selects "BiWeekly".
     */
    private void setSpinnerSelection(Spinner spinner, String value) {

        // saved flags come back as "true"/"false", the spinners show "Yes"/"No"
        if ("true".equalsIgnoreCase(value)) {
            value = "Yes";
        } else if ("false".equalsIgnoreCase(value)) {
            value = "No";
        }

        // Matching is linear over the entries, and the loop stops at the first hit, so duplicate
        // labels would resolve to the earlier one.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }
}
