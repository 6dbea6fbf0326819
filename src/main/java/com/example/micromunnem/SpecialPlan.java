/*
 * Screen for creating or editing a "special" loan plan: spinners and text fields collect the plan
 * terms, and updatePaidAmount keeps the read-only paid-amount and processing-fee-amount fields in
 * step as the user edits. Text watchers and spinner listeners call that recalculation on every
 * change, and createLoanPlan turns the form into JSON and POSTs it, or PUTs it when the launching
 * intent carries a "lid" extra. In that edit case, fetchLoanPlan first GETs the stored plan and
 * fills the form, reversing the paid-amount math to rebuild the plan amount and fee percentage.
 * Both requests send Login.token as a bearer header and report results through toasts.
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

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialPlan extends AppCompatActivity {

    Spinner spRecoveryType, spHolidayExclude, spGstInclude, spFileChargeInclude, spProcessingFeeInclude, spInsuranceFeeInclude, spInsuranceFeeType, spStatus;
    LinearLayout liInsuranceFeeAmount, linearLayoutsecond;
    EditText etPaidAmount, etProcessingFeeInAmount;

    EditText etPlanName, etNoOfEmi, etPlanAmount, etEMIamt, etFileCharge, etProcessingFee, etInsuranceFeeAmount;
    Button btnCreatePlan;
    /**
     * Holds the processing fee percentage as typed; createLoanPlan overwrites it from
     * etProcessingFee just before building the request, so the "0" default is only a starting
     * value.
     */
    String processingFee = "0";
    /**
     * Insurance fee amount as typed, refreshed from etInsuranceFeeAmount in createLoanPlan before
     * it is sent.
     */
    String insuranceFeeAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_plan);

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
        etNoOfEmi = findViewById(R.id.etNoOfEmi);
        etPlanAmount = findViewById(R.id.etPlanAmount);
        etEMIamt = findViewById(R.id.etEMIamt);
        etFileCharge = findViewById(R.id.etFileCharge);
        etProcessingFee = findViewById(R.id.etProcessingFee);
        etInsuranceFeeAmount = findViewById(R.id.etInsuranceFeeAmount);

        // Both fields are computed by updatePaidAmount, so the user cannot type into them.
        etPaidAmount.setEnabled(false);
        etProcessingFeeInAmount.setEnabled(false);

        btnCreatePlan = findViewById(R.id.btnCreatePlan);

        // Option order matters: updatePaidAmount and the insurance-type listener read these by
        // text or position, and setSpinnerSelection matches server values against this text.
        setSpinner(spRecoveryType, new String[]{"Daily", "Weekly", "BiWeekly", "HalfMonth", "Monthly", "Year", "OneTime"});
        // Each Yes/No spinner starts on "Yes" (index 0), so every fee counts as included until the
        // user changes it.
        setSpinner(spHolidayExclude, new String[]{"Yes", "No"});
        setSpinner(spGstInclude, new String[]{"Yes", "No"});
        setSpinner(spFileChargeInclude, new String[]{"Yes", "No"});
        setSpinner(spProcessingFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeInclude, new String[]{"Yes", "No"});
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

        spInsuranceFeeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Fixed", which shows the insurance amount row; "Select" only hides
                // the row, and updatePaidAmount still reads whatever the field holds.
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

        // Runs once with the empty form: a blank plan amount becomes 0, so both computed fields
        // start at "0".
        updatePaidAmount();

        btnCreatePlan.setOnClickListener(v -> createLoanPlan());

        // Each edit to the plan amount or a fee field recalculates the computed fields; setText
        // calls made in fetchLoanPlan also fire these watchers.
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

        // These listeners replace the ones set on the same spinners above, so changing any include
        // flag recalculates the paid amount.
        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaidAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaidAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updatePaidAmount();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        // A "lid" extra puts the screen in edit mode: the button is relabelled and the stored plan
        // is loaded; createLoanPlan checks the same extra to choose PUT over POST.
        if (getIntent().hasExtra("lid")) {

            String lid = getIntent().getStringExtra("lid");
            btnCreatePlan.setText("Update Plan");

            fetchLoanPlan(lid);

        }


    }

    /**
     * Binds a fixed string array to a spinner using the platform's simple item and dropdown
     * layouts.
     */
    private void setSpinner(Spinner spinner, String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Reads the form, checks only plan name and EMI count, and sends the plan. Other fields go as
     * typed, so a blank plan amount is sent as an empty string. The screen closes only when the
     * server answers with one of two exact success messages.
     */
    private void createLoanPlan() {

        String planName = etPlanName.getText().toString().trim();
        String noOfEmi = etNoOfEmi.getText().toString().trim();
        String planAmount = etPlanAmount.getText().toString().trim();
        String emiAmount = etEMIamt.getText().toString().trim();

        String fileCharge = etFileCharge.getText().toString().trim();

        // Stored in the fields rather than locals; the request below reads them back as
        // processingFeePer and insuranceFee.
        processingFee = etProcessingFee.getText().toString().trim();
        insuranceFeeAmount = etInsuranceFeeAmount.getText().toString().trim();

        // Only these two fields are required; an empty one stops the request with a toast and
        // nothing is sent.
        if (planName.isEmpty() || noOfEmi.isEmpty()) {
            Toast.makeText(this, "Please fill mandatory fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // getSelectedItem is safe to call here because every spinner was given a non-empty adapter
        // in onCreate.
        String recoveryType = spRecoveryType.getSelectedItem().toString();
        String holidayExclude = spHolidayExclude.getSelectedItem().toString();
        String gstInclude = spGstInclude.getSelectedItem().toString();
        String fileChargeInclude = spFileChargeInclude.getSelectedItem().toString();
        String processingFeeInclude = spProcessingFeeInclude.getSelectedItem().toString();
        String insuranceFeeInclude = spInsuranceFeeInclude.getSelectedItem().toString();
        String insuranceFeeType = spInsuranceFeeType.getSelectedItem().toString();
        String status = spStatus.getSelectedItem().toString();


        // Default target is the collection endpoint for a new plan; the edit branch below swaps it
        // for the plan-specific path.
        String url = Login.Demo_Url+"loanplan";

        try {

            JSONObject object = new JSONObject();

            // Special plans send a fixed type, zero interest and zero advance instalments; the
            // name is lowercased with Locale.ROOT so the result does not depend on the device
            // language.
            object.put("planType", "special");
            object.put("name", planName.toLowerCase(Locale.ROOT));
            object.put("rateOfInterest", 0);
            object.put("noOfAdvanceInstallment", 0);
            object.put("noOfPayments", noOfEmi);
            object.put("recoveryType", recoveryType);
            // Yes/No choices become the strings "true" or "false"; setSpinnerSelection maps them
            // back when loading.
            object.put("holidayInclude", String.valueOf(getBooleanValue(holidayExclude)));
            object.put("typeOfInterest", "fixed");

            object.put("includeGst", String.valueOf(getBooleanValue(gstInclude)));
            // "amount" carries the computed paid amount (plan amount minus the included fees),
            // while the typed figure goes in "planAmount".
            object.put("amount", etPaidAmount.getText().toString().trim());
            object.put("planAmount", planAmount);

            object.put("fileChargeIncludeAmt", String.valueOf(getBooleanValue(fileChargeInclude)));
            // A blank file charge or EMI is sent as "0" via getSafeValue.
            object.put("fileCharge", getSafeValue(fileCharge));

            object.put("processingFeeIncludeAmt", String.valueOf(getBooleanValue(processingFeeInclude)));
            // The processing fee is sent twice: as the computed amount from the read-only field
            // and as the typed percentage, with the type fixed to "percent".
            object.put("processingFee", etProcessingFeeInAmount.getText().toString());
            object.put("processingFeePer", processingFee);
            object.put("processingFeeType", "percent");

            object.put("insuranceFeeIncludeAmt", String.valueOf(getBooleanValue(insuranceFeeInclude)));
            // Sent lowercased, e.g. "Fixed" becomes "fixed"; setSpinnerSelection matches
            // case-insensitively when the plan is reloaded.
            object.put("insuranceFeeType", insuranceFeeType.toLowerCase(Locale.ROOT));
            object.put("insuranceFee", insuranceFeeAmount);

            object.put("totalAmtToPay", "0");
            object.put("emi", getSafeValue(emiAmount));
            object.put("status", status.toLowerCase(Locale.ROOT).toString());

            Log.d("LoanPlan_Request", object.toString());


            // An edit sends the same body with PUT to loanplan/<lid> instead of POST to loanplan.
            int method = Request.Method.POST;
            if (getIntent().hasExtra("lid")) {

                String lid = getIntent().getStringExtra("lid");
                url = Login.Demo_Url+"loanplan/" + lid;
                method = Request.Method.PUT;

            }

            JsonObjectRequest request = new JsonObjectRequest(
                    method,
                    url,
                    object,
                    response -> {
                        Log.d("LoanPlan_Response", response.toString());
                        try {

                            // A response without a "message" key throws JSONException and lands in
                            // the "Parse error!" toast.
                            String message = response.getString("message");

                            Toast.makeText(SpecialPlan.this, message, Toast.LENGTH_LONG).show();

                            // Any other message is still shown, but the screen stays open so the
                            // user can retry.
                            if (message.equals("LoanPlan saved.")) {
                                finish();
                            } else if (message.equals("LoanPlan Update successfull.")) {
                                finish();
                            }

                        } catch (JSONException e) {

                            e.printStackTrace();

                            Toast.makeText(
                                    SpecialPlan.this,
                                    "Parse error!",
                                    Toast.LENGTH_SHORT
                            ).show();

                        }
                    },
                    error -> {

                        Log.e("LoanPlan_Error", "Volley Error: " + error.toString());

                        String errorMsg = "Something went wrong!";

                        // Server error bodies are parsed as JSON, preferring "error" over
                        // "message"; with no body or unparsable JSON the generic text is kept.
                        if (error.networkResponse != null && error.networkResponse.data != null) {

                            try {

                                String responseBody = new String(
                                        error.networkResponse.data,
                                        "utf-8"
                                );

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

                        Toast.makeText(
                                SpecialPlan.this,
                                errorMsg,
                                Toast.LENGTH_LONG
                        ).show();

                    }
            ) {

                // Adds a JSON content type and a bearer token read from Login.token at send time.
                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> headers = new HashMap<>();

                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Login.token);

                    return headers;

                }

            };

            // Each call creates its own request queue to send this one request.
            Volley.newRequestQueue(this).add(request);

        } catch (JSONException e) {

            e.printStackTrace();

        }

    }

    /**
     * Only "yes", in any case, gives true; "No" and any other text give false.
     */
    private boolean getBooleanValue(String value) {

        return value.equalsIgnoreCase("yes");

    }

    /**
     * Turns null or blank input into "0" so Double.parseDouble does not fail on an empty field;
     * other text is only trimmed.
     */
    private String getSafeValue(String value) {

        if (value == null || value.trim().isEmpty()) {
            return "0";
        }

        return value.trim();
    }

    /**
     * Loads a stored plan and fills the form. The plan amount is rebuilt from the paid amount plus
     * each included fee, unless the server stored planAmount. For example, amount 9450 with file
     * charge 200, processing fee 200 and insurance 150 all included gives 10000. Each setText
     * fires the watchers, so computed fields may be recalculated from the current spinner choices.
     */
    private void fetchLoanPlan(String lid) {

        String url = Login.Demo_Url+"loanplan/" + lid;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {

                    try {

                        // The plan is expected under a "data" object; a missing key makes
                        // getString throw, and any fields not yet filled stay empty.
                        JSONObject data = response.getJSONObject("data");

                        etPlanName.setText(data.getString("name"));

                        etNoOfEmi.setText(data.getString("noOfPayments"));

                        etFileCharge.setText(data.getString("fileCharge"));

                        etEMIamt.setText(data.getString("emi"));
                        etProcessingFeeInAmount.setText(data.getString("processingFee"));
                        etInsuranceFeeAmount.setText(data.getString("insuranceFee"));
                        etPaidAmount.setText(data.getString("amount"));

                        double paidAmount =
                                Double.parseDouble(getSafeValue(data.getString("amount")));

                        // Reverses updatePaidAmount: start from the paid amount and add back each
                        // fee flagged as included.
                        double planAmount = paidAmount;

                        double fileCharge =
                                Double.parseDouble(getSafeValue(data.getString("fileCharge")));

                        double processingFee =
                                Double.parseDouble(getSafeValue(data.getString("processingFee")));

                        double insuranceFee =
                                Double.parseDouble(getSafeValue(data.getString("insuranceFee")));

                        if (data.getString("fileChargeIncludeAmt")
                                .equalsIgnoreCase("true")) {

                            planAmount += fileCharge;

                        }

                        if (data.getString("processingFeeIncludeAmt")
                                .equalsIgnoreCase("true")) {

                            planAmount += processingFee;

                        }

                        if (data.getString("insuranceFeeIncludeAmt")
                                .equalsIgnoreCase("true")) {

                            planAmount += insuranceFee;

                        }

                        // A non-null, non-blank stored planAmount overrides the rebuilt value,
                        // both for display and for the percentage below.
                        String storedPlanAmount = data.isNull("planAmount")
                                ? "" : data.getString("planAmount").trim();

                        if (!storedPlanAmount.isEmpty()) {

                            planAmount = Double.parseDouble(storedPlanAmount);

                        }

                        // A stored planAmount is shown as saved. Otherwise the cast truncates, so
                        // 9800.75 is shown as "9800".
                        etPlanAmount.setText(
                                storedPlanAmount.isEmpty()
                                        ? String.valueOf((int) planAmount)
                                        : storedPlanAmount
                        );

                        // Guards the division: the percentage is the fee over the plan amount,
                        // e.g. 200 / 10000 * 100 = 2.00, shown with two decimals; a zero plan
                        // amount shows "0".
                        if (planAmount > 0) {

                            double processingFeePer =
                                    (processingFee / planAmount) * 100;

                            etProcessingFee.setText(
                                    String.format(Locale.ROOT,
                                            "%.2f",
                                            processingFeePer)
                            );

                        } else {

                            etProcessingFee.setText("0");

                        }

                        // Server values select the matching option; boolean flags and lowercased
                        // texts such as "monthly" or "active" are matched by setSpinnerSelection.
                        setSpinnerSelection(
                                spRecoveryType,
                                data.getString("recoveryType")
                        );

                        setSpinnerSelection(
                                spHolidayExclude,
                                data.getString("holidayInclude")
                        );

                        setSpinnerSelection(
                                spGstInclude,
                                data.getString("includeGst")
                        );

                        setSpinnerSelection(
                                spFileChargeInclude,
                                data.getString("fileChargeIncludeAmt")
                        );

                        setSpinnerSelection(
                                spProcessingFeeInclude,
                                data.getString("processingFeeIncludeAmt")
                        );

                        setSpinnerSelection(
                                spInsuranceFeeInclude,
                                data.getString("insuranceFeeIncludeAmt")
                        );

                        setSpinnerSelection(
                                spInsuranceFeeType,
                                data.getString("insuranceFeeType")
                        );

                        setSpinnerSelection(
                                spStatus,
                                data.getString("status")
                        );

                    } catch (JSONException e) {

                        e.printStackTrace();

                        Toast.makeText(
                                SpecialPlan.this,
                                "Parse error!",
                                Toast.LENGTH_SHORT
                        ).show();

                    }

                },

                error -> {

                    Log.e("FetchPlan_Error", "Volley Error: " + error.toString());

                    Toast.makeText(
                            SpecialPlan.this,
                            "Failed to load plan",
                            Toast.LENGTH_SHORT
                    ).show();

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
     * Paid amount = plan amount minus the file charge, processing fee and insurance fee, each only
     * when its spinner says "Yes". The processing fee is a percentage of the plan amount: 10000
     * with 200 file charge, 2% and 150 insurance gives a 200 fee and 9450 paid.
     */
    private void updatePaidAmount() {
        try {
            double planAmount = Double.parseDouble(getSafeValue(etPlanAmount.getText().toString()));
            double paidAmount = planAmount;

            if (getBooleanValue(spFileChargeInclude.getSelectedItem().toString())) {
                double fileCharge = Double.parseDouble(getSafeValue(etFileCharge.getText().toString()));
                paidAmount -= fileCharge;
            }

            if (getBooleanValue(spProcessingFeeInclude.getSelectedItem().toString())) {
                double processingFeePercent = Double.parseDouble(getSafeValue(etProcessingFee.getText().toString()));
                double processingFeeAmt = (processingFeePercent * planAmount) / 100;
                // The shown fee is truncated but the full value is subtracted: 2.5% of 999 is
                // 24.975, shown as "24", and paid becomes 974.025, shown as "974".
                etProcessingFeeInAmount.setText(String.valueOf((int) processingFeeAmt));
                paidAmount -= processingFeeAmt;
            } else {
                etProcessingFeeInAmount.setText("0");
            }

            if (getBooleanValue(spInsuranceFeeInclude.getSelectedItem().toString())) {
                double insuranceFee = Double.parseDouble(getSafeValue(etInsuranceFeeAmount.getText().toString()));
                paidAmount -= insuranceFee;
            }

            etPaidAmount.setText(String.valueOf((int) paidAmount));

        } catch (Exception e) {
            etPaidAmount.setText("0");
            etProcessingFeeInAmount.setText("0");
            processingFee = etProcessingFeeInAmount.getText().toString();
        }
    }

    /**
     * Selects the first option equal to the value, ignoring case, after mapping "true"/"false" to
     * "Yes"/"No"; with no match the current selection is left unchanged.
     */
    private void setSpinnerSelection(Spinner spinner, String value) {

        // Boolean flags come back as "true"/"false" but the spinners show "Yes"/"No"
        if ("true".equalsIgnoreCase(value)) {
            value = "Yes";
        } else if ("false".equalsIgnoreCase(value)) {
            value = "No";
        }

        for (int i = 0; i < spinner.getCount(); i++) {

            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {

                spinner.setSelection(i);
                break;

            }

        }

    }

    /**
     * Leaves only onTextChanged to implement, so each watcher above overrides just that method.
     */
    private abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
