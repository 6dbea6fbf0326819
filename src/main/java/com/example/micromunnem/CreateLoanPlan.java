/*
 * Collects a loan plan's terms in a form and sends them to the "loanplan" endpoint, creating a
 * plan by POST or, when the intent carries a "lid" extra, loading that plan with fetchLoanPlan and
 * saving it back by PUT to "loanplan/<lid>". Spinner choices shown as "Yes"/"No" go out as the
 * strings "true"/"false" through getBooleanValue, and setSpinnerSelection maps those strings back
 * to the labels when a plan is loaded. Text choices such as interest type and status are
 * lowercased on the way out and matched case-insensitively on the way in, so both directions meet.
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateLoanPlan extends AppCompatActivity {

    /**
     * Each spinner gets a fixed list in onCreate, and its first item is the default for a new
     * plan.
     */
    Spinner spRecoveryType, spHolidayExclude, spTypeOfInterest, spGstInclude,
            spFileChargeInclude, spProcessingFeeInclude, spInsuranceFeeInclude, spInsuranceFeeType, spStatus;

    /**
     * Visible only while the insurance fee type spinner is on position 0, "Fixed".
     */
    LinearLayout liInsuranceFeeAmount;

    EditText etPlanName, etRateOfInterest, etNoOfEmi, etPlanAmount, etFileCharge, etProcessingFee, etInsuranceFeeAmount;

    Button btnCreatePlan;
    /**
     * Both are overwritten from their text boxes at the start of every submit and sent as typed,
     * so an empty box sends an empty string rather than "0".
     */
    String processingFee = "0";
    String insuranceFeeAmount = "0";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_loan_plan);

        // Spinners
        spRecoveryType = findViewById(R.id.spRecoveryType);
        spHolidayExclude = findViewById(R.id.spHolidayExclude);
        spTypeOfInterest = findViewById(R.id.spTypeOfInterest);
        spGstInclude = findViewById(R.id.spGstInclude);
        spFileChargeInclude = findViewById(R.id.spFileChargeInclude);
        spProcessingFeeInclude = findViewById(R.id.spProcessingFeeInclude);
        spInsuranceFeeInclude = findViewById(R.id.spInsuranceFeeInclude);
        spInsuranceFeeType = findViewById(R.id.spInsuranceFeeType);
        liInsuranceFeeAmount = findViewById(R.id.liInsuranceFeeAmount);
        spStatus = findViewById(R.id.spStatus);

        // EditTexts
        etPlanName = findViewById(R.id.etPlanName);
        etRateOfInterest = findViewById(R.id.etRateOfInterest);
        etNoOfEmi = findViewById(R.id.etNoOfEmi);
        etPlanAmount = findViewById(R.id.etPlanAmount);
        etFileCharge = findViewById(R.id.etFileCharge);
        etProcessingFee = findViewById(R.id.etProcessingFee);
        etInsuranceFeeAmount = findViewById(R.id.etInsuranceFeeAmount);

        btnCreatePlan = findViewById(R.id.btnCreatePlan);

        // The same "lid" check is repeated in createLoanPlan to choose PUT over POST, so a loaded
        // plan is saved back to the same id.
        if(getIntent().hasExtra("lid")){
            String lid=getIntent().getStringExtra("lid");
            btnCreatePlan.setText("Update Plan");
            // The fetch starts before the spinners get their adapters below; this works because
            // Volley delivers the reply on the main thread only after onCreate has returned, by
            // which time every spinner has its list to match against.
            fetchLoanPlan(lid);
        }

        // Spinner Data
        setSpinner(spRecoveryType, new String[]{"Daily", "Weekly", "BiWeekly", "HalfMonth", "Monthly", "Year", "OneTime"});
        // Left untouched, a new plan sends the first item of each list: recovery "Daily",
        // holidayInclude "true", interest "reduced", includeGst "true", all three include flags
        // "true", insurance type "fixed" and status "active".
        setSpinner(spHolidayExclude, new String[]{"Yes", "No"});
        setSpinner(spTypeOfInterest, new String[]{"Reduced", "Fixed"});
        setSpinner(spGstInclude, new String[]{"Yes", "No"});
        setSpinner(spFileChargeInclude, new String[]{"Yes", "No"});
        setSpinner(spProcessingFeeInclude, new String[]{"Yes", "No"});
        setSpinner(spInsuranceFeeInclude, new String[]{"Yes", "No"});
        // The listener below treats position 0 as "Fixed", so reordering this list changes when
        // the amount row shows.
        setSpinner(spInsuranceFeeType, new String[]{"Fixed", "Select"});
        setSpinner(spStatus, new String[]{"Active", "Inactive"});

        // Spinner Item Select Listeners
        spFileChargeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Selection on these spinners has no side effect; their values are read only when the
            // plan is submitted.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spProcessingFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spInsuranceFeeInclude.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spInsuranceFeeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Hiding the row does not clear its box, and createLoanPlan reads the insurance
                // amount whether the row is visible or not.
                if (position == 0)
                    liInsuranceFeeAmount.setVisibility(View.VISIBLE);
                else
                    liInsuranceFeeAmount.setVisibility(View.GONE);
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });


        btnCreatePlan.setOnClickListener(v -> createLoanPlan());
    }

    private void fetchLoanPlan(String lid) {
        String url = Login.Demo_Url + "loanplan/" + lid;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getJSONObject and each getString throw JSONException when the key is
                        // missing, which stops the fill at that point; fields set before it keep
                        // their new values and later ones stay as they were.
                        JSONObject data = response.getJSONObject("data");

                        // Field by field set karna
                        etPlanName.setText(data.getString("name"));
                        // Numeric values come back through getString as their text form, so they
                        // can be put straight into the boxes.
                        etRateOfInterest.setText(data.getString("rateOfInterest"));
                        etNoOfEmi.setText(data.getString("noOfPayments"));
                        etPlanAmount.setText(data.getString("amount"));
                        etFileCharge.setText(data.getString("fileCharge"));
                        etProcessingFee.setText(data.getString("processingFee"));
                        etInsuranceFeeAmount.setText(data.getString("insuranceFee"));

                        // Spinner check for Recovery Type
                        setSpinnerSelection(spRecoveryType, data.getString("recoveryType"));

                        // Spinner check for Type of Interest
                        setSpinnerSelection(spTypeOfInterest, data.getString("typeOfInterest"));

                        // Spinner check for Gst Include
                        setSpinnerSelection(spGstInclude, data.getString("includeGst"));

                        // Spinner checks for fee settings
                        setSpinnerSelection(spFileChargeInclude, data.getString("fileChargeIncludeAmt"));
                        setSpinnerSelection(spProcessingFeeInclude, data.getString("processingFeeIncludeAmt"));
                        setSpinnerSelection(spInsuranceFeeInclude, data.getString("insuranceFeeIncludeAmt"));
                        setSpinnerSelection(spInsuranceFeeType, data.getString("insuranceFeeType"));

                        // The server's holidayInclude value drives the holiday spinner, matching
                        // the key createLoanPlan writes that spinner to.
                        setSpinnerSelection(spHolidayExclude, data.getString("holidayInclude"));
                        setSpinnerSelection(spStatus, data.getString("status"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parse error!", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("FetchPlan_Error", "Volley Error: " + error.toString());
                    Toast.makeText(this, "Failed to load plan", Toast.LENGTH_SHORT).show();
                })
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new queue is built per call, as in createLoanPlan.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }
    // Helper method
    private void setSpinnerSelection(Spinner spinner, String value) {
        // saved flags come back as "true"/"false", the spinners show "Yes"/"No"
        if ("true".equalsIgnoreCase(value)) {
            value = "Yes";
        } else if ("false".equalsIgnoreCase(value)) {
            value = "No";
        }

        // Matching ignores case, so "monthly" selects "Monthly" and "active" selects "Active"; a
        // value with no matching item leaves the spinner where it was, item 0 on a fresh form.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(value)) {
                spinner.setSelection(i);
                // The first match wins, so a duplicate label would always resolve to the earlier
                // position.
                break;
            }
        }
    }

    private void setSpinner(Spinner spinner, String[] data) {
        // The array's order becomes the spinner positions that the listeners and
        // setSpinnerSelection rely on.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Reads the form, checks the three required fields, turns spinner labels into the server's
     * forms and sends one request, whose reply message decides whether the screen closes.
     */
    private void createLoanPlan() {
        String planName = etPlanName.getText().toString().trim();
        String rate = etRateOfInterest.getText().toString().trim();
        String noOfEmi = etNoOfEmi.getText().toString().trim();
        String planAmount = etPlanAmount.getText().toString().trim();
        String fileCharge = etFileCharge.getText().toString().trim();
        processingFee = etProcessingFee.getText().toString().trim();
        insuranceFeeAmount = etInsuranceFeeAmount.getText().toString().trim();

        // Only name, rate and EMI count are required; the amount and charges may be empty and are
        // sent as described at each put below.
        if (planName.isEmpty() || rate.isEmpty() || noOfEmi.isEmpty()) {
            Toast.makeText(this, "Please fill mandatory fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // Spinner values
        String recoveryType = spRecoveryType.getSelectedItem().toString();
        String holidayExclude = spHolidayExclude.getSelectedItem().toString();
        String typeOfInterest = spTypeOfInterest.getSelectedItem().toString();
        String gstInclude = spGstInclude.getSelectedItem().toString();
        String fileChargeInclude = spFileChargeInclude.getSelectedItem().toString();
        String processingFeeInclude = spProcessingFeeInclude.getSelectedItem().toString();
        String insuranceFeeInclude = spInsuranceFeeInclude.getSelectedItem().toString();
        String insuranceFeeType = spInsuranceFeeType.getSelectedItem().toString();
        String status = spStatus.getSelectedItem().toString();

        String createUrl = Login.Demo_Url + "loanplan";

        try {
            JSONObject params = new JSONObject();

            params.put("planType", "normal");
            // Name and the text choices are lowercased with Locale.ROOT, so the result does not
            // depend on the device language.
            params.put("name", planName.toLowerCase(Locale.ROOT));
            params.put("rateOfInterest", getSafeValue(rate));
            params.put("noOfPayments", noOfEmi);
            params.put("recoveryType", recoveryType);
            // Example: "Yes" gives getBooleanValue true, String.valueOf turns it into "true", and
            // on reload setSpinnerSelection maps "true" back to "Yes".
            params.put("holidayInclude", String.valueOf(getBooleanValue(holidayExclude)));
            params.put("typeOfInterest", typeOfInterest.toLowerCase(Locale.ROOT));
            params.put("includeGst", String.valueOf(getBooleanValue(gstInclude)));
            params.put("amount", planAmount);
            params.put("fileChargeIncludeAmt", String.valueOf(getBooleanValue(fileChargeInclude)));
            // An empty file charge is sent as "0" through getSafeValue, while noOfPayments, amount
            // and the two fee fields go out as raw text, empty included.
            params.put("fileCharge", getSafeValue(fileCharge));
            params.put("processingFeeIncludeAmt", String.valueOf(getBooleanValue(processingFeeInclude)));
            params.put("processingFee", processingFee);

            // These entries are constants and take nothing from the form.
            params.put("processingFeeType", "percent");
            params.put("noOfAdvanceInstallment", 0);
            params.put("insuranceFeeIncludeAmt", String.valueOf(getBooleanValue(insuranceFeeInclude)));
            params.put("insuranceFeeType", insuranceFeeType.toLowerCase(Locale.ROOT));
            params.put("insuranceFee", insuranceFeeAmount);
            // totalAmtToPay and emi are always sent as "0"; the form does not compute them.
            params.put("totalAmtToPay", "0");
            params.put("emi", "0");
            // Sends "active" or "inactive".
            params.put("status", status.toLowerCase(Locale.ROOT).toString());

            Log.d("LoanPlan_Request", params.toString());
            int method;
            String url;

            // Update an existing plan when an id was passed, otherwise create a new one
            if (getIntent().hasExtra("lid")) {
                // This is the same id fetched in onCreate, so the PUT targets the plan that was
                // loaded.
                String lid = getIntent().getStringExtra("lid");
                method = Request.Method.PUT;
                url = Login.Demo_Url + "loanplan/" + lid;
            } else {
                method = Request.Method.POST;
                url = Login.Demo_Url + "loanplan";
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, params,
                    response -> {
                        Log.d("LoanPlan_Response", response.toString());
                        try {
                            // getString throws if the reply has no "message", which lands in the
                            // catch below and keeps the screen open.
                            String message = response.getString("message");
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                            // The screen closes only on these two exact messages; any other text
                            // is shown as a toast and the form stays open for correction.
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
                        Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    })
            {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json");
                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };

            RequestQueue queue = Volley.newRequestQueue(this);
            queue.add(jsonObjectRequest);

        } catch (JSONException e) {
            // A failure while building the body is only logged; nothing is sent and the user sees
            // no message.
            e.printStackTrace();
        }
    }
    /**
     * Case-insensitive: "Yes" and "yes" give true, while "No" or any other label gives false.
     */
    private boolean getBooleanValue(String value) {
        return value.equalsIgnoreCase("yes") ? true : false;
    }

    /**
     * Null or blank input becomes "0"; anything else is trimmed, so "  12.5 " becomes "12.5".
     */
    private String getSafeValue(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "0";
        }
        return value.trim();
    }

}
