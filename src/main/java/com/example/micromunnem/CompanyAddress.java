/*
 * Shows and edits a company's settings record one field at a time against a server reached through
 * Volley, with a bearer token taken from Login. onCreate binds the views and calls getDetail.
 * getDetail fetches the settings, fills the text fields and status spinners, then requests the
 * state and session lists that fill the three remaining spinners. Once the record is parsed,
 * isDataLoaded is raised and the listeners start pushing each change through updateField as a POST
 * of field name and value. Each edit field's tag holds the last value it sent, so unchanged text
 * is not posted again.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyAddress extends AppCompatActivity {
    /**
     * Text fields filled from the settings response; each is later tied by setupDoneAction to the
     * server key it was read from.
     */
    EditText GstNumber, FormalName, Url, CompanyClass, CurrencySymbol, DecimalPlaces,
            ContactNumber1, ContactNumber2, AuthorizedCapital, LandlineNumber,
            DecimalPlacesForAmtInWords, WordRepresentingAmtAfterDecimal,
            CinNumber, TanNumber,FaxNumber,
            Address, City, Pin, ContactEmail,
            PanNumber, CompanyCategory, IncorporationDate,
            IncorporationCountry, PaidUpCapital, ShareNominalValue,
            FinancialYearBeginFrom;
    /**
     * State and StateOfReg share one list of state names from loadStates; Session shows session
     * names but posts their ids.
     */
    Spinner State, StateOfReg, Session;
    /**
     * Two-choice spinners that setupSpinner maps between Active/Inactive on screen and true/false
     * on the server.
     */
    Spinner DisbursementAfterApproval, AutoApproveMemberCollection,
            InterestPlanDeletePendingEmiLoanComplete, ShowAllMembers,
            EnableEmailService, SingleCustomerMultipleDisbursementDay,
            SingleLoanMultipleCollectionDay;

    ImageView Back;
    /**
     * Built once when the activity object is constructed, so it uses whatever Login.Demo_Url holds
     * at that moment.
     */
    String updateUrl = Login.Demo_Url + "inline/update/setting";
    /**
     * Stays false until the settings response has been parsed through the text fields and the
     * first group of spinners. Every listener returns early while it is false, so nothing is
     * posted during the initial fill. If parsing throws, it stays false for the life of the
     * activity.
     */
    private boolean isDataLoaded = false;
    /**
     * Created on the first update and reused for every later one, and onDestroy stops it; the
     * fetch methods each make a queue of their own instead.
     */
    private RequestQueue updateQueue;
    /**
     * Maps a server field key to the edit field that holds it, so a failed POST can find that
     * field and clear its tag; setupDoneAction fills it, and spinner keys are never added.
     */
    private final Map<String, EditText> editTextByField = new HashMap<>();

    @Override
    protected void onDestroy() {
        // The queue is still null if no field was ever updated, hence the check.
        if (updateQueue != null) updateQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_company_address);

        // Every view must be bound before getDetail runs, because its response handler writes to
        // these fields directly.
        GstNumber = findViewById(R.id.GSTNumber);
        FormalName = findViewById(R.id.etFormalName);
        Url = findViewById(R.id.URL);
        CompanyClass = findViewById(R.id.etCompanyClass);
        CurrencySymbol = findViewById(R.id.CurrencySymbol);
        DecimalPlaces = findViewById(R.id.DecimalPlaces);
        ContactNumber1 = findViewById(R.id.etContactNumber1);
        ContactNumber2 = findViewById(R.id.ContactNumber2);
        AuthorizedCapital = findViewById(R.id.etAuthorizedCapital);
        LandlineNumber = findViewById(R.id.etLandlineNumber);
        DecimalPlacesForAmtInWords = findViewById(R.id.etDecimalPlacesForAmtInWords);
        WordRepresentingAmtAfterDecimal = findViewById(R.id.etWordRepresentingAmtAfterDecimal);
        CinNumber = findViewById(R.id.etCINNumber);
        TanNumber = findViewById(R.id.TANNumber);
        Address = findViewById(R.id.etAddress);
        City = findViewById(R.id.etCity);
        Pin = findViewById(R.id.Pincode);
        ContactEmail = findViewById(R.id.etContactEmail);
        FaxNumber=findViewById(R.id.etFAXNumber);
        PanNumber = findViewById(R.id.PANNumber);
        CompanyCategory = findViewById(R.id.etCompanyCategory);
        IncorporationDate = findViewById(R.id.IncorporationDate);
        IncorporationCountry = findViewById(R.id.etIncorporationCountry);
        PaidUpCapital = findViewById(R.id.PaidUpCapital);
        ShareNominalValue = findViewById(R.id.etShareNominalValue);
        FinancialYearBeginFrom = findViewById(R.id.FinancialYearBeginFrom);

        Session = findViewById(R.id.spinnerSession);
        StateOfReg = findViewById(R.id.spinnerStateofRegistration);
        State = findViewById(R.id.spinnerState);
        DisbursementAfterApproval = findViewById(R.id.spinnerDisbursementAfterApproval);
        AutoApproveMemberCollection = findViewById(R.id.spinnerAutoApproveMemberCollection);
        InterestPlanDeletePendingEmiLoanComplete = findViewById(R.id.InterestPlanDeletePendingEmiLoanComplete);
        ShowAllMembers = findViewById(R.id.ShowAllMembers);
        EnableEmailService = findViewById(R.id.EnableEmailService);
        SingleCustomerMultipleDisbursementDay = findViewById(R.id.SingleCustomerMultipleDisbursementinDay);
        SingleLoanMultipleCollectionDay = findViewById(R.id.SingleLoanMultiplecollectioninDay);
        getDetail();
        Back = findViewById(R.id.ZXCVx);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    private void getDetail() {
        // The dialog cannot be cancelled, so the screen stays blocked until the response or error
        // handler dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Fetching details...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        String url = Login.Demo_Url + "settings";

        StringRequest request = new StringRequest(com.android.volley.Request.Method.GET, url,
                response -> {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        GstNumber.setText(safeValue(jsonObject, "gstin"));
                        FormalName.setText(safeValue(jsonObject, "formalName"));
                        Url.setText(safeValue(jsonObject, "url"));
                        CompanyClass.setText(safeValue(jsonObject, "companyClass"));
                        CurrencySymbol.setText(safeValue(jsonObject, "currencySymbol"));
                        DecimalPlaces.setText(safeValue(jsonObject, "decimalPlaces"));
                        ContactNumber1.setText(safeValue(jsonObject, "phone"));
                        ContactNumber2.setText(safeValue(jsonObject, "mobile"));
                        AuthorizedCapital.setText(safeValue(jsonObject, "authrizedCapital"));
                        LandlineNumber.setText(safeValue(jsonObject, "landline"));
                        DecimalPlacesForAmtInWords.setText(safeValue(jsonObject, "decimalPlacesForAmtInWords"));
                        WordRepresentingAmtAfterDecimal.setText(safeValue(jsonObject, "wordRepresentingAmtAfterDecimal"));
                        CinNumber.setText(safeValue(jsonObject, "cin"));
                        TanNumber.setText(safeValue(jsonObject, "tan"));
                        Address.setText(safeValue(jsonObject, "address"));
                        City.setText(safeValue(jsonObject, "city"));
                        Pin.setText(safeValue(jsonObject, "pin"));
                        ContactEmail.setText(safeValue(jsonObject, "email"));
                        FaxNumber.setText(safeValue(jsonObject, "fax"));
                        PanNumber.setText(safeValue(jsonObject, "pan"));
                        CompanyCategory.setText(safeValue(jsonObject, "companyCategory"));
                        IncorporationDate.setText(safeValue(jsonObject, "incorporationDate"));
                        IncorporationCountry.setText(safeValue(jsonObject, "country"));
                        PaidUpCapital.setText(safeValue(jsonObject, "paid_upCapital"));
                        ShareNominalValue.setText(safeValue(jsonObject, "shareNominalValue"));
                        FinancialYearBeginFrom.setText(safeValue(jsonObject, "financialYearBeginFrom"));

                        // Unlike safeValue, getString throws when a key is absent. The catch then
                        // skips everything below, including the state and session loads and
                        // isDataLoaded, so no later edit is ever sent.
                        setupSpinner(DisbursementAfterApproval, jsonObject.getString("disburseAfterApproval"), "disburseAfterApproval");
                        setupSpinner(AutoApproveMemberCollection, jsonObject.getString("autoApproveMemberCollection"), "autoApproveMemberCollection");
                        setupSpinner(InterestPlanDeletePendingEmiLoanComplete, jsonObject.getString("interestPlanDeletePendingEmiLoanComplete"), "interestPlanDeletePendingEmiLoanComplete");
                        setupSpinner(ShowAllMembers, jsonObject.getString("showAllMembers"), "showAllMembers");
                        setupSpinner(EnableEmailService, jsonObject.getString("enableEmails"), "enableEmails");
                        setupSpinner(SingleCustomerMultipleDisbursementDay, jsonObject.getString("dailyMultipleLoanDisbursement"), "dailyMultipleLoanDisbursement");
                        setupSpinner(SingleLoanMultipleCollectionDay, jsonObject.getString("dailyMultipleMemberCollection"), "dailyMultipleMemberCollection");

                        // The saved values are passed on so each spinner can preselect them once
                        // the state list arrives.
                        String currentState = safeValue(jsonObject, "state");
                        String currentStateOfReg = safeValue(jsonObject, "stateOfRegistration");
                        loadStates(currentState, currentStateOfReg);

                        String currentSessionId = safeValue(jsonObject, "currentSession");
                        loadSessions(currentSessionId);

                        // Raised after the first spinners are set but before the state and session
                        // lists come back. The spinners' own isFirstLoad flags, not this one, keep
                        // their initial selection from being posted.
                        isDataLoaded = true;

                        // Listeners are attached only after a successful parse, and each tag
                        // starts null. As a result, the first Done or focus loss on a prefilled
                        // field posts its text once even when it is unchanged.
                        setupDoneAction(GstNumber, "gstin");
                        setupDoneAction(FormalName, "formalName");
                        setupDoneAction(Url, "url");
                        setupDoneAction(CompanyClass, "companyClass");
                        setupDoneAction(CurrencySymbol, "currencySymbol");
                        setupDoneAction(DecimalPlaces, "decimalPlaces");
                        setupDoneAction(ContactNumber1, "phone");
                        setupDoneAction(ContactNumber2, "mobile");
                        setupDoneAction(AuthorizedCapital, "authrizedCapital");
                        setupDoneAction(LandlineNumber, "landline");
                        setupDoneAction(DecimalPlacesForAmtInWords, "decimalPlacesForAmtInWords");
                        setupDoneAction(WordRepresentingAmtAfterDecimal, "wordRepresentingAmtAfterDecimal");
                        setupDoneAction(CinNumber, "cin");
                        setupDoneAction(TanNumber, "tan");
                        setupDoneAction(Address, "address");
                        setupDoneAction(City, "city");
                        setupDoneAction(Pin, "pin");
                        setupDoneAction(ContactEmail, "email");
                        setupDoneAction(FaxNumber,"fax");
                        setupDoneAction(PanNumber, "pan");
                        setupDoneAction(CompanyCategory, "companyCategory");
                        setupDoneAction(IncorporationDate, "incorporationDate");
                        setupDoneAction(IncorporationCountry, "country");
                        setupDoneAction(PaidUpCapital, "paid_upCapital");
                        setupDoneAction(ShareNominalValue, "shareNominalValue");
                        setupDoneAction(FinancialYearBeginFrom, "financialYearBeginFrom");

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Log.e("API", "❌ Error fetching Setting: " + error.getMessage());
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley asks for the headers during dispatch, not when
                // the request object is built.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }
    private void loadSessions(String currentSessionId) {
        String url = Login.Demo_Url + "session?all=all";

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The response must hold an array under data; a missing key throws here
                        // and leaves the session spinner with no adapter at all.
                        JSONArray dataArray = obj.getJSONArray("data");

                        List<String> sessionNames = new ArrayList<>();
                        List<String> sessionIds = new ArrayList<>();

                        // Ids and names are added in step, so index i in one list matches index i
                        // in the other. A missing id or name becomes an empty string from
                        // optString rather than breaking that pairing.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject sessionObj = dataArray.getJSONObject(i);
                            String id = sessionObj.optString("id");
                            String sessionName = sessionObj.optString("session");

                            sessionIds.add(id);
                            sessionNames.add(sessionName);
                        }

                        setupSessionSpinner(Session, sessionNames, sessionIds, currentSessionId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("SessionAPI", "JSON parse error: " + e.getMessage());
                    }
                },
                error -> Log.e("SessionAPI", "Error fetching sessions: " + error.getMessage())
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }
    private void setupSessionSpinner(Spinner spinner, List<String> names, List<String> ids, String currentSessionId) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Select the current session
        if (currentSessionId != null && !currentSessionId.isEmpty()) {
            // indexOf needs an exact match with the stored id; if none matches, the spinner keeps
            // position 0, which is shown but not posted.
            int index = ids.indexOf(currentSessionId);
            if (index >= 0) spinner.setSelection(index);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Setting an adapter makes the spinner report its initial selection once; this flag
            // swallows that first callback so loading does not post the current value back to the
            // server.
            boolean isFirstLoad = true;
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (!isDataLoaded) return;
                if (isFirstLoad) { isFirstLoad = false; return; }

                // The session id is sent, not its name
                String selectedId = ids.get(position);
                updateField("currentSession", selectedId);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
    }


    private void loadStates(String currentState, String currentStateOfReg) {
        String url = Login.Demo_Url + "state?all=all";

        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray dataArray = obj.getJSONArray("data");

                        List<String> stateList = new ArrayList<>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            // Entries without a name are dropped, so spinner positions index
                            // stateList, not dataArray.
                            String name = dataArray.getJSONObject(i).optString("name", "");
                            if (!name.isEmpty()) {
                                stateList.add(name);
                            }
                        }
                        // Both spinners get the same list object, so a position means the same
                        // state name in either one.
                        setupStateSpinner(State, stateList, "state", currentState);
                        setupStateSpinner(StateOfReg, stateList, "stateOfRegistration", currentStateOfReg);

                    } catch (JSONException e) {
                        Log.e("StateAPI", "❌ JSON Parse Error: " + e.getMessage());
                    }
                },
                error -> Log.e("StateAPI", "❌ Error fetching states: " + error.getMessage())
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    private void setupStateSpinner(Spinner spinner, List<String> stateList, String fieldName, String currentValue) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                stateList
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Select the current state name
        if (currentValue != null && !currentValue.isEmpty()) {
            // The match is exact and case-sensitive: a stored "delhi" against a listed "Delhi"
            // finds no index and leaves the first state shown, without posting it.
            int index = stateList.indexOf(currentValue);
            if (index >= 0) spinner.setSelection(index);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstLoad = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (!isDataLoaded) return;
                if (isFirstLoad) { isFirstLoad = false; return; }

                // The state name itself, not an id, is posted under the key this spinner was set
                // up with.
                String selectedState = stateList.get(position);
                updateField(fieldName, selectedState);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }


    /**
     * Always returns a trimmed string, never null. A missing key, a blank value or the text null
     * in any letter case all become empty; for example, "  560001 " becomes "560001".
     */
    private String safeValue(JSONObject jsonObject, String key) {
        try {
            String val = jsonObject.optString(key, "");
            if (val == null || val.equalsIgnoreCase("null") || val.trim().isEmpty()) return "";
            return val.trim();
        } catch (Exception e) {
            return "";
        }
    }

    private void setupSpinner(Spinner spinner, String currentValue, String fieldName) {
        // Position 0 is Active and 1 is Inactive; both the preselection below and onItemSelected
        // rely on this order.
        String[] statusOptions = {"Active", "Inactive"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                statusOptions
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Only a case-insensitive "true" selects Active; "false", an empty string, "1" or any
        // other text all select Inactive.
        if ("true".equalsIgnoreCase(currentValue)) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(1);
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            boolean isFirstLoad = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (!isDataLoaded) return;
                if (isFirstLoad) {
                    isFirstLoad = false;
                    return;
                }

                // For example, choosing Inactive gives position 1, so "false" is posted under
                // fieldName.
                String selectedValue = (position == 0) ? "true" : "false";
                updateField(fieldName, selectedValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    private void setupDoneAction(EditText editText, String fieldName) {
        // Registering here is what lets updateField's error handler find this field by its key.
        editTextByField.put(fieldName, editText);
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (!isDataLoaded) return false;
            // A hardware Enter may arrive as separate down and up events, but the second call
            // finds the same text already in the tag, so only one POST goes out. Returning true
            // consumes the action.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Text is trimmed before comparing, so adding only trailing spaces does not count
                // as a change.
                String value = editText.getText().toString().trim();
                updateFieldIfChanged(editText, fieldName, value);
                return true;
            }
            return false;
        });

        // Focus loss is a second path into the same check, so tapping Done and then leaving the
        // field posts only once.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!isDataLoaded) return;
            if (!hasFocus) {
                String value = editText.getText().toString().trim();
                updateFieldIfChanged(editText, fieldName, value);
            }
        });
    }

    /**
     * Uses the view's tag as the last value sent for this field, with a null tag counting as
     * empty.
     */
    private void updateFieldIfChanged(EditText editText, String fieldName, String newValue) {
        if (!isDataLoaded) return;
        Object tag = editText.getTag();
        String lastValue = tag != null ? tag.toString() : "";
        // The tag is updated even for an empty value, but nothing is posted then, so clearing a
        // field is never sent. For example, loaded "Pune" cleared to "" sets the tag to "" with no
        // request, and typing "Pune" again posts it.
        if (!newValue.equals(lastValue)) {
            editText.setTag(newValue);
            if (!newValue.isEmpty()) {
                updateField(fieldName, newValue);
            }
        }
    }

    /**
     * Posts one field as form parameters alongside a fixed rules entry, with no local check of the
     * value. Each call shows its own blocking dialog until the server replies or fails.
     */
    private void updateField(String field, String value) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Updating " + field + "...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, updateUrl,
                response -> {
                    progressDialog.dismiss();
                    Log.d("UpdateAPI", "✅ Updated: " + field + " = " + value);
                },
                error -> {
                    progressDialog.dismiss();
                    // On error the tag is cleared, so re-entering the same text will retry.
                    EditText source = editTextByField.get(field);
                    // The tag is cleared only if it still holds this value, so a newer edit made
                    // while this request was pending keeps its tag. Spinner keys find no entry and
                    // skip this step.
                    if (source != null && value.equals(String.valueOf(source.getTag()))) source.setTag(null);
                    Toast.makeText(this, "Could not update " + field, Toast.LENGTH_SHORT).show();
                    Log.e("UpdateAPI", "❌ Error updating " + field + ": " + error.getMessage());
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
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

        // Created lazily on the first update, so a screen that is only viewed never builds this
        // queue.
        if (updateQueue == null) updateQueue = Volley.newRequestQueue(this);
        updateQueue.add(request);
    }
}
