/*
 * Builds a journal voucher on one screen and posts it to the server. The user picks a date, a
 * branch, a Dr or Cr type, a ledger of that branch and an amount, and adds each line to a list.
 * Startup fetches the branch list and the next voucher number. Picking a branch clears any added
 * lines and fetches that branch's active ledgers, which fill the ledger spinner. Each added line
 * goes into both addedRecords, which the RecyclerView shows, and allRecords, which is what gets
 * posted. Totals are recomputed after each add or delete, and submit posts only when summed debit
 * equals summed credit.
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class voucherJournalActivity extends AppCompatActivity {
    private EditText etDate, etVoucherNo, etAmount;
    private Spinner spinnerBranch, spinnerDr,spinnerType;
    private TextView addRecordBtn;
    private EditText etNarration;
    private TextView tvTotalCredit, tvTotalDebit;
    /**
     * Holds the chosen date in yyyy-MM-dd form. submitData converts the text shown in etDate
     * instead of reading this field, so the two must be set together, as onCreate and
     * showDatePicker do.
     */
    private String selectedDate = "";
    /**
     * Kept in server order. Spinner position p maps to index p - 1, because position 0 is the
     * "Select Branch" placeholder added by setBranchSpinner.
     */
    private List<BranchModel> branchList = new ArrayList<>();
    private List<NewBranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * Backs spinnerDr with the same offset: spinner position p is element p - 1, and position 0 is
     * "Select Ledger".
     */
    private List<NewBranchLedgerModel> branchLedgerListDr = new ArrayList<>();
    /**
     * -1 means no branch is chosen. submitData sends it as JSON null rather than as -1.
     */
    private int selectedBranchId = -1;
    private int selectedBranchLedgerCr = -1;
    /**
     * Id of the NewBranchLedgerModel chosen in spinnerDr, or -1 while the placeholder is selected.
     * The add-record handler refuses to add a line while this is -1.
     */
    private int selectedBranchLedgerDr = -1;
    /**
     * Lines shown in the RecyclerView. Every add, delete and clear changes this list and
     * allRecords in the same way, so index i means the same line in both.
     */
    List<PaymentRecord> addedRecords = new ArrayList<>();
    /**
     * The list that submitData totals and posts.
     */
    List<PaymentRecord> allRecords = new ArrayList<>();
    JournalRecordAdapter adapter;
    private RecyclerView recordRcv;
    private boolean isCrSelected = false;
    /**
     * Lowercase "dr" or "cr" taken from spinnerType, or null while the placeholder is selected.
     * The add handler blocks while it is null.
     */
    private String selectedType = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_journal);

        etDate = findViewById(R.id.etDate);
        etVoucherNo = findViewById(R.id.etNo);
        etAmount = findViewById(R.id.etAmount);
        recordRcv = findViewById(R.id.recyclerDaybook);

        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerDr = findViewById(R.id.spinnerDrAccount);
        spinnerType = findViewById(R.id.spinnerType);
        addRecordBtn = findViewById(R.id.texsdfgdsdtsdfdfView24s);

        etNarration = findViewById(R.id.etNarration);

        tvTotalCredit = findViewById(R.id.tvTotalCredit);
        tvTotalDebit = findViewById(R.id.tvTotalDebit);


        // Tapping the date field opens the picker. The field's initial text is set at the end of
        // onCreate.
        etDate.setOnClickListener(v -> showDatePicker());


        // Both requests run asynchronously and in parallel. The branch spinner is filled only when
        // the branch response arrives.
        loadBranches();
        fetchVoucherSeries();


        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder, so only higher positions name a real branch.
                if (position > 0) {
                    selectedBranchId = branchList.get(position - 1).getId();
                    // Existing lines refer to ledgers of the previous branch, so they are dropped
                    // before the new branch's ledgers load.
                    clearAllRecords();
                    // Both calls hit the same URL. loadBranchLedgers fills branchLedgerList
                    // without touching a spinner, while loadBranchLedgersDr fills
                    // branchLedgerListDr and rebuilds spinnerDr.
                    loadBranchLedgers(selectedBranchId);
                    loadBranchLedgersDr(selectedBranchId);

                } else {
                    // Back on the placeholder: forget the branch and empty the ledger spinner down
                    // to its own placeholder.
                    selectedBranchId = -1;
                    branchLedgerList.clear();
                    branchLedgerListDr.clear();
                    setBranchLedgerSpinnerDr();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        spinnerDr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Subtract one to skip the "Select Ledger" entry.
                    NewBranchLedgerModel selectedLedger = branchLedgerListDr.get(position - 1);
                    selectedBranchLedgerDr = selectedLedger.getId();
                } else {
                    selectedBranchLedgerDr = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // ---------------- RecyclerView ----------------

        recordRcv.setLayoutManager(new LinearLayoutManager(this));
        // Delete callback from the adapter. The same index is removed from both lists, which holds
        // only because they are always appended and cleared together. The bounds check ignores a
        // position that is already past the end.
        adapter = new JournalRecordAdapter(addedRecords, position -> {
            if (position < addedRecords.size()) {
                addedRecords.remove(position);
                allRecords.remove(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemChanged(addedRecords.size());
                // Recompute totals, and re-enable the branch spinner when the last line has been
                // removed.
                updateTotals();
                checkAndToggleSpinners();
            }
        });
        // The type spinner gets its items and its listener before the adapter is attached and
        // before any line can be added.
        setupTypeSpinner();
        initTypeSpinnerListener();
        recordRcv.setAdapter(adapter);

        // ---------------- Add Record ----------------
        addRecordBtn.setOnClickListener(v -> {
            // Checks run in order: type, then ledger, then amount. The first one that fails shows
            // a toast and adds nothing.
            if (selectedType == null) {
                Toast.makeText(this, "Please select Type (Dr/Cr)", Toast.LENGTH_SHORT).show();
                return;
            }

            if (selectedBranchLedgerDr == -1) {
                Toast.makeText(this, "Please select a Ledger", Toast.LENGTH_SHORT).show();
                return;
            }

            // Only emptiness is checked here. Text that is not a number is still added;
            // updateTotals then skips it and submitData rejects the whole voucher.
            String amount = etAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            for (PaymentRecord record : addedRecords) {
                if (record.getType().equalsIgnoreCase(selectedType)) {
                    break;
                }
            }


            // Looks up the full ledger model by id in the Dr list, so the record carries the
            // object the user picked. It is null only if the list changed after the spinner was
            // built.
            NewBranchLedgerModel ledger = null;
            for (NewBranchLedgerModel nb : branchLedgerListDr) {
                if (nb.getId() == selectedBranchLedgerDr) {
                    ledger = nb;
                    break;
                }
            }

            if (ledger == null) {
                Toast.makeText(this, "Invalid Ledger selected", Toast.LENGTH_SHORT).show();
                return;
            }

            // The record keeps the amount as the trimmed text and the type as lowercase "dr" or
            // "cr".
            PaymentRecord newRecord = new PaymentRecord(amount, ledger, selectedType);
            addedRecords.add(newRecord);
            // Appended to both lists so their indexes stay aligned for the delete callback.
            adapter.notifyItemInserted(addedRecords.size() - 1);
            allRecords.add(newRecord);


            updateTotals();
            // Only the amount is cleared, so several lines can be entered against the same type
            // and ledger.
            etAmount.setText("");

            // A non-empty list locks the branch spinner, so lines cannot mix ledgers from
            // different branches.
            checkAndToggleSpinners();
        });

        // ---------------- Submit ----------------
        findViewById(R.id.btnSubmit).setOnClickListener(v->{
            submitData();
        });

        // Defaults to today, stored in API form in selectedDate and shown in dd-MM-yyyy form in
        // etDate.
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat apiFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat displayFormat=new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        selectedDate=apiFormat.format(calendar.getTime());
        etDate.setText(displayFormat.format(calendar.getTime()));
    }
    /**
     * Always opens on today's date, not on the date picked earlier. DatePickerDialog reports a
     * zero-based month and Calendar.set takes a zero-based month, so the value is passed through
     * unchanged.
     */
    private void showDatePicker() {
        Calendar calendar=Calendar.getInstance();
        DatePickerDialog datePickerDialog=new DatePickerDialog(this, (view, year, month, dayOfMonth) -> {
            calendar.set(year, month, dayOfMonth);
            SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            selectedDate = apiFormat.format(calendar.getTime());
            etDate.setText(displayFormat.format(calendar.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }



    /**
     * Asks the server for the last journal series number and shows the next voucher number. The
     * number is the prefix, then the current four-digit year, then series + 1, joined as text. For
     * example, prefix "JV" and series "41" give "JV", the year, then "42".
     */
    private void fetchVoucherSeries() {
        String url = Login.Demo_Url + "voucherseries";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        String paymentPrefix = data.getString("journalPrefix");
                        // The series arrives as a string. A non-numeric value throws
                        // NumberFormatException, which is caught below along with JSON errors.
                        int paymentSeries = Integer.parseInt(data.getString("journalSeries"));

                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        int newSeries = paymentSeries + 1;

                        String voucherNo = paymentPrefix + currentYear + newSeries;
                        etVoucherNo.setText(voucherNo);
                        // Makes the field read-only once it holds a generated number. If the
                        // request fails, the field stays editable and empty.
                        etVoucherNo.setFocusable(false);
                        etVoucherNo.setClickable(false);
                        etVoucherNo.setLongClickable(false);

                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Error parsing voucher series", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()
        ) {
            // Every request in this class sends the same bearer token from Login.token. Only the
            // submit request adds a Content-Type header.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }

    /**
     * The branch spinner is enabled exactly when no lines have been added.
     */
    private void checkAndToggleSpinners() {
        if (!addedRecords.isEmpty()) {
            spinnerBranch.setEnabled(false);
        } else {
            spinnerBranch.setEnabled(true);
        }
    }

    /**
     * Fetches all branches and rebuilds the branch spinner. A JSON error partway through the array
     * leaves branchList holding the entries read so far and leaves the spinner as it was.
     */
    private void loadBranches() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "branch?all=all", null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        // Cleared before refilling, so a repeated call does not duplicate
                        // branches.
                        branchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            branchList.add(new BranchModel(obj.getInt("id"), obj.getString("name")));
                        }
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

    /**
     * Puts the placeholder at position 0 ahead of the branch names, which creates the position - 1
     * offset used by the branch listener.
     */
    private void setBranchSpinner() {
        List<String> names = new ArrayList<>();
        names.add("Select Branch");
        for (BranchModel b : branchList) names.add(b.getName());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranch.setAdapter(adapter);
    }

    /**
     * Fetches the active ledgers of one branch into branchLedgerList. Missing string fields become
     * null here, unlike loadBranchLedgersDr, which uses empty strings.
     */
    private void loadBranchLedgers(int branchId) {
        String url = Login.Demo_Url + "branchledger?all=all&status=active&branch_id=" + branchId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try {
                JSONArray dataArray = response.getJSONArray("data");
                branchLedgerList.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject obj = dataArray.getJSONObject(i);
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

                    // The nested branch, group and ledger objects are built only when the key is
                    // present and not JSON null; otherwise they stay null in the model.
                    BranchModelNew branch = null;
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
                        group = new GroupModelNew(g.optInt("id"),g.optString("head_id", null),g.optString("group", null),g.optString("type", null),g.optString("createdBy", null),g.optString("updatedBy", null),g.optString("status", null),g.optString("systemEntry", null)
                                );
                    }

                    LedgerModelNew ledger = null;
                    if (obj.has("ledger") && !obj.isNull("ledger")) {
                        JSONObject l = obj.getJSONObject("ledger");
                        ledger = new LedgerModelNew(l.optInt("id"),l.optString("alias", null),l.optString("name", null),l.optString("openingBalance", null),l.optString("status", null),l.optString("group_id", null),l.optString("type", null),l.optString("updated_at", null));
                    }
                    NewBranchLedgerModel nb = new NewBranchLedgerModel(id, branch_id, ledger_id, group_id, openingAmt,balanceAmt,remark,status,type,createdBy,created_at,updatedBy,updated_at,ipAddress,branch,group,ledger);
                    branchLedgerList.add(nb);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(this, "Branch Ledger fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
    /**
     * Rebuilds spinnerDr from branchLedgerListDr with "Select Ledger" first. A ledger without a
     * nested ledger object is labelled by its own id; for example, id 7 shows as "Ledger 7".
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
     * Fetches the same active-ledger list as loadBranchLedgers, parses it with empty-string
     * defaults into branchLedgerListDr, and rebuilds spinnerDr.
     */
    private void loadBranchLedgersDr(int branchId) {
        String url = Login.Demo_Url + "branchledger?all=all&status=active&branch_id=" + branchId;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, response -> {

            try {
                Log.d("API_Response", response.toString());

                // A missing or null "data" field empties the previous Dr list and spinner.
                if (!response.has("data") || response.isNull("data")) {
                    branchLedgerListDr.clear();
                    setBranchLedgerSpinnerDr();
                    Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray dataArray = response.getJSONArray("data");
                // Cleared only after "data" is known to exist, so a later JSON error leaves partly
                // refilled contents.
                branchLedgerListDr.clear();

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject obj = dataArray.getJSONObject(i);

                    int id = obj.optInt("id");
                    String remark = obj.optString("remark","");
                    String branch_id = obj.optString("branch_id","");
                    String ledger_id = obj.optString("ledger_id","");
                    String group_id = obj.optString("group_id","");
                    String openingAmt = obj.optString("openingAmt","");
                    String balanceAmt = obj.optString("balanceAmt","");
                    String status = obj.optString("status","");
                    String type = obj.optString("type","");
                    String createdBy = obj.optString("createdBy","");
                    String created_at = obj.optString("created_at","");
                    String updatedBy = obj.optString("updatedBy","");
                    String updated_at = obj.optString("updated_at","");
                    String ipAddress = obj.optString("ipAddress","");

                    // Branch object
                    BranchModelNew branch = null;
                    if (obj.has("branch") && !obj.isNull("branch")) {
                        JSONObject branchObj = obj.getJSONObject("branch");
                        branch = new BranchModelNew(
                                branchObj.optInt("id"),
                                branchObj.optString("name",""),
                                branchObj.optString("branchCode",""),
                                branchObj.optString("openingDate",""),
                                branchObj.optString("gstin",""),
                                branchObj.optString("address",""),
                                branchObj.optString("city",""),
                                branchObj.optString("country",""),
                                branchObj.optString("email",""),
                                branchObj.optString("landline_no",""),
                                branchObj.optString("phone",""),
                                branchObj.optString("pin",""),
                                branchObj.optString("state_id",""),
                                branchObj.optString("status",""),
                                branchObj.optString("created_at",""),
                                branchObj.optString("updated_at","")
                        );
                    }

                    // Group object
                    GroupModelNew group = null;
                    if (obj.has("group") && !obj.isNull("group")) {
                        JSONObject g = obj.getJSONObject("group");
                        group = new GroupModelNew(
                                g.optInt("id"),
                                g.optString("head_id",""),
                                g.optString("group",""),
                                g.optString("type",""),
                                g.optString("createdBy",""),
                                g.optString("updatedBy",""),
                                g.optString("status",""),
                                g.optString("systemEntry","")
                        );
                    }

                    // Ledger object
                    LedgerModelNew ledger = null;
                    if (obj.has("ledger") && !obj.isNull("ledger")) {
                        JSONObject l = obj.getJSONObject("ledger");
                        ledger = new LedgerModelNew(
                                l.optInt("id"),
                                l.optString("alias",""),
                                l.optString("name",""),
                                l.optString("openingBalance",""),
                                l.optString("status",""),
                                l.optString("group_id",""),
                                l.optString("type",""),
                                l.optString("updated_at","")
                        );
                    }

                    NewBranchLedgerModel nb = new NewBranchLedgerModel(
                            id, branch_id, ledger_id, group_id, openingAmt,
                            balanceAmt, remark, status, type, createdBy,
                            created_at, updatedBy, updated_at, ipAddress,
                            branch, group, ledger
                    );
                    // Logs each parsed model through its toString.
                    Log.i("PaymentActivity", "Data FF :" + nb);
                    branchLedgerListDr.add(nb);
                }

                // The spinner is rebuilt only after the whole array parses. On a JSON error the
                // spinner keeps its old entries while the list may already differ.
                setBranchLedgerSpinnerDr();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
            }

        }, error -> {
            // A network or HTTP failure leaves both the list and the spinner unchanged.
            Log.e("API_Error", error.toString());
            Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }



    /**
     * Validates the lines, checks that debit and credit balance, builds the JSON payload and posts
     * it. On success, a dialog is shown that closes the screen.
     */
    private void submitData() {
        if (allRecords.isEmpty()) {
            Toast.makeText(this, "No records to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        int drCount = 0, crCount = 0;
        // BigDecimal keeps decimal amounts exact. The compareTo test below treats "100" and
        // "100.00" as equal, where equals would not because their scales differ.
        BigDecimal drAmt = BigDecimal.ZERO, crAmt = BigDecimal.ZERO;

        // Any amount that does not parse as a number aborts the whole submit. updateTotals, by
        // contrast, skips such amounts silently.
        for (PaymentRecord r : allRecords) {
            try {
                BigDecimal amt = new BigDecimal(r.getAmt());
                if ("dr".equalsIgnoreCase(r.getType())) {
                    drCount++;
                    drAmt = drAmt.add(amt);
                } else if ("cr".equalsIgnoreCase(r.getType())) {
                    crCount++;
                    crAmt = crAmt.add(amt);
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Invalid amount format", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Submit goes ahead only when summed debit equals summed credit. For example, Dr "100"
        // plus Cr "60" and Cr "40" gives 100 on both sides and passes. Records whose type is
        // neither "dr" nor "cr" are added to neither side.
        if (drAmt.compareTo(crAmt) != 0) {
            Toast.makeText(this, "Debit and Credit amounts must be equal", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            JSONObject payload = new JSONObject();
            // JSONObject.NULL writes an explicit null for branch_id when no branch is chosen,
            // instead of dropping the key.
            payload.put("branch_id", selectedBranchId == -1 ? JSONObject.NULL : selectedBranchId);
            // The date is taken from the displayed dd-MM-yyyy text. If that text does not parse,
            // convertToApiDate returns an empty string and that is sent.
            payload.put("date", convertToApiDate(etDate.getText().toString()));

            payload.put("voucher_no", etVoucherNo.getText().toString().trim());
            payload.put("narration", etNarration.getText().toString().trim());
            // Fixed voucher type for this screen.
            payload.put("voucherType", "journal");

            JSONArray recordArray = new JSONArray();
            // Each record becomes one array element, in the order the lines were added.
            for (PaymentRecord record : allRecords) {
                JSONObject obj = record.toJSON();
                recordArray.put(obj);
            }

            payload.put("branchLedgers", recordArray);
            Log.i("PaymentActivity", "Final recordArray: " + recordArray.toString());
            Log.i("PaymentActivity", "Payload: " + payload.toString());

            // A POST with the JSON payload as the body. Both callbacks run on the main thread, so
            // they can touch views directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "voucher",
                    payload, response -> {

                // Success is shown in a modal dialog. Touches outside it are ignored, so only its
                // OK button dismisses it and closes the activity.
                Dialog dialog = new Dialog(voucherJournalActivity.this);
                dialog.setContentView(R.layout.dialog_box_verify);

                Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                dialog.setCanceledOnTouchOutside(false);

                dialogButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    finish();
                });

                dialog.show();
            }, error -> {
                // Volley errors can carry a null message, so "network" is shown in that case.
                Toast.makeText(this, "Submit Error: " + (error.getMessage() != null ? error.getMessage() : "network"), Toast.LENGTH_SHORT).show();
                Log.e("PaymentActivity", "Submit error", error);
            }) {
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
            Log.e("PaymentActivity", "JSON build error", e);
            Toast.makeText(this, "JSON Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts dd-MM-yyyy display text to yyyy-MM-dd. Text that does not parse gives an empty
     * string after printing the stack trace.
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
     * Empties both lists together and re-enables the branch spinner. It uses adapter, so it needs
     * the RecyclerView adapter to be created first, which onCreate does before a branch response
     * can arrive.
     */
    private void clearAllRecords() {
        addedRecords.clear();

        allRecords.clear();
        adapter.notifyDataSetChanged();
        checkAndToggleSpinners();
    }
    private void updateAddButtonState() {
        addRecordBtn.setEnabled(isCrSelected);
    }
    /**
     * Fixes the order placeholder, "Dr", "Cr". The listener relies on position 0 being the
     * placeholder.
     */
    private void setupTypeSpinner() {
        List<String> types = Arrays.asList("Select Type","Dr", "Cr");

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, types);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);
    }
    private void initTypeSpinnerListener() {
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Lowercased so that later comparisons against "dr" and "cr" match the stored
                    // type.
                    selectedType = parent.getItemAtPosition(position).toString().toLowerCase(); // "dr" or "cr"
                } else {
                    selectedType = null; // nothing selected
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                selectedType = null;
            }
        });
    }
    /**
     * Sums the shown lines as doubles for display. Amounts that do not parse are skipped, and any
     * type other than "dr" counts as credit. For example, Dr "100" and Cr "60.5" show as 100.0 and
     * 60.5.
     */
    private void updateTotals() {
        double totalDr = 0, totalCr = 0;
        for (PaymentRecord r : addedRecords) {
            try {
                double amt = Double.parseDouble(r.getAmt());
                if (r.getType().equalsIgnoreCase("dr")) totalDr += amt;
                else totalCr += amt;
            } catch (NumberFormatException ignored) {}
        }
        // String.valueOf of a double always shows a decimal part, so a total of 100 appears as
        // "100.0".
        tvTotalDebit.setText(String.valueOf(totalDr));
        tvTotalCredit.setText(String.valueOf(totalCr));
    }

}
