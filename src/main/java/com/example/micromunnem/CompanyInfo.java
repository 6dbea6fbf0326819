/*
 * Loads the company settings with one authorized GET and fills eight text fields and three
 * Active/Inactive spinners from the JSON. After that, each edit is saved as a single-field POST to
 * the inline update endpoint. A text field sends its trimmed value when the keyboard's done or
 * enter action fires, or when it loses focus, but only if the value differs from the one
 * remembered in the view's tag. A spinner sends "true" or "false" when the user picks another
 * entry. The isDataLoaded flag is set only after a successful fetch and gates every listener, so
 * nothing is posted before the screen holds server data.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyInfo extends AppCompatActivity {
    /**
     * These are bound in onCreate to layout ids that do not all match the field names, for example
     * companyName to etOccupation, ShortName to etMobile and Website to etEmail; the JSON keys
     * used in getDetail decide what each one shows.
     */
    EditText Name,companyName,ShortName,Website,MinimumAge,MaximumAge,About,UPI;
    Spinner CustomerKyc,MemberAgeLimit,EnableBranchLoan;
    ImageView Back;
    /**
     * One endpoint serves every edit; the field name and value travel in the POST body, not in the
     * URL.
     */
    String updateUrl = Login.Demo_Url + "inline/update/setting";
    /**
     * Stays false until the settings response has been parsed through the spinners, so a fetch
     * that fails or throws while parsing leaves every listener inert.
     */
    private boolean isDataLoaded = false;
    /**
     * Created by the first update and reused for all later ones; getDetail builds its own separate
     * queue.
     */
    private RequestQueue updateQueue;

    @Override
    protected void onDestroy() {
        // Stops the update queue's dispatchers along with the screen; the queue is null when no
        // edit was ever sent.
        if (updateQueue != null) updateQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_info);

        Name = findViewById(R.id.etName);
        companyName = findViewById(R.id.etOccupation);
        ShortName = findViewById(R.id.etMobile);
        Website = findViewById(R.id.etEmail);
        MinimumAge = findViewById(R.id.etMinimumAge);
        MaximumAge = findViewById(R.id.etMaximumAge);
        About = findViewById(R.id.etAbout);
        UPI = findViewById(R.id.etUPIID);
        CustomerKyc = findViewById(R.id.spinnerKycMandatory);
        MemberAgeLimit = findViewById(R.id.memberAgeLimit);
        EnableBranchLoan = findViewById(R.id.branchLoanDisb);
        Back=findViewById(R.id.ZXCVx);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Listeners are attached only inside the fetch's success path, so the view lookups above
        // must already have run.
        getDetail();
    }

    private void getDetail() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = Login.Demo_Url + "settings";

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // safeValue turns a missing key, a JSON null or blank text into an empty
                        // field.
                        Name.setText(safeValue(jsonObject, "name"));
                        companyName.setText(safeValue(jsonObject, "companyName"));
                        ShortName.setText(safeValue(jsonObject, "shortName"));
                        Website.setText(safeValue(jsonObject, "website"));
                        MinimumAge.setText(safeValue(jsonObject, "memberMinAge"));
                        MaximumAge.setText(safeValue(jsonObject, "memberMaxAge"));
                        About.setText(safeValue(jsonObject, "about"));
                        UPI.setText(safeValue(jsonObject, "upiId"));

                        // Spinner
                        setupSpinner(CustomerKyc, jsonObject.getString("enableMandatoryCustomerKyc"), "enableMandatoryCustomerKyc");
                        // Like the call above, getString throws JSONException on a missing key,
                        // which jumps to the catch, so the done-action listeners are never
                        // attached and isDataLoaded stays false.
                        setupSpinner(MemberAgeLimit, jsonObject.getString("enableMemberAgeLimit"), "enableMemberAgeLimit");
                        setupSpinner(EnableBranchLoan, jsonObject.getString("enableBranchDisburseFromHeadOffice"), "enableBranchDisburseFromHeadOffice");

                        // Data load complete flag true kare
                        isDataLoaded = true;

                        // Ab listeners lagao jab data load ho chuka hai
                        setupDoneAction(Name, "name");
                        setupDoneAction(companyName, "companyName");
                        setupDoneAction(ShortName, "shortName");
                        setupDoneAction(Website, "website");
                        setupDoneAction(MinimumAge, "memberMinAge");
                        setupDoneAction(MaximumAge, "memberMaxAge");
                        setupDoneAction(About, "about");
                        setupDoneAction(UPI, "upiId");

                    } catch (JSONException e) {
                        // Parse failures are only printed; fields set before the exception keep
                        // their new text.
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    // A network or HTTP error leaves the form empty and isDataLoaded false, so
                    // edits made afterwards are never sent.
                    Log.e("API", "❌ Error fetching Setting: " + error.getMessage());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley builds the headers, not when this screen opened.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new queue is made for this fetch and is not stored, so onDestroy does not stop it.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Returns the trimmed string for key, or "" when the key is absent, holds JSON null (which
     * optString renders as the text "null") or is only whitespace; for example "  abc " gives
     * "abc". Any exception also yields "".
     */
    private String safeValue(JSONObject jsonObject, String key) {
        try {
            String value = jsonObject.optString(key, "");
            if (value == null || value.equalsIgnoreCase("null") || value.trim().isEmpty()) {
                return "";
            }
            return value.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Fills the spinner with two fixed entries, Active at position 0 and Inactive at 1, selects
     * one from the server value, and attaches a listener that posts fieldName with the chosen
     * state.
     */
    private void setupSpinner(Spinner spinner, String currentValue, String fieldName) {
        String[] statusOptions = {"Active", "Inactive"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, statusOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Only a case-insensitive "true" selects Active; "false", "null" or any other text selects
        // Inactive.
        if ("true".equalsIgnoreCase(currentValue)) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(1);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Each spinner has its own flag: the first selection callback that arrives once data
            // is loaded is dropped, so the selection made above is not posted back as an edit.
            boolean isFirstLoad = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Agar data abhi load nahi hua toh kuch mat karo
                if (!isDataLoaded) {
                    return;
                }

                if (isFirstLoad) {
                    isFirstLoad = false;
                    return;
                }

                // The position maps back to the server's boolean text: 0 (Active) gives "true" and
                // 1 (Inactive) gives "false".
                String value = (position == 0) ? "true" : "false";
                // Spinners pass no source view, so on a failed update there is no tag to clear and
                // the spinner keeps the new choice.
                updateField(fieldName, value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * Attaches two save triggers to one field. Both read the trimmed text and go through
     * updateFieldIfChanged, so pressing done and then leaving the field posts the same text at
     * most once.
     */
    private void setupDoneAction(EditText editText, String fieldName) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Agar data load nahi hua toh kuch mat karo
            if (!isDataLoaded) {
                return false;
            }

            // Done on the soft keyboard or a hardware Enter key both count; returning true
            // consumes the action.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                String value = editText.getText().toString().trim();
                updateFieldIfChanged(editText, fieldName, value);
                return true;
            }
            return false;
        });

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            // Agar data load nahi hua toh kuch mat karo
            if (!isDataLoaded) {
                return;
            }

            if (!hasFocus) { // jab field se bahar niklo toh
                String value = editText.getText().toString().trim();
                updateFieldIfChanged(editText, fieldName, value);
            }
        });
    }

    /**
     * Uses the view's tag as the last value sent, with an unset tag counting as "", and posts only
     * when the trimmed text differs from it. Example: with tag "abc" and text "abc" nothing
     * happens; text "abcd" sets the tag to "abcd" and posts it.
     */
    private void updateFieldIfChanged(EditText editText, String fieldName, String newValue) {
        // Agar data load nahi hua toh kuch mat karo
        if (!isDataLoaded) {
            return;
        }

        Object lastValueTag = editText.getTag();
        String lastValue = lastValueTag != null ? lastValueTag.toString() : "";

        if (!newValue.equals(lastValue)) { // value change hui hai tabhi API call
            // The tag is set before the request and cleared on error, so retrying the same
            // text after a failure sends it again.
            editText.setTag(newValue);
            // Cleared text is recorded in the tag but never posted, so emptying a field only
            // changes what the screen shows.
            if (!newValue.isEmpty()) {
                updateField(fieldName, newValue, editText);
            }
        }
    }

    /**
     * Overload for spinner updates, which have no text field whose tag needs resetting on failure.
     */
    private void updateField(String field, String value) {
        updateField(field, value, null);
    }

    /**
     * Posts one field as form parameters with the bearer token. On failure it clears the source's
     * tag only if the tag still holds this value, so a newer edit made while the request was in
     * flight is not forgotten. For example, if "a" is sent and then "ab", a late failure of "a"
     * leaves the tag as "ab".
     */
    private void updateField(String field, String value, EditText source) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating " + field + "...");
        progressDialog.setCancelable(false);
        // The dialog is not cancelable, so it blocks the screen until this request's response or
        // error arrives.
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, updateUrl,
                response -> {
                    progressDialog.dismiss();
                    Log.d("UpdateAPI", "✅ Updated: " + field + " = " + value);
                },
                error -> {
                    progressDialog.dismiss();
                    Log.e("UpdateAPI", "❌ Error updating " + field + ": " + error.getMessage());
                    if (source != null && value.equals(String.valueOf(source.getTag()))) {
                        source.setTag(null);
                    }
                    // The toast is the only failure signal the user sees; the field keeps the
                    // rejected text.
                    Toast.makeText(this, "Could not update " + field, Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley sends these as a form-encoded body because this StringRequest overrides
                // getParams.
                params.put("rules", "required");
                params.put("field", field);
                params.put("value", value);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // The queue is created on first use and kept in a field, so every edit on the screen
        // shares it and onDestroy can stop it.
        if (updateQueue == null) updateQueue = Volley.newRequestQueue(this);
        updateQueue.add(request);
    }
}
