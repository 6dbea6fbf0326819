/*
 * Collects a product-backed mortgage application on one screen and posts it as JSON to the
 * server's mortgage endpoint. On start it fetches the branch list for a spinner. The branch-center
 * and member boxes search the server once the user has typed at least three characters, and the
 * chosen ids are kept in fields that reset to -1 on every edit. Product rows are added through a
 * dialog into mortgageItems, a list the RecyclerView adapter shares. Every add, remove or charge
 * edit reruns calculateTotals, which refreshes sums held in fields; the submit handler sends those
 * cached sums with the chosen ids and the raw text of the other inputs.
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

public class AddProductMortagageActvity extends AppCompatActivity {
    ImageView Back;
    Spinner spinnerBranch;
    AutoCompleteTextView etBranchCenter, etMember;
    EditText etStorageCharge, etOtherCharges, etApplicationDate, etStorageLocation, etTenureMonths, etCibilScore, etDescription;
    TextView tvOtherCharge, tvStorageCharge, tvMortgageAmount;
    RequestQueue requestQueue;
    TextView tvTotalMarket, tvTotalAssessed, tvTotalLoan,tvDemandValue;
    /**
     * Filled only by calculateTotals as the sum of each row's demand_value, and sent unchanged as
     * demand_value on submit.
     */
    private double totalDemandValue;
    /**
     * Rebuilt from mortgageItems by calculateTotals; mortgageAmount is the loan total plus both
     * charges. Submit sends these cached values without recomputing them, so they are only as
     * current as the last calculateTotals call.
     */
    private double totalMarket = 0, totalAssessed = 0, totalLoan = 0, mortgageAmount = 0;
    ArrayList<BranchModel> branchList = new ArrayList<>();
    ArrayList<BranchCenterModelNew> branchCenterList = new ArrayList<>();
    ArrayList<MemberModel> memberList = new ArrayList<>();
    ArrayAdapter<BranchModel> branchAdapter;
    ArrayAdapter<BranchCenterModelNew> branchCenterAdapter;
    ArrayAdapter<MemberModel> memberAdapter;
    /**
     * Holds -1 until the branch spinner reports a selection; while it is -1 the branch-center
     * search is skipped.
     */
    int selectedBranchId = -1;
    /**
     * Both stay -1 until a suggestion is picked, and every keystroke in the matching box sets them
     * back to -1.
     */
    int selectedCenterId = -1, selectedMemberId = -1;
    RecyclerView recyclerView;
    ImageView btnAddItem;
    Button btnSubmit;
    ProductMortgageItemAdapter adapter;
    /**
     * Captured when the activity is created and used both to prefill the application date and as
     * the date picker's starting point; the picker never writes back to it.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Display pattern for the application date; convertToApiDate parses the same dd-MM-yyyy
     * pattern, so the two must change together.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    /**
     * Owned by the activity and handed to the adapter by reference, so every change here must be
     * followed by a notify call on the adapter.
     */
    ArrayList<MortgageProductItem> mortgageItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product_mortagage_actvity);
        // Created before loadBranches runs, because that call and every later search queue their
        // requests here.
        requestQueue = Volley.newRequestQueue(AddProductMortagageActvity.this);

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

        // The request is asynchronous and its response handler runs on the main thread after
        // onCreate has returned, so the spinner is already bound when the list arrives.
        loadBranches();
        etMember.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit, including typing over a picked name, drops the stored member id so a stale
            // id is never submitted for new text.
            selectedMemberId = -1;
            // Searches start at three characters, and each later keystroke sends another request;
            // typing "abcd" sends one query for "abc" and one for "abcd".
            if (s.length() >= 3) {
                loadMembers(s.toString());
            }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Picking a suggestion replaces the text first, which clears the id through the watcher
        // above, and then this listener stores the picked member's id.
        etMember.setOnItemClickListener((parent, view, position, id) ->
                selectedMemberId = ((MemberModel) parent.getItemAtPosition(position)).getId());
        etBranchCenter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            selectedCenterId = -1;
            // Centers are searched within the selected branch only, so no request is sent until a
            // branch id is known.
            if (s.length() >= 3 && selectedBranchId != -1) {
                loadBranchCenters(selectedBranchId, s.toString());
            }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Stores the id of the chosen center; like the member box, it is reset by the next text
        // change.
        etBranchCenter.setOnItemClickListener((parent, view, position, id) ->
                selectedCenterId = ((BranchCenterModelNew) parent.getItemAtPosition(position)).getId());
        // Prefills today's date in the dd-MM-yyyy display format.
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

        // The remove callback deletes the row from the shared list, refreshes the whole list and
        // then recomputes the totals so the summary matches the remaining rows.
        adapter = new ProductMortgageItemAdapter(mortgageItems, position -> {
            mortgageItems.remove(position);
            adapter.notifyDataSetChanged();
            calculateTotals();
        });

        // Vertical scrolling is turned off for this layout manager, so the list does not take
        // vertical scroll gestures itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        btnAddItem.setOnClickListener(v -> openItemDialog());

        // Each keystroke in a charge field reruns calculateTotals; text that does not parse as a
        // number counts as 0 there.
        etStorageCharge.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotals();
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Same as the storage charge: the mortgage amount follows every edit to this field.
        etOtherCharges.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculateTotals();
            }

            public void afterTextChanged(Editable s) {
            }
        });


        btnSubmit.setOnClickListener(v -> {
            // The progress dialog is shown before the payload is built, and each outcome below
            // (success, request error or build exception) dismisses it.
            ProgressDialog progressDialog = new ProgressDialog(AddProductMortagageActvity.this);
            progressDialog.setMessage("Loading data............");
            progressDialog.show();
            try {
                JSONObject object = new JSONObject();
                object.put("branch_id", selectedBranchId);
                if (!etBranchCenter.getText().toString().isEmpty()) {
                    // With text present but no suggestion picked, the first entry of the current
                    // dropdown adapter is sent; with empty text the key is left out of the
                    // payload.
                    object.put("branch_center_id", selectedCenterId != -1 ? selectedCenterId : ((BranchCenterModelNew) etBranchCenter.getAdapter().getItem(0)).getId());
                }
                if (!etMember.getText().toString().isEmpty()) {
                    // The member id follows the same rule: picked id first, otherwise the first
                    // suggestion, and no key when the box is empty.
                    object.put("member_id", selectedMemberId != -1 ? selectedMemberId : ((MemberModel) etMember.getAdapter().getItem(0)).getId());
                }
                // These are the cached totals from the last calculateTotals run, sent as numbers.
                object.put("demand_value", totalDemandValue);
                object.put("market_value", totalMarket);
                object.put("assessed_value", totalAssessed);
                object.put("loan_amount", totalLoan);
                object.put("mortgage_amount", mortgageAmount);
                // The charges, tenure and CIBIL score are sent as the raw field text, not as
                // parsed numbers.
                object.put("storage_charge", etStorageCharge.getText().toString());
                object.put("other_charges", etOtherCharges.getText().toString());
                // The server receives the date as yyyy-MM-dd; if the text cannot be parsed an
                // empty string is sent instead.
                object.put("applicationDate", convertToApiDate(etApplicationDate.getText().toString()));
                object.put("storeLocation", etStorageLocation.getText().toString());
                object.put("tenureMonths", etTenureMonths.getText().toString());
                object.put("cibilScore", etCibilScore.getText().toString());
                object.put("mortgage_type", "product");
                object.put("description", etDescription.getText().toString());

                // Products Array
                JSONArray productsArray = new JSONArray();
                // One JSON object is built per added row, in list order.
                for (MortgageProductItem item : mortgageItems) {
                    JSONObject productObj = new JSONObject();
                    productObj.put("product_type", item.product_type);
                    productObj.put("brand", item.brand);
                    productObj.put("model", item.model);
                    productObj.put("description", item.description);
                    // Serial and invoice numbers are passed through String.valueOf before being
                    // put.
                    productObj.put("serial_number", String.valueOf(item.serial_number));
                    productObj.put("purchase_date", item.purchase_date);
                    productObj.put("invoice_number", String.valueOf(item.invoice_number));
                    productObj.put("invoice_number", item.invoice_number);
                    productObj.put("product_price", item.product_price);
                    productObj.put("demand_value", item.demand_value);
                    productObj.put("down_payment", item.down_payment);
                    productObj.put("assessed_value", item.assessed_value);
                    productObj.put("loan_amount", item.loan_amount);
                    productObj.put("description", item.description);
                    productsArray.put(productObj);
                }
                object.put("products", productsArray);
                Log.i("PaymentActivity", "Payload : " + object);

                // Posts to the mortgage path under the base URL kept in Login.
                String url = Login.Demo_Url + "mortgage";
                JsonObjectRequest request = new JsonObjectRequest(
                        Request.Method.POST, url, object,
                        response -> {
                            // The response body is not read; success only closes the progress
                            // dialog, shows a toast and finishes the activity.
                            progressDialog.dismiss();
                            Toast.makeText(this, "✅ Mortgage Created Successfully!", Toast.LENGTH_SHORT).show();
                            finish();
                        },
                        error -> {
                            // On failure the screen stays open with all inputs and rows intact, so
                            // the user can submit again.
                            progressDialog.dismiss();
                            Toast.makeText(this, "❌ Failed to Submit Mortgage", Toast.LENGTH_SHORT).show();
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The bearer token comes from Login.token at the moment the request is
                        // sent.
                        headers.put("Authorization", "Bearer " + Login.token);
                        headers.put("Content-Type", "application/json");
                        return headers;
                    }
                };

                requestQueue.add(request);

            } catch (Exception e) {
                // Reached when building the JSON throws, including a failed first-suggestion
                // lookup; no request is queued in that case.
                progressDialog.dismiss();
                Toast.makeText(this, "Error building request: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openItemDialog() {
        // Inflated with a null root because the view is handed to the AlertDialog below, which
        // attaches it.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_product_item, null);
        Spinner spItem = dialogView.findViewById(R.id.spinnerItem);
        Spinner spItemType = dialogView.findViewById(R.id.spinnerOwnership_type);
        EditText etModelName = dialogView.findViewById(R.id.model_name);
        EditText etSerialNumber = dialogView.findViewById(R.id.serial_number);
        EditText etInvoiceNumber = dialogView.findViewById(R.id.invoice_number);
        EditText etRetailerName = dialogView.findViewById(R.id.retailer_Name);
        EditText etDownPayment = dialogView.findViewById(R.id.down_payment);
        EditText etPurchaseDate = dialogView.findViewById(R.id.purchase_date);
        EditText etDemandValue = dialogView.findViewById(R.id.etdemand_value);
        EditText etDescription = dialogView.findViewById(R.id.etDesc);
        EditText etMarket = dialogView.findViewById(R.id.etMarketValue);
        EditText etAssessed = dialogView.findViewById(R.id.etAssessedValue);
        EditText etLoan = dialogView.findViewById(R.id.etLoanAmount);

        // Spinner Item
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"Bicycle", "Moped", "Scooter", "Motorcycle"});
        // Both spinners use fixed, hard-coded choices.
        itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spItem.setAdapter(itemAdapter);

        // Spinner Item Type
        ArrayAdapter<String> itemTypeAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"Individual", "Hypothecation", "Commercial"});
        itemTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spItemType.setAdapter(itemTypeAdapter);

        // Validation Logic
        TextWatcher validationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty or non-numeric market value throws here and is swallowed, so neither
                // check runs until the market field holds a number.
                try {
                    double market = Double.parseDouble(etMarket.getText().toString());

                    if (!etAssessed.getText().toString().isEmpty()) {
                        double assessed = Double.parseDouble(etAssessed.getText().toString());
                        // Equal values are rejected too: with market 50000, assessed 50000 is
                        // cleared while 49999 is kept.
                        if (assessed >= market) {
                            Toast.makeText(AddProductMortagageActvity.this, "❌ Assessed value must be less than Market Value!", Toast.LENGTH_SHORT).show();
                            // Clearing the field fires this watcher again; on that pass the field
                            // is empty, so its check is skipped.
                            etAssessed.setText("");
                        }
                    }

                    if (!etLoan.getText().toString().isEmpty()) {
                        double loan = Double.parseDouble(etLoan.getText().toString());
                        // The loan follows the same rule: it must be strictly below the market
                        // value or the field is cleared.
                        if (loan >= market) {
                            Toast.makeText(AddProductMortagageActvity.this, "❌ Loan amount must be less than Market Value!", Toast.LENGTH_SHORT).show();
                            etLoan.setText("");
                        }
                    }

                } catch (Exception e) {
                }
            }
        };

        // Both fields share one watcher, so an edit to either rechecks both against the market
        // value; editing the market field itself triggers no check.
        etAssessed.addTextChangedListener(validationWatcher);
        etLoan.addTextChangedListener(validationWatcher);

        // Dialog Create
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .create();

        // Submit Button
        View btnSubmit = dialogView.findViewById(R.id.btnSubmitItem);

        btnSubmit.setOnClickListener(v -> {
            try {
                // Any empty or non-numeric market, assessed, demand or loan field makes
                // parseDouble throw, which shows the toast and keeps the dialog open; down payment
                // is kept as text and not checked.
                MortgageProductItem item = new MortgageProductItem(
                        spItem.getSelectedItem().toString(),
                        spItemType.getSelectedItem().toString(),
                        etModelName.getText().toString(),
                        etDescription.getText().toString(),
                        etSerialNumber.getText().toString(),
                        etPurchaseDate.getText().toString(),
                        etInvoiceNumber.getText().toString(),
                        etRetailerName.getText().toString(),
                        Double.parseDouble(etMarket.getText().toString()),
                        Double.parseDouble(etAssessed.getText().toString()),
                        Double.parseDouble(etDemandValue.getText().toString()),
                        etDownPayment.getText().toString(),
                        Double.parseDouble(etLoan.getText().toString())
                );
                // The row goes into the shared list, then the adapter is notified and the totals
                // are recomputed before the dialog closes.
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

    private void openDatePicker() {

        // The picker opens on the date held in calendar, not on the date last chosen.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePicker = new DatePickerDialog(
                this,
                (view, selectedYear, selectedMonth, dayOfMonth) -> {

                    Calendar selectedDate = Calendar.getInstance();
                    // Calendar months are zero-based, matching the month the picker returns, so
                    // the value is passed through without adjustment.
                    selectedDate.set(selectedYear, selectedMonth, dayOfMonth);

                    etApplicationDate.setText(sdf.format(selectedDate.getTime()));

                },
                year, month, day);

        // Future dates cannot be picked; the limit is the current time when the picker opens.
        datePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

        datePicker.show();
    }

    private void loadBranches() {
        // The dialog is dismissed in all three outcomes: parsed data, parse failure and request
        // error.
        ProgressDialog progressDialog = new ProgressDialog(AddProductMortagageActvity.this);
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
                        // Expects an object whose "data" array holds items with integer "id" and
                        // string "name".
                        JSONArray data = response.getJSONArray("data");

                        // The list is cleared and refilled rather than replaced, because the
                        // spinner listener below reads branchList by position.
                        branchList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            branchList.add(new BranchModel(
                                    obj.getInt("id"),
                                    obj.getString("name")
                            ));
                        }

                        // A plain ArrayAdapter shows each BranchModel through its toString.
                        branchAdapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_spinner_item,
                                branchList);

                        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerBranch.setAdapter(branchAdapter);

                        // The selected position maps straight to branchList, which holds the same
                        // order as the adapter.
                        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                selectedBranchId = branchList.get(position).getId();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });

                    } catch (Exception e) {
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

    private void loadMembers(String query) {
        // The query is URL-encoded so spaces and symbols in a typed name reach the server intact.
        String url =Login.Demo_Url + "member?all=all&name=" + Uri.encode(query);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");

                        memberList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // The id and name are read from the nested "user" object; an item
                            // without it throws and only the parse-error toast is shown.
                            memberList.add(new MemberModel(
                                    obj.getJSONObject("user").getInt("id"),
                                    obj.getJSONObject("user").getString("name")
                            ));
                        }

                        // A new adapter is built for each response and the dropdown is opened at
                        // once to show the fresh matches.
                        memberAdapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_dropdown_item_1line,
                                memberList);

                        etMember.setAdapter(memberAdapter);
                        etMember.showDropDown();

                    } catch (Exception e) {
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

    private void loadBranchCenters(int branchId, String searchTerm) {
        // The search is scoped to active centers of the given branch, and the typed term is
        // URL-encoded.
        String url = Login.Demo_Url + "branchcenter?all=all&status=active&branch_id=" + branchId + "&searchTerm=" + Uri.encode(searchTerm);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");

                        // Old matches are cleared so the dropdown shows only the latest response.
                        branchCenterList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            branchCenterList.add(new BranchCenterModelNew(
                                    obj.getInt("id"),
                                    obj.getString("name")
                            ));
                        }

                        branchCenterAdapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_dropdown_item_1line,
                                branchCenterList);

                        etBranchCenter.setAdapter(branchCenterAdapter);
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

    private void calculateTotals() {

        // All sums are reset and rebuilt from the current rows, so removing a row lowers them
        // without tracking deltas.
        totalMarket = 0;
        totalAssessed = 0;
        totalLoan = 0;
totalDemandValue = 0;
        for (MortgageProductItem item : mortgageItems) {
            totalMarket += item.product_price;
            totalAssessed += item.assessed_value;
            totalLoan += item.loan_amount;
            totalDemandValue += item.demand_value;
        }

        // Double concatenation keeps the decimal part: a total of 50500 shows as "₹ 50500.0".
        tvTotalMarket.setText("₹ " + totalMarket);
        tvTotalAssessed.setText("₹ " + totalAssessed);
        tvTotalLoan.setText("₹ " + totalLoan);
        tvDemandValue.setText("₹ " + totalDemandValue);

        double storage = 0, other = 0;

        // A blank or non-numeric charge stays 0 instead of stopping the calculation.
        try {
            storage = Double.parseDouble(etStorageCharge.getText().toString());
        } catch (Exception ignored) {
        }

        try {
            other = Double.parseDouble(etOtherCharges.getText().toString());
        } catch (Exception ignored) {
        }

        tvStorageCharge.setText("₹ " + storage);
        tvOtherCharge.setText("₹ " + other);

        // For example, loans of 30000 and 20000 with storage "500" and blank other charges give
        // 50000 + 500 + 0 = 50500.
        mortgageAmount = totalLoan + storage + other;
        tvMortgageAmount.setText("₹ " + mortgageAmount);
    }
    /**
     * Reorders a dd-MM-yyyy display date into yyyy-MM-dd for the API, using Locale.US so the
     * digits are formatted the same on any device locale.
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
