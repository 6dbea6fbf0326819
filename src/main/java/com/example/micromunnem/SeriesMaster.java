/*
 * Loads the numbering-series settings from the server into text fields and Yes/No spinners, then
 * sends each later edit back one field at a time. onCreate binds the views and starts a GET
 * request. Its success handler fills the widgets and only then attaches the text watchers and
 * spinner listeners, so loading the values does not send them back to the server. Each later text
 * change or spinner pick calls updateSeries, which posts a rule, field name and value through a
 * queue that onDestroy stops. Both requests read their bearer token from Login.token when they are
 * sent.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesMaster extends AppCompatActivity {
    EditText etMemberPrefix, etMemberSeries;
    EditText etEmployeePrefix, etEmployeeSeries;
    EditText etApplicationSeries;
    EditText etBranchPrefix, etBranchSeries;
    EditText etCollectionCenterPrefix, etCollectionCenterSeries;
    EditText etApplicationFormPrefix, etApplicationFormSeries;
    EditText etBranchCenterPrefix, etBranchCenterSeries;

    /**
     * These five spinners map to boolean server fields through setSpinnerValue on load and
     * addSpinnerListener on change.
     */
    Spinner spBranchCodeInclusion, spBranchCodeInclusionEmp, spBranchCodeInclusionApp, spFinancialYearInclusion, spFinancialYearInclusionApp;
    ImageView backnow;

    /**
     * Holds the record id from the last successful fetch, or 0 when the response has no "id".
     */
    int seriesId = 0;
    private RequestQueue updateQueue;
    /**
     * The positions matter: 0 means no choice, 1 means true and 2 means false, both in
     * setSpinnerValue and in the spinner listener, so reordering this array would swap the values
     * sent.
     */
    String[] yesNoArray = {"Select", "Yes", "No"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_master);

        // Find views by ID
        etMemberPrefix = findViewById(R.id.etMemberPrefix);
        etMemberSeries = findViewById(R.id.etMemberSeries);
        etEmployeePrefix = findViewById(R.id.etEmployeeAgentPrefix);
        etEmployeeSeries = findViewById(R.id.etEmployeeAgentSeries);
        etApplicationSeries = findViewById(R.id.etApplicationSeries);
        etBranchPrefix = findViewById(R.id.etBranchPrefix);
        etBranchSeries = findViewById(R.id.etBranchSeries);
        etCollectionCenterPrefix = findViewById(R.id.etCollectionCenterPrefix);
        etCollectionCenterSeries = findViewById(R.id.etCollectionCenterSeries);
        etApplicationFormPrefix = findViewById(R.id.etApplicationFormPrefix);
        etApplicationFormSeries = findViewById(R.id.etApplicationFormSeries);
        etBranchCenterPrefix = findViewById(R.id.etBranchCenterPrefix);
        etBranchCenterSeries = findViewById(R.id.etBranchCenterSeries);
        spBranchCodeInclusion = findViewById(R.id.spBranchCode);
        spBranchCodeInclusionEmp = findViewById(R.id.spBranchCodeEmp);
        spBranchCodeInclusionApp = findViewById(R.id.spBranchCodeApp);
        spFinancialYearInclusion = findViewById(R.id.spFinancialYearInclusion);
        spFinancialYearInclusionApp = findViewById(R.id.spFinancialYearInclusionApp);

        // Set up Spinners
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, yesNoArray);
        // One adapter instance backs all five spinners, so they all show the same three choices.
        spBranchCodeInclusion.setAdapter(adapter);
        spBranchCodeInclusionEmp.setAdapter(adapter);
        spBranchCodeInclusionApp.setAdapter(adapter);
        spFinancialYearInclusion.setAdapter(adapter);
        spFinancialYearInclusionApp.setAdapter(adapter);

        backnow = findViewById(R.id.backnow);
        // The back icon does the same as the system back action.
        backnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Fetch data from API
        fetchSeriesData();
    }

    /**
     * Creates the queue on first use and reuses it for every later update, so rapid edits share
     * one queue until onDestroy clears it.
     */
    private RequestQueue getUpdateQueue() {
        if (updateQueue == null) {
            updateQueue = Volley.newRequestQueue(this);
        }
        return updateQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers once the screen is gone, and setting the field
        // to null makes any later call build a new queue.
        if (updateQueue != null) {
            updateQueue.stop();
            updateQueue = null;
        }
        super.onDestroy();
    }

    private void fetchSeriesData() {
        // The "all=all" query asks for the single series record, which the handler expects under a
        // "data" object.
        String url = Login.Demo_Url + "series?all=all";

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // If "data" is missing or is not an object, this throws, and the catch
                        // shows "Parsing Error". In that case setListeners is never reached, so
                        // later edits on this screen send nothing.
                        JSONObject data = response.getJSONObject("data");

                        // Set values from API response
                        seriesId = data.optInt("id", 0);
                        // optString with "" as the fallback leaves the field blank when the key is
                        // absent, instead of throwing.
                        etMemberPrefix.setText(data.optString("memberPrefix", ""));
                        etMemberSeries.setText(data.optString("memberSeries", ""));
                        etEmployeePrefix.setText(data.optString("agentPrefix", ""));
                        etEmployeeSeries.setText(data.optString("agentSeries", ""));
                        etApplicationSeries.setText(data.optString("applicationSeries", ""));
                        etBranchPrefix.setText(data.optString("branchPrefix", ""));
                        etBranchSeries.setText(data.optString("branchSeries", ""));
                        etCollectionCenterPrefix.setText(data.optString("collectionCenterPrefix", ""));
                        etCollectionCenterSeries.setText(data.optString("collectionCenterSeries", ""));
                        etApplicationFormPrefix.setText(data.optString("memberApplicationFormNoPrefix", ""));
                        etApplicationFormSeries.setText(data.optString("memberApplicationFormNoSeries", ""));
                        etBranchCenterPrefix.setText(data.optString("branchCenterPrefix", ""));
                        etBranchCenterSeries.setText(data.optString("branchCenterSeries", ""));

                        // Values may arrive as null or as the string "null"
                        setSpinnerValue(spBranchCodeInclusion, data.optString("memberIncludeBranchCode", null));
                        // setSpinnerValue runs before any listener is attached, so choosing the
                        // loaded position does not post an update.
                        setSpinnerValue(spBranchCodeInclusionEmp, data.optString("agentIncludeBranchCode", null));
                        setSpinnerValue(spBranchCodeInclusionApp, data.optString("applicationIncludeBranchCode", null));
                        setSpinnerValue(spFinancialYearInclusion, data.optString("collectionCenterIncludeYear", null));
                        setSpinnerValue(spFinancialYearInclusionApp, data.optString("memberApplicationFormNoIncludeYear", null));

                        // Add listeners after setting values
                        setListeners();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing Error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // A network or HTTP failure leaves every field empty and attaches no
                    // listeners.
                    Log.e("Series_Error", "Volley Error: " + error.toString());
                    Toast.makeText(this, "Error fetching data", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                // getHeaders runs when the request is sent, so the token is whatever Login.token
                // holds at that moment.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }

    /**
     * This runs only after a successful fetch. Each widget gets the server field name it was
     * loaded from, so an edit is written back to the same key.
     */
    private void setListeners() {
        // Every text field sends "required" as its rule.
        addTextWatcher(etMemberPrefix, "memberPrefix", "required");
        addTextWatcher(etMemberSeries, "memberSeries", "required");
        addTextWatcher(etEmployeePrefix, "agentPrefix", "required");
        addTextWatcher(etEmployeeSeries, "agentSeries", "required");
        addTextWatcher(etApplicationSeries, "applicationSeries", "required");
        addTextWatcher(etBranchPrefix, "branchPrefix", "required");
        addTextWatcher(etBranchSeries, "branchSeries", "required");
        addTextWatcher(etCollectionCenterPrefix, "collectionCenterPrefix", "required");
        addTextWatcher(etCollectionCenterSeries, "collectionCenterSeries", "required");
        addTextWatcher(etApplicationFormPrefix, "memberApplicationFormNoPrefix", "required");
        addTextWatcher(etApplicationFormSeries, "memberApplicationFormNoSeries", "required");
        addTextWatcher(etBranchCenterPrefix, "branchCenterPrefix", "required");
        addTextWatcher(etBranchCenterSeries, "branchCenterSeries", "required");

        // Add listeners for spinners
        addSpinnerListener(spBranchCodeInclusion, "memberIncludeBranchCode", "required");
        addSpinnerListener(spBranchCodeInclusionEmp, "agentIncludeBranchCode", "required");
        addSpinnerListener(spBranchCodeInclusionApp, "applicationIncludeBranchCode", "required");
        addSpinnerListener(spFinancialYearInclusion, "collectionCenterIncludeYear", "required");
        // This spinner is registered with the rule text "required." (with a trailing full stop),
        // which is sent to the server as given.
        addSpinnerListener(spFinancialYearInclusionApp, "memberApplicationFormNoIncludeYear", "required.");
    }

    // Method to add text watchers and trigger updateSeries when text changes
    private void addTextWatcher(EditText editText, String fieldName, String rule) {
        // Only afterTextChanged does anything. Each change starts its own request, so typing "AB"
        // sends "A" and then "AB".
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // No action needed before text change
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // No action needed while text is being changed
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Update series when text changes
                updateSeries(rule, fieldName, s.toString().trim());
            }
        });
    }

    // Add listener and ignore the first automatic selection
    private void addSpinnerListener(Spinner spinner, String fieldName, String rule) {
        // The flag is a one-element array because the anonymous listener can only capture
        // effectively final locals but still needs to change the flag.
        final boolean[] isFirstSelection = {true}; // Track first selection

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first onItemSelected callback after the listener is attached is dropped.
                // Every later callback posts an update.
                if (isFirstSelection[0]) {
                    isFirstSelection[0] = false; // Ignore the first automatic selection
                    return;
                }

                // Position 0 ("Select") leaves value as null. JSONObject.put with a null value
                // removes the key, so updateSeries then sends a body with no "value" entry.
                String value = null; // Default to null if no valid selection
                if (position == 1) {
                    value = "true"; // If "Yes" is selected, set "true"
                } else if (position == 2) {
                    value = "false"; // If "No" is selected, set "false"
                }

                // For example, choosing "No" on the employee spinner posts
                // {"rules":"required","field":"agentIncludeBranchCode","value":"false"}.
                updateSeries(rule, fieldName, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // No action needed when nothing is selected
            }
        });
    }

    /**
     * Sends one field's new value to the inline-update endpoint. The text watchers and the spinner
     * listeners are its only callers.
     */
    private void updateSeries(String rule, String field, String value) {
        // Each call creates and shows its own dialog, and both the success and error handlers
        // dismiss it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();
        String url = Login.Demo_Url + "inline/update/series";

        // Prepare POST body (JSON format)
        JSONObject postData = new JSONObject();
        try {
            // The server receives the rule under the plural key "rules", even though the parameter
            // is named rule.
            postData.put("rules", rule);
            postData.put("field", field);
            postData.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Debug: Check the URL and body of the request
        Log.d("Update_Request", "URL: " + url);
        Log.d("Update_Request", "Body: " + postData.toString());

        // Create POST request
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {
                    Log.d("LoanPlan_Response", response.toString());
                    // Any successful response counts as a saved update. Its content is only
                    // logged.
                    progressDialog.dismiss();
                    Toast.makeText(this, "Update", Toast.LENGTH_SHORT).show();

                },
                error -> {
                    // error.getMessage() can be null, in which case the toast reads "Error: null".
                    progressDialog.dismiss();
                    Log.e("LoanPlan_Error", "Volley Error: " + error.toString());
                    Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                // The JSON content type is set explicitly, alongside the token, for this POST.
                headers.put("Content-Type", "application/json");

                // Debug: Log header names only, never the token
                Log.d("Update_Request", "Headers: " + headers.keySet().toString());
                return headers;
            }
        };

        // Add request to the Volley queue
        getUpdateQueue().add(jsonObjectRequest);
    }

    // Method to set spinner selection based on API response
    private void setSpinnerValue(Spinner spinner, String value) {
        // Android's optString turns a JSON null into the text "null", so both a null reference and
        // that string select position 0.
        if (value == null || value.equalsIgnoreCase("null")) {
            spinner.setSelection(0); // Set to "Select" by default when value is null
        } else if (value.equalsIgnoreCase("true") || value.equals("1")) {
            spinner.setSelection(1); // "Yes"
        } else if (value.equalsIgnoreCase("false") || value.equals("0")) {
            spinner.setSelection(2); // "No"
        } else {
            // Any other value, such as "yes", resets the spinner to "Select".
            spinner.setSelection(0); // Default "Select" if value is unrecognized
        }
    }
}
