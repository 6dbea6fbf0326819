/*
 * Builds a payment voucher screen where the user picks a date, a branch, one credit ledger and any
 * number of debit ledgers with amounts, then posts them together as one voucher. Branches, the
 * voucher number series and two ledger lists (one limited to group ids 1, 2 and 4, the other
 * excluding them) are fetched with Volley, and each request sends the bearer token from Login.
 * Each added row becomes a DR PaymentRecord kept in two lists: addedRecords drives the on-screen
 * list, and allRecords also holds one CR record at index 0. submitData rewrites that CR amount to
 * the DR total and sends allRecords. Choosing a branch clears the rows and reloads both ledger
 * lists, and while rows exist the branch and CR spinners are disabled so the CR side cannot change
 * under them.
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

/**
 * The form state lives in fields: the three model lists fill the spinners, the three selected ids
 * mirror the spinner choices with -1 meaning none, and the two record lists hold the voucher being
 * built.
 */
public class voucherPaymentActivity extends AppCompatActivity {

    /**
     * Shows addedRecords; it is created in onCreate after both record lists exist, and its delete
     * callback edits both of them.
     */
    PaymentRecordAdapter adapter;
    private EditText etDate, etVoucherNo, etAmount;
    private RecyclerView recordRcv;
    private Spinner spinnerBranch, spinnerCr, spinnerDr;
    private TextView tvCurrentBalance, addRecordBtn;
    /**
     * Holds the chosen day in yyyy-MM-dd form, written at startup and by the date picker alongside
     * the dd-MM-yyyy text in etDate.
     */
    private String selectedDate = "";

    /**
     * Branches in server order; spinner position p maps to branchList.get(p - 1) because position
     * 0 is the "Select Branch" prompt.
     */
    private List<BranchModel> branchList = new ArrayList<>();
    /**
     * CR candidates: active ledgers of the selected branch in groups 1, 2 and 4, indexed like
     * spinnerCr minus its prompt row.
     */
    private List<NewBranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * DR candidates: active ledgers of the selected branch outside groups 1, 2 and 4, with the
     * same offset-by-one mapping to spinnerDr.
     */
    private List<NewBranchLedgerModel> branchLedgerListDr = new ArrayList<>();


    /**
     * These mirror the three spinners, with -1 while the prompt row is chosen; the two ledger ids
     * are branch-ledger record ids (the top-level "id"), not the nested ledger's id.
     */
    private int selectedBranchId = -1;
    private int selectedBranchLedgerCr = -1;
    private int selectedBranchLedgerDr = -1;

    /**
     * Only the DR records, in the order added; the RecyclerView shows this list, and whether it is
     * empty decides whether the branch and CR spinners are locked.
     */
    List<PaymentRecord> addedRecords = new ArrayList<>();

    /**
     * The submitted order: the CR record, when present, at index 0, followed by the same DR
     * objects held in addedRecords, shared by reference so that removing one by object finds it
     * here.
     */
    List<PaymentRecord> allRecords = new ArrayList<>();

    /**
     * True while spinnerCr sits on a real ledger; it sets the add view's enabled state and is
     * checked again inside the add handler.
     */
    private boolean isCrSelected = false;

    /**
     * Binds the views, starts the branch and voucher-series fetches, installs the spinner, add and
     * submit handlers, and finally preselects today's date. The fetches are asynchronous, so the
     * branch spinner and voucher number fill in only when their responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_payment);

        etDate = findViewById(R.id.etDate);
        etVoucherNo = findViewById(R.id.etNo);
        etAmount = findViewById(R.id.etAmount);
        recordRcv = findViewById(R.id.recyclerDaybook);
        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerCr = findViewById(R.id.spinnerBranchLedger);
        spinnerDr = findViewById(R.id.spinnerDrAccount);
        tvCurrentBalance = findViewById(R.id.tvCurrentBalance);
        // A TextView serves as the add button; updateAddButtonState toggles its enabled flag from
        // isCrSelected.
        addRecordBtn = findViewById(R.id.texsdfgdsdtsdfdfView24s);

        etDate.setOnClickListener(v -> showDatePicker());

        // The two requests run independently, so either response may arrive first.
        loadBranches();

        fetchVoucherSeries();

        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt, so the branch is at position - 1; picking the second
                // listed branch (position 2) reads branchList.get(1).
                if (position > 0) {
                    selectedBranchId = branchList.get(position - 1).getId();
                    // Clearing before the reload keeps rows built from the previous branch's
                    // ledgers out of the voucher for the new branch; both ledger lists are then
                    // refetched for the new id.
                    clearAllRecords(); // 🔹 call here when branch changes
                    loadBranchLedgers(selectedBranchId);
                    loadBranchLedgersDr(selectedBranchId);
                } else {
                    // Back on the prompt: both ledger lists are emptied and the spinners rebuilt,
                    // so each shows only its prompt row.
                    selectedBranchId = -1;
                    branchLedgerList.clear();
                    branchLedgerListDr.clear();
                    setBranchLedgerSpinner();
                    setBranchLedgerSpinnerDr();
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });



        spinnerCr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Index shifted by one for the prompt row; the balance shown is the branch
                    // ledger's balanceAmt string exactly as received.
                    NewBranchLedgerModel nb = branchLedgerList.get(position - 1);
                    selectedBranchLedgerCr = nb.getId();
                    isCrSelected = true;           // ✅ CR is selected
                    updateAddButtonState();
                    tvCurrentBalance.setText("CUR BAL: " + nb.getBalanceAmt());
                } else {
                    // Deselecting CR disables the add view and resets the shown balance to 0.
                    selectedBranchLedgerCr = -1;
                    isCrSelected = false;          // ❌ not selected
                    updateAddButtonState();
                    tvCurrentBalance.setText("CUR BAL: 0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing selected
            }
        });




        spinnerDr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Same offset as the CR spinner. checkAndToggleSpinners leaves spinnerDr
                    // enabled while rows exist, so each row can use a different DR ledger.
                    NewBranchLedgerModel selectedLedger = branchLedgerListDr.get(position - 1);
                    selectedBranchLedgerDr = selectedLedger.getId();
                } else {
                    selectedBranchLedgerDr = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing selected
            }
        });





        recordRcv.setLayoutManager(new LinearLayoutManager(this));
        // Deleting a row removes only its DR record. When the last DR row is removed, the CR
        // record is dropped as well, and the spinners unlock again.
        adapter = new PaymentRecordAdapter(addedRecords, position -> {
            // The callback's position is used directly as the index into addedRecords, and the
            // record is read before removal so the same object can be taken out of allRecords.
            PaymentRecord removed = addedRecords.get(position);
            addedRecords.remove(position);
            // allRecords may hold a CR record at the front, so remove by reference
            allRecords.remove(removed);
            // Clearing here also drops the CR record, so a later add creates a fresh CR record
            // from whichever CR ledger is selected at that time.
            if (addedRecords.isEmpty()) allRecords.clear();
            // Notified after the list change so the adapter's count already matches the removal.
            adapter.notifyItemRemoved(position);
            // Re-enables the branch and CR spinners once no rows remain.
            checkAndToggleSpinners();
        });
        recordRcv.setAdapter(adapter);


        // Checks run in the order CR, DR, amount, and the first failure stops with a toast. The
        // amount is kept as trimmed text and not parsed here, so a non-numeric amount is only
        // rejected at submit.
        addRecordBtn.setOnClickListener(v -> {
            if (!isCrSelected) {
                Toast.makeText(this, "Please select CR Ledger first", Toast.LENGTH_SHORT).show();
                return;
            }

            if (selectedBranchLedgerDr == -1) {
                Toast.makeText(this, "Please select a Dr Ledger", Toast.LENGTH_SHORT).show();
                return;
            }

            String amount = etAmount.getText().toString().trim();
            if (amount.isEmpty()) {
                Toast.makeText(this, "Please enter amount", Toast.LENGTH_SHORT).show();
                return;
            }

            // --- get CR ledger ---
            NewBranchLedgerModel crLedger = null;
            // Lookup by id in the current CR list; if the id is not found, crLedger stays null and
            // no CR record is added.
            if (selectedBranchLedgerCr != -1) {
                for (NewBranchLedgerModel nb : branchLedgerList) {
                    if (nb.getId() == selectedBranchLedgerCr) {
                        crLedger = nb;
                        break;
                    }
                }
            }

            // --- get DR ledger ---
            NewBranchLedgerModel drLedger = null;
            // The DR ledger is also found by id rather than by spinner position.
            for (NewBranchLedgerModel nb : branchLedgerListDr) {
                if (nb.getId() == selectedBranchLedgerDr) {
                    drLedger = nb;
                    break;
                }
            }

            // --- check if CR already exists in allRecords ---
            boolean crExists = false;
            // Looks for a CR record already tied to the selected CR ledger. Because the CR spinner
            // is locked while rows exist, the first add creates it and later adds find it.
            for (PaymentRecord r : allRecords) {
                if ("cr".equalsIgnoreCase(r.getType())) {
                    if (r.getBranchLedger() != null && r.getBranchLedger().getId() == selectedBranchLedgerCr) {
                        crExists = true;
                        break;
                    }
                }
            }

            // --- add only once at first position ---
            if (!crExists) {
                if (crLedger != null) {
                    // Index 0 places the CR record ahead of every DR record in the submitted
                    // array.
                    allRecords.add(0, new PaymentRecord(amount, crLedger, "cr"));
                }
            }

// --- always add DR record to both ---
            PaymentRecord drRecord = new PaymentRecord(amount, drLedger, "dr");
            // The same object goes into both lists, which lets the delete callback remove it from
            // allRecords by reference.
            addedRecords.add(drRecord);
            // Notified after the add, so the inserted index is the new last position; a list size
            // of 3 gives index 2.
            adapter.notifyItemInserted(addedRecords.size() - 1);

            allRecords.add(drRecord);

// --- reset amount field & re-check ---
            etAmount.setText("");
            // Locks the branch and CR spinners now that at least one row exists.
            checkAndToggleSpinners();
        });


        findViewById(R.id.btnSubmit).setOnClickListener(v -> submitData());

        // ✅ Auto select today's date
        Calendar calendar = Calendar.getInstance();
        // Two formats are kept: etDate shows dd-MM-yyyy, and submitData turns that text back into
        // yyyy-MM-dd with convertToApiDate.
        SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        selectedDate = apiFormat.format(calendar.getTime());   // store API format
        etDate.setText(displayFormat.format(calendar.getTime())); // show human readable
    }

    /**
     * Opens the picker on today's date. The callback writes the chosen day back into both
     * selectedDate and the visible field.
     */
    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(
                this,
                (view, year, month, dayOfMonth) -> {
                    // The picker's month is zero-based, as Calendar.set expects, so it is passed
                    // through unchanged.
                    calendar.set(year, month, dayOfMonth);

                    // format both
                    SimpleDateFormat apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                    selectedDate = apiFormat.format(calendar.getTime()); // save API format
                    etDate.setText(displayFormat.format(calendar.getTime())); // show dd-MM-yyyy
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();

    }

    /**
     * Builds the next voucher number from the server's prefix and last series value, then makes
     * the field non-editable.
     */
    private void fetchVoucherSeries() {
        String url = Login.Demo_Url + "voucherseries";
        RequestQueue queue = Volley.newRequestQueue(this);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONObject data = response.getJSONObject("data");

                        // The number is the prefix, the current year and series + 1 joined as
                        // text, with no separator or padding; a series of "41" adds "42" after the
                        // year.
                        String paymentPrefix = data.getString("paymentPrefix");
                        // A non-numeric paymentSeries throws NumberFormatException, which is
                        // handled below together with JSON errors.
                        int paymentSeries = Integer.parseInt(data.getString("paymentSeries"));

                        // get current year
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

                        // build voucher no: prefix + year + series + 1
                        String voucherNo = paymentPrefix + currentYear + (paymentSeries + 1);

                        // set text to field
                        etVoucherNo.setText(voucherNo);

                        // make it non-editable
                        etVoucherNo.setFocusable(false);
                        // Turning off focus already stops typing; clearing click and long-click
                        // also blocks those actions on the field.
                        etVoucherNo.setClickable(false);
                        etVoucherNo.setLongClickable(false);

                    } catch (JSONException | NumberFormatException e) {
                        // Both failures occur before setText, so the field stays empty and still
                        // editable.
                        e.printStackTrace();
                        Toast.makeText(this, "Error parsing voucher series", Toast.LENGTH_SHORT).show();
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
        // A new request queue is created for this call, as in each of the other loaders.
        queue.add(jsonObjectRequest);
    }


    /**
     * Locks the branch and CR spinners whenever at least one DR row exists, so the branch and the
     * single CR record stay fixed for the rows already added; spinnerDr is not touched.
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

    /**
     * Fetches every branch and rebuilds the branch spinner from the response's data array. Each
     * entry needs an integer id and a string name, otherwise getInt or getString throws and the
     * spinner is not rebuilt.
     */
    private void loadBranches() {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                Login.Demo_Url + "branch?all=all",
                null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        // Cleared before refilling so a repeated load replaces the list instead of
                        // appending to it.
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
     * Prepends the prompt row, which is why each branch index equals the spinner position minus
     * one.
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
     * Fetches the given branch's active branch ledgers in group ids 1, 2 and 4 (the
     * multiple_group_id[] parameter is repeated once per id) and fills the CR list, then rebuilds
     * spinnerCr.
     */
    private void loadBranchLedgers(int branchId) {
        String url = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        // Cleared first so a branch change replaces the old branch's ledgers.
                        branchLedgerList.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // Parse main fields with null check
                            int id = obj.optInt("id");
                            // optString with a null fallback yields null for a missing key,
                            // whereas loadBranchLedgersDr falls back to an empty string, so models
                            // from the two loaders can differ for the same data.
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

                            // Parse BranchModelNew
                            BranchModelNew branch = null;
                            // Each nested object is parsed only when present and not JSON null;
                            // otherwise the model keeps a null branch, group or ledger, and the
                            // spinners then fall back to the id label.
                            if (obj.has("branch") && !obj.isNull("branch")) {
                                JSONObject branchObj = obj.getJSONObject("branch");
                                // optInt returns 0 when the id is missing or not numeric.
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

                            // Parse GroupModelNew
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

                            // Parse LedgerModelNew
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

                            // Final model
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

                        // The spinner is rebuilt only after the whole array parses; a
                        // JSONException partway through leaves branchLedgerList partly filled and
                        // the spinner unchanged.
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


    /**
     * Labels each CR entry by its nested ledger name, or "Ledger " plus the branch-ledger id when
     * there is no ledger, after the prompt row.
     */
    private void setBranchLedgerSpinner() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");

        for (NewBranchLedgerModel b : branchLedgerList) {
            String display;
            if (b.getLedger() != null) {

                display =  b.getLedger().getName();
            } else {
                display = "Ledger " + b.getId(); // fallback if ledger is null
            }
            names.add(display);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCr.setAdapter(adapter);
    }

    /**
     * Builds the DR spinner the same way from branchLedgerListDr, so position p maps to index p -
     * 1.
     */
    private void setBranchLedgerSpinnerDr() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");

        for (NewBranchLedgerModel b : branchLedgerListDr) {
            String display;
            if (b.getLedger() != null) {

                display =  b.getLedger().getName();
            } else {
                display = "Ledger " + b.getId(); // fallback if ledger is null
            }
            names.add(display);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDr.setAdapter(adapter);
    }




    /**
     * Sends the same query as loadBranchLedgers but with multiple_group_not_id[] for 1, 2 and 4,
     * so it lists the branch's other active ledgers. Unlike the CR loader, it also handles a
     * missing or null data field and reports parse errors with a toast.
     */
    private void loadBranchLedgersDr(int branchId) {
        String url = Login.Demo_Url +
                "branchledger?all=all&status=active" +
                "&multiple_group_not_id[]=1&multiple_group_not_id[]=2&multiple_group_not_id[]=4" +
                "&branch_id=" + branchId;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {

                        Log.d("API_Response", response.toString());

                        // Handle possible null data
                        if (!response.has("data") || response.isNull("data")) {
                            // The spinner is rebuilt here too, so DR entries from the previous
                            // branch disappear even when the new branch returns no data.
                            branchLedgerListDr.clear();
                            setBranchLedgerSpinnerDr();
                            Toast.makeText(this, "No data found", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        JSONArray dataArray =   response.getJSONArray("data");
                        branchLedgerListDr.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // Parse main fields with null/empty handling
                            int id = obj.optInt("id");
                            // Missing strings fall back to an empty string here, not to null as in
                            // the CR loader.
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

                            // Parse BranchModelNew with null/empty handling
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

                            // Parse GroupModelNew with null/empty handling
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

                            // Parse LedgerModelNew with null/empty handling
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

                            // Final model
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

                            Log.i("PaymentActivity", "Data FF :"+ nb);
                            branchLedgerListDr.add(nb);
                        }
                        // Rebuilt only after every entry parsed; a failure goes to the catch below
                        // with the list partly filled.
                        setBranchLedgerSpinnerDr();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Logs the full Volley error before showing its message.
                    Log.e("API_Error", error.toString());
                    Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer "+ Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Rejects an empty voucher, recomputes the CR amount from the DR rows, builds the voucher JSON
     * and posts it. On success a dialog is shown whose button closes the screen; on failure the
     * rows stay in place.
     */
    private void submitData() {
        // allRecords is empty once every DR row is deleted, since the CR record goes with the
        // last one.
        if (allRecords.isEmpty()) {
            Toast.makeText(this, "No records to submit", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // --- Recalculate total Dr ---
            BigDecimal drTotal = BigDecimal.ZERO;
            // The DR total is summed with BigDecimal before any CR record is touched, so a bad
            // amount leaves every record unchanged; "0.1" plus "0.2" adds to exactly "0.3".
            for (PaymentRecord r : allRecords) {
                if ("dr".equalsIgnoreCase(r.getType())) {
                    // A non-numeric amount throws NumberFormatException, which the handler
                    // below reports, so nothing is sent.
                    drTotal = drTotal.add(new BigDecimal(r.getAmt()));
                }
            }

            // --- Update all CR records ---
            for (PaymentRecord r : allRecords) {
                if ("cr".equalsIgnoreCase(r.getType())) {
                    // Every CR record is overwritten with the sum of all DR amounts, replacing the
                    // first DR amount it was created with. For example, DR rows of 100 and 250
                    // give the CR record "350", the exact decimal sum of the rows.
                    r.setAmt(drTotal.toPlainString());
                }
            }

            // --- Build JSONObject payload ---
            JSONObject payload = new JSONObject();
            // Sends JSON null instead of -1 when no branch is selected.
            payload.put("branch_id", selectedBranchId == -1 ? JSONObject.NULL : selectedBranchId);
            // The posted date is taken again from the visible dd-MM-yyyy text; if that cannot be
            // parsed, convertToApiDate yields an empty string and that is sent.
            payload.put("date", convertToApiDate(etDate.getText().toString()));
            payload.put("voucher_no", etVoucherNo.getText().toString().trim());
            payload.put("narration", "Your Narration Here");
            // voucherType is always "payment" on this screen.
            payload.put("voucherType", "payment");

            // --- Convert allRecords to JSONArray ---
            JSONArray recordArray = new JSONArray();

            // Each record serialises itself through toJSON, and the array keeps allRecords order,
            // so the CR record comes first when present.
            for (PaymentRecord record : allRecords) {
                JSONObject obj = record.toJSON();
                recordArray.put(obj);
            }



            payload.put("branchLedgers", recordArray);
            Log.i("PaymentActivity", "Final recordArray: " + recordArray.toString());

            Log.i("PaymentActivity", "Payload: "+payload.toString());

            // --- Volley JsonObjectRequest ---
            JsonObjectRequest request = new JsonObjectRequest(
                    Request.Method.POST,
                    Login.Demo_Url + "voucher",
                    payload,
                    response -> {
                        // Only a successful response shows this dialog.
                        Dialog dialog = new Dialog(this);
                        dialog.setContentView(R.layout.dialog_box_verify);

                        Button dialogButton = dialog.findViewById(R.id.buttonOkl);
                        // With outside touches ignored, the dialog's button dismisses it and then
                        // finishes the activity.
                        dialog.setCanceledOnTouchOutside(false);  // prevent outside dismiss

                        dialogButton.setOnClickListener(v -> {
                            dialog.dismiss();
                            finish();  // close current activity
                        });

                        dialog.show();

                    },
                    error -> {
                        // Volley errors can carry a null message, so "network" is shown in that
                        // case.
                        Toast.makeText(this, "Submit Error: " + (error.getMessage() != null ? error.getMessage() : "network"), Toast.LENGTH_SHORT).show();
                        Log.e("PaymentActivity", "Submit error", error);
                    }
            ){
                @Override
                public Map<String, String> getHeaders() {
                    // Content-Type is set alongside the token because the request body is the JSON
                    // payload.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Authorization", "Bearer "+ Login.token);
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
     * Empties both record lists, redraws the whole list and unlocks the spinners; it runs on each
     * real branch selection and relies on adapter having been created in onCreate.
     */
    private void clearAllRecords() {
        addedRecords.clear();        // clear visible list
        allRecords.clear();
        adapter.notifyDataSetChanged();
        checkAndToggleSpinners();
    }

    /**
     * Parses dd-MM-yyyy and reformats it as yyyy-MM-dd, returning "" when parsing fails.
     * SimpleDateFormat is lenient by default, so an out-of-range day such as 32 rolls into the
     * next month instead of failing.
     */
    private String convertToApiDate(String displayDate) {
        // assuming displayDate is "dd-MM-yyyy"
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
     * Enables the add view only while a CR ledger is chosen; the click handler checks isCrSelected
     * again before adding.
     */
    private void updateAddButtonState() {
        addRecordBtn.setEnabled(isCrSelected);
    }


}
