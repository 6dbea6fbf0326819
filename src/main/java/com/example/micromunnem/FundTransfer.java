/*
 * Shows branch-to-branch fund transfers and lets the user record a new one. onCreate binds the
 * RecyclerView to transferList, and fetchFundTransfers rebuilds that list from btobtransfer. The
 * add button opens a dialog whose payment-type spinner reloads both branch spinners. Each branch
 * choice then loads that branch's ledgers for the Cash or Bank group. Save validates the
 * selections, builds a JSON body and passes it to postFundTransfer, which POSTs it and re-fetches
 * the list on success. All requests go through one Volley queue created in onCreate and stopped in
 * onDestroy, and each carries a bearer token.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTransfer extends AppCompatActivity {

    FloatingActionButton fabAdd;
    RecyclerView recyclerView;
    FundTransferAdapter adapter;

    /**
     * apiDate holds the picked date in yyyy-MM-dd form. It is an activity field, so a value picked
     * in one dialog survives into the next dialog opened on this screen.
     */
    private String apiDate = "";
    private RequestQueue requestQueue;
    /**
     * The list is cleared and refilled in place, followed by notifyDataSetChanged. It is never
     * reassigned, so the adapter built in onCreate keeps referring to it.
     */
    ArrayList<FundTransferModel> transferList = new ArrayList<>();

    /**
     * Only this single page is requested, so at most what the server returns for per_page=200 is
     * shown.
     */
    String url = Login.Demo_Url+"btobtransfer?per_page=200";
    /**
     * The token is copied from Login.token when the activity is constructed, and
     * fetchFundTransfers uses this copy. The other requests read Login.token each time their
     * headers are built.
     */
    String token = Login.token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        // A single queue built on the application context serves every request on this screen.
        // onDestroy stops it, which halts dispatch of requests still pending.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FundTransferAdapter(this, transferList);
        recyclerView.setAdapter(adapter);
        fetchFundTransfers();

        fabAdd = findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(v -> addFundTransfer());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * The progress dialog cannot be cancelled by the user. Both the success and error callbacks
     * dismiss it. postFundTransfer calls this method again, so saving shows it once more.
     */
    private void fetchFundTransfers() {

        ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setCancelable(false);
        pd.show();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    pd.dismiss();

                    try {
                        // The list endpoint wraps its rows twice as {"data":{"data":[...]}},
                        // whereas the branch and ledger endpoints use a flat "data" array.
                        JSONObject jsonObj = response.getJSONObject("data");

                        JSONArray dataArray = jsonObj.getJSONArray("data");

                        // The old rows are cleared only after both wrappers parse. If a row fails
                        // partway, the list keeps the rows parsed so far and the adapter is not
                        // notified, because the exception skips notifyDataSetChanged.
                        transferList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {

                            JSONObject obj = dataArray.getJSONObject(i);

                            FundTransferModel model = new FundTransferModel();
                            // id, amount, date and status are required: getInt and getString throw
                            // when they are missing, which aborts the whole parse with the
                            // "Parsing error!" toast.
                            model.setId(obj.getInt("id"));
                            model.setAmount(obj.getString("amount"));
                            model.setDate(obj.getString("date"));
                            model.setStatus(obj.getString("status"));


                            // Each nested object is optional. When it is absent or JSON null, the
                            // model's branch, ledger or user field is left unset. Within a present
                            // branch, only city and address default to "".
                            if (obj.has("from_branch") && !obj.isNull("from_branch")) {

                                JSONObject fb = obj.getJSONObject("from_branch");

                                FundTransferModel.Branch branch = new FundTransferModel.Branch();
                                branch.setId(fb.getInt("id"));
                                branch.setName(fb.getString("name"));
                                branch.setBranchCode(fb.getString("branchCode"));
                                branch.setCity(fb.optString("city", ""));
                                branch.setAddress(fb.optString("address", ""));

                                model.setFrom_branch(branch);
                            }

                            if (obj.has("to_branch") && !obj.isNull("to_branch")) {

                                JSONObject tb = obj.getJSONObject("to_branch");

                                FundTransferModel.Branch branch = new FundTransferModel.Branch();
                                branch.setId(tb.getInt("id"));
                                branch.setName(tb.getString("name"));
                                branch.setBranchCode(tb.getString("branchCode"));
                                branch.setCity(tb.optString("city", ""));
                                branch.setAddress(tb.optString("address", ""));

                                model.setTo_branch(branch);
                            }
                            // The ledger sub-objects carry only id and name, unlike branches,
                            // which also need branchCode.
                            if (obj.has("from_ledger") && !obj.isNull("from_ledger")) {

                                JSONObject fb = obj.getJSONObject("from_ledger");

                                FundTransferModel.Ledger ledger = new FundTransferModel.Ledger();
                                ledger.setId(fb.getInt("id"));
                                ledger.setName(fb.getString("name"));

                                model.setFrom_ledger(ledger);
                            }

                            if (obj.has("to_ledger") && !obj.isNull("to_ledger")) {

                                JSONObject tb = obj.getJSONObject("to_ledger");

                                FundTransferModel.Ledger ledger = new FundTransferModel.Ledger();
                                ledger.setId(tb.getInt("id"));
                                ledger.setName(tb.getString("name"));

                                model.setTo_ledger(ledger);
                            }

                            // In the transfer_by user, only id and name are required; code, email
                            // and mobile default to "".
                            if (obj.has("transfer_by") && !obj.isNull("transfer_by")) {

                                JSONObject ub = obj.getJSONObject("transfer_by");

                                FundTransferModel.User user = new FundTransferModel.User();
                                user.setId(ub.getInt("id"));
                                user.setName(ub.getString("name"));
                                user.setCode(ub.optString("code", ""));
                                user.setEmail(ub.optString("email", ""));
                                user.setMobile(ub.optString("mobile", ""));

                                model.setTransfer_by(user);
                            }

                            transferList.add(model);
                        }

                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {

                        e.printStackTrace();
                        Toast.makeText(this, "Parsing error!", Toast.LENGTH_SHORT).show();
                    }

                },
                error -> {

                    pd.dismiss();

                    Log.e("API_ERROR", error.toString());

                    Toast.makeText(this,
                            "Error: " + error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }

        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + token);
                return headers;

            }
        };

        requestQueue.add(request);
    }

    /**
     * Builds a fresh dialog view each time it is called. The four lists are locals captured by the
     * listeners below, so every opened dialog has its own branch and ledger lists.
     */
    private void addFundTransfer() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_add_fund, null);

        Spinner spFromBranch = view.findViewById(R.id.spFromBranch);
        Spinner spToBranch = view.findViewById(R.id.spToBranch);

        Spinner spFromBranchLedger = view.findViewById(R.id.spFromBranchLedger);
        Spinner spToBranchLedger = view.findViewById(R.id.spToBranchLedger);

        EditText etAmount = view.findViewById(R.id.etAmount);
        EditText etNarration = view.findViewById(R.id.etNarration);
        EditText etDate = view.findViewById(R.id.etDate);
        Spinner spPaymentType = view.findViewById(R.id.spPaymentType);


        // The spinner's text values matter beyond display: "Cash" selects ledger group 4 and any
        // other value selects group 1, both in loadLedgers and in the saved group_id.
        ArrayAdapter<String> adapterPayment = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                new String[]{"Cash", "Bank"});

        spPaymentType.setAdapter(adapterPayment);

        ArrayList<BranchModel> fromBranchList = new ArrayList<>();
        ArrayList<BranchModel> toBranchList = new ArrayList<>();

        ArrayList<LedgerModel> fromLedgerList = new ArrayList<>();
        ArrayList<LedgerModel> toLedgerList = new ArrayList<>();

        // Load Branches
        loadBranches(spFromBranch, fromBranchList);
        // The two spinners trigger two separate requests to the same branch endpoint, each filling
        // its own list.
        loadBranches(spToBranch, toBranchList);

        // Android spinners report their initial selection after layout, so this normally runs once
        // with "Cash" as soon as the dialog appears. That reloads both branch spinners and
        // installs the branch listeners.
        spPaymentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The selected type is captured by the branch listeners registered below. Changing
                // the payment type replaces those listeners, so later ledger loads use the new
                // group.
                String selectedType = spPaymentType.getSelectedItem().toString();

                // Clear existing lists & adapters
                fromLedgerList.clear();
                toLedgerList.clear();
                // Removing the adapters empties the ledger spinners. Until a branch is
                // re-selected, getSelectedItem returns null for them, and Save rejects the form
                // instead of sending ledgers from the previous group.
                spFromBranchLedger.setAdapter(null);
                spToBranchLedger.setAdapter(null);
                fromBranchList.clear();
                toBranchList.clear();

                spFromBranch.setAdapter(null);
                spToBranch.setAdapter(null);

// Load Branches
                loadBranches(spFromBranch, fromBranchList);
                loadBranches(spToBranch, toBranchList);
                // Fires when loadBranches installs an adapter and sets a selection, and again when
                // the user picks a branch. The null check covers a spinner whose branch list came
                // back empty.
                spFromBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                        BranchModel b = (BranchModel) spFromBranch.getSelectedItem();
                        if (b != null) {
                            loadLedgers(spFromBranchLedger, fromLedgerList, b.getId(), selectedType);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

                spToBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                        BranchModel b = (BranchModel) spToBranch.getSelectedItem();
                        if (b != null) {
                            loadLedgers(spToBranchLedger, toLedgerList, b.getId(),selectedType);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // The picker opens on today's date. Its month is zero-based, hence the +1. For example,
        // dayOfMonth 5 and month1 2 give the display "05-03-yyyy" and the API value "yyyy-03-05".
        etDate.setOnClickListener(v -> {
            Calendar c = Calendar.getInstance();

            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    this,
                    (view1, year1, month1, dayOfMonth) -> {

                        // Display Format: DD-MM-YYYY
                        String displayDate =
                                String.format("%02d-%02d-%04d",
                                        dayOfMonth,
                                        month1 + 1,
                                        year1);

                        etDate.setText(displayDate);

                        // API Format: YYYY-MM-DD
                        apiDate =
                                String.format("%04d-%02d-%02d",
                                        year1,
                                        month1 + 1,
                                        dayOfMonth);

                    },
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH),
                    c.get(Calendar.DAY_OF_MONTH)
            );

            datePickerDialog.show();
        });
        // The positive button closes the dialog after this callback even when validation returns
        // early. A rejected entry therefore needs the dialog to be reopened and filled again.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Add Fund Transfer")
                .setView(view)
                .setPositiveButton("Save", (d, which) -> {

                    BranchModel fromBranch =
                            (BranchModel) spFromBranch.getSelectedItem();

                    BranchModel toBranch =
                            (BranchModel) spToBranch.getSelectedItem();

                    LedgerModel fromLedger =
                            (LedgerModel) spFromBranchLedger.getSelectedItem();

                    LedgerModel toLedger =
                            (LedgerModel) spToBranchLedger.getSelectedItem();

                    // getSelectedItem is null when a spinner has no adapter or an empty list. This
                    // covers ledgers cleared by a type change and loads that have not yet
                    // answered.
                    if (fromBranch == null || toBranch == null ||
                            fromLedger == null || toLedger == null) {

                        Toast.makeText(this,
                                "Please select all fields",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String paymentType = spPaymentType.getSelectedItem().toString();

                    // An empty date field yields "" even if apiDate still holds a value from an
                    // earlier dialog. Since the field is only filled by the picker, non-empty text
                    // means apiDate was set.
                    String date = etDate.getText().toString().isEmpty() ? "" : apiDate;
                    String amount = etAmount.getText().toString();
                    String narration = etNarration.getText().toString();

                    // Only emptiness is checked. The amount is sent exactly as the entered string.
                    if (amount.isEmpty() || date.isEmpty()) {
                        Toast.makeText(this,
                                "Date & Amount required",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }


// Maps the payment type to the same group ids that loadLedgers puts in its query, Cash to 4 and
// Bank to 1. This keeps the sent group consistent with the ledgers the user could choose.
int groupId;

if (paymentType.equals("Cash")) {

groupId = 4;

} else {

groupId = 1;

}

                    try {

                        JSONObject body = new JSONObject();

                        body.put("group_id", groupId); // ID for Cash/Bank

                        body.put("from_branch_id", fromBranch.getId());
                        // LedgerModel's groupId is filled from each entry's "ledger_id", so the
                        // *_ledger_id fields carry the ledger id. The *_branch_ledger_cb_id fields
                        // carry the branch-ledger entry id.
                        body.put("from_ledger_id", fromLedger.getGroupId());
                        body.put("from_branch_ledger_cb_id", fromLedger.getId());

                        body.put("to_branch_id", toBranch.getId());
                        body.put("to_ledger_id", toLedger.getGroupId());
                        body.put("to_branch_ledger_cb_id", toLedger.getId());

                        body.put("date", date);
                        body.put("amount", amount);
                        body.put("narration", narration);
                        Log.i("PaymentActivity", "Log Trans : "+body);
                        postFundTransfer(body);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                })
                .setNegativeButton("Cancel",
                        (d, which) -> d.dismiss())
                .create();

        dialog.show();
    }

    /**
     * POSTs the body to the same btobtransfer endpoint the list reads from. On success it re-runs
     * fetchFundTransfers to show the new row. On error it only toasts and logs, and the list is
     * left unchanged.
     */
    private void postFundTransfer(JSONObject body) {

        String url = Login.Demo_Url + "btobtransfer";

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.POST,
                        url,
                        body,
                        response -> {

                            Toast.makeText(this,
                                    "Fund Transfer Saved!",
                                    Toast.LENGTH_SHORT).show();

                            Log.d("API_SUCCESS", response.toString());

                            fetchFundTransfers(); // refresh list
                        },
                        error -> {

                            Toast.makeText(this,
                                    "Error: " + error.getMessage(),
                                    Toast.LENGTH_LONG).show();

                            Log.e("API_ERROR", error.toString());
                        }
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + Login.token);
                        headers.put("Content-Type", "application/json");

                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Expects a flat {"data":[...]} array and keeps only each branch's id and name. Each response
     * builds a new adapter over the caller's list and installs it. That triggers the spinner's
     * selection listener when one is registered.
     */
    private void loadBranches(Spinner spinner,
                              ArrayList<BranchModel> branchList) {

        String url = Login.Demo_Url + "branch?status=active&all=all";

        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.GET,
                        url,
                        null,
                        response -> {

                            try {
                                JSONArray dataArray =
                                        response.getJSONArray("data");

                                // Two responses for the same list can arrive, one from the initial
                                // load and one from the first type selection. Each response clears
                                // the list before adding rows, so branches are not duplicated.
                                branchList.clear();

                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject obj =
                                            dataArray.getJSONObject(i);

                                    int id = obj.getInt("id");
                                    String name = obj.getString("name");

                                    branchList.add(new BranchModel(id, name));
                                }

                                ArrayAdapter<BranchModel> adapter =
                                        new ArrayAdapter<>(this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                branchList);

                                spinner.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> Toast.makeText(this, "Branch API error",
                                Toast.LENGTH_SHORT).show()
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Authorization",
                                "Bearer " + Login.token);

                        return headers;
                    }
                };

        requestQueue.add(request);
    }

    /**
     * Loads a branch's active ledgers for one group into the spinner. The group is picked from the
     * payment type: "Cash" uses group_id=4 and anything else uses 1. For example, branch 7 with
     * "Bank" requests ...group_id=1&branch_id=7.
     */
    private void loadLedgers(Spinner spinner,
                             ArrayList<LedgerModel> ledgerList,
                             int branchId,String paymentType) {

        String s = Login.Demo_Url + "branchledger?all=all&status=active&group_id=4&branch_id=" + branchId;

        String url;

        if (paymentType.equals("Cash")) {

            url = Login.Demo_Url +
                    "branchledger?all=all&status=active&group_id=4&branch_id=" + branchId;

        } else {

            url = Login.Demo_Url +
                    "branchledger?all=all&status=active&group_id=1&branch_id=" + branchId;

        }
        JsonObjectRequest request =
                new JsonObjectRequest(
                        Request.Method.GET,
                        url,
                        null,
                        response -> {

                            try {
                                JSONArray dataArray =
                                        response.getJSONArray("data");

                                ledgerList.clear();

                                for (int i = 0; i < dataArray.length(); i++) {

                                    JSONObject obj =
                                            dataArray.getJSONObject(i);

                                    // The nested "ledger" and "group" objects are required because
                                    // getJSONObject throws when they are missing, which stops the
                                    // whole list. Their alias, name and group text default to "".
                                    int id = obj.getInt("id");          // ledger entry id
                                    int groupId = obj.getInt("ledger_id");
                                    String balanceAmt = obj.getString("balanceAmt");
                                    String status = obj.getString("status");

                                    // ✅ ledger object
                                    JSONObject ledgerObj = obj.getJSONObject("ledger");
                                    String alias = ledgerObj.optString("alias", "");
                                    String name = ledgerObj.optString("name", "");

                                    // ✅ group object
                                    JSONObject groupObj = obj.getJSONObject("group");
                                    String groupName = groupObj.optString("group", "");

                                    // ✅ Model me ledger_id bhi pass kar rahe
                                    LedgerModel model = new LedgerModel(
                                            id,              // ledger entry id
                                            alias,
                                            name,
                                            groupName,
                                            status,groupId,balanceAmt

                                    );

                                    ledgerList.add(model);
                                }

                                // Both the closed view and the drop-down rows are relabelled from
                                // ledgerList by position as "name (Bal: balance)", for example
                                // "Main Cash (Bal: 500)". The label therefore does not depend on
                                // LedgerModel's toString.
                                ArrayAdapter<LedgerModel> adapter =
                                        new ArrayAdapter<LedgerModel>(this,
                                                android.R.layout.simple_spinner_dropdown_item,
                                                ledgerList) {

                                            @Override
                                            public View getView(int position, View convertView, ViewGroup parent) {

                                                TextView view = (TextView) super.getView(position, convertView, parent);
                                                view.setText(ledgerList.get(position).getName() + " (Bal: " + ledgerList.get(position).getBalance() + ")");
                                                return view;
                                            }

                                            @Override
                                            public View getDropDownView(int position, View convertView, ViewGroup parent) {

                                                TextView view = (TextView) super.getDropDownView(position, convertView, parent);
                                                view.setText(ledgerList.get(position).getName() + " (Bal: " + ledgerList.get(position).getBalance() + ")");
                                                return view;
                                            }
                                        };
                                spinner.setAdapter(adapter);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        },
                        error -> Toast.makeText(this,
                                "Ledger API error",
                                Toast.LENGTH_SHORT).show()
                ) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {

                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Authorization",
                                "Bearer " + Login.token);

                        return headers;
                    }
                };

        requestQueue.add(request);
    }
}
