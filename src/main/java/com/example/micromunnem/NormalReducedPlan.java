/*
 * Screen for creating or editing a normal reduced loan plan. The user fills plan fields and Yes/No
 * spinners, the screen keeps a derived net amount and processing-fee amount up to date as inputs
 * change, and a button sends the plan as JSON. onCreate wires views, spinner choices and
 * listeners, and updatePaidAmount does the live arithmetic. createLoanPlan builds the request and
 * POSTs a new plan, or PUTs to an existing one when the launching intent carries "lid". In edit
 * mode fetchLoanPlan loads the saved plan, rebuilds the gross plan amount and fee percent from
 * stored amounts, and maps saved flags back onto spinners through setSpinnerSelection.
 */
package com.example.micromunnem;

import android.os.Bundle;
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

public class NormalReducedPlan extends AppCompatActivity {

    EditText etPlanName, etRateOfInterest, etNoOfEmi, etPlanAmount;
    EditText etFileCharge, etProcessingFee, etProcessingFeeInAmount, etInsuranceFeeAmount, etPaidAmount;
    Spinner spRecoveryType, spHolidayExclude, spTypeOfInterest, spGstInclude;
    Spinner spFileChargeInclude, spProcessingFeeInclude, spInsuranceFeeInclude, spInsuranceFeeType;

    LinearLayout liInsuranceFeeAmount, linearLayoutsecond;

    Spinner spStatus;

    Button btnCreatePlan;

    /**
     * Processing-fee percent and insurance fee text captured by createLoanPlan for the request.
     * Both start as "0" before any save.
     */
    String processingFee = "0";
    String insuranceFeeAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_reduced_plan);

        spRecoveryType = findViewById(R.id.spRecoveryType);
        spHolidayExclude = findViewById(R.id.spHolidayExclude);
        spTypeOfInterest = findViewById(R.id.spTypeOfInterest);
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
        etRateOfInterest = findViewById(R.id.etRateOfInterest);
        etNoOfEmi = findViewById(R.id.etNoOfEmi);
        etPlanAmount = findViewById(R.id.etPlanAmount);
        etFileCharge = findViewById(R.id.etFileCharge);
        etProcessingFee = findViewById(R.id.etProcessingFee);
        etInsuranceFeeAmount = findViewById(R.id.etInsuranceFeeAmount);

        // These two fields only show values computed by updatePaidAmount, so they are disabled for
        // typing.
        etPaidAmount.setEnabled(false);
        etProcessingFeeInAmount.setEnabled(false);

        btnCreatePlan = findViewById(R.id.btnCreatePlan);

        // Setup Spinners
        setSpinner(spRecoveryType, new String[]{"Daily", "Weekly", "BiWeekly", "HalfMonth", "Monthly", "Year", "OneTime"});
        // Each spinner starts at index 0, so every Yes/No spinner begins on "Yes". getBooleanValue
        // later reads these exact labels, and setSpinnerSelection maps saved "true"/"false" back
        // onto them.
        setSpinner(spHolidayExclude, new String[]{"Yes", "No"});
        setSpinner(spTypeOfInterest, new String[]{"Reduced", "Fixed"});
        setSpinner(spGstInclude, new String[]{"Yes", "No"});
        setSpinner(spFileChargeInclude, new String[]{"Yes", "No"});
        setSpinner(spProcessingFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeType, new String[]{"Fixed", "Select"});
        setSpinner(spStatus, new String[]{"Active","Inactive"});

        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spInsuranceFeeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is "Fixed". Only that choice shows the insurance amount row; any
                // other choice hides it with GONE so it takes no space. The amount field still
                // feeds updatePaidAmount while hidden.
                if (i == 0) liInsuranceFeeAmount.setVisibility(View.VISIBLE);
                else liInsuranceFeeAmount.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        linearLayoutsecond.setVisibility(View.VISIBLE);
        etPaidAmount.setVisibility(View.VISIBLE);
        etProcessingFeeInAmount.setVisibility(View.VISIBLE);

        // Runs once before the watchers exist so the derived fields start consistent. With empty
        // inputs and every include spinner on "Yes", the plan amount and fees read as 0, and both
        // derived fields show "0".
        updatePaidAmount();


        // Create Plan click
        btnCreatePlan.setOnClickListener(v -> {
            createLoanPlan();
        });

        // Every edit in the plan amount, file charge, processing fee percent or insurance fee
        // recomputes the derived fields. A programmatic setText on these fields triggers the same
        // path.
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

        // Changing any include flag also recomputes. Android reports a spinner's initial selection
        // after layout, so these also fire once without user input.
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

        // An "lid" extra switches the screen to edit mode: the button label changes and the saved
        // plan is loaded. createLoanPlan checks the same extra to choose PUT over POST.
        if (getIntent().hasExtra("lid")) {
            String lid = getIntent().getStringExtra("lid");
            btnCreatePlan.setText("Update Plan");
            fetchLoanPlan(lid);  // 🔥 API call to fill data
        }

    }

    /**
     * Binds the labels with the platform's simple spinner layouts. The array order sets the
     * positions other code relies on, such as position 0 in the insurance-type listener.
     */
    private void setSpinner(Spinner spinner, String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Reads the inputs, sends the plan to the server and closes the screen on a recognized success
     * message. Only name, rate and number of EMIs are required. A blank rate or file charge is
     * sent as "0" through getSafeValue, while a blank plan amount is sent as empty text.
     */
    private void createLoanPlan() {
        String planName = etPlanName.getText().toString().trim();
        String rate = etRateOfInterest.getText().toString().trim();
        String noOfEmi = etNoOfEmi.getText().toString().trim();
        String planAmount = etPlanAmount.getText().toString().trim();
        String fileCharge = etFileCharge.getText().toString().trim();
        processingFee = etProcessingFee.getText().toString().trim();

        insuranceFeeAmount = etInsuranceFeeAmount.getText().toString().trim();

        if (planName.isEmpty() || rate.isEmpty() || noOfEmi.isEmpty()) {
            Toast.makeText(this, "Please fill mandatory fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // getSelectedItem returns a label here because every spinner was given a non-empty adapter
        // in onCreate.
        String recoveryType = spRecoveryType.getSelectedItem().toString();
        String holidayExclude = spHolidayExclude.getSelectedItem().toString();
        String typeOfInterest = spTypeOfInterest.getSelectedItem().toString();
        String gstInclude = spGstInclude.getSelectedItem().toString();
        String fileChargeInclude = spFileChargeInclude.getSelectedItem().toString();
        String processingFeeInclude = spProcessingFeeInclude.getSelectedItem().toString();
        String insuranceFeeInclude = spInsuranceFeeInclude.getSelectedItem().toString();
        String insuranceFeeType = spInsuranceFeeType.getSelectedItem().toString();
        String status = spStatus.getSelectedItem().toString();

        String url = Login.Demo_Url +"loanplan";

        try {
            JSONObject params = new JSONObject();
            // Flags go out as the strings "true"/"false" rather than JSON booleans. Name, interest
            // type, insurance type and status are lower-cased with Locale.ROOT so the result does
            // not depend on the device language.
            params.put("planType", "normalReduced");
            params.put("name", planName.toLowerCase(Locale.ROOT));
            params.put("rateOfInterest", getSafeValue(rate));
            params.put("noOfPayments", noOfEmi);
            params.put("recoveryType", recoveryType);
            params.put("holidayInclude", String.valueOf(getBooleanValue(holidayExclude)));
            params.put("typeOfInterest", typeOfInterest.toLowerCase(Locale.ROOT));
            params.put("includeGst", String.valueOf(getBooleanValue(gstInclude)));
            // amount is the derived net shown in etPaidAmount, not the typed plan amount, which
            // goes separately as planAmount. For example, plan 10000 with all fees deducted to
            // 9000 sends amount 9000 and planAmount 10000.
            params.put("amount",  etPaidAmount.getText().toString().trim());
            params.put("planAmount",planAmount);
            params.put("fileChargeIncludeAmt", String.valueOf(getBooleanValue(fileChargeInclude)));
            params.put("fileCharge", getSafeValue(fileCharge));
            params.put("processingFeeIncludeAmt", String.valueOf(getBooleanValue(processingFeeInclude)));
            // processingFee carries the computed fee amount shown on screen, while
            // processingFeePer carries the typed percent that processingFeeType marks as a
            // percent.
            params.put("processingFee",etProcessingFeeInAmount.getText().toString());
            params.put("processingFeePer",processingFee);
            params.put("processingFeeType", "percent");
            // Advance installments, total to pay and EMI are sent as the fixed text "0" from this
            // screen.
            params.put("noOfAdvanceInstallment", "0" );
            params.put("insuranceFeeIncludeAmt", String.valueOf(getBooleanValue(insuranceFeeInclude)));
            params.put("insuranceFeeType", insuranceFeeType.toLowerCase(Locale.ROOT));
            params.put("insuranceFee", insuranceFeeAmount);
            params.put("totalAmtToPay", "0");
            params.put("emi", "0");
            params.put("status",status.toLowerCase(Locale.ROOT).toString());

            Log.d("LoanPlan_Request", params.toString());

            Log.d("LoanPlan_Request", params.toString());  // 🔥 Logging Request

            int method;
            String url1;

            // A PUT to loanplan/{lid} updates the plan loaded in edit mode. Without the extra, a
            // POST to loanplan creates a new one.
            if (getIntent().hasExtra("lid")) {
                String lid = getIntent().getStringExtra("lid");
                url1 = Login.Demo_Url + "loanplan/" + lid;
                method = Request.Method.PUT;
            } else {
                url1 = Login.Demo_Url + "loanplan";
                method = Request.Method.POST;
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    method,
                    url1,
                    params,
                    response -> {
                        // Any server message is shown, but the screen closes only when it equals
                        // one of the two exact success texts. Any other wording keeps the form
                        // open for another attempt.
                        Log.d("LoanPlan_Response", response.toString());  // 🔥 Logging Response
                        try {
                            String msg = response.getString("message");
                            Toast.makeText(this,msg, Toast.LENGTH_LONG).show();
                            if (msg.equals("LoanPlan saved.")) {
                                finish();
                            } else if (msg.equals("LoanPlan Update successfull.")) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(NormalReducedPlan.this, "Parse error!", Toast.LENGTH_SHORT).show();
                        }
                    },
                    error -> {
                        // Network or HTTP failures only log and toast; the form keeps its contents
                        // so the user can retry.
                        Log.e("LoanPlan_Error", "Volley Error: " + error.toString());  // 🔥 Logging Error
                        Toast.makeText(NormalReducedPlan.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
            ){
                @Override
                public Map<String, String> getHeaders() {
                    // Each request carries the bearer token held in Login.token, read at the
                    // moment Volley asks for headers.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Login.token); // 🔥 Add Token
                    return headers;
                }
            };


            // A new Volley queue is created for each save. Volley delivers the callbacks on the
            // main thread, so they can touch views and call finish directly.
            Volley.newRequestQueue(NormalReducedPlan.this).add(jsonObjectRequest);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Helper Methods
    private boolean getBooleanValue(String choice) {
        // Case-insensitive match on "yes": "Yes" gives true, and any other text, such as "No",
        // gives false.
        return choice.equalsIgnoreCase("yes");
    }

    private String getSafeValue(String value) {
        // Null or blank input becomes "0", so an empty field parses as zero instead of throwing.
        // Other input is returned trimmed but not checked, so text such as "abc" still reaches the
        // parser.
        return (value == null || value.trim().isEmpty()) ? "0" : value.trim();
    }


    /**
     * Computes the net amount as the plan amount minus each fee whose spinner is "Yes": file
     * charge and insurance fee as flat amounts, processing fee as a percent of the plan amount.
     * Example: plan 10000, file charge 500, 2% processing and insurance 300, all included, give a
     * fee field of 200 and a net of 9000. The int casts truncate toward zero, so 2.5% of 999 =
     * 24.975 shows 24.
     */
    private void updatePaidAmount() {
        try {
            double planAmount = Double.parseDouble(getSafeValue(etPlanAmount.getText().toString()));
            double paid = planAmount;

            // File Charge (flat, not percent)
            if (getBooleanValue(spFileChargeInclude.getSelectedItem().toString())) {
                double fileCharge = Double.parseDouble(getSafeValue(etFileCharge.getText().toString()));
                paid -= fileCharge;
            }
            // Processing Fee (percent of planAmount)
            if (getBooleanValue(spProcessingFeeInclude.getSelectedItem().toString())) {
                double procFeePer = Double.parseDouble(getSafeValue(etProcessingFee.getText().toString()));
                // The percent applies to the gross plan amount, not to the amount left after the
                // file charge.
                double procFeeAmt = (planAmount * procFeePer / 100.0);

                // ✅ Show processing fee amount in EditText
                etProcessingFeeInAmount.setText(String.valueOf((int) procFeeAmt));

                paid -= procFeeAmt;
            } else {
                // Agar include nahi hai to 0 dikhana
                etProcessingFeeInAmount.setText("0");
            }

            // Insurance Fee (flat)
            if (getBooleanValue(spInsuranceFeeInclude.getSelectedItem().toString())) {
                double insFee = Double.parseDouble(getSafeValue(etInsuranceFeeAmount.getText().toString()));
                paid -= insFee;
            }

            // The result is shown as is when fees exceed the plan amount, e.g. plan 100 with file
            // charge 500 shows -400.
            etPaidAmount.setText(String.valueOf((int) paid));
        } catch (Exception e) {
            // Any parse failure, such as "1.2.3" in a field, resets both derived fields and
            // processingFee to "0" instead of showing partial results.
            etPaidAmount.setText("0");

            // ✅ Error ke case me bhi 0 show kar do
            etProcessingFeeInAmount.setText("0");

            processingFee =  etProcessingFeeInAmount.getText().toString();
        }
    }

    /**
     * Loads one plan with GET and fills the form, reversing the arithmetic of updatePaidAmount.
     * The stored net amount plus each included fee gives back the plan amount, and the stored fee
     * amount over that plan amount gives the percent. Example: amount 9000, fileCharge 500,
     * processingFee 200 and insuranceFee 300, all flags "true", give a plan amount of 10000 and a
     * percent of 200/10000*100 = "2.00".
     */
    private void fetchLoanPlan(String planId) {
        String url = Login.Demo_Url + "loanplan/" + planId;

        com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest (
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // A missing key in data throws JSONException, which stops filling at that
                        // point and shows the parse error. Fields set before it keep their new
                        // values.
                        JSONObject data = response.getJSONObject("data");

                        etPlanName.setText(data.getString("name"));
                        etRateOfInterest.setText(data.getString("rateOfInterest"));
                        etNoOfEmi.setText(data.getString("noOfPayments"));

                        // Charges
                        etFileCharge.setText(data.getString("fileCharge"));
                        etProcessingFeeInAmount.setText(data.getString("processingFee"));
                        etInsuranceFeeAmount.setText(data.getString("insuranceFee"));

                        etPaidAmount.setText(data.getString("amount"));

                        double amount = Double.parseDouble(getSafeValue(data.getString("amount")));
                        double planAmount = amount;

                        double fileCharge = Double.parseDouble(getSafeValue(data.getString("fileCharge")));
                        double processingFee = Double.parseDouble(getSafeValue(data.getString("processingFee")));
                        double insuranceFee = Double.parseDouble(getSafeValue(data.getString("insuranceFee")));

                        // Flags are compared with the text "true", so a stored value in any other
                        // form counts as not included and adds nothing back.
                        if (data.getString("fileChargeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += fileCharge;
                        }

                        if (data.getString("processingFeeIncludeAmt").equalsIgnoreCase("true")) {
                            planAmount += processingFee;
                        }

                        if (data.getString("insuranceFeeIncludeAmt").equalsIgnoreCase("true")) {
                            // Insurance fee flat hai
                            planAmount += insuranceFee;
                        }

                        // Truncated to int for display, so a reconstructed 10000.75 shows 10000.
                        etPlanAmount.setText(String.valueOf((int)planAmount));


                        // The zero guard avoids dividing by zero. Formatting with two decimals and
                        // Locale.ROOT keeps a dot as the decimal separator on every device.
                        if (planAmount > 0) {
                            double processingFeePercent = (processingFee / planAmount) * 100;
                            etProcessingFee.setText(String.format(Locale.ROOT, "%.2f", processingFeePercent));
                        } else {
                            etProcessingFee.setText("0");
                        }


                        // Spinners
                        setSpinnerSelection(spRecoveryType, data.getString("recoveryType"));
                        // Saved values are matched to spinner labels ignoring case, so "monthly"
                        // selects "Monthly" and "true" selects "Yes".
                        setSpinnerSelection(spHolidayExclude, data.getString("holidayInclude"));
                        setSpinnerSelection(spTypeOfInterest, data.getString("typeOfInterest"));
                        setSpinnerSelection(spGstInclude, data.getString("includeGst"));
                        setSpinnerSelection(spFileChargeInclude, data.getString("fileChargeIncludeAmt"));
                        setSpinnerSelection(spProcessingFeeInclude, data.getString("processingFeeIncludeAmt"));
                        setSpinnerSelection(spInsuranceFeeInclude, data.getString("insuranceFeeIncludeAmt"));
                        setSpinnerSelection(spInsuranceFeeType, data.getString("insuranceFeeType"));
                        setSpinnerSelection(spStatus, data.getString("status"));


                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NormalReducedPlan.this, "Parse error!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // After a load failure the screen stays in edit mode, so a later save still
                    // sends a PUT with whatever is typed.
                    Log.e("FetchPlan_Error", "Volley Error: " + error.toString());
                    Toast.makeText(NormalReducedPlan.this, "Failed to load plan", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                // Same bearer header as the save request, built from the token current at send
                // time.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    private void setSpinnerSelection(Spinner spinner, String value) {
        // saved flags come back as "true"/"false", the spinners show "Yes"/"No"
        if ("true".equalsIgnoreCase(value)) {
            value = "Yes";
        } else if ("false".equalsIgnoreCase(value)) {
            value = "No";
        }

        // Selects the first label equal to value, ignoring case. When nothing matches, the current
        // selection stays; an unknown recovery type, for example, leaves the spinner where it was.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Supplies no-op beforeTextChanged and afterTextChanged so each watcher above only provides
     * onTextChanged. It stays abstract because onTextChanged is left to the subclasses.
     */
    private abstract class SimpleTextWatcher implements android.text.TextWatcher {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void afterTextChanged(android.text.Editable s) {}
    }

}
