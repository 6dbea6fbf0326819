/*
 * Lets the user build a manual loan plan from form fields and a list of EMI rows, then sends it as
 * JSON with a bearer token to the loanplan endpoint. Every edit to an amount field or a
 * fee-inclusion spinner calls updatePaidAmount, which subtracts each included fee from the plan
 * amount and writes the results into two disabled fields. When the launching intent carries a
 * "lid" extra, fetchLoanPlan fills the form from the server, and createLoanPlan sends a PUT to
 * that plan instead of a POST. The request reads the two computed fields rather than
 * recalculating, so their values depend on updatePaidAmount having run on the current inputs.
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

public class ManualPlan extends AppCompatActivity {
    Spinner spRecoveryType, spHolidayExclude, spGstInclude, spFileChargeInclude, spProcessingFeeInclude, spInsuranceFeeInclude, spInsuranceFeeType, spStatus;
    LinearLayout liInsuranceFeeAmount, linearLayoutsecond;
    EditText etPaidAmount, etProcessingFeeInAmount, etPlanName, etPlanAmount, etFileCharge, etProcessingFee, etInsuranceFeeAmount;
    /**
     * Hold the processing fee percent and the insurance fee text. createLoanPlan overwrites both
     * from their fields just before building the request, so the "0" defaults only last until the
     * first submit.
     */
    String processingFee = "0", insuranceFeeAmount="0";
    Button btnCreatePlan;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below, or they would find no
        // views and return null.
        setContentView(R.layout.activity_manual_plan);

        // Initialize Spinners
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

        // These two fields are outputs of updatePaidAmount, so they are disabled to stop the user
        // typing values that the next recalculation would overwrite.
        etPaidAmount.setEnabled(false);
        etProcessingFeeInAmount.setEnabled(false);

        btnCreatePlan = findViewById(R.id.btnCreatePlan);

        // Set Spinner adapters
        setSpinner(spRecoveryType, new String[]{"Daily", "Weekly", "BiWeekly", "HalfMonth", "Monthly", "Year","OneTime"});
        // Index 0 of every Yes/No list is "Yes", so until the user changes them the file charge,
        // processing fee and insurance fee all count as included and are deducted.
        setSpinner(spHolidayExclude, new String[]{"Yes", "No"});
        setSpinner(spGstInclude, new String[]{"Yes", "No"});
        setSpinner(spFileChargeInclude, new String[]{"Yes", "No"});
        setSpinner(spProcessingFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeInclude, new String[]{"Yes", "No"});
        // The insurance type listener below tests position 0, so "Fixed" must stay first in this
        // list.
        setSpinner(spInsuranceFeeType, new String[]{"Fixed", "Select"});
        setSpinner(spStatus, new String[]{"Active", "Inactive"});

        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Show the insurance fee amount only for the "Fixed" type
        spInsuranceFeeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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
        // Runs once before any watcher is attached; with every field empty, getSafeValue feeds "0"
        // to each parse, so both computed fields start at "0".
        updatePaidAmount();
        btnCreatePlan.setOnClickListener(v -> {
            createLoanPlan();
        });
        // Watchers fire on every keystroke and also on programmatic setText calls, such as those
        // in fetchLoanPlan.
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
        // Flipping an inclusion spinner between Yes and No changes which fees are deducted, so the
        // totals are recomputed on each selection.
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
        // The container holds one inflated row per EMI; getEmiArray reads its children in display
        // order when the plan is submitted.
        liEmiContainer = findViewById(R.id.liEmiContainer);
        btnAddEmi = findViewById(R.id.btnAddEmi);

        btnAddEmi.setOnClickListener(v -> addEmiRow());

        // Add one initial EMI row by default
        addEmiRow();
        // The same "lid" extra is checked again in createLoanPlan to choose PUT over POST, so edit
        // mode depends on it being present on both paths.
        if (getIntent().hasExtra("lid")) {
            String lid = getIntent().getStringExtra("lid");
            btnCreatePlan.setText("Update Plan");
            fetchLoanPlan(lid);
        }

    }
    Button btnAddEmi;
    LinearLayout liEmiContainer;
    ArrayList<JSONObject> emiList = new ArrayList<>();
    /**
     * Inflates with a null parent and then adds the row to liEmiContainer, so the row's position
     * is set by the container's layout.
     */
    private void addEmiRow() {
        View emiView = getLayoutInflater().inflate(R.layout.emi_row_for_manual, null);

        EditText etEmiNo = emiView.findViewById(R.id.etEmiNo);
        EditText etEmiAmount = emiView.findViewById(R.id.etEmiAmount);
        Button btnRemove = emiView.findViewById(R.id.btnRemove);

        // The lambda captures this row's own view, so each Remove button deletes only its row,
        // whatever its current position.
        btnRemove.setOnClickListener(v -> liEmiContainer.removeView(emiView));
        liEmiContainer.addView(emiView);
    }
    /**
     * Builds the plan_details array from the rows currently in the container, in on-screen order.
     */
    private JSONArray getEmiArray() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < liEmiContainer.getChildCount(); i++) {
            View row = liEmiContainer.getChildAt(i);

            EditText etEmiNo = row.findViewById(R.id.etEmiNo);
            EditText etEmiAmount = row.findViewById(R.id.etEmiAmount);

            String emiNo = etEmiNo.getText().toString().trim();
            String emiAmount = etEmiAmount.getText().toString().trim();

            // Rows with either box blank are dropped without warning; a container with no complete
            // rows gives an empty array.
            if (!emiNo.isEmpty() && !emiAmount.isEmpty()) {
                try {
                    JSONObject obj = new JSONObject();
                    // The EMI number is stored under "principal" and the amount under "intrest".
                    // fetchLoanPlan reads the same two keys back, so both places must change
                    // together.
                    obj.put("noOfPayments", "");
                    obj.put("principal", emiNo);
                    obj.put("intrest", emiAmount);
                    obj.put("emi", "");

                    jsonArray.put(obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonArray;
    }

    /**
     * Uses the platform's simple spinner layouts, so each item shows as plain text and
     * getSelectedItem returns the String itself.
     */
    private void setSpinner(Spinner spinner, String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Only a blank plan name blocks submission. An empty plan amount, fee percent or insurance fee
     * is sent as an empty string, while file charge goes through getSafeValue and becomes "0".
     */
    private void createLoanPlan() {
        String planName = etPlanName.getText().toString().trim();
        String planAmount = etPlanAmount.getText().toString().trim();
        String fileCharge = etFileCharge.getText().toString().trim();
        processingFee = etProcessingFee.getText().toString().trim();
        insuranceFeeAmount = etInsuranceFeeAmount.getText().toString().trim();
        if (planName.isEmpty()) {
            Toast.makeText(this, "Please fill mandatory fields", Toast.LENGTH_SHORT).show();
            return;
        }

        String recoveryType = spRecoveryType.getSelectedItem().toString();
        String holidayExclude = spHolidayExclude.getSelectedItem().toString();
        String gstInclude = spGstInclude.getSelectedItem().toString();
        String fileChargeInclude = spFileChargeInclude.getSelectedItem().toString();
        String processingFeeInclude = spProcessingFeeInclude.getSelectedItem().toString();
        String insuranceFeeInclude = spInsuranceFeeInclude.getSelectedItem().toString();
        String insuranceFeeType = spInsuranceFeeType.getSelectedItem().toString();
        String status = spStatus.getSelectedItem().toString();

        String url = Login.Demo_Url + "loanplan";

        try {
            JSONObject params = new JSONObject();
            params.put("planType", "manual");
            // The name and the lower-cased spinner values are sent in ROOT locale, so the result
            // does not change with the device language.
            params.put("name", planName.toLowerCase(Locale.ROOT));
            params.put("rateOfInterest", 0);  // manually adding this param
            params.put("recoveryType", recoveryType);
            // Yes/No choices go out as the strings "true" or "false". The holiday value is taken
            // from spHolidayExclude without being inverted.
            params.put("holidayInclude", String.valueOf(getBooleanValue(holidayExclude)));
            params.put("typeOfInterest", "fixed");  // always "fixed"

            params.put("includeGst", String.valueOf(getBooleanValue(gstInclude)));
            // "amount" is the computed amount after deductions from etPaidAmount, while the raw
            // user figure goes in "planAmount".
            params.put("amount", etPaidAmount.getText().toString().trim());
            params.put("planAmount", planAmount);

            params.put("fileChargeIncludeAmt", String.valueOf(getBooleanValue(fileChargeInclude)));
            params.put("fileCharge", getSafeValue(fileCharge));

            params.put("processingFeeIncludeAmt", String.valueOf(getBooleanValue(processingFeeInclude)));
            // "processingFee" carries the truncated rupee amount shown on screen, and
            // "processingFeePer" carries the percent the user typed.
            params.put("processingFee", etProcessingFeeInAmount.getText().toString());
            params.put("processingFeePer", processingFee);
            params.put("processingFeeType", "percent");

            params.put("noOfPayments", "");  // Empty
            params.put("plan_details", getEmiArray());  // Send EMI list

            params.put("noOfAdvanceInstallment", 0);

            params.put("insuranceFeeIncludeAmt", String.valueOf(getBooleanValue(insuranceFeeInclude)));
            params.put("insuranceFeeType", insuranceFeeType.toLowerCase(Locale.ROOT));
            params.put("insuranceFee", insuranceFeeAmount);

            params.put("totalAmtToPay", "0");  // Set 0

            params.put("emi", 0);
            params.put("status", status.toLowerCase(Locale.ROOT).toString());
            Log.d("LoanPlan_Request", params.toString());

            int method;
            String url2;

            // With a lid the plan id is appended to the path and the existing plan is updated.
            // Without one a new plan is created at the base path.
            if (getIntent().hasExtra("lid")) {
                String lid = getIntent().getStringExtra("lid");
                url2 = Login.Demo_Url + "loanplan/" + lid;
                method = Request.Method.PUT;
            } else {
                url2 = Login.Demo_Url + "loanplan";
                method = Request.Method.POST;
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    method,
                    url2,
                    params,
                    response -> {
                        Log.d("LoanPlan_Response", response.toString());
                        try {
                            String message = response.getString("message");
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            // The screen closes only on these two exact server messages. Any other
                            // message is shown in a toast and leaves the form open for correction.
                            if(message.equals("LoanPlan saved.")){
                                finish();
                            }else   if(message.equals("LoanPlan Update successfull.")){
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
                        // Volley errors with a response body are checked for a JSON reason.
                        // Timeouts and connection failures have no networkResponse and keep the
                        // generic text.
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                String responseBody = new String(error.networkResponse.data, "utf-8");
                                org.json.JSONObject data = new org.json.JSONObject(responseBody);

                                // "error" takes precedence over "message" when the body has both
                                // keys.
                                if (data.has("error")) {
                                    errorMsg = data.getString("error");
                                } else if (data.has("message")) {
                                    errorMsg = data.getString("message");
                                }
                            } catch (Exception e) {
                                // A body that is not valid JSON lands here and leaves the generic
                                // message in place.
                                e.printStackTrace();
                            }
                        }

                        Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                    }
            ) {
                // Every request sends the current Login.token as a bearer token, read at the
                // moment Volley builds the request.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };

            // A new request queue is created on each submit rather than shared across calls.
            Volley.newRequestQueue(this).add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The comparison ignores case, so "YES" also counts; "No", and any other text, gives false.
     */
    private boolean getBooleanValue(String value) {
        // Return true only for "Yes"
        return value.equalsIgnoreCase("yes");
    }

    /**
     * Example: null, "" and "   " all give "0", and " 12 " gives "12". Non-numeric text is
     * returned unchanged and fails later in Double.parseDouble.
     */
    private String getSafeValue(String value) {
        // If field is empty, return "0"
        if (value == null || value.trim().isEmpty()) {
            return "0";
        }
        return value.trim();
    }
    /**
     * Example: plan 10000 with file charge 500, processing fee 2 and insurance 300, all included.
     * The processing fee amount is 10000*2/100 = 200, and the paid amount is 10000-500-200-300 =
     * 9000. Fees that are not included are left in the paid amount.
     */
    private void updatePaidAmount() {
        try {
            double planAmount = Double.parseDouble(getSafeValue(etPlanAmount.getText().toString()));
            double paid = planAmount;

            // File Charge Include in Amount
            if (getBooleanValue(spFileChargeInclude.getSelectedItem().toString())) {
                double fileCharge = Double.parseDouble(getSafeValue(etFileCharge.getText().toString()));
                paid -= fileCharge;
            }

            // Processing Fee Include in Amount
            if (getBooleanValue(spProcessingFeeInclude.getSelectedItem().toString())) {
                // The box holds a percent of the plan amount, not a fixed sum.
                double pFee = Double.parseDouble(getSafeValue(etProcessingFee.getText().toString())); // percent
                double fAmount = (planAmount * pFee) / 100.0;
                // The display is cut to an int, but the deduction uses the exact value. Example:
                // 2.5% of 1001 is 25.025, which shows as 25, while paid becomes 975.975 and then
                // shows as 975.
                etProcessingFeeInAmount.setText(String.valueOf((int)fAmount)); // Show in processing fee in Amt.
                paid -= fAmount;
            }else{
                // With the fee excluded the displayed amount is "0", so createLoanPlan then sends
                // processingFee "0" while the typed percent still goes in processingFeePer.
                etProcessingFeeInAmount.setText("0");

            }

            // Insurance Fee Include in Amount
            if (getBooleanValue(spInsuranceFeeInclude.getSelectedItem().toString())) {
                double insuranceFee = Double.parseDouble(getSafeValue(etInsuranceFeeAmount.getText().toString()));
                paid -= insuranceFee;

            }

            // Truncation drops the fraction. If included fees exceed the plan amount, the result
            // is negative; for example plan 100 with file charge 500 shows -400.
            etPaidAmount.setText(String.valueOf((int)paid)); // Show paid amount
        } catch (Exception e) {
            // If parsing fails, reset the amounts to 0
            etPaidAmount.setText("0");
            // Reached when a box holds text Double.parseDouble rejects, such as "." or "1.2.3";
            // both computed fields are then reset to "0".
            etProcessingFeeInAmount.setText("0");
            processingFee =   etProcessingFeeInAmount.getText().toString();
        }
    }


    /**
     * Lets each watcher above override only onTextChanged; the other two callbacks do nothing.
     */
    private abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
    /**
     * Fills the form from a stored plan, then rebuilds the EMI rows from plan_details. Errors are
     * logged and shown as a short toast, and the form keeps whatever it already had.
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

                        // Basic fields
                        etPlanName.setText(data.getString("name"));
                        // Each setText on a watched field runs updatePaidAmount at once. The paid
                        // and processing fee amounts set here are therefore recomputed from the
                        // form as etPlanAmount and etProcessingFee are filled below.
                        etFileCharge.setText(data.getString("fileCharge"));
                        etProcessingFeeInAmount.setText(data.getString("processingFee"));
                        etInsuranceFeeAmount.setText(data.getString("insuranceFee"));
                        etPaidAmount.setText(data.getString("amount")); // Paid amount

                        // Now calculate Plan Amount
                        double paidAmount = Double.parseDouble(getSafeValue(data.getString("amount")));
                        double planAmount = paidAmount;

                        double fileCharge = Double.parseDouble(getSafeValue(data.getString("fileCharge")));
                        double processingFee = Double.parseDouble(getSafeValue(data.getString("processingFee")));
                        double insuranceFee = Double.parseDouble(getSafeValue(data.getString("insuranceFee")));

                        // File Charge Include
                        if (data.getString("fileChargeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += fileCharge;
                        }

                        // Processing Fee Include
                        if (data.getString("processingFeeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += processingFee;
                        }

                        // Insurance Fee Include
                        if (data.getString("insuranceFeeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += insuranceFee;
                        }

                        // A stored planAmount, when present, replaces the figure rebuilt above.
                        if (!data.isNull("planAmount")) {
                            planAmount = Double.parseDouble(getSafeValue(data.getString("planAmount")));
                        }
                        // Set calculated Plan Amount
                        etPlanAmount.setText(String.valueOf((int)planAmount));

                        // Processing Fee Percent Calculation
                        if (!data.isNull("processingFeePer")) {
                            etProcessingFee.setText(getSafeValue(data.getString("processingFeePer")));
                        } else if (planAmount > 0) {
                            // Used only when no stored percent exists. Example: fee 200 on plan
                            // 10000 gives 2.00, written with two decimals and a dot in every
                            // locale.
                            double processingFeePer = (processingFee / planAmount) * 100;
                            etProcessingFee.setText(String.format(Locale.ROOT, "%.2f", processingFeePer));
                        } else {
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

                        // EMI Plan Dynamic
                        if (data.has("plan_details")) {
                            JSONArray planDetails = data.getJSONArray("plan_details");
                            liEmiContainer.removeAllViews(); // clear existing rows

                            for (int i = 0; i < planDetails.length(); i++) {
                                JSONObject obj = planDetails.getJSONObject(i);

                                String emiNo = obj.optString("principal", "");      // EMI No.
                                String emiAmount = obj.optString("intrest", "");    // EMI Amount.

                                View emiView = getLayoutInflater().inflate(R.layout.emi_row, null);
                                EditText etEmiNo = emiView.findViewById(R.id.etEmiNo);
                                EditText etEmiAmount = emiView.findViewById(R.id.etEmiAmount);
                                Button btnRemove = emiView.findViewById(R.id.btnRemove);

                                etEmiNo.setText(emiNo);
                                etEmiAmount.setText(emiAmount);

                                btnRemove.setOnClickListener(v -> liEmiContainer.removeView(emiView));

                                liEmiContainer.addView(emiView);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Any failure, including an unknown id, only shows a toast, so the form stays
                    // empty and btnCreatePlan still reads "Update Plan".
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
     * Selects the first item equal to the value, ignoring case, so "fixed" matches "Fixed" and
     * "active" matches "Active". With no match the current selection stays as it is.
     */
    private void setSpinnerSelection(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }


}
