/*
 * Builds and submits a contra voucher. The user picks a branch, a ledger for the CR side and a
 * ledger for the DR side, enters an amount, and the result is posted to the voucher endpoint.
 * onCreate wires the spinners, list and buttons, then starts the branch and voucher-series
 * fetches. Picking a branch clears any entered records and fetches that branch's ledgers twice,
 * once for each spinner. The add button keeps addedRecords (shown in the RecyclerView) in step
 * with allRecords, which also holds the CR ledger entry and is what submitData sends. Every
 * request goes through Volley with the bearer token from Login.
 */
package com.example.micromunnem;

import static com.example.micromunnem.Login.Demo_Url;
import static com.example.micromunnem.Login.token;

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

/**
 * Screen state lives in the fields below and is changed only by the listeners set up in onCreate
 * and by the Volley callbacks, which run on the main thread.
 */
public class voucherContraActivity extends AppCompatActivity {
    private EditText etDate, etVoucherNo, etAmount,etNarration;
    private TextView tvCurrentBalance, addRecordBtn;
    private Spinner spinnerBranch, spinnerCr, spinnerDr;
    private RecyclerView recordRcv;
    PaymentRecordAdapter adapter;
    private String selectedDate = "";
    /**
     * Branches in server order; spinner position p maps to index p - 1 because position 0 is the
     * "Select Branch" placeholder, so position 3 reads branchList.get(2).
     */
    private List<BranchModel> branchList = new ArrayList<>();
    /**
     * Ledgers offered in the CR spinner, refilled by loadBranchLedgers each time a branch is
     * picked; indexed with the same offset of one for the placeholder.
     */
    private List<NewBranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * Ledgers offered in the DR spinner, refilled by loadBranchLedgersDr from the same query as
     * the CR list but kept as separate objects.
     */
    private List<NewBranchLedgerModel> branchLedgerListDr = new ArrayList<>();
    /**
     * -1 means no branch is chosen; submitData then sends JSON null for branch_id.
     */
    private int selectedBranchId = -1;
    /**
     * Id of the chosen CR ledger, or -1; the add handler uses it to find the ledger object and to
     * detect an existing CR entry in allRecords.
     */
    private int selectedBranchLedgerCr = -1;
    /**
     * Id of the chosen DR ledger, or -1; the add handler refuses to add a record while it is -1.
     */
    private int selectedBranchLedgerDr = -1;
    /**
     * Records shown in the RecyclerView; the adapter holds this same list, so every change must be
     * followed by a notify call.
     */
    List<PaymentRecord> addedRecords = new ArrayList<>();
    /**
     * Everything that is submitted: the CR ledger entry at index 0, followed by the same
     * PaymentRecord objects that are in addedRecords.
     */
    List<PaymentRecord> allRecords = new ArrayList<>();

    /**
     * Mirrors whether the CR spinner has a real ledger chosen; it drives both the enabled state of
     * the add button and the first check in its click handler.
     */
    private boolean isCrSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_contra);

        etDate = findViewById(R.id.etDate);
        etVoucherNo = findViewById(R.id.etNo);
        etAmount = findViewById(R.id.etAmount);

        recordRcv = findViewById(R.id.recyclerDaybook);
        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerCr = findViewById(R.id.spinnerBranchLedger);
        spinnerDr = findViewById(R.id.spinnerDrAccount);
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance);
        addRecordBtn = findViewById(R.id.texsdfgdsdtsdfdfView24s);
        etNarration = findViewById(R.id.etNarration);

        etDate.setOnClickListener(v -> showDatePicker());
        // Both fetches run asynchronously and either may finish first; each one writes only to its
        // own views.
        loadBranches();
        fetchVoucherSeries();
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so only higher positions name a real branch.
                if (position > 0) {
                    selectedBranchId = branchList.get(position - 1).getId();
                    // Records from the previous branch are dropped before the new ledgers arrive,
                    // so a voucher never mixes ledgers from two branches.
                    clearAllRecords();
                    // The two loads run in parallel against the same URL, and each refills only
                    // its own list and spinner.
                    loadBranchLedgers(selectedBranchId);
                    loadBranchLedgersDr(selectedBranchId);

                } else {
                    // Returning to the placeholder empties both ledger spinners down to their own
                    // placeholders; the records were already cleared when the branch was first
                    // chosen.
                    selectedBranchId = -1;
                    branchLedgerList.clear();
                    branchLedgerListDr.clear();
                    setBranchLedgerSpinner();
                    setBranchLedgerSpinnerDr();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerCr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // The ledger's balance string is shown as-is; nothing in this class does
                    // arithmetic on it.
                    NewBranchLedgerModel nb = branchLedgerList.get(position - 1);
                    selectedBranchLedgerCr = nb.getId();
                    isCrSelected = true;
                    updateAddButtonState();
                    // The label reads "CUR BAL: " followed by the raw balanceAmt text of the
                    // chosen CR ledger.
                    tvCurrentBalance.setText("CUR BAL: " + nb.getBalanceAmt());
                } else {
                    // Resetting to the placeholder disables the add button through
                    // updateAddButtonState and shows a zero balance.
                    selectedBranchLedgerCr = -1;
                    isCrSelected = false;
                    updateAddButtonState();
                    tvCurrentBalance.setText("CUR BAL: 0");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerDr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Only the id is kept; the add handler looks the ledger object up again in
                    // branchLedgerListDr by that id.
                    NewBranchLedgerModel selectedLedger = branchLedgerListDr.get(position - 1);
                    selectedBranchLedgerDr = selectedLedger.getId();
                } else {
                    selectedBranchLedgerDr = -1;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        recordRcv.setLayoutManager(new LinearLayoutManager(this));
        // Removal callback from the adapter: it receives the adapter position, which equals the
        // index in addedRecords because the adapter shows that list.
        adapter = new PaymentRecordAdapter(addedRecords, position -> {
            // The object is read before removal so that the same record can also be taken out of
            // allRecords.
            PaymentRecord removed = addedRecords.get(position);
            addedRecords.remove(position);
            allRecords.remove(removed);
            // Without any added record the CR ledger entry has nothing to balance
            if (addedRecords.isEmpty()) {
                allRecords.clear();
            }
            // The notify call comes after the list change so the RecyclerView animates against the
            // updated data.
            adapter.notifyItemRemoved(position);
            // When the last record is gone this unlocks the branch and CR spinners and shows the
            // add button again.
            checkAndToggleSpinners();
        });
        recordRcv.setAdapter(adapter);

        addRecordBtn.setOnClickListener(v -> {
            // The checks run in order CR, DR, then amount, and the first one that fails shows a
            // toast and returns without touching either list.
            if (!isCrSelected) {
                Toast.makeText(this, "Please select CR Ledger first", Toast.LENGTH_SHORT).show();
                return;
            }

            if (selectedBranchLedgerDr == -1) {
                Toast.makeText(this, "Please select a Dr Ledger", Toast.LENGTH_SHORT).show();
                return;
            }

            // The amount is only checked for emptiness here; a non-numeric value is accepted now
            // and only fails later, when submitData parses it into a BigDecimal.
            String amount = etAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // The CR ledger is looked up by id in branchLedgerList; it stays null if the id is not
            // in the current list.
            NewBranchLedgerModel crLedger = null;
            if (selectedBranchLedgerCr != -1) {
                for (NewBranchLedgerModel nb : branchLedgerList) {
                    if (nb.getId() == selectedBranchLedgerCr) {
                        crLedger = nb;
                        break;
                    }
                }
            }

            // The same linear search by id, this time in the DR list.
            NewBranchLedgerModel drLedger = null;
            for (NewBranchLedgerModel nb : branchLedgerListDr) {
                if (nb.getId() == selectedBranchLedgerDr) {
                    drLedger = nb;
                    break;
                }
            }

            // The CR ledger is kept once, at the front of allRecords, with type "dr"
            boolean crExists = false;
            // Only records typed "dr" with a ledger can be the CR entry; matching on the chosen CR
            // id stops a second CR entry being inserted on later adds.
            for (PaymentRecord r : allRecords) {
                if ("dr".equalsIgnoreCase(r.getType()) && r.getBranchLedger() != null) {
                    if (r.getBranchLedger().getId() == selectedBranchLedgerCr) {
                        crExists = true;
                        break;
                    }
                }
            }

            if (!crExists && crLedger != null) {
                // The CR entry takes its amount from this first add; submitData later overwrites
                // it with the total of the DR records.
                allRecords.add(0, new PaymentRecord(amount, crLedger, "dr"));
            }

            // One PaymentRecord object is placed in both lists, so removing it through the adapter
            // can find it again in allRecords.
            PaymentRecord drRecord = new PaymentRecord(amount, drLedger, "cr");
            addedRecords.add(drRecord);
            // Notifies with the index of the record just appended, which is size minus one.
            adapter.notifyItemInserted(addedRecords.size() - 1);
            allRecords.add(drRecord);

            etAmount.setText("");
            // After an add the button is hidden, and checkAndToggleSpinners keeps it hidden while
            // addedRecords is not empty, so the next record can only be added after the list is
            // emptied again.
            addRecordBtn.setVisibility(View.GONE);
            checkAndToggleSpinners();
        });
        findViewById(R.id.btnSubmit).setOnClickListener(v -> submitData());

        // The date field starts at today: selectedDate holds the yyyy-MM-dd form and the text
        // field shows dd-MM-yyyy.
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the digits and separators in ASCII whatever the device locale is.
        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        selectedDate = apiFormat.format(calendar.getTime());
        etDate.setText(displayFormat.format(calendar.getTime()));
    }

    /**
     * The picker always opens on today, not on the date already chosen.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            // DatePickerDialog reports months from zero, which is the same convention Calendar.set
            // uses, so the month is passed through unchanged.
            calendar.set(year, month, dayOfMonth);
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            // Both forms are updated together; submitData reads the displayed text and converts it
            // back with convertToApiDate.
            selectedDate = apiFormat.format(calendar.getTime());
            etDate.setText(displayFormat.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void fetchVoucherSeries() {
        // Fetches the current contra prefix and series and derives the next voucher number from
        // them.
        String url = Demo_Url + "voucherseries";
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null,
                response -> {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        String paymentPrefix = data.getString("contraPrefix");
                        // The series arrives as a string and is parsed here; a non-numeric value
                        // lands in the catch below, and the voucher field is left unchanged.
                        int paymentSeries = Integer.parseInt(data.getString("contraSeries"));
                        int currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
                        int newSeries = paymentSeries + 1;
                        // String concatenation with no separators: prefix "P", the current
                        // four-digit year and series "41" give "P", then the year, then "42".
                        String voucherNo = paymentPrefix + currentYear + newSeries;
                        etVoucherNo.setText(voucherNo);
                        // The number is fixed once it is fetched; these three calls stop the user
                        // from editing or selecting it.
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
                // Every request in this class sends the same bearer header, built from the static
                // token at the moment the request is made.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // A new RequestQueue is created for each call rather than shared across the screen.
        queue.add(jsonObjectRequest);

    }

    /**
     * Locks the branch and CR spinners while any record exists, so the CR entry at the front of
     * allRecords cannot drift from what is on screen; the DR spinner stays enabled.
     */
    private void checkAndToggleSpinners() {
        if (!addedRecords.isEmpty()) {
            spinnerCr.setEnabled(false);
            spinnerBranch.setEnabled(false);
            addRecordBtn.setVisibility(View.GONE);
        } else {
            spinnerCr.setEnabled(true);
            spinnerBranch.setEnabled(true);
            // With no records the add button is shown again; whether it can be pressed still
            // depends on updateAddButtonState.
            addRecordBtn.setVisibility(View.VISIBLE);
        }
    }


    private void loadBranches() {
        // The all=all query is sent as given; each item must have an integer id and a string name,
        // or getInt and getString throw and the whole list is abandoned.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Demo_Url + "branch?all=all", null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        // The list is cleared only after the data array has been read, so a
                        // response without data leaves the earlier list and spinner in place.
                        branchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            branchList.add(new BranchModel(obj.getInt("id"), obj.getString("name")));
                        }
                        // The spinner is rebuilt only after the full array has parsed.
                        setBranchSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Builds the branch spinner with a placeholder at position 0, followed by the names in
     * branchList order; the branch listener relies on this offset of one.
     */
    private void setBranchSpinner() {
        List<String> names = new ArrayList<>();
        names.add("Select Branch");
        for (BranchModel b : branchList) {
            names.add(b.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranch.setAdapter(adapter);
    }


    private void loadBranchLedgers(int branchId) {
        // Loads CR-side ledgers for one branch. The group ids and filters are sent exactly as
        // written, and the same query is used for the DR side.
        String url = Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        // Cleared after the data array is found, so a failure before that point
                        // leaves the previous list intact.
                        branchLedgerList.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // optInt yields 0 when the id is absent, so such an entry gets id 0
                            // and not -1.
                            int id = obj.optInt("id");
                            // Missing string fields come through as null here, whereas
                            // loadBranchLedgersDr uses "" for the same fields.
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

                            // Parse nested branch
                            BranchModelNew branch = null;
                            // has() and isNull() are checked together, so both an absent key and
                            // an explicit JSON null leave the nested model null.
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

                            // Parse nested group
                            GroupModelNew group = null;
                            // Same guard for the nested group object.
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

                            // Parse nested ledger
                            LedgerModelNew ledger = null;
                            // The nested ledger supplies the display name in
                            // setBranchLedgerSpinner; when it is null the spinner shows a
                            // generated label instead.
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

                            // Create NewBranchLedgerModel using constructor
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

                            // Server order is kept, which the spinner index mapping depends on.
                            branchLedgerList.add(nb);
                        }

                        // The CR spinner is rebuilt only after every element has parsed; a
                        // JSONException part-way leaves the list partly refilled with the old
                        // spinner still showing.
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
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }


    /**
     * The labels line up one-to-one with branchLedgerList after the placeholder; a ledger with id
     * 12 and no nested ledger is shown as "Ledger 12".
     */
    private void setBranchLedgerSpinner() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");
        for (NewBranchLedgerModel b : branchLedgerList) {
            String display;
            if (b.getLedger() != null) {
                display = b.getLedger().getName();
            } else {
                display = "Ledger " + b.getId();
            }
            names.add(display);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting a new adapter resets the selection, and the CR listener's position-0 branch then
        // resets the CR state.
        spinnerCr.setAdapter(adapter);
    }

    /**
     * Mirror of setBranchLedgerSpinner for the DR list and spinner, using the same placeholder
     * offset and fallback label.
     */
    private void setBranchLedgerSpinnerDr() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");
        for (NewBranchLedgerModel b : branchLedgerListDr) {
            String display;
            if (b.getLedger() != null) {
                display = b.getLedger().getName();
            } else {
                display = "Ledger " + b.getId();
            }
            names.add(display);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDr.setAdapter(adapter);
    }

    /**
     * Loads DR-side ledgers with the same query as loadBranchLedgers, adding logging and explicit
     * handling of a missing data field.
     */
    private void loadBranchLedgersDr(int branchId) {
        String url = Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // The raw response is logged in full before any parsing.
                        Log.d("API_Response", response.toString());

                        // A missing or null data field empties branchLedgerListDr and the Dr
                        // spinner before returning.
                        if (!response.has("data") || response.isNull("data")) {
                            branchLedgerListDr.clear();
                            setBranchLedgerSpinnerDr();
                            Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        JSONArray dataArray = response.getJSONArray("data");
                        // Cleared only once the data array is known to be present.
                        branchLedgerListDr.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            int id = obj.optInt("id");

                            // Missing string fields become "" here, unlike the null defaults in
                            // loadBranchLedgers.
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

                            // Parse nested branch (BranchModelNew)
                            BranchModelNew branch = null;
                            // An absent or JSON-null branch leaves the nested model null.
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

                            // Parse nested group (GroupModelNew)
                            GroupModelNew group = null;
                            // Same guard for the nested group object.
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

                            // Parse nested ledger (LedgerModelNew)
                            LedgerModelNew ledger = null;
                            // The nested ledger's name is the DR spinner label; without it the
                            // spinner falls back to "Ledger " plus the id.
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

                            // Constructor for NewBranchLedgerModel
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
                            // Logs each parsed ledger through its toString.
                            Log.i("PaymentActivity", "Data FF :" + nb);
                            branchLedgerListDr.add(nb);
                        }

                        // Rebuilding the spinner resets the DR selection to the placeholder
                        // through its listener.
                        setBranchLedgerSpinnerDr();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows a toast, and the ledgers parsed before the bad
                        // element stay in the list.
                        Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    Log.e("API_Error", error.toString());
                    // Network and HTTP errors are logged and shown; the DR list and spinner keep
                    // their previous content.
                    Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Balances the voucher, builds the JSON payload from allRecords and the form fields, and posts
     * it; the screen closes only after the success dialog is confirmed.
     */
    private void submitData() {
        // An empty allRecords means nothing was added, or everything was removed again.
        if (allRecords.isEmpty()) {
            Toast.makeText(this, "No records to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // BigDecimal keeps the sum exact; with DR amounts "0.1" and "0.2" the total is "0.3",
            // with no binary rounding.
            BigDecimal drTotal = BigDecimal.ZERO;
            for (PaymentRecord r : allRecords)
                if ("cr".equalsIgnoreCase(r.getType()))
                    drTotal = drTotal.add(new BigDecimal(r.getAmt()));
            // The single "dr" record (the CR ledger) is overwritten with that total so both sides
            // of the voucher match, written as the exact decimal sum ("350.5", "100"). The
            // "cr" amounts are never changed, so submitting again recomputes the same total.
            for (PaymentRecord r : allRecords)
                if ("dr".equalsIgnoreCase(r.getType()))
                    r.setAmt(drTotal.toPlainString());
            JSONObject payload = new JSONObject();
            // The branch id is sent as a number, or as JSON null while the placeholder is
            // selected.
            payload.put("branch_id", (selectedBranchId == -1) ? JSONObject.NULL : selectedBranchId);
            // The date is re-derived from the displayed text, so it follows the last date the
            // picker wrote into the field.
            payload.put("date", convertToApiDate(etDate.getText().toString()));
            payload.put("voucher_no", etVoucherNo.getText().toString().trim());
            payload.put("narration", etNarration.getText().toString().trim());
            // The voucher type is fixed for this screen.
            payload.put("voucherType", "contra");
            JSONArray recordArray = new JSONArray();
            // allRecords order is kept in the array, so the CR entry goes first and the DR entries
            // follow in the order they were added.
            for (PaymentRecord record : allRecords) {
                JSONObject obj = record.toJSON();
                recordArray.put(obj);
            }
            payload.put("branchLedgers", recordArray);

            // The record array and the full payload are both logged before sending.
            Log.i("PaymentActivity", "Final recordArray: " + recordArray.toString());
            Log.i("PaymentActivity", "Payload: " + payload.toString());

            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Demo_Url + "voucher",
                    payload,
                    response -> {
                        // The body of a successful response is not read; any 2xx reply shows the
                        // confirmation dialog.
                        Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.dialog_box_verify);
                        Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                        // Touching outside the dialog does not close it, so the OK button is the
                        // path that dismisses the dialog and finishes the activity.
                        dialog.setCanceledOnTouchOutside(false);
                        dialogButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            finish();
                        });
                        dialog.show();
                    },
                    error -> {
                        // Falls back to the word "network" when Volley's error carries no message.
                        Toast.makeText(this, "Submit Error: " + (error.getMessage() != null ? error.getMessage() : "network"), Toast.LENGTH_SHORT).show();
                        Log.e("PaymentActivity", "Submit error", error);
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer " + token);
                    // The JSON body is posted with an explicit Content-Type header alongside the
                    // bearer token.
                    headers.put("Content-Type", "application/json");
                    return headers;
                }
            };

            Volley.newRequestQueue(this).add(request);

        } catch (JSONException | NumberFormatException e) {
            Log.e("PaymentActivity", "JSON build error", e);
            e.printStackTrace();
            Toast.makeText(this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reorders a dd-MM-yyyy string into yyyy-MM-dd, so day, month and year keep their values and
     * only their order changes.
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

    /**
     * Empties both record lists together so they stay in step, refreshes the whole RecyclerView,
     * and unlocks the spinners through checkAndToggleSpinners.
     */
    private void clearAllRecords() {
        addedRecords.clear();
        allRecords.clear();
        adapter.notifyDataSetChanged();
        checkAndToggleSpinners();
    }

    /**
     * Enables the add button only while a CR ledger is chosen; its visibility is controlled
     * separately by checkAndToggleSpinners.
     */
    private void updateAddButtonState() {
        addRecordBtn.setEnabled(isCrSelected);
    }

}
