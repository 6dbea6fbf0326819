/*
 * Collects a vehicle mortgage application on one screen and posts it as JSON to the server's
 * mortgage endpoint. On creation it loads active branches into a spinner, and the member and
 * branch center fields then fetch matches from the server as the user types three or more
 * characters. Vehicles are added through a dialog into mortgageItems, which the RecyclerView
 * adapter shows, and every add, remove or charge edit runs calculateTotals to refresh the shared
 * total fields and the on-screen sums. The submit button reads those totals, the selected ids and
 * the form text, and closes the screen only after the server answers with success. All four server
 * calls send a bearer token taken from Login.token.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdVehicalMortgageActivity extends AppCompatActivity {
    /**
     * Sum of demand_value over all vehicle rows, set only by calculateTotals and sent at submit as
     * the top-level demand_value.
     */
    private double totalDemandValue;
    TextView tvDemandValue;
      Button btnSubmit;
    Spinner  spinnerBranch;
    ImageView Back;
    AutoCompleteTextView etMember;

    /**
     * Rebuilt on each branch center search response over branchCenterList; the drop-down text of
     * each entry comes from its toString().
     */
    ArrayAdapter<BranchCenterModelNew> branchCenterAdapter;
    AutoCompleteTextView  etBranchCenter;
    EditText  etStorageCharge, etOtherCharges,
            etApplicationDate, etTenureMonths, etCibilScore, etDescription,etStorageLocation;

    ArrayAdapter<BranchModel> branchAdapter;
    ArrayAdapter<MemberModel> memberAdapter;
    RequestQueue requestQueue;

    /**
     * Filled from the branch response; a spinner position is used directly as an index into this
     * list to find the branch id.
     */
    ArrayList<BranchModel> branchList = new ArrayList<>();
    ArrayList<BranchCenterModelNew> branchCenterList = new ArrayList<>();
    ArrayList<MemberModel> memberList = new ArrayList<>();

    /**
     * Set only when the user taps a drop-down suggestion and reset to null on every text change,
     * so a name that was typed but never picked leaves it null and submit falls back to the first
     * search result.
     */
    MemberModel selectedMember;
    BranchCenterModelNew selectedBranchCenter;

    /**
     * Stays -1 until the branch spinner reports a selection; while it is -1, center searches are
     * skipped and submit sends -1 as branch_id.
     */
    int selectedBranchId = -1;

    /**
     * Holds the moment the screen was created; the default application date and the date picker's
     * starting day both come from it, and nothing here moves it afterwards.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Display pattern for the application date; convertToApiDate parses exactly this pattern, so
     * the two must stay in step.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Shared by reference with the item adapter, so every change here has to be followed by a
     * notify call and calculateTotals to keep the rows and the sums correct.
     */
    ArrayList<MortgageVehicleItem> mortgageItems = new ArrayList<>();
    RecyclerView recyclerView;
    TextView tvTotalMarket, tvTotalAssessed, tvTotalLoan, tvStorageCharge, tvOtherCharge, tvMortgageAmount;
    ImageView btnAddItem;

    VehicalMortgageItemAdapter adapter;

    /**
     * Running sums that calculateTotals rebuilds from zero; mortgageAmount is the loan sum plus
     * both charges, and all of them are read at submit time.
     */
    private double totalMarket = 0;
    private double totalAssessed = 0;
    private double totalLoan = 0, mortgageAmount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_vehical_mortgage);
        // One queue serves every server call made from this screen.
        requestQueue = Volley.newRequestQueue(this);
        Back = findViewById(R.id.backnow);

        spinnerBranch = findViewById(R.id.spinnerBranch);
        etBranchCenter = findViewById(R.id.etBranchCenter);
        etMember = findViewById(R.id.etMember);
        tvDemandValue = findViewById(R.id.tvDemandValue);
          etStorageCharge = findViewById(R.id.etStorageCharge);
        etOtherCharges = findViewById(R.id.etOtherCharges);
        etApplicationDate = findViewById(R.id.etApplicationDate);
        etStorageLocation = findViewById(R.id.etStorageLocation);
        etTenureMonths = findViewById(R.id.etTenureMonths);
        etCibilScore = findViewById(R.id.etCibilScore);
        etDescription = findViewById(R.id.etDescription);
        Back.setOnClickListener(v -> onBackPressed());

        // Starts before the other listeners are wired; the response arrives later on the main
        // thread, and only then is the spinner given items and a selection listener.
        loadBranches();

        // MEMBER AUTOCOMPLETE
        etMember.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit, including typing after a pick, forgets the earlier pick, so the id
                // sent always belongs to a suggestion chosen after the last edit.
                selectedMember = null;
                // Shorter text sends no request; each keystroke at three or more characters sends
                // a fresh search, so typing five letters sends three searches.
                if (s.length() >= 3) {
                    loadMembers(s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // BRANCH CENTER AUTOCOMPLETE
        etBranchCenter.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                selectedBranchCenter = null;
                // Center search needs both three characters and a chosen branch, because the
                // request filters centers by branch_id.
                if (s.length() >= 3 && selectedBranchId != -1) {
                    loadBranchCenters(selectedBranchId, s.toString());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Stores the model behind the tapped suggestion; this listener is the only place
        // selectedMember gets a value.
        etMember.setOnItemClickListener((parent, view, position, id) ->
                selectedMember = (MemberModel) parent.getItemAtPosition(position));
        etBranchCenter.setOnItemClickListener((parent, view, position, id) ->
                selectedBranchCenter = (BranchCenterModelNew) parent.getItemAtPosition(position));

        // Defaults the application date to the creation day in dd-MM-yyyy form, so a date is
        // present even if the picker is never opened.
        etApplicationDate.setText(sdf.format(calendar.getTime()));

        etApplicationDate.setOnClickListener(v -> openDatePicker());

        recyclerView = findViewById(R.id.recyclerItems);

        tvTotalMarket = findViewById(R.id.tvTotalMarket);
        tvTotalAssessed = findViewById(R.id.tvTotalAssessed);
        tvTotalLoan = findViewById(R.id.tvTotalLoan);

        tvStorageCharge = findViewById(R.id.tvStorageCharge);
        tvOtherCharge = findViewById(R.id.tvOtherCharge);
        tvMortgageAmount = findViewById(R.id.tvMortgageAmount);

        btnAddItem = findViewById(R.id.fabAddInvestor);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The delete callback passes a row position; the item is removed from the shared list, the
        // whole list is redrawn and the totals are recomputed so the sums never include a deleted
        // vehicle.
        adapter = new VehicalMortgageItemAdapter(mortgageItems, position -> {

            mortgageItems.remove(position);
            adapter.notifyDataSetChanged();
            calculateTotals();

        });

        // Vertical scrolling is refused, so the item list does not scroll on its own inside the
        // form.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false; // nested me scroll disable
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        btnAddItem.setOnClickListener(v -> openItemDialog());

        // Storage charge feeds the mortgage amount, so every change recomputes the totals; text
        // that is not a number counts as 0 there.
        etStorageCharge.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotals();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Same as storage charge: every edit to other charges reruns calculateTotals.
        etOtherCharges.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotals();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Builds the payload from the current screen state and posts it; the progress dialog is
        // closed on success, on a server error and on an exception while building, so each path
        // takes it down.
        btnSubmit.setOnClickListener(v -> {
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading data............");
            progressDialog.show();
            try {
                JSONObject payload = new JSONObject();
                payload.put("branch_id", selectedBranchId);
                if(!etBranchCenter.getText().toString().isEmpty()) {
                    // The id sent is that of the picked branch center; if none was picked, the
                    // first entry in the latest search result. If no search has run, getAdapter()
                    // returns null and this throws; an empty result list throws too. Either way
                    // the catch below reports it and nothing is sent.
                    payload.put("branch_center_id", (selectedBranchCenter != null ? selectedBranchCenter : (BranchCenterModelNew) (etBranchCenter.getAdapter().getItem(0))).getId());
                }
                if(!etMember.getText().toString().isEmpty()) {
                    // Same rule as branch center: the picked member's id, else the first entry of
                    // the latest member search, and the call throws if no search has run or it
                    // returned nothing.
                    payload.put("member_id", (selectedMember != null ? selectedMember : (MemberModel) (etMember.getAdapter().getItem(0))).getId());
                }
                // These totals come from the latest calculateTotals run, which every item change
                // and charge edit triggers, so they match the sums on screen.
                payload.put("demand_value", totalDemandValue);
                payload.put("market_value", totalMarket);
                payload.put("assessed_value", totalAssessed);
                payload.put("loan_amount", totalLoan);
                payload.put("mortgage_amount", mortgageAmount);

                // Charges go as the raw field text; mortgage_amount above used the parsed value
                // instead, with 0 for text that does not parse.
                payload.put("storage_charge", etStorageCharge.getText().toString());
                payload.put("other_charges", etOtherCharges.getText().toString());


                // Convert date
                payload.put("applicationDate", convertToApiDate(etApplicationDate.getText().toString()));
                payload.put("storeLocation", etStorageLocation.getText().toString());
                payload.put("tenureMonths", etTenureMonths.getText().toString());
                payload.put("cibilScore", etCibilScore.getText().toString());
                // Fixed to vehicle, because this screen builds only vehicle mortgages.
                payload.put("mortgage_type", "vehicle");
                payload.put("description", etDescription.getText().toString());

                // One JSON object per vehicle row in list order; model_name, vehicle_value and
                // manufacture_year are sent as strings while the four money values are sent as
                // numbers.
                JSONArray itemsArray = new JSONArray();

                for (MortgageVehicleItem item : mortgageItems) {

                    JSONObject obj = new JSONObject();

                    obj.put("vehicle_type", item.vehicle_type);

                    obj.put("registration_number", item.registration_number);
                    obj.put("chassis_number", item.chassis_number);
                    obj.put("engine_number", item.engine_number);
                    obj.put("model_name", String.valueOf(item.model_name));
                    obj.put("manufacturer", item.manufacturer);
                    obj.put("vehicle_value", String.valueOf(item.vehicle_value));
                    obj.put("manufacture_year", String.valueOf(item.manufacture_year));
                    obj.put("registration_date", item.registration_date);
                    obj.put("registration_state", item.registration_state);

                    obj.put("ownership_type", item.ownership_type);

                    obj.put("market_value", item.market_value);
                    obj.put("demand_value", item.demand_value);
                    obj.put("assessed_value", item.assessed_value);
                    obj.put("loan_amount", item.loan_amount);

                    obj.put("description", item.description);

                    itemsArray.put(obj);
                }
                payload.put("vehicles", itemsArray);
                // Writes the whole outgoing payload, member and vehicle details included, to the
                // log under the PaymentActivity tag.
                Log.i("PaymentActivity", "Payload : " + payload);
                // Posts to the mortgage path under the same base URL the lookups use.
                String url = Login.Demo_Url + "mortgage";
                JsonObjectRequest postRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        payload,
                        response -> {
                            // Success closes the dialog and the screen; the response body is not
                            // read.
                            progressDialog.dismiss();
                            Toast.makeText(this, "✅ Mortgage Created Successfully!", Toast.LENGTH_SHORT).show();
                            finish();
                        },
                        error -> {
                            // On failure the screen stays open with everything entered, so the
                            // user can submit again.
                            progressDialog.dismiss();
                            Toast.makeText(this, "❌ Failed to Submit Mortgage", Toast.LENGTH_SHORT).show();
                        }
                ) {
                    // Unlike the GET lookups, this request also names the JSON content type.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + Login.token);
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }
                };

                requestQueue.add(postRequest);

            } catch (Exception e) {
                // Reached when a JSON put fails or a member or center fallback finds no search
                // result; no request is queued in that case.
                progressDialog.dismiss();
                Toast.makeText(this, "Error building request: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a fresh dialog on each call for one vehicle; the vehicle joins mortgageItems only
     * when every numeric field parses, otherwise the dialog stays open and a toast asks for
     * correct input.
     */
    private void openItemDialog() {

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_vehicle_item, null);

        Spinner spItem = dialogView.findViewById(R.id.spinnerItem);

        Spinner spItemType = dialogView.findViewById(R.id.spinnerOwnership_type);
        EditText etModelName = dialogView.findViewById(R.id.model_name);
        EditText etRegistrationNumber = dialogView.findViewById(R.id.registration_number);
        EditText etChassisNumber = dialogView.findViewById(R.id.chassis_number);
        EditText etEngineNumber = dialogView.findViewById(R.id.engine_number);
         EditText etManufacturer = dialogView.findViewById(R.id.manufacturer);
        EditText etVehicleValue = dialogView.findViewById(R.id.etVehicle_value);

        EditText etManufactureYear = dialogView.findViewById(R.id.etmanufacture_year);
        EditText etRegistrationDate = dialogView.findViewById(R.id.etregistration_date);
        EditText etRegistrationState = dialogView.findViewById(R.id.etregistration_state);

        EditText etDemandValue = dialogView.findViewById(R.id.etdemand_value);
        EditText etDescription = dialogView.findViewById(R.id.etDesc);

        EditText etMarket = dialogView.findViewById(R.id.etMarketValue);

        EditText etAssessed = dialogView.findViewById(R.id.etAssessedValue);

        EditText etLoan = dialogView.findViewById(R.id.etLoanAmount);

        // Vehicle kinds offered in the dialog; the selected text itself, not its position, is
        // handed to the new item.
        ArrayAdapter<String> itemAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                        new String[]{"Bicycle", "Moped", "Scooter", "Motorcycle"});

        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spItem.setAdapter(itemAdapter);
        // Ownership choices; as with the vehicle kind, the selected text is stored on the item.
        ArrayAdapter<String> itemTypeAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                        new String[]{"Individual", "Hypothecation", "Commercial"});

        itemTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spItemType.setAdapter(itemTypeAdapter);

        // Shared by the assessed and loan fields and run after each keystroke. Example: with
        // market 500, typing loan 600 passes at 6 and 60, then at 600 shows a toast and clears the
        // field.
        TextWatcher validationWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {

                try {

                    // If market is empty or not a number this throws and the catch skips both
                    // checks, so the limits only apply once market holds a number.
                    double market = Double.parseDouble(etMarket.getText().toString());

                    if (!etAssessed.getText().toString().isEmpty()) {

                        double assessed = Double.parseDouble(etAssessed.getText().toString());

                        // The limit is strict: an assessed value equal to market is rejected too.
                        if (assessed >= market) {
                            Toast.makeText(AdVehicalMortgageActivity.this,
                                    "❌ Assessed value must be less than Market Value!",
                                    Toast.LENGTH_SHORT).show();

                            // Clearing the field fires this watcher again; the cleared field is
                            // now empty and skipped, so the check settles after one extra pass.
                            etAssessed.setText("");
                        }
                    }

                    if (!etLoan.getText().toString().isEmpty()) {

                        double loan = Double.parseDouble(etLoan.getText().toString());

                        // Same strict limit for the loan: a loan equal to market value is
                        // rejected.
                        if (loan >= market) {
                            Toast.makeText(AdVehicalMortgageActivity.this,
                                    "❌ Loan amount must be less than Market Value!",
                                    Toast.LENGTH_SHORT).show();

                            etLoan.setText("");
                        }
                    }

                } catch (Exception ignored) {}
            }
        };

        // Market value has no watcher, so lowering it afterwards does not recheck assessed or loan
        // values already typed.
        etAssessed.addTextChangedListener(validationWatcher);
        etLoan.addTextChangedListener(validationWatcher);

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        // Resizes the dialog when the keyboard opens so the lower fields stay reachable.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        );

        // An empty or non-numeric vehicle value, year, demand, market, assessed or loan throws
        // here and leaves the dialog open; the other text fields may be empty.
        dialogView.findViewById(R.id.btnSubmitItem).setOnClickListener(v -> {

            try {

                MortgageVehicleItem item = new MortgageVehicleItem(
                        spItem.getSelectedItem().toString(),
                        spItemType.getSelectedItem().toString(),
                        etRegistrationNumber.getText().toString(),
                        etChassisNumber.getText().toString(),
                        etEngineNumber.getText().toString(),
                        etModelName.getText().toString(),
                        etManufacturer.getText().toString(),
                        Double.parseDouble(etVehicleValue.getText().toString()),
                        Integer.parseInt(etManufactureYear.getText().toString()),
                        etDescription.getText().toString(),
                        etRegistrationState.getText().toString(),
                        etRegistrationDate.getText().toString(),
                        Double.parseDouble(etDemandValue.getText().toString()),
                        Double.parseDouble(etMarket.getText().toString()),
                        Double.parseDouble(etAssessed.getText().toString()),
                        Double.parseDouble(etLoan.getText().toString())
                );

                // Add, redraw, recompute, then close: the sums already include the new vehicle
                // when the main form shows again.
                mortgageItems.add(item);
                adapter.notifyDataSetChanged();
                calculateTotals();
                dialog.dismiss();

            } catch (Exception e) {

                Toast.makeText(this, "Fill all fields correctly!", Toast.LENGTH_SHORT).show();

            }

        });

        dialog.show();
    }

    /**
     * Opens a picker at the creation-day date and caps it at the current time, so no future
     * application date can be chosen.
     */
    private void openDatePicker() {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(this,
                (view, selectedYear, selectedMonth, dayOfMonth) -> {

                    Calendar selectedDate = Calendar.getInstance();
                    // The picker's month is zero-based like Calendar.MONTH, so it passes to set
                    // without adjustment; only the day part reaches the field.
                    selectedDate.set(selectedYear, selectedMonth, dayOfMonth);

                    etApplicationDate.setText(sdf.format(selectedDate.getTime()));

                }, year, month, day);

        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePicker.show();
    }

    /**
     * Fetches active branches under a progress dialog; the spinner's selection listener is
     * attached only after the spinner has items, so selectedBranchId is first set from the loaded
     * list.
     */
    private void loadBranches() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url + "branch?status=active&all=all";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        progressDialog.dismiss();
                        JSONArray data = response.getJSONArray("data");

                        // Cleared before refilling so a repeated load does not duplicate branches.
                        branchList.clear();

                        // Each entry needs an integer id and a string name; a missing key throws,
                        // a parse error toast shows and the spinner gets no new adapter.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            branchList.add(new BranchModel(
                                    obj.getInt("id"),
                                    obj.getString("name")
                            ));
                        }

                        branchAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_spinner_item,
                                branchList
                        );

                        branchAdapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item
                        );

                        spinnerBranch.setAdapter(branchAdapter);


                        spinnerBranch.setOnItemSelectedListener(
                                new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                        // The position indexes branchList, which also backs the
                                        // spinner adapter, so the id matches the branch shown.
                                        selectedBranchId = branchList.get(position).getId();

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {}
                                });

                    } catch (Exception e) {
                        // The dialog is also closed on a parse failure, so the screen is not left
                        // blocked.
                        progressDialog.dismiss();
                        Toast.makeText(this, "Error parsing branches", Toast.LENGTH_SHORT).show();
                    }

                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Branch API failed", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;

            }
        };

        requestQueue.add(request);
    }

    // =========================
    // MEMBER API
    // =========================

    private void loadMembers(String query) {

        // Uri.encode escapes spaces and symbols in the typed text so the whole query stays inside
        // the name parameter.
        String url = Login.Demo_Url + "member?all=all&name=" + Uri.encode(query);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {

                    try {

                        JSONArray data = response.getJSONArray("data");

                        // The same list object is cleared and refilled on every response, and a
                        // fresh adapter is then built over it.
                        memberList.clear();

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);

                            // The id and name handed to MemberModel come from each entry's nested
                            // user object, not from the entry itself, so member_id at submit is
                            // that user's id.
                            memberList.add(new MemberModel(
                                    obj.getJSONObject("user").getInt("id"),
                                    obj.getJSONObject("user").getString("name")
                            ));
                        }

                        memberAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_dropdown_item_1line,
                                memberList
                        );

                        etMember.setAdapter(memberAdapter);
                        // Opens the suggestion list right away, since the results arrive after the
                        // keystroke that asked for them.
                        etMember.showDropDown();

                    } catch (Exception e) {
                        // A parse failure keeps whatever adapter the field already had, so older
                        // suggestions can still be picked.
                        Toast.makeText(this, "Error parsing members", Toast.LENGTH_SHORT).show();
                    }

                },
                error -> Toast.makeText(this, "Member API failed", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;

            }
        };

        requestQueue.add(request);
    }

    // =========================
    // BRANCH CENTER API
    // =========================

    private void loadBranchCenters(int branchId, String searchTerm) {

        // Both the chosen branch id and the encoded search term go in the URL, so centers are
        // filtered by branch on the server.
        String url = Login.Demo_Url + "branchcenter?all=all&status=active&branch_id=" + branchId + "&searchTerm=" + Uri.encode(searchTerm);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {

                    try {

                        JSONArray data = response.getJSONArray("data");

                        // Cleared and refilled on each response, like the member list, before a
                        // new adapter wraps it.
                        branchCenterList.clear();

                        for (int i = 0; i < data.length(); i++) {

                            JSONObject obj = data.getJSONObject(i);

                            branchCenterList.add(new BranchCenterModelNew(
                                    obj.getInt("id"),
                                    obj.getString("name")
                            ));
                        }

                        branchCenterAdapter = new ArrayAdapter<>(
                                this,
                                android.R.layout.simple_dropdown_item_1line,
                                branchCenterList
                        );

                        etBranchCenter.setAdapter(branchCenterAdapter);
                        // Shows the suggestions at once, as for members, because the result
                        // arrives after the keystroke.
                        etBranchCenter.showDropDown();

                    } catch (Exception e) {
                        Toast.makeText(this, "Error parsing branch centers", Toast.LENGTH_SHORT).show();
                    }

                },
                error -> Toast.makeText(this, "Branch Center API failed", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;

            }
        };

        requestQueue.add(request);
    }

    /**
     * Rebuilds every sum from the full item list instead of adjusting by differences, so adds,
     * removes and charge edits share one path. Example: loans 50000 and 30000, storage 500 and
     * other empty give 80000 + 500 + 0 = 80500, shown as ₹ 80500.0.
     */
    private void calculateTotals() {

        totalMarket = 0;
        totalAssessed = 0;
        totalLoan = 0;
        totalDemandValue = 0;

        for (MortgageVehicleItem item : mortgageItems) {
            totalMarket += item.market_value;
            totalAssessed += item.assessed_value;
            totalLoan += item.loan_amount;
            totalDemandValue += item.demand_value;
        }

        // Doubles are joined to text directly, so whole amounts show with a trailing .0.
        tvTotalMarket.setText("₹ " + totalMarket);
        tvTotalAssessed.setText("₹ " + totalAssessed);
        tvTotalLoan.setText("₹ " + totalLoan);
        tvDemandValue.setText("₹ " + totalDemandValue);
        double storage = 0;
        double other = 0;

        // Empty or non-numeric charge text falls back to 0 rather than stopping the recalculation.
        try { storage = Double.parseDouble(etStorageCharge.getText().toString()); } catch (Exception ignored) {}
        try { other = Double.parseDouble(etOtherCharges.getText().toString()); } catch (Exception ignored) {}

        tvStorageCharge.setText("₹ " + storage);
        tvOtherCharge.setText("₹ " + other);

        // The mortgage amount adds the charges to the loan sum only; market, assessed and demand
        // sums are shown but not part of it.
        mortgageAmount = totalLoan + storage + other;

        tvMortgageAmount.setText("₹ " + mortgageAmount);

    }
    /**
     * Turns day-month-year display text into year-month-day text for the API; text that does not
     * match the display pattern yields an empty string, and that empty string is what submit sends
     * as applicationDate.
     */
    private String convertToApiDate(String displayDate) {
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


}
