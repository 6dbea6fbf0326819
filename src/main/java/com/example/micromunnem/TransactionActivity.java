/*
 * Shows the transactions of one investment in a RecyclerView and lets the user add, approve or
 * reject them through a REST backend using Volley JSON requests. onCreate reads the investment,
 * user, branch and ledger ids from the launching Intent, wires the adapter's menu callbacks and
 * loads the list with fetchTransactions, which refills transactionList, the same list the adapter
 * holds. Adding runs openAddDialog, which asks fetchBranchLedgers to fill a branch-ledger spinner,
 * then addTransaction posts the entry. Approving runs approveInvestment, which loads ledgers into
 * its own picker dialog and then calls sendApproveInvestment; rejecting posts at once. Every
 * request sends Login.token as a bearer token, and each successful write calls fetchTransactions
 * again so the list shows the server's state.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TransactionAdapter adapter;
    /**
     * Handed to the adapter in onCreate and only cleared and refilled in place afterwards, so the
     * adapter keeps seeing it; assigning a new list here would leave the adapter showing the old
     * one.
     */
    private List<TransactionModel> transactionList = new ArrayList<>();
    /**
     * Read from the Intent in onCreate, with -1 when the extra is absent; it is sent as the
     * investment_id query value and in the add body.
     */
    private int investmentId;
    private int userId;
    private int branchId;
    private FloatingActionButton fabAdd;
    /**
     * Parallel to branchLedgerIds: index i of the names shown in the add dialog's spinner is index
     * i of the ids, which is how addTransaction turns a spinner position into an id.
     */
    List<String> branchLedgerNames = new ArrayList<>();
    List<Integer> branchLedgerIds = new ArrayList<>();
    /**
     * Points at the spinner of the add dialog opened most recently; openAddDialog sets it and
     * addTransaction reads its selection.
     */
    private Spinner spinnerBranchLedger;
    /**
     * Ledger id from the Intent extra "ledgerIds", sent unchanged as ledger_id on every added
     * transaction.
     */
    private int ledgerIds;

    ImageView Back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);

        recyclerView = findViewById(R.id.recyclerViewTransactions);
          progressBar = findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports row actions through this listener; approve and reject each ask for
        // confirmation first, and a row tap opens a read-only detail sheet.
        adapter = new TransactionAdapter(this, transactionList, new TransactionAdapter.OnMenuClickListener() {

            @Override
            public void onApproveClicked(TransactionModel investment) {

                new androidx.appcompat.app.AlertDialog.Builder(TransactionActivity.this)
                        .setTitle("Approve Transaction")
                        .setMessage("Are you sure you want to approve this Transaction?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            // Passes the row's own date and branch id rather than the activity's
                            // branchId, so the approve dialog lists the ledgers of that
                            // transaction's branch and the approval uses the transaction's date.
                            approveInvestment(investment.getId(), investment.getDate(), investment.getBranch_id());
                        })
                        .setNegativeButton("No", null)
                        .show();
            }

            @Override
            public void onRejectClicked(TransactionModel investment) {
                new androidx.appcompat.app.AlertDialog.Builder(TransactionActivity.this)
                        .setTitle("Reject Transaction")
                        .setMessage("Are you sure you want to reject this Transaction?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            rejectInvestment(investment.getId());
                        })
                        .setNegativeButton("No", null)
                        .show();
            }

            @Override
            public void onTransactionClicked(TransactionModel investment) {

                // Inflated with a null parent because the BottomSheetDialog supplies the container
                // when setContentView is called.
                View sheetView = getLayoutInflater().inflate(R.layout.transaction_bottom_sheet, null);
                BottomSheetDialog dialog = new BottomSheetDialog(TransactionActivity.this);
                dialog.setContentView(sheetView);


                TextView tvUserName = sheetView.findViewById(R.id.Pname);
                TextView tvUserContact = sheetView.findViewById(R.id.PrcoveryType);
                TextView tvBranchName = sheetView.findViewById(R.id.Pamount);
                TextView tvPaymentType = sheetView.findViewById(R.id.Pdate);
                TextView tvLedger = sheetView.findViewById(R.id.PTysdpe);
                TextView tvTransactionType = sheetView.findViewById(R.id.PTysdfsdpe);
                TextView tvAmount = sheetView.findViewById(R.id.tvAmount);
                TextView tvDate = sheetView.findViewById(R.id.tvDate);
                TextView tvStatus = sheetView.findViewById(R.id.tvStatus);

                // User, branch and ledger may be missing in the response
                tvUserName.setText(investment.getUser() != null ? investment.getUser().getName() : "");
                // Nested user, branch and ledger objects are null in the model when the JSON
                // omitted them or held null, so each is checked before use and shown as an empty
                // string otherwise.
                tvUserContact.setText(investment.getUser() != null ? investment.getUser().getMobile() : "");
                tvBranchName.setText(investment.getBranch() != null ? investment.getBranch().getName() : "");
                tvPaymentType.setText(investment.getType());
                tvTransactionType.setText(investment.getTxnType());
                tvLedger.setText(investment.getLedger() != null ? investment.getLedger().getName() : "");
                // The amount is kept as the string the server sent, so it is shown exactly as
                // received, only prefixed with the rupee sign.
                tvAmount.setText("₹" + investment.getAmount());
                tvDate.setText(investment.getDate());
                tvStatus.setText(investment.getStatus());


                dialog.show();
            }
        });
        recyclerView.setAdapter(adapter);


        // All four extras default to -1 when the Intent lacks them, and that -1 is then used as is
        // in the request URLs and bodies.
        investmentId = getIntent().getIntExtra("investment_id", -1);
        userId = getIntent().getIntExtra("user_id", -1);
        branchId = getIntent().getIntExtra("branch_id", -1);
        ledgerIds = getIntent().getIntExtra("ledgerIds", -1);

        fabAdd = findViewById(R.id.fabAddInvestor);
        // The add dialog uses the branch id from the Intent, unlike approval, which uses the
        // branch of the tapped row.
        fabAdd.setOnClickListener(v -> openAddDialog(branchId));

        Back=findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's normal back handling, so the arrow behaves like the system
                // back button.
                onBackPressed();
            }
        });

        fetchTransactions();


    }

    /**
     * Loads all transactions of investmentId and replaces the list contents; it is called once
     * from onCreate and again after each successful add, approve or reject.
     */
    private void fetchTransactions() {
        // Both the modal dialog and the layout's progress bar are shown here, and both are hidden
        // on the success path and on the error path.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressBar.setVisibility(View.VISIBLE);

        String url = Login.Demo_Url + "investor-transactions?investment_id=" + investmentId;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    try {
                        progressDialog.dismiss();
                        // The response must have the shape {"data":{"data":[...]}}; if either
                        // level is missing, getJSONObject or getJSONArray throws before the list
                        // is cleared, so the old rows stay on screen and only the parsing toast
                        // appears.
                        JSONObject dataObj = response.getJSONObject("data");
                        JSONArray dataArray = dataObj.getJSONArray("data");
                        Log.i("PaymentActivity", "Transaction : " + dataArray);
                        // Cleared only once the array has been read, so repeated refreshes replace
                        // the rows rather than appending duplicates.
                        transactionList.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // optInt and optString return the given defaults for missing keys, so
                            // an absent id becomes 0 and an absent amount "0" instead of throwing
                            // and ending the loop.
                            int id = obj.optInt("id", 0);
                            // These locals have the same names as the investmentId, userId and
                            // branchId fields and hide them inside the loop; the fields are not
                            // changed by parsing.
                            int investmentId = obj.optInt("investment_id", 0);
                            int userId = obj.optInt("user_id", 0);
                            int branchId = obj.optInt("branch_id", 0);


                            String date = obj.optString("date", "");
                            String amount = obj.optString("amount", "0");
                            String type = obj.optString("type", "");
                            String txnType = obj.optString("txnType", "");
                            int ledgerId = obj.optInt("ledger_id", 0);
                            int branchLedgerId = obj.optInt("branch_ledger_id", 0);
                            String remark = obj.optString("remark", "");
                            String status = obj.optString("status", "");
                            String ipAddress = obj.optString("ipAddress", "");


                            String createdAt = obj.optString("created_at", "");
                            String updatedAt = obj.optString("updated_at", "");


                            TransactionModel.User user = null;
                            // has() covers a missing key and isNull() covers an explicit JSON
                            // null; in both cases user stays null and the detail sheet shows an
                            // empty string.
                            if (obj.has("user") && !obj.isNull("user")) {
                                // The inner try keeps a bad nested object from dropping the whole
                                // transaction; only user becomes null and the row is still added.
                                try {
                                    JSONObject userObj = obj.getJSONObject("user");
                                    user = new TransactionModel.User(
                                            userObj.optInt("id", 0),
                                            userObj.optString("code", ""),
                                            userObj.optString("name", ""),
                                            userObj.optString("email", ""),
                                            userObj.optString("mobile", ""),
                                            userObj.optString("status", "")
                                    );
                                } catch (JSONException e) {
                                    Log.w("PaymentActivity", "User parse error: " + e.getMessage());
                                }
                            }


                            TransactionModel.Branch branch = null;
                            if (obj.has("branch") && !obj.isNull("branch")) {
                                try {
                                    JSONObject branchObj = obj.getJSONObject("branch");
                                    branch = new TransactionModel.Branch(
                                            branchObj.optInt("id", 0),
                                            branchObj.optString("name", ""),
                                            branchObj.optString("address", ""),
                                            branchObj.optString("city", ""),
                                            branchObj.optString("email", ""),
                                            branchObj.optString("phone", "")
                                    );
                                } catch (JSONException e) {
                                    Log.w("PaymentActivity", "Branch parse error: " + e.getMessage());
                                }
                            }


                            TransactionModel.Ledger ledger = null;
                            if (obj.has("ledger") && !obj.isNull("ledger")) {
                                try {
                                    JSONObject ledgerObj = obj.getJSONObject("ledger");
                                    ledger = new TransactionModel.Ledger(
                                            ledgerObj.optInt("id", 0),
                                            ledgerObj.optString("name", ""),
                                            ledgerObj.optString("alias", ""),
                                            ledgerObj.optString("openingBalance", ""),
                                            ledgerObj.optString("status", "")
                                    );
                                } catch (JSONException e) {
                                    Log.w("PaymentActivity", "Ledger parse error: " + e.getMessage());
                                }
                            } else {
                                // A missing ledger is only logged; the transaction is still added
                                // with a null ledger.
                                Log.w("PaymentActivity", "Ledger is null for transaction id: " + id);
                            }

                            TransactionModel transaction = new TransactionModel(
                                    id, investmentId, userId, branchId,
                                    date, amount, type, txnType,
                                    ledgerId, branchLedgerId,
                                    remark, status, ipAddress,
                                    createdAt, updatedAt,
                                    user, branch, ledger
                            );

                            transactionList.add(transaction);
                        }

                        // One full refresh after the loop, since the list may have changed size in
                        // any way.
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error", Toast.LENGTH_SHORT).show();
                    }

                },
                error -> {
                    progressDialog.dismiss();
                    progressBar.setVisibility(View.GONE);
                    Log.e("Transaction API", error.toString());
                    Toast.makeText(this, "Failed to load transactions", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                // Login.token is read each time the request builds its headers, so the token
                // current at send time is used.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };


        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Builds the add-transaction form; the ledger spinner fills asynchronously, so until
     * fetchBranchLedgers gets its response the spinner is empty and submitting shows "Please
     * select a ledger".
     */
    private void openAddDialog(int branchId) {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_transaction, null);
        EditText etDate = view.findViewById(R.id.etDate);
        EditText etAmount = view.findViewById(R.id.etAmount);
        Spinner spinnerType = view.findViewById(R.id.spinnerPaymentType);
        // Stored in the field rather than a local because addTransaction runs later from the
        // submit button and must read this dialog's spinner.
        spinnerBranchLedger = view.findViewById(R.id.spinnerBranchLedger);

        fetchBranchLedgers(branchId, spinnerBranchLedger);

        Button btnSubmit = view.findViewById(R.id.btnSubmit);
        Button btnCancel = view.findViewById(R.id.btnCancel);

        // These labels are lowercased on submit, so the server receives "interest" or "principal".
        List<String> typeList = Arrays.asList("Interest", "Principal");
        spinnerType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, typeList));

        // Set default date as today's date
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1, and %02d pads to two digits: month index 0
        // with day 7 gives a value ending in "-01-07", in year-month-day order.
        String today = now.get(Calendar.YEAR) + "-" +
                String.format("%02d", now.get(Calendar.MONTH) + 1) + "-" +
                String.format("%02d", now.get(Calendar.DAY_OF_MONTH));
        etDate.setText(today);

        etDate.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();
            // The picker's month argument is also 0-based, so it is formatted the same way as the
            // default date above.
            DatePickerDialog dpd = new DatePickerDialog(this, (view1, year, month, dayOfMonth) -> {
                String date = year + "-" + String.format("%02d", month + 1) + "-" + String.format("%02d", dayOfMonth);
                etDate.setText(date);
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            // Limits the picker to today or earlier; a typed-in value is not checked against this.
            dpd.getDatePicker().setMaxDate(System.currentTimeMillis());
            dpd.show();
        });

        // Not cancelable by touching outside or pressing back, so only Cancel or a valid submit
        // closes the form.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();

        btnSubmit.setOnClickListener(v -> {
            String date = etDate.getText().toString().trim();
            String amount = etAmount.getText().toString().trim();
            String type = spinnerType.getSelectedItem() != null
                    ? spinnerType.getSelectedItem().toString().toLowerCase(Locale.ROOT)
                    : "";

            // Only emptiness is checked here; amount is sent as the typed string, and the ledger
            // selection is checked later in addTransaction.
            if (date.isEmpty() || amount.isEmpty() || type.isEmpty()) {
                Toast.makeText(this, "All fields are required", Toast.LENGTH_SHORT).show();
            } else {
                addTransaction(date, amount, type);
                // Dismissed right after addTransaction returns, including when addTransaction
                // stopped early because no ledger was selected.
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    /**
     * Fills the add dialog's spinner and the matching id list from the branch-ledger endpoint,
     * using the same filter query as the approve dialog.
     */
    private void fetchBranchLedgers(int branchId, Spinner spinnerBranchLedger) {
        // The repeated multiple_group_id[] parameters send the server several values for one key;
        // branch_id selects the branch whose ledgers are listed.
        String ledgerUrl = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;

        JsonObjectRequest ledgerRequest = new JsonObjectRequest(Request.Method.GET, ledgerUrl, null,
                response -> {
                    try {
                        // Both lists are cleared together so their indexes stay paired when the
                        // dialog is opened again.
                        branchLedgerNames.clear();
                        branchLedgerIds.clear();

                        // Unlike the transactions endpoint, this response keeps its array directly
                        // under a single "data" key.
                        JSONArray dataArray = response.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            int branchLedgerId = obj.getInt("id");
                            // Each id must be paired with exactly one name added at the end of the
                            // same iteration, since spinner position i is mapped back through
                            // branchLedgerIds.get(i).
                            branchLedgerIds.add(branchLedgerId);

                            String ledgerName = "";
                            // The name comes from the nested ledger object when present, otherwise
                            // from the flat ledger_name field; if neither exists, getString throws
                            // and the catch below ends parsing.
                            if (obj.has("ledger") && !obj.isNull("ledger")) {
                                ledgerName = obj.getJSONObject("ledger").getString("name");
                            } else {
                                ledgerName = obj.getString("ledger_name"); // fallback when there is no nested ledger object
                            }

                            branchLedgerNames.add(ledgerName);
                        }

                        // The adapter wraps the field list itself, so the spinner shows exactly
                        // what is in branchLedgerNames at this point.
                        spinnerBranchLedger.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, branchLedgerNames));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("Ledger API",  "" + error.toString())
        )
        {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(ledgerRequest);
    }


    /**
     * Posts one new payment entry for this investment, reading the ledger choice from the spinner
     * of the most recently opened add dialog.
     */
    private void addTransaction(String date, String amount, String type) {

        // An empty spinner reports -1, and the upper bound guards against the spinner and
        // branchLedgerIds disagreeing in length.
        int selectedBranchLedgerIndex = spinnerBranchLedger.getSelectedItemPosition();
        if (selectedBranchLedgerIndex < 0 || selectedBranchLedgerIndex >= branchLedgerIds.size()) {
            Toast.makeText(this, "Please select a ledger", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown only after the selection check passes, so the early return above never leaves a
        // dialog open.
        ProgressDialog progressDialog = new ProgressDialog(TransactionActivity.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();


        // The spinner position indexes the parallel id list; for example, position 2 sends the
        // third id received from the branch-ledger endpoint.
        int branchLedgerId = branchLedgerIds.get(selectedBranchLedgerIndex);

        JSONObject obj = new JSONObject();
        try {
            obj.put("investment_id", investmentId);
            obj.put("user_id", userId);
            obj.put("branch_id", branchId);
            obj.put("branch_ledger_id",branchLedgerId);
            // The Intent value from onCreate, not the spinner choice; only branch_ledger_id
            // depends on the selection.
            obj.put("ledger_id", ledgerIds);
            obj.put("date", date);
            obj.put("amount", amount);
            obj.put("type", type);
            // Every entry created here has txnType "payment"; the chosen type only goes into
            // "type".
            obj.put("txnType", "payment");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url + "investor-transactions", obj,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Transaction added successfully", Toast.LENGTH_SHORT).show();
                    // Reloads the whole list instead of inserting locally, so server-assigned
                    // fields such as id and status appear.
                    fetchTransactions();
                },
                error -> {
                    progressDialog.dismiss();
                    Log.e("AddTransaction", error.toString());
                    Toast.makeText(this, "Failed to add transaction", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + Login.token);
                // Adds the JSON content type to the auth header for the POST body.
                headers.put("Content-Type","application/json");
                return headers;
            }
        };


        Volley.newRequestQueue(this).add(request);
    }

    /**
     * Opens a ledger picker for the approval, loads that branch's ledgers into it and sends the
     * approval once a ledger is chosen.
     */
    private void approveInvestment(int id, String date, int branchId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_select_ledger, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        Spinner spinnerLedger = dialogView.findViewById(R.id.spinnerLedger);
        Button btnApprove = dialogView.findViewById(R.id.btnApprove);
        ProgressBar dialogProgress = dialogView.findViewById(R.id.dialogProgress);

        // Local lists rather than the fields, so this dialog's ledgers never mix with the add
        // dialog's; the local branchLedgerIds hides the field of the same name.
        List<String> ledgerNames = new ArrayList<>();
        List<Integer> branchLedgerIds = new ArrayList<>();
        List<Integer> ledgerIds = new ArrayList<>();

        // The dialog appears before the ledgers load, with dialogProgress visible until the
        // response or error arrives.
        dialog.show();

        String url = Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;

        Log.i("PaymentActivity", "Fetching ledgers: " + url);

        dialogProgress.setVisibility(View.VISIBLE);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    dialogProgress.setVisibility(View.GONE);
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // Here the nested ledger object is required, with no ledger_name
                            // fallback; an entry without it throws, ends the loop with a toast and
                            // leaves the spinner without an adapter.
                            JSONObject ledgerObj = obj.getJSONObject("ledger");

                            int branchLedgerId = obj.getInt("id");
                            int ledgerId = ledgerObj.getInt("id");
                            String ledgerName = ledgerObj.getString("name");

                            // The three lists grow together, so one spinner position selects the
                            // matching branch-ledger id and ledger id.
                            branchLedgerIds.add(branchLedgerId);
                            ledgerIds.add(ledgerId);
                            ledgerNames.add(ledgerName);
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                android.R.layout.simple_spinner_item, ledgerNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerLedger.setAdapter(adapter);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Ledger parsing error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    dialogProgress.setVisibility(View.GONE);
                    Toast.makeText(this, "Failed to load ledgers", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentActivity", "Ledger fetch error: " + error.toString());
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);

        // The click handler is set right after the request is queued, so it can run before the
        // ledgers arrive; the empty-list check below covers that case.
        btnApprove.setOnClickListener(v -> {
            int selectedPos = spinnerLedger.getSelectedItemPosition();
            // An empty spinner gives position -1 and an empty ledgerIds list, and either one
            // blocks the approval with a toast while the dialog stays open.
            if (selectedPos != -1 && !ledgerIds.isEmpty()) {
                int selectedBranchLedgerId = branchLedgerIds.get(selectedPos);
                int selectedLedgerId = ledgerIds.get(selectedPos);

                Log.i("PaymentActivity", "Selected Ledger -> branch_ledger_id: " + selectedBranchLedgerId + ", ledger_id: " + selectedLedgerId);

                dialog.dismiss();
                // The picker closes before the request is sent; sendApproveInvestment shows its
                // own progress dialog.
                sendApproveInvestment(id, selectedBranchLedgerId, selectedLedgerId, date);
            } else {
                Toast.makeText(this, "Please select a ledger", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the approval for transaction id with the chosen ledger pair and the transaction's own
     * date as collectionDate, then refreshes the list on success.
     */
    private void sendApproveInvestment(int id, int branch_ledger_id, int ledger_id, String date) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("branch_ledger_id", branch_ledger_id);
            obj.put("ledger_id", ledger_id);
            obj.put("collectionDate", date);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("PaymentActivity", "Approve Request: " + obj);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Approving transaction...");
        progressDialog.show();

        // The transaction id goes in the path; the body carries only the ledger ids and the date.
        String url = Login.Demo_Url + "investor-transactions/" + id + "/approve";


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, obj,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Transaction Approved", Toast.LENGTH_SHORT).show();
                    // Reloads so the approved row shows the status the server now reports.
                    fetchTransactions();
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Error Approving Transaction", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentActivity", "Approve error: " + error.toString());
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
     * Posts a rejection for transaction id with no request body and refreshes the list on success.
     */
    private void rejectInvestment(int id) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url + "investor-transactions/" + id + "/reject";

        // A StringRequest because the response body is not read; any success status counts as
        // rejected.
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Transaction- Rejected", Toast.LENGTH_SHORT).show();
                    fetchTransactions(); // Refresh list
                },
                error -> {
                    progressDialog.dismiss();
                    // The error is shown only as a toast and is not logged, unlike the other
                    // requests.
                    Toast.makeText(this, "Error Rejecting", Toast.LENGTH_SHORT).show();
                }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };


        Volley.newRequestQueue(this).add(request);
    }


}
