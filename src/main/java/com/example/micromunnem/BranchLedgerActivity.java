/*
 * Shows the list of branch-ledger links and lets the user create or edit one in a dialog, using
 * Volley calls to Login.Demo_Url with Login.token sent as a bearer token. onCreate starts three
 * independent GET requests that fill branchList, ledgerList and branchLedgerList, and only the
 * last of them refreshes the RecyclerView. Tapping a row or the floating button opens
 * showAddOrEditDialog, which builds its spinners from whatever branchList and ledgerList hold at
 * that moment. Saving sends a POST or a PUT, and a successful reply reloads the link list and
 * closes the dialog.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BranchLedgerActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Spinner spinnerBranchFilter;
    private FloatingActionButton fab;
    private BranchLedgerAdapter adapter;
    private ArrayAdapter<String> branchAdapter;


    /**
     * The adapter is given this list by reference. fetchBranchLedgers therefore refills it in
     * place and then notifies the adapter; if the field were assigned a new list, the adapter
     * would keep showing the old one.
     */
    private List<BranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * branchList and ledgerList stay empty until their GET replies arrive. The dialog copies from
     * them only when it opens.
     */
    private List<BranchModel> branchList = new ArrayList<>();
    private List<LedgerModel> ledgerList = new ArrayList<>();

    private String selectedBranchId = "";
    private boolean isLedgerLoaded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_ledger);

        recyclerView = findViewById(R.id.recyclerView);
        spinnerBranchFilter = findViewById(R.id.spinnerBranch);
        fab = findViewById(R.id.fab);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A row click passes the tapped link, which puts the dialog in edit mode.
        adapter = new BranchLedgerAdapter(branchLedgerList, item -> showAddOrEditDialog(item));
        recyclerView.setAdapter(adapter);

        // The three requests run in parallel, and their replies can arrive in any order. Each
        // reply clears and refills only its own list.
        fetchBranches();
        fetchLedgers();
        fetchBranchLedgers();




        spinnerBranchFilter = findViewById(R.id.spinnerBranchFilter);

        // fetchLedgers is asynchronous, so the dialog opened right after it still uses the ledgers
        // already loaded. The refreshed list appears the next time a dialog opens.
        fab.setOnClickListener(v -> {
            fetchLedgers();


            showAddOrEditDialog(null);
        });
    }

    private void fetchBranches() {
        // Expects an object whose data array holds objects with id and name. A missing key throws
        // JSONException, which is only printed, and branchList is left cleared or partly filled.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?all=all", null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        branchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            branchList.add(new BranchModel(obj.getInt("id"), obj.getString("name")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Every request in this class sends the same Authorization header, built from
                // Login.token when Volley asks for the headers.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // Each call creates its own RequestQueue, so requests from different methods do not share
        // a queue.
        Volley.newRequestQueue(this).add(request);
    }

    private void fetchLedgers() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "ledger?all=all", null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        ledgerList.clear();
                        Log.i("PaymentActivity","Ledger " + dataArray);
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            // Uses balanceAmt when the key is present, otherwise openingBalance,
                            // otherwise "0". For example, {"openingBalance":"250"} gives "250",
                            // and an object with neither key gives "0".
                            String balanceAmt = obj.has("balanceAmt") ? obj.getString("balanceAmt") : obj.optString("openingBalance", "0");
                            ledgerList.add(new LedgerModel(
                                    obj.getInt("id"),
                                    obj.getString("alias"),
                                    obj.getString("name"),
                                    obj.getString("name"),
                                    obj.getString("status"),
                                    obj.getInt("group_id"),
                                    balanceAmt
                            ));
                        }
                        isLedgerLoaded = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Ledger fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    private void fetchBranchLedgers() {
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url+ "branchledger?all=all", null,
                response -> {
                    // The list is cleared before parsing so that a reload replaces the rows
                    // instead of appending to them.
                    branchLedgerList.clear();
                    try {
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            // Each row nests full branch and ledger objects, so the rows do not
                            // depend on branchList or ledgerList having loaded.
                            JSONObject branchObj = obj.getJSONObject("branch");
                            BranchModel branch = new BranchModel(branchObj.getInt("id"), branchObj.getString("name"));

                            JSONObject ledgerObj = obj.getJSONObject("ledger");
                            LedgerModel ledger = new LedgerModel(
                                    ledgerObj.getInt("id"),
                                    ledgerObj.getString("alias"),
                                    ledgerObj.getString("name"),
                                    ledgerObj.getString("name"),
                                    ledgerObj.getString("status"),
                                    ledgerObj.getInt("group_id"),
                                    obj.getString("balanceAmt")
                            );
                            // isNull is true both for an absent key and for a JSON null, and in
                            // both cases the remark is stored as Java null.
                            String remark = obj.isNull("remark") ? null : obj.getString("remark");
                            int id = obj.getInt("id");

                            branchLedgerList.add(new BranchLedgerModel(id, branch, ledger,  remark));
                        }
                        // The adapter is notified only after the whole array parses; a
                        // JSONException skips this call.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(req);
    }


    /**
     * Passing null opens a blank dialog that creates a link. Passing a row opens the dialog
     * preselected with that row for editing.
     */
    private void showAddOrEditDialog(BranchLedgerModel item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_branch_ledger, null);
        builder.setView(view);

        Spinner spinnerBranch = view.findViewById(R.id.spinnerBranch);
        Spinner spinnerLedger = view.findViewById(R.id.spinnerLedger);

        EditText etRemark = view.findViewById(R.id.etRemark);
        Button btnSave = view.findViewById(R.id.btnSave);

        AlertDialog dialog = builder.create();
        dialog.show();

        // Fill branch spinner
        List<String> branchNames = new ArrayList<>();
        // Names and ids are added in the same order, so a spinner position indexes both lists. For
        // example, position 2 shows branchNames.get(2) and saves branchIds.get(2).
        List<Integer> branchIds = new ArrayList<>();
        for (BranchModel b : branchList) {
            branchNames.add(b.getName());
            branchIds.add(b.getId());
        }

        // Fill ledger spinner
        List<String> ledgerNames = new ArrayList<>();
        List<Integer> ledgerIds = new ArrayList<>();
        for (LedgerModel l : ledgerList) {
            ledgerNames.add(l.getName());
            ledgerIds.add(l.getId());
        }

        ArrayAdapter<String> branchAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, branchNames);
        branchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranch.setAdapter(branchAdapter);

        ArrayAdapter<String> ledgerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ledgerNames);
        ledgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLedger.setAdapter(ledgerAdapter);

        if (item != null) {
            // indexOf returns -1 when the row's branch or ledger is not in the loaded lists. In
            // that case the spinner keeps its default first entry instead of the row's value.
            int branchPosition = branchIds.indexOf(item.getBranch().getId());
            int ledgerPosition = ledgerIds.indexOf(item.getLedger().getId());

            if (branchPosition >= 0) spinnerBranch.setSelection(branchPosition);
            if (ledgerPosition >= 0) spinnerLedger.setSelection(ledgerPosition);

            // A null remark shows as empty text.
            etRemark.setText(item.getRemark());

        }

        btnSave.setOnClickListener(v -> {
            // A position of -1 occurs only when a spinner has no items, that is, when its list had
            // not loaded before the dialog opened.
            if (spinnerBranch.getSelectedItemPosition() < 0 || spinnerLedger.getSelectedItemPosition() < 0) {
                Toast.makeText(this, "Please select a branch and a ledger", Toast.LENGTH_SHORT).show();
                return;
            }
            int selectedBranchId = branchIds.get(spinnerBranch.getSelectedItemPosition());
            int selectedLedgerId = ledgerIds.get(spinnerLedger.getSelectedItemPosition());
            String remark = etRemark.getText().toString().trim();


            // New links go out as a POST, and existing ones as a PUT with the row's id. The dialog
            // is passed along so that only a successful reply closes it.
            if (item == null) {
                addBranchLedger(selectedBranchId, selectedLedgerId,  remark, dialog);
            } else {
                updateBranchLedger(item.getId(), selectedBranchId, selectedLedgerId,  remark, dialog);
            }
        });
    }

    /**
     * Looks up the chosen ledger to send its group id. If that ledger is not in ledgerList,
     * group_id is sent as JSON null.
     */
    private void addBranchLedger(int branchId, int ledgerId, String remark, AlertDialog dialog) {
        String url = Login.Demo_Url+ "branchledger";

        // Find ledger group_id
        LedgerModel selectedLedger = null;
        for (LedgerModel l : ledgerList) {
            if (l.getId() == ledgerId) {
                selectedLedger = l;

                break;
            }
        }

        JSONObject data = new JSONObject();
        try {
            data.put("branch_id", branchId);
            data.put("ledger_id", ledgerId);
            data.put("remark", remark);
            data.put("group_id", selectedLedger != null ? selectedLedger.getGroupId() : JSONObject.NULL);
            // Every new link is sent with an opening amount of "0".
            data.put("openingAmt", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("AddBranchLedger", "URL: " + url);
        Log.d("AddBranchLedger", "Payload: " + data.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,
                response -> {
                    Toast.makeText(this, "Created successfully", Toast.LENGTH_SHORT).show();
                    // On success the list is reloaded from the server rather than patched locally,
                    // and then the dialog closes. On error the dialog stays open with its inputs
                    // so the user can try again.
                    fetchBranchLedgers();
                    dialog.dismiss();
                },
                error -> {
                    Toast.makeText(this, "Create error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("AddBranchLedger", "Error: ", error);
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
    }

    private void updateBranchLedger(int id, int branchId, int ledgerId, String remark, AlertDialog dialog) {
        // The tapped row's link id goes in the path, while branch, ledger and group can all
        // change.
        String url = Login.Demo_Url+ "branchledger/" + id;

        LedgerModel selectedLedger = null;
        for (LedgerModel l : ledgerList) {
            if (l.getId() == ledgerId) {
                selectedLedger = l;

                break;
            }
        }
        JSONObject data = new JSONObject();
        try {
            data.put("branch_id", branchId);
            data.put("ledger_id", ledgerId);
            data.put("group_id", ledgerId);
            data.put("remark", remark);
            // Sends the chosen ledger's group id as group_id, or JSON null when that ledger is not
            // in ledgerList.
            data.put("group_id", selectedLedger != null ? selectedLedger.getGroupId() : JSONObject.NULL);
            // openingAmt and balanceAmt are left out, so the link keeps the amounts it holds.
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("UpdateBranchLedger", "URL: " + url);
        Log.d("UpdateBranchLedger", "Payload: " + data.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, data,
                response -> {
                    Toast.makeText(this, "Updated successfully", Toast.LENGTH_SHORT).show();
                    fetchBranchLedgers();
                    dialog.dismiss();
                },
                error -> {
                    Toast.makeText(this, "Update error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("UpdateBranchLedger", "Error: ", error);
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
    }


}
