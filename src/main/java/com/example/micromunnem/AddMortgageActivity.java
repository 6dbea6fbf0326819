/*
 * Collects a metal mortgage application and posts it to the server as a single JSON object.
 * Branches load into the spinner at start. Members and branch centers come from typeahead searches
 * whose results become the fields' dropdown adapters, and picked() later recovers the chosen model
 * by matching the field text against those adapters. Items are added one at a time through a
 * dialog that checks their values against net weight times rate and adds them to running totals.
 * submit() sends those totals with the charges and the item list. Every request carries the bearer
 * token from Login.token.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Form for a metal (gold/silver) mortgage: branch, branch center, member, terms and a list of
 * metal items, posted as one JSON payload to "mortgage" with mortgage_type "metal".
 */
public class AddMortgageActivity extends AppCompatActivity {

    Spinner spinnerBranch;
    AutoCompleteTextView etBranchCenter, etMember;
    EditText etApplicationDate, etStorageLocation, etTenureMonths, etCibilScore, etStorageCharge, etOtherCharges, etDescription;
    TextView tvTotals;
    RequestQueue requestQueue;
    /**
     * Filled by loadBranches and used directly as the spinner's data, so the selected item is
     * always a BranchModel, or null while the list is empty.
     */
    ArrayList<BranchModel> branchList = new ArrayList<>();
    /**
     * Items are kept in the order they were added. The adapter shows this same list, so each
     * addition needs notifyDataSetChanged to appear.
     */
    ArrayList<MortgageModel.MetalMortgage> mortgageItems = new ArrayList<>();
    MetalMortgageAdapter adapter;
    /**
     * Running sums of the market value, assessed value and loan of every added item. No item is
     * ever removed, so they only grow. They feed both the totals line and the submitted payload.
     */
    double totalMarket, totalAssessed, totalLoan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_mortgage);
        // One queue serves every request on this screen, both the searches and the submit.
        requestQueue = Volley.newRequestQueue(this);
        spinnerBranch = findViewById(R.id.spinnerBranch);
        etBranchCenter = findViewById(R.id.etBranchCenter);
        etMember = findViewById(R.id.etMember);
        etApplicationDate = findViewById(R.id.etApplicationDate);
        etStorageLocation = findViewById(R.id.etStorageLocation);
        etTenureMonths = findViewById(R.id.etTenureMonths);
        etCibilScore = findViewById(R.id.etCibilScore);
        etStorageCharge = findViewById(R.id.etStorageCharge);
        etOtherCharges = findViewById(R.id.etOtherCharges);
        etDescription = findViewById(R.id.etDescription);
        tvTotals = findViewById(R.id.tvTotals);
        RecyclerView recyclerView = findViewById(R.id.recyclerItems);
        Button btnAddItem = findViewById(R.id.btnAddItem);
        Button btnSubmit = findViewById(R.id.btnSubmit);

        adapter = new MetalMortgageAdapter(mortgageItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // c is read once, when the screen is created, so the date picker always opens on that day
        // and not on the date chosen last.
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so +1 makes March (2) print as 03. The text is yyyy-MM-dd
        // with zero padding and is sent as applicationDate.
        etApplicationDate.setText(String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)));
        // The picker also reports a zero-based month, which is adjusted the same way before it is
        // written back.
        etApplicationDate.setOnClickListener(v -> new DatePickerDialog(this, (view, y, m, d) ->
                etApplicationDate.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show());

        // Typeahead after three characters, as in the product and vehicle forms.
        etMember.addTextChangedListener(watcher(etMember));
        etBranchCenter.addTextChangedListener(watcher(etBranchCenter));

        btnAddItem.setOnClickListener(v -> openItemDialog());
        btnSubmit.setOnClickListener(v -> submit());
        // A center search needs a selected branch, and loadBranchCenters returns early until this
        // load has filled the spinner.
        loadBranches();
    }

    /**
     * Each tap builds a fresh dialog. Its own submit button validates the numbers and appends one
     * item, and nothing is added or totalled if any check fails.
     */
    private void openItemDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_item, null);
        Spinner spinnerMaterial = view.findViewById(R.id.spinnerMaterial);
        EditText etItemType = view.findViewById(R.id.etItemType);
        EditText etItemName = view.findViewById(R.id.etItemName);
        EditText etPurity = view.findViewById(R.id.etPurity);
        EditText etGross = view.findViewById(R.id.etGrossWeight);
        EditText etNet = view.findViewById(R.id.etNetWeight);
        EditText etRate = view.findViewById(R.id.etRatePerGram);
        EditText etAssessed = view.findViewById(R.id.etAssessedValue);
        EditText etLoan = view.findViewById(R.id.etLoanAmount);
        // Only these two labels are offered, and the chosen one is stored as item_material exactly
        // as shown.
        ArrayAdapter<String> materialAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new String[]{"Gold", "Silver"});
        materialAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMaterial.setAdapter(materialAdapter);

        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.btnSubmitItem).setOnClickListener(v -> {
            double net, rate, gross, assessed, loan;
            try {
                // An empty or non-numeric weight, rate, value or loan field throws here. The catch
                // shows a toast and returns, so the dialog stays open with its input intact.
                gross = Double.parseDouble(etGross.getText().toString());
                net = Double.parseDouble(etNet.getText().toString());
                rate = Double.parseDouble(etRate.getText().toString());
                assessed = Double.parseDouble(etAssessed.getText().toString());
                loan = Double.parseDouble(etLoan.getText().toString());
            } catch (Exception e) {
                Toast.makeText(this, "Fill all fields correctly!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Market value = net weight x market rate per gram; assessed value and loan must stay
            // below it, as in the other mortgage forms.
            double market = net * rate;
            // For a net weight of 10 g at 6000 per gram, the market value is 60000. Assessed 55000
            // and loan 50000 pass, but a loan of exactly 60000 is refused because both checks are
            // strict.
            if (assessed >= market) {
                Toast.makeText(this, "❌ Assessed value must be less than Market Value!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (loan >= market) {
                Toast.makeText(this, "❌ Loan amount must be less than Market Value!", Toast.LENGTH_SHORT).show();
                return;
            }
            MortgageModel.MetalMortgage item = new MortgageModel.MetalMortgage();
            item.setItem_material(spinnerMaterial.getSelectedItem().toString());
            item.setItem_type(etItemType.getText().toString());
            item.setName(etItemName.getText().toString());
            item.setPurity(etPurity.getText().toString());
            // Numbers are stored as strings from String.valueOf, so a typed 10 becomes "10.0" in
            // the item and in the payload.
            item.setGross_weight_grams(String.valueOf(gross));
            item.setNet_weight_grams(String.valueOf(net));
            item.setMarket_rate_per_gram(String.valueOf(rate));
            item.setMarket_value(String.valueOf(market));
            item.setAssessed_value(String.valueOf(assessed));
            item.setLoan_amount(String.valueOf(loan));
            mortgageItems.add(item);
            // The totals change only after the item has joined the list, so they always equal the
            // sums over mortgageItems.
            totalMarket += market;
            totalAssessed += assessed;
            totalLoan += loan;
            // Doubles are joined without formatting, so 60000 shows as "60000.0", and fractional
            // sums show every digit Java prints.
            tvTotals.setText("Market ₹ " + totalMarket + " | Assessed ₹ " + totalAssessed + " | Loan ₹ " + totalLoan);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Checks that a member and at least one item exist, builds the payload from the totals and
     * form fields, and posts it. A success closes the screen, and a failure leaves the form as it
     * was.
     */
    private void submit() {
        // picked returns null unless the field text equals a label in the latest search results,
        // so a name that was typed but not chosen from the list fails this check.
        MemberModel member = (MemberModel) picked(etMember);
        // The branch center is optional. When no result matches, branch_center_id is left out of
        // the payload.
        BranchCenterModelNew center = (BranchCenterModelNew) picked(etBranchCenter);
        if (member == null || mortgageItems.isEmpty()) {
            Toast.makeText(this, "Select a member and add at least one item", Toast.LENGTH_SHORT).show();
            return;
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        try {
            // number() turns an empty or unparseable charge into 0, so a blank charge adds nothing
            // to mortgage_amount.
            double storage = number(etStorageCharge), other = number(etOtherCharges);
            JSONObject payload = new JSONObject();
            // While the branch list is empty the selection is null, and getId throws. The catch
            // below reports this as a build error, and no request is sent.
            payload.put("branch_id", ((BranchModel) spinnerBranch.getSelectedItem()).getId());
            if (center != null) {
                payload.put("branch_center_id", center.getId());
            }
            payload.put("member_id", member.getId());
            payload.put("market_value", totalMarket);
            payload.put("assessed_value", totalAssessed);
            // demand_value and loan_amount both carry the same total loan.
            payload.put("demand_value", totalLoan);
            payload.put("loan_amount", totalLoan);
            // For a total loan of 50000, a storage charge of 200 and other charges of 100,
            // mortgage_amount is 50300.
            payload.put("mortgage_amount", totalLoan + storage + other);
            // The charges go out as the raw typed text, while mortgage_amount used their parsed
            // values, so a blank charge is sent as "" here but counts as 0 above.
            payload.put("storage_charge", etStorageCharge.getText().toString());
            payload.put("other_charges", etOtherCharges.getText().toString());
            payload.put("applicationDate", etApplicationDate.getText().toString());
            payload.put("storeLocation", etStorageLocation.getText().toString());
            payload.put("tenureMonths", etTenureMonths.getText().toString());
            payload.put("cibilScore", etCibilScore.getText().toString());
            payload.put("mortgage_type", "metal");
            payload.put("description", etDescription.getText().toString());
            JSONArray metals = new JSONArray();
            // Each item becomes one object whose keys match its fields. The values are the strings
            // stored when the item was added.
            for (MortgageModel.MetalMortgage m : mortgageItems) {
                metals.put(new JSONObject()
                        .put("item_material", m.getItem_material())
                        .put("item_type", m.getItem_type())
                        .put("name", m.getName())
                        .put("purity", m.getPurity())
                        .put("gross_weight_grams", m.getGross_weight_grams())
                        .put("net_weight_grams", m.getNet_weight_grams())
                        .put("market_rate_per_gram", m.getMarket_rate_per_gram())
                        .put("market_value", m.getMarket_value())
                        .put("assessed_value", m.getAssessed_value())
                        .put("loan_amount", m.getLoan_amount()));
            }
            payload.put("metals", metals);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "mortgage", payload,
                    response -> {
                        progressDialog.dismiss();
                        Toast.makeText(this, "✅ Mortgage Created Successfully!", Toast.LENGTH_SHORT).show();
                        // finish() drops the item list and totals along with the activity.
                        finish();
                    },
                    error -> {
                        progressDialog.dismiss();
                        // The form keeps all its data on failure, so submitting again resends the
                        // same items.
                        Toast.makeText(this, "❌ Failed to Submit Mortgage", Toast.LENGTH_SHORT).show();
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return authHeader();
                }
            };
            // Adding the request to the queue sends it. Its listeners run on the main thread,
            // where they can show toasts and finish.
            requestQueue.add(request);
        } catch (Exception e) {
            progressDialog.dismiss();
            Toast.makeText(this, "Error building request: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads active branches into the spinner. If the data array is absent, the spinner is left
     * empty.
     */
    private void loadBranches() {
        requestQueue.add(get(Login.Demo_Url + "branch?status=active&all=all", response -> {
            JSONArray data = response.optJSONArray("data");
            branchList.clear();
            for (int i = 0; data != null && i < data.length(); i++) {
                // optInt and optString give 0 and "" for missing keys, so a row without id or name
                // still adds an entry.
                branchList.add(new BranchModel(data.optJSONObject(i).optInt("id"), data.optJSONObject(i).optString("name")));
            }
            ArrayAdapter<BranchModel> branchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, branchList);
            branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // ArrayAdapter labels each row with the item's toString().
            spinnerBranch.setAdapter(branchAdapter);
        }));
    }

    /**
     * Searches members by name. Each result becomes a MemberModel built from its nested user
     * object.
     */
    private void loadMembers(String query) {
        // Uri.encode escapes spaces and symbols in the query, so "ram k" is sent as ram%20k.
        requestQueue.add(get(Login.Demo_Url + "member?all=all&name=" + Uri.encode(query), response -> {
            JSONArray data = response.optJSONArray("data");
            ArrayList<MemberModel> members = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                // The member id sent is the member's user id, as in the other mortgage forms.
                JSONObject user = data.optJSONObject(i).optJSONObject("user");
                // Rows without a user object are skipped rather than listed with an id of 0.
                if (user != null) {
                    members.add(new MemberModel(user.optInt("id"), user.optString("name")));
                }
            }
            // Each response replaces the dropdown adapter. This adapter is also what picked()
            // searches at submit time.
            etMember.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, members));
            etMember.showDropDown();
        }));
    }

    private void loadBranchCenters(String query) {
        BranchModel branch = (BranchModel) spinnerBranch.getSelectedItem();
        if (branch == null) {
            return;
        }
        // Centers are restricted to the branch selected when the search fires. A later branch
        // change does not refresh the list already shown.
        requestQueue.add(get(Login.Demo_Url + "branchcenter?all=all&status=active&branch_id=" + branch.getId() + "&searchTerm=" + Uri.encode(query), response -> {
            JSONArray data = response.optJSONArray("data");
            ArrayList<BranchCenterModelNew> centers = new ArrayList<>();
            for (int i = 0; data != null && i < data.length(); i++) {
                centers.add(new BranchCenterModelNew(data.optJSONObject(i).optInt("id"), data.optJSONObject(i).optString("name")));
            }
            etBranchCenter.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, centers));
            etBranchCenter.showDropDown();
        }));
    }

    /**
     * Shared GET builder. On failure it shows AlertUtils' error dialog, and its headers come from
     * authHeader.
     */
    private JsonObjectRequest get(String url, Response.Listener<JSONObject> listener) {
        return new JsonObjectRequest(Request.Method.GET, url, null, listener,
                error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeader();
            }
        };
    }

    /**
     * Called each time Volley builds the headers, so the token in place at send time is the one
     * used.
     */
    private static Map<String, String> authHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Login.token);
        return headers;
    }

    /** Searches once three or more characters are typed, but not when a picked row fills the field. */
    private TextWatcher watcher(AutoCompleteTextView field) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // isPerformingCompletion is true while a picked row writes its label into the
                // field. This stops the pick from starting a new search that would replace the
                // adapter picked() relies on.
                if (s.length() >= 3 && !field.isPerformingCompletion()) {
                    // Both fields share this watcher code, and the field's identity decides which
                    // search runs.
                    if (field == etMember) {
                        loadMembers(s.toString());
                    } else {
                        loadBranchCenters(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        };
    }

    /** The search result whose label is the field's text (a picked row fills in its label). */
    private static Object picked(AutoCompleteTextView field) {
        // Compares the text against the whole current adapter. The text must equal a label
        // exactly, case included, and with duplicate labels the first one is returned.
        ListAdapter adapter = field.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().equals(field.getText().toString())) {
                return adapter.getItem(i);
            }
        }
        return null;
    }

    /**
     * Returns 0 for empty or non-numeric text instead of throwing, so optional charges may be left
     * blank.
     */
    private static double number(EditText et) {
        try {
            return Double.parseDouble(et.getText().toString());
        } catch (Exception e) {
            return 0;
        }
    }
}
