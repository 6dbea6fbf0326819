/*
 * Builds a receipt voucher on one screen and posts it to the voucher endpoint. On start it fetches
 * the branch list and the next receipt number. Picking a branch fetches two ledger lists for it,
 * one for the Cr spinner and one for the Dr spinner. Each add pairs the chosen Cr ledger, stored
 * once as a "dr" head row, with a new "cr" row for the chosen Dr ledger and amount; the branch and
 * Cr spinners lock while any entry exists. On submit the "cr" amounts are summed into the head row
 * and every row is sent with the branch, date and voucher number, all through Volley with a bearer
 * token from Login.token.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class voucherReceiptActivity extends AppCompatActivity {
    private EditText etDate, etVoucherNo, etAmount;
    /**
     * Set in yyyy-MM-dd form at start and by the date picker; submitData derives the posted date
     * from etDate's text instead.
     */
    private String selectedDate = "";
    private Spinner spinnerBranch, spinnerCr, spinnerDr;

    /**
     * A TextView used as the add button; updateAddButtonState enables it only while a Cr ledger is
     * chosen.
     */
    private TextView addRecordBtn;
    /**
     * Filled by loadBranches in server order; spinner position p maps to branchList.get(p - 1)
     * because position 0 is the "Select Branch" placeholder.
     */
    private List<BranchModel> branchList = new ArrayList<>();
    /**
     * Ledgers behind spinnerCr, refilled by loadBranchLedgers on each branch pick, with the same
     * one-slot offset as branchList.
     */
    private List<NewBranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * Ledgers behind spinnerDr from loadBranchLedgersDr, indexed with the same one-slot offset.
     */
    private List<NewBranchLedgerModel> branchLedgerListDr = new ArrayList<>();

    /**
     * -1 means no branch is chosen.
     */
    private int selectedBranchId = -1;

    /**
     * Ids of the chosen Cr and Dr ledgers, -1 while the matching spinner sits on its placeholder.
     */
    private int selectedBranchLedgerCr = -1;
    private int selectedBranchLedgerDr = -1;
    private RecyclerView recordRcv;
    private TextView tvCurrentBalance;

    PaymentRecordAdapter adapter;
    /**
     * Only the on-screen entries (the "cr" rows) backing the RecyclerView adapter. allRecords
     * holds these same row objects plus the single "dr" head row at index 0, so both lists must be
     * changed together.
     */
    List<PaymentRecord> addedRecords = new ArrayList<>();
    List<PaymentRecord> allRecords = new ArrayList<>(); // full backend list

    /**
     * Mirrors whether spinnerCr has a real ledger chosen; the add handler checks it as well as the
     * button's enabled state.
     */
    private boolean isCrSelected = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_receipt);

        etDate = findViewById(R.id.etDate);
        etVoucherNo = findViewById(R.id.etNo);
        etAmount = findViewById(R.id.etAmount);
        recordRcv = findViewById(R.id.recyclerDaybook);
        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerCr = findViewById(R.id.spinnerBranchLedger);
        spinnerDr = findViewById(R.id.spinnerDrAccount);
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance);
        addRecordBtn = findViewById(R.id.texsdfgdsdtsdfdfView24s);


        // Both loads start at once; the two requests are independent and their replies may arrive
        // in either order.
        etDate.setOnClickListener(v -> showDatePicker());
        loadBranches();
        fetchVoucherSeries();

        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so position 3 selects branchList.get(2), the
                // third branch.
                if (position > 0) {
                    // Change selected branch → clear old records
                    selectedBranchId = branchList.get(position - 1).getId();
                    // Cleared before the new ledger lists load, so no entry keeps a ledger from
                    // the previous branch.
                    clearAllRecords(); // remove previous branch records

                    // The two ledger requests run in parallel; each rebuilds only its own spinner
                    // when its reply arrives.
                    loadBranchLedgers(selectedBranchId);
                    loadBranchLedgersDr(selectedBranchId);
                } else {
                    // Back on the placeholder: both ledger lists are emptied and their spinners
                    // rebuilt holding only "Select Ledger".
                    selectedBranchId = -1;
                    branchLedgerList.clear();
                    branchLedgerListDr.clear();
                    setBranchLedgerSpinner();
                    setBranchLedgerSpinnerDr();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });



        spinnerCr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Same one-slot offset as the branch spinner. The balance shown is the raw
                    // balanceAmt string from the ledger reply.
                    NewBranchLedgerModel nb = branchLedgerList.get(position - 1);
                    selectedBranchLedgerCr = nb.getId();
                    isCrSelected = true;
                    updateAddButtonState();   // ENABLE
                    tvCurrentBalance.setText("CUR BAL: " + nb.getBalanceAmt());
                } else {
                    // Returning to the placeholder disables the add button and resets the balance
                    // label.
                    selectedBranchLedgerCr = -1;
                    isCrSelected = false;
                    updateAddButtonState();   // DISABLE
                    tvCurrentBalance.setText("CUR BAL: 0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });



        spinnerDr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // The Dr spinner is never locked by checkAndToggleSpinners, so each entry can
                    // use a different Dr ledger.
                    NewBranchLedgerModel selectedLedger = branchLedgerListDr.get(position - 1);
                    selectedBranchLedgerDr = selectedLedger.getId();
                } else {
                    selectedBranchLedgerDr = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });


        recordRcv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is handed addedRecords itself, so the removal below and the add handler's
        // appends change the list it shows; the callback receives the tapped row's position.
        adapter = new PaymentRecordAdapter(addedRecords, position -> {
            PaymentRecord removed = addedRecords.remove(position);
            // Removes the same object from the submit list so the total in submitData drops with
            // it. When the last entry is removed, the head row is dropped from allRecords too.
            allRecords.remove(removed);  // remove from final list also
            if (addedRecords.isEmpty()) {
                allRecords.clear();
            }
            // Notified after the removal so the adapter sees the shortened list.
            adapter.notifyItemRemoved(position);
            // Unlocks the branch and Cr spinners once the last entry is gone.
            checkAndToggleSpinners();
        });
        recordRcv.setAdapter(adapter);

        // Builds one entry per tap: the Cr ledger becomes a single "dr" head row at the front of
        // allRecords, and the Dr ledger becomes a "cr" row appended to both lists.
        addRecordBtn.setOnClickListener(v -> {
            if (!isCrSelected) {
                Toast.makeText(this, "Please select CR Ledger first", Toast.LENGTH_SHORT).show();
                return;
            }
            if (selectedBranchLedgerDr == -1) {
                Toast.makeText(this, "Please select a Dr Ledger", Toast.LENGTH_SHORT).show();
                return;
            }

            // Kept as trimmed text; only emptiness is checked here. submitData later parses it
            // as a BigDecimal.
            String amount = etAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // find CR ledger
            NewBranchLedgerModel crLedger = null;
            // Looked up by id in the list behind spinnerCr; if nothing matches, crLedger stays
            // null and no head row is added below.
            if (selectedBranchLedgerCr != -1) {
                for (NewBranchLedgerModel nb : branchLedgerList) {
                    if (nb.getId() == selectedBranchLedgerCr) {
                        crLedger = nb;
                        break;
                    }
                }
            }

            // find DR ledger
            NewBranchLedgerModel drLedger = null;
            // Matched by id against the Dr spinner's list; the first match wins.
            for (NewBranchLedgerModel nb : branchLedgerListDr) {
                if (nb.getId() == selectedBranchLedgerDr) {
                    drLedger = nb;
                    break;
                }
            }

            // 1️⃣ Add CR row only once
            boolean crExists = false;
            // A head row exists if any "dr" row already carries the chosen Cr ledger id. Because
            // spinnerCr locks after the first entry, the second and later taps find it and add
            // nothing.
            for (PaymentRecord r : allRecords) {
                if ("dr".equalsIgnoreCase(r.getType()) && r.getBranchLedger() != null && r.getBranchLedger().getId() == selectedBranchLedgerCr) {
                    crExists = true;
                    break;
                }
            }
            if (!crExists && crLedger != null) {
                // Index 0 keeps the head row first in the submitted array; its amount is the first
                // entry's amount until submitData overwrites it with the total.
                allRecords.add(0, new PaymentRecord(amount, crLedger, "dr"));
            }

            // 2️⃣ Add DR row
            PaymentRecord drRecord = new PaymentRecord(amount, drLedger, "cr");
            addedRecords.add(drRecord);
            // Notifies only the new last slot, matching the append to addedRecords.
            adapter.notifyItemInserted(addedRecords.size() - 1);
            allRecords.add(drRecord);

            // Only the amount is cleared; the chosen ledgers stay in place for the next entry.
            etAmount.setText("");
            checkAndToggleSpinners();
        });

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            submitData();
        });


        // Defaults both date forms to today before the picker is ever used.
        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        selectedDate = apiFormat.format(calendar.getTime());
        etDate.setText(displayFormat.format(calendar.getTime()));


    }

    private void showDatePicker() {
        // The picker opens on today's date, not on the date already shown in etDate.
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {

                    // The picker's month is zero-based, as Calendar.set expects, so it is passed
                    // through unchanged.
                    calendar.set(year, month, dayOfMonth);

                    SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                    // Both forms are kept in step; etDate's dd-MM-yyyy text is what submitData
                    // later converts.
                    selectedDate = apiFormat.format(calendar.getTime());
                    etDate.setText(displayFormat.format(calendar.getTime()));
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        datePickerDialog.show();
    }



    /**
     * Reads the last receipt series from the server, shows the next voucher number and makes the
     * field read-only.
     */
    private void fetchVoucherSeries() {
        String url = Login.Demo_Url + "voucherseries";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONObject data = response.getJSONObject("data");

                        String paymentPrefix = data.getString("receiptPrefix");
                        // The series arrives as a string; a non-numeric value throws
                        // NumberFormatException, which is caught below together with the JSON
                        // errors.
                        int paymentSeries = Integer.parseInt(data.getString("receiptSeries"));

                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                        paymentSeries += 1;
                        // Plain concatenation with no padding or separator: prefix "R" with series
                        // "9" gives "R", then the four-digit current year, then "10".
                        String voucherNo = paymentPrefix + currentYear + paymentSeries;

                        etVoucherNo.setText(voucherNo);

                        // Locked so the generated number stays as shown; submitData trims and
                        // posts this text.
                        etVoucherNo.setFocusable(false);
                        etVoucherNo.setClickable(false);
                        etVoucherNo.setLongClickable(false);

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error parsing voucher series", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Volley takes the headers from this override, reading Login.token when it runs;
                // the other requests in this class send the token the same way.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }


    /**
     * Locks the branch and Cr spinners while any entry exists, so every entry shares one branch
     * and one head-row Cr ledger. It runs after each add, removal and clear.
     */
    private void checkAndToggleSpinners() {
        if (!addedRecords.isEmpty()) {
            spinnerCr.setEnabled(false);
            spinnerBranch.setEnabled(false);
        } else {
            spinnerCr.setEnabled(true);
            spinnerBranch.setEnabled(true);
        }
    }


    // BRANCHES
    private void loadBranches() {
        // Each branch item must have an integer id and a string name; otherwise getInt or
        // getString throws and the spinner is not rebuilt.
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                Login.Demo_Url + "branch?all=all",
                null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        // Cleared before refilling, so a repeated load does not duplicate
                        // branches.
                        branchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            branchList.add(new BranchModel(
                                    obj.getInt("id"),
                                    obj.getString("name")
                            ));
                        }
                        // Rebuilt only after every branch item has parsed.
                        setBranchSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }

    private void setBranchSpinner() {
        List<String> names = new ArrayList<>();
        // This placeholder is why every branch index is shifted by one in the selection listener.
        names.add("Select Branch");
        for (BranchModel b : branchList) {
            names.add(b.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranch.setAdapter(adapter);
    }

    // BRANCH LEDGER
    private void loadBranchLedgers(int branchId) {
        // Asks for the branch's active ledgers in groups 1, 2 and 4; loadBranchLedgersDr asks for
        // the same branch with those three groups excluded.
        String url = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        branchLedgerList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // optString with a null fallback leaves absent fields null here,
                            // whereas loadBranchLedgersDr falls back to empty strings.
                            int id = obj.optInt("id");
                            String remark = obj.optString("remark", null);
                            String branch_id = obj.optString("branch_id", null);
                            String ledger_id = obj.optString("ledger_id", null);
                            String group_id = obj.optString("group_id", null);
                            String openingAmt = obj.optString("openingAmt", null);
                            String balanceAmt = obj.optString("balanceAmt", null);
                            String status = obj.optString("status", null);
                            String type = obj.optString("type", null);
                            String createdBy = obj.optString("createdBy", null);
                            String created_at = obj.optString("created_at", null);
                            String updatedBy = obj.optString("updatedBy", null);
                            String updated_at = obj.optString("updated_at", null);
                            String ipAddress = obj.optString("ipAddress", null);

                            BranchModelNew branch = null;
                            // Nested objects are parsed only when present and non-null; otherwise
                            // the model gets a null branch, group or ledger.
                            if (obj.has("branch") && !obj.isNull("branch")) {
                                JSONObject branchObj = obj.getJSONObject("branch");

                                branch = new BranchModelNew(
                                        branchObj.optInt("id"),
                                        branchObj.optString("name"),
                                        branchObj.optString("branchCode", null),
                                        branchObj.optString("openingDate", null),
                                        branchObj.optString("gstin", null),
                                        branchObj.optString("address", null),
                                        branchObj.optString("city", null),
                                        branchObj.optString("country", null),
                                        branchObj.optString("email", null),
                                        branchObj.optString("landline_no", null),
                                        branchObj.optString("phone", null),
                                        branchObj.optString("pin", null),
                                        branchObj.optString("state_id", null),
                                        branchObj.optString("status", null),
                                        branchObj.optString("created_at", null),
                                        branchObj.optString("updated_at", null)
                                );
                            }

                            GroupModelNew group = null;
                            if (obj.has("group") && !obj.isNull("group")) {
                                JSONObject g = obj.getJSONObject("group");

                                group = new GroupModelNew(
                                        g.optInt("id"),
                                        g.optString("head_id", null),
                                        g.optString("group", null),
                                        g.optString("type", null),
                                        g.optString("createdBy", null),
                                        g.optString("updatedBy", null),
                                        g.optString("status", null),
                                        g.optString("systemEntry", null)
                                );
                            }

                            LedgerModelNew ledger = null;
                            if (obj.has("ledger") && !obj.isNull("ledger")) {
                                JSONObject l = obj.getJSONObject("ledger");

                                ledger = new LedgerModelNew(
                                        l.optInt("id"),
                                        l.optString("alias", null),
                                        l.optString("name", null),
                                        l.optString("openingBalance", null),
                                        l.optString("status", null),
                                        l.optString("group_id", null),
                                        l.optString("type", null),
                                        l.optString("updated_at", null)
                                );
                            }

                            NewBranchLedgerModel nb = new NewBranchLedgerModel(
                                    id,
                                    branch_id,
                                    ledger_id,
                                    group_id,
                                    openingAmt,
                                    balanceAmt,
                                    remark,
                                    status,
                                    type,
                                    createdBy,
                                    created_at,
                                    updatedBy,
                                    updated_at,
                                    ipAddress,
                                    branch,
                                    group,
                                    ledger
                            );

                            branchLedgerList.add(nb);
                        }
                        setBranchLedgerSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Branch Ledger fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }



    private void setBranchLedgerSpinner() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");
        for (NewBranchLedgerModel b : branchLedgerList) {
            // Shows the nested ledger's name, or "Ledger 12" for id 12 when the reply had no
            // ledger object.
            String display = (b.getLedger() != null) ? b.getLedger().getName() : "Ledger " + b.getId();
            names.add(display);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCr.setAdapter(adapter);
    }

    /**
     * Same layout as setBranchLedgerSpinner, but fed from branchLedgerListDr into spinnerDr.
     */
    private void setBranchLedgerSpinnerDr() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");
        for (NewBranchLedgerModel b : branchLedgerListDr) {
            String display = (b.getLedger() != null) ? b.getLedger().getName() : "Ledger " + b.getId();
            names.add(display);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDr.setAdapter(adapter);
    }

    /**
     * Loads the Dr spinner's ledgers for the branch: active ledgers outside groups 1, 2 and 4.
     */
    private void loadBranchLedgersDr(int branchId) {
        String url = Login.Demo_Url +
                "branchledger?all=all&status=active" +
                "&multiple_group_not_id[]=1" +
                "&multiple_group_not_id[]=2" +
                "&multiple_group_not_id[]=4" +
                "&branch_id=" + branchId;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        Log.d("API_Response", response.toString());

                        // Without "data", the previous Dr list and spinner are cleared before
                        // returning.
                        if (!response.has("data") || response.isNull("data")) {
                            branchLedgerListDr.clear();
                            setBranchLedgerSpinnerDr();
                            Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // getJSONArray still throws if "data" is present but not an array; that
                        // lands in the catch, which shows "Parsing error".
                        JSONArray dataArray = response.getJSONArray("data");
                        branchLedgerListDr.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            int id = obj.optInt("id");
                            // Absent string fields default to "" here rather than null.
                            String remark = obj.optString("remark", "");
                            String branch_id = obj.optString("branch_id", "");
                            String ledger_id = obj.optString("ledger_id", "");
                            String group_id = obj.optString("group_id", "");
                            String openingAmt = obj.optString("openingAmt", "");
                            String balanceAmt = obj.optString("balanceAmt", "");
                            String status = obj.optString("status", "");
                            String type = obj.optString("type", "");
                            String createdBy = obj.optString("createdBy", "");
                            String created_at = obj.optString("created_at", "");
                            String updatedBy = obj.optString("updatedBy", "");
                            String updated_at = obj.optString("updated_at", "");
                            String ipAddress = obj.optString("ipAddress", "");

                            BranchModelNew branch = null;
                            if (obj.has("branch") && !obj.isNull("branch")) {
                                JSONObject branchObj = obj.getJSONObject("branch");
                                branch = new BranchModelNew(
                                        branchObj.optInt("id"),
                                        branchObj.optString("name", ""),
                                        branchObj.optString("branchCode", ""),
                                        branchObj.optString("openingDate", ""),
                                        branchObj.optString("gstin", ""),
                                        branchObj.optString("address", ""),
                                        branchObj.optString("city", ""),
                                        branchObj.optString("country", ""),
                                        branchObj.optString("email", ""),
                                        branchObj.optString("landline_no", ""),
                                        branchObj.optString("phone", ""),
                                        branchObj.optString("pin", ""),
                                        branchObj.optString("state_id", ""),
                                        branchObj.optString("status", ""),
                                        branchObj.optString("created_at", ""),
                                        branchObj.optString("updated_at", "")
                                );
                            }

                            GroupModelNew group = null;
                            if (obj.has("group") && !obj.isNull("group")) {
                                JSONObject g = obj.getJSONObject("group");
                                group = new GroupModelNew(
                                        g.optInt("id"),
                                        g.optString("head_id", ""),
                                        g.optString("group", ""),
                                        g.optString("type", ""),
                                        g.optString("createdBy", ""),
                                        g.optString("updatedBy", ""),
                                        g.optString("status", ""),
                                        g.optString("systemEntry", "")
                                );
                            }

                            LedgerModelNew ledger = null;
                            if (obj.has("ledger") && !obj.isNull("ledger")) {
                                JSONObject l = obj.getJSONObject("ledger");
                                ledger = new LedgerModelNew(
                                        l.optInt("id"),
                                        l.optString("alias", ""),
                                        l.optString("name", ""),
                                        l.optString("openingBalance", ""),
                                        l.optString("status", ""),
                                        l.optString("group_id", ""),
                                        l.optString("type", ""),
                                        l.optString("updated_at", "")
                                );
                            }

                            NewBranchLedgerModel nb = new NewBranchLedgerModel(
                                    id,
                                    branch_id,
                                    ledger_id,
                                    group_id,
                                    openingAmt,
                                    balanceAmt,
                                    remark,
                                    status,
                                    type,
                                    createdBy,
                                    created_at,
                                    updatedBy,
                                    updated_at,
                                    ipAddress,
                                    branch,
                                    group,
                                    ledger
                            );

                            Log.i("PaymentActivity", "Data FF :" + nb);

                            branchLedgerListDr.add(nb);
                        }

                        setBranchLedgerSpinnerDr();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Unlike the other loads, this error is also logged.
                    Log.e("API_Error", error.toString());
                    Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }


    // SUBMIT
    private void submitData() {
        // allRecords is empty until the first entry is added, and is cleared again when the last
        // entry is removed.
        if (allRecords.isEmpty()) {
            Toast.makeText(this, "No records to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // ⭐ Step 1: calculate total CR amount
            BigDecimal drTotal = BigDecimal.ZERO;

            // Sums every "cr" row, which are the Dr ledger entries added on screen. For example,
            // entries of 100 and 250.50 give 350.50.
            for (PaymentRecord r : allRecords) {
                if ("cr".equalsIgnoreCase(r.getType())) {  // CR rows (credit side)
                    // new BigDecimal throws NumberFormatException for text it cannot parse, such
                    // as "1,500"; the catch at the end reports it and nothing is sent.
                    drTotal = drTotal.add(new BigDecimal(r.getAmt()));
                }
            }

            // ⭐ Step 2: update all DR rows with drTotal
            for (PaymentRecord r : allRecords) {
                if ("dr".equalsIgnoreCase(r.getType())) {  // DR rows
                    // Written back as the exact decimal sum, so the head row carries "350.50"
                    // for the example above. This runs on every submit, so tapping submit again
                    // sends the current total.
                    r.setAmt(drTotal.toPlainString());
                }
            }

            // ⭐ Step 3: create final JSON object
            JSONObject payload = new JSONObject();
            // An unselected branch is sent as JSON null rather than -1.
            payload.put("branch_id", selectedBranchId == -1 ? JSONObject.NULL : selectedBranchId);
            // Converted from etDate's dd-MM-yyyy text to yyyy-MM-dd; if the text cannot be parsed,
            // convertToApiDate returns an empty string.
            payload.put("date", convertToApiDate(etDate.getText().toString()));
            payload.put("voucher_no", etVoucherNo.getText().toString().trim());
            // Narration and voucher type are fixed values in every payload.
            payload.put("narration", "Your Narration Here");
            payload.put("voucherType", "receipt");

            // ⭐ Step 4: convert PaymentRecord list → JSONArray
            JSONArray recordArray = new JSONArray();
            for (PaymentRecord record : allRecords) {
                // Each row serialises itself through PaymentRecord.toJSON, keeping allRecords'
                // order with the head row first.
                JSONObject obj = record.toJSON();
                recordArray.put(obj);
            }

            payload.put("branchLedgers", recordArray);
            Log.i("PaymentActivity", "Final recordArray: " + recordArray.toString());

            Log.i("PaymentActivity", "Payload: " + payload.toString());

            // ⭐ Step 5: Volley request
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Login.Demo_Url + "voucher",
                    payload,
                    response -> {
                        // success dialog, closes the screen on OK
                        Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.dialog_box_verify);
                        Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                        // Outside taps do not dismiss the dialog.
                        dialog.setCanceledOnTouchOutside(false);
                        dialogButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            finish();
                        });
                        dialog.show();
                    },
                    error -> {
                        // A Volley error can carry a null message, so "network" is shown instead.
                        Toast.makeText(this, "Submit Error: " + (error.getMessage() != null ? error.getMessage() : "network"), Toast.LENGTH_SHORT).show();
                        Log.e("PaymentActivity", "Submit error", error);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + Login.token);
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            Volley.newRequestQueue(this).add(request);

        } catch (JSONException e) {
            // Thrown while building the payload, before the request is queued, so nothing has been
            // sent.
            Log.e("PaymentActivity", "JSON build error", e);
            e.printStackTrace();
            Toast.makeText(this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (NumberFormatException e) {
            Log.e("PaymentActivity", "Invalid amount", e);
            Toast.makeText(this, "Invalid amount: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }




    /**
     * Parses dd-MM-yyyy and reformats it as yyyy-MM-dd; on a ParseException it prints the trace
     * and returns "".
     */
    private String convertToApiDate(String displayDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

            Date date = inputFormat.parse(displayDate);
            return apiFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
            return ""; // fallback
        }
    }

    /**
     * Empties both lists together so the adapter and the submit list stay consistent, then unlocks
     * the spinners.
     */
    private void clearAllRecords() {
        addedRecords.clear();
        allRecords.clear();
        adapter.notifyDataSetChanged();
        checkAndToggleSpinners();
    }
    /**
     * The enabled state follows isCrSelected; the click handler repeats the check and shows a
     * toast.
     */
    private void updateAddButtonState() {
        addRecordBtn.setEnabled(isCrSelected);
    }


}
