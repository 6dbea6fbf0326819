/*
 * Loads investments from a server into a RecyclerView and lets the user approve, reject, delete or
 * add them, or open the transaction, certificate and nominee screens for one investment. onCreate
 * connects the adapter's row callbacks to confirmation dialogs and intents, then calls
 * fetchInvestments, which refills the shared investmentList that the adapter displays. Approve,
 * reject, delete and add each send an authenticated Volley request and call fetchInvestments again
 * on success, so the list follows the server. The add bottom sheet loads investors and branches,
 * and it loads branch ledgers on each branch pick. It keeps names and ids in lists that share an
 * index, which the submit handler reads by spinner position.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request built in this class sends an Authorization header of the form Bearer plus the
 * static Login.token. The header is produced in getHeaders, so the token is read when Volley sends
 * the request, not when the request object is created.
 */
public class investmentActivity extends AppCompatActivity {
    ImageView Back;
    private RecyclerView recyclerView;
    private InvestmentAdapter adapter;
    /**
     * fetchInvestments clears and refills this same list instance rather than assigning a new one.
     * It then calls notifyDataSetChanged on the adapter that was constructed with it.
     */
    private List<InvestmentModel> investmentList = new ArrayList<>();
    private FloatingActionButton fabAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment);

        recyclerView = findViewById(R.id.investorRecycler);
        fabAdd = findViewById(R.id.fabAddInvestor);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reports each row's menu action through this listener and passes the row's
        // InvestmentModel. Most actions use only its id. The transaction and nominee actions also
        // use its user id, and the transaction action uses its branch and ledger ids.
        adapter = new InvestmentAdapter(this, investmentList, new InvestmentAdapter.OnMenuClickListener() {
            @Override
            public void onApproveClicked(InvestmentModel investment) {
                // Approval goes through a Yes/No dialog. Only Yes calls approveInvestment, and No
                // has a null listener, so that button just closes the dialog.
                new AlertDialog.Builder(investmentActivity.this)
                        .setTitle("Approve Investment")
                        .setMessage("Are you sure you want to approve this investment?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            approveInvestment(investment.getId());
                        })
                        .setNegativeButton("No", null)
                        .show();
            }

            @Override
            public void onRejectClicked(InvestmentModel investment) {
                // Uses the same confirmation pattern as approve. Only Yes sends the reject request
                // for this row's id.
                new AlertDialog.Builder(investmentActivity.this)
                        .setTitle("Reject Investment")
                        .setMessage("Are you sure you want to reject this investment?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            rejectInvestment(investment.getId());
                        })
                        .setNegativeButton("No", null)
                        .show();

            }

            @Override
            public void onTransactionClicked(InvestmentModel investment) {

                // TransactionActivity receives four ids as extras. The ledger id travels under the
                // key ledgerIds, so the receiving screen has to read that exact key name.
                Intent intent = new Intent(investmentActivity.this, TransactionActivity.class);
                intent.putExtra("investment_id", investment.getId());
                intent.putExtra("user_id", investment.getUser_id());
                intent.putExtra("branch_id", investment.getBranch_id());
                intent.putExtra("ledgerIds", investment.getLedger_id());
                startActivity(intent);

            }

            @Override
            public void onInvestmentCertificateClicked(InvestmentModel investment) {
                Log.i("PaymentActivity", "Investment ID : " + investment.getId());

                Intent certificateIntent = new Intent(investmentActivity.this, DocumentWebActivity.class);

                // Here the id is put as a String, while the other screens receive it through the
                // int-valued getter. DocumentWebActivity must therefore read this extra as a
                // string. The type extra is the fixed value investment.
                certificateIntent.putExtra("id",  String.valueOf(investment.getId()));
                certificateIntent.putExtra("type", "investment");

                certificateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(certificateIntent);
            }

            @Override
            public void onInvestmentNomineeClicked(InvestmentModel investment) {
                Log.i("PaymentActivity", "Investment ID : " + investment.getId());
                // The nominee screen gets two values: the investment id under the key id, and the
                // owning user id under user_id.
                Intent nomineeIntent = new Intent(investmentActivity.this, InvestmentNomineesActivity.class);
                nomineeIntent.putExtra("id", investment.getId()); // investment ID, NOT user_id
                nomineeIntent.putExtra("user_id", investment.getUser_id());
                nomineeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(nomineeIntent);
            }

            @Override
            public void onInvestmentDeleteClicked(InvestmentModel investment) {
                Log.i("PaymentActivity", "Investment ID : " + investment.getId());
                AlertDialog.Builder builder = new AlertDialog.Builder(investmentActivity.this);
                builder.setTitle("Delete Investment");
                builder.setMessage("Are you sure you want to delete this investment?");
                // With setCancelable(false), back presses and taps outside the dialog do not close
                // it, so the user has to choose Yes or No.
                builder.setCancelable(false);

                builder.setPositiveButton("Yes", (dialog, which) -> {
                    // The dialog closes before the DELETE request is queued. The list reload
                    // happens later, in that request's success callback.
                    dialog.dismiss();
                    deleteInvestment(investment.getId());
                });

                builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());

                builder.show();
            }
        });
        recyclerView.setAdapter(adapter);
        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Set click listener for FAB
        fabAdd.setOnClickListener(v -> showAddInvestmentBottomSheet());

        // Loads the list once when the screen is created. Within this class, later reloads happen
        // only after a successful approve, reject, delete or add.
        fetchInvestments();
    }

    /**
     * Sends DELETE to investment/{id} with a null body, so for id 7 the path is investment/7 after
     * Login.Demo_Url. On success it shows a toast and reloads the whole list. On error it logs and
     * shows a toast, and the displayed list stays as it was.
     */
    private void deleteInvestment(int id) {
        String url = Login.Demo_Url + "investment/" + id;
        // A new RequestQueue is created on every call, as every other request method in this class
        // also does.
        RequestQueue queue = Volley.newRequestQueue(this);
        JsonObjectRequest deleteRequest = new JsonObjectRequest(
                Request.Method.DELETE,
                url,
                null,
                response -> {
                    Toast.makeText(this, "Deleted successfully!", Toast.LENGTH_SHORT).show();
                    fetchInvestments();

                },
                error -> {
                    Log.e("DeleteError", "Error: " + error.toString());
                    Toast.makeText(this, "Failed to delete nominee!", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        queue.add(deleteRequest);
    }


    /**
     * Shows a progress dialog, sends GET to investment?all=all, and rebuilds investmentList from
     * the response. The dialog is dismissed in all three outcomes: success, a parsing exception
     * and a Volley error.
     */
    private void fetchInvestments() {

        ProgressDialog progressDialog = new ProgressDialog(investmentActivity.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,  Login.Demo_Url + "investment?all=all",
                null,
                response -> {
                    try {
                        progressDialog.dismiss();
                        // The response must carry a top-level data array. If it does not,
                        // getJSONArray throws before the list is cleared, so the catch block
                        // leaves the current rows on screen.
                        JSONArray dataArray = response.getJSONArray("data");
                        investmentList.clear();

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);

                            // === parse user object
                            JSONObject userObj = obj.optJSONObject("user");
                            InvestmentModel.User user = null;
                            if (userObj != null) {
                                user = new InvestmentModel.User(
                                        userObj.optInt("id"),
                                        userObj.optString("code"),
                                        userObj.optString("name"),
                                        userObj.optString("email"),
                                        userObj.optString("mobile"),
                                        userObj.optString("status")
                                );
                            }

                            // === parse branch object
                            JSONObject branchObj = obj.optJSONObject("branch");
                            InvestmentModel.Branch branch = null;
                            if (branchObj != null) {
                                branch = new InvestmentModel.Branch(
                                        branchObj.optInt("id"),
                                        branchObj.optString("name"),
                                        branchObj.optString("address"),
                                        branchObj.optString("city"),
                                        branchObj.optString("email"),
                                        branchObj.optString("phone")
                                );
                            }

                            // === create InvestmentModel
                            InvestmentModel investment = new InvestmentModel(
                                    obj.optInt("id"),
                                    obj.optInt("user_id"),
                                    obj.optInt("branch_id"),
                                    obj.optInt("ledger_id"),
                                    obj.optString("code"),
                                    obj.optString("amount"),
                                    obj.optString("roi"),
                                    obj.optInt("tenureMonth"),
                                    obj.optString("payoutFrequency"),
                                    obj.optString("date"),
                                    obj.optString("investmentStatus"),
                                    obj.optString("status"),
                                    obj.optString("created_at"),
                                    obj.optString("updated_at"),
                                    user,
                                    branch
                            );

                            // Rows are added in the order the server sends them. The optInt reads
                            // fall back to 0 for a missing key, so a row without an id is still
                            // listed, with id 0, and later actions send that 0.
                            investmentList.add(investment);
                        }
                        // One notify call covers the whole rebuild, because the list was cleared
                        // and refilled rather than edited row by row.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                        Log.e("InvestmentActivity", "Parsing error: " + e.getMessage());
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Log.e("InvestmentActivity", "Volley error: " + error.toString());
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
    /**
     * Inflates the add form into a bottom sheet and starts the investor and branch requests
     * without waiting for them. It also wires the branch spinner, the date field and the submit
     * button. The sheet is shown at the end of the method, so its spinners fill in as the
     * responses arrive.
     */
    private void showAddInvestmentBottomSheet() {
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_add_investment, null);
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);

        Spinner spinnerInvestor = view.findViewById(R.id.spinnerInvestor);
        Spinner spinnerBranch = view.findViewById(R.id.spinnerBranch);
        Spinner spinnerBranchLedger = view.findViewById(R.id.spinnerBranchLedger);
        Spinner spinnerFrequency = view.findViewById(R.id.spinnerFrequency);

        EditText etAmount = view.findViewById(R.id.etAmount);
        EditText etRoi = view.findViewById(R.id.etRoi);
        EditText etTenure = view.findViewById(R.id.etTenure);
        EditText etDate = view.findViewById(R.id.etDate);
        Button btnSubmit = view.findViewById(R.id.btnSubmit);

        // These lists are created anew each time the sheet opens. The async callbacks fill them
        // and the submit handler reads them. Each name list lines up with its id list by index, so
        // spinner position p selects names[p] and ids[p].
        List<String> investorNames = new ArrayList<>();
        List<Integer> investorIds = new ArrayList<>();
        List<String> branchLedgerNames = new ArrayList<>();
        List<Integer> branchLedgerIds = new ArrayList<>();

        // This list lines up with investorIds: the investor at position p owns ledgerIds[p]. The
        // submit handler sends that value as ledger_id.
        List<Integer> ledgerIds = new ArrayList<>();

        List<String> branchNames = new ArrayList<>();
        List<Integer> branchIds = new ArrayList<>();

        // The chosen string is sent unchanged as payoutFrequency, so these four lowercase words
        // are the values the server receives.
        List<String> frequencyList = Arrays.asList("daily", "weekly", "monthly", "yearly");
        spinnerFrequency.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, frequencyList));

        // Fetch investors
        JsonObjectRequest investorRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url+"investor?all=all", null,
                response -> {
                    try {
                        // The investor list arrives nested as data.data, unlike the branch and
                        // ledger responses, which carry a flat data array.
                        JSONArray data = response.getJSONObject("data").getJSONArray("data");
                        ledgerIds.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            // getJSONObject, getString and getInt throw on a missing key. A
                            // malformed investor therefore ends the loop in the catch block: the
                            // entries added before it stay in the lists, but the spinner adapter
                            // is never set.
                            investorNames.add(obj.getJSONObject("user").getString("name"));
                            investorIds.add(obj.getInt("user_id"));

                            ledgerIds.add(obj.getInt("ledger_id"));
                        }

                        spinnerInvestor.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, investorNames));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("Investor API", error.toString())){
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + Login.token);
                        return headers;
                    }
                };
        Volley.newRequestQueue(this).add(investorRequest);


        // Fetch branches
        JsonObjectRequest branchRequest = new JsonObjectRequest(Request.Method.GET,Login.Demo_Url+"branch?all=all", null,
                response -> {
                    try {
                        // Branches are read from a flat data array. Their order fixes the spinner
                        // positions, and branchIds keeps the same order.
                        JSONArray data = response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            branchNames.add(obj.getString("name"));
                            branchIds.add(obj.getInt("id"));
                        }
                        spinnerBranch.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, branchNames));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.e("Branch API", error.toString())){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };


        Volley.newRequestQueue(this).add(branchRequest);
        // Each branch selection fetches the ledgers of that branch, so the ledger spinner always
        // reflects the most recent ledger response.
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // position is a valid index into branchIds because the branch spinner's adapter
                // wraps branchNames, and branchNames was filled in the same loop as branchIds.
                int selectedBranchId = branchIds.get(position);

                // Fetch Branch Ledgers on branch selection
                fetchBranchLedgers(selectedBranchId, spinnerBranchLedger);
            }

            private void fetchBranchLedgers(int branchId, Spinner spinnerBranchLedger) {
                // For branch 3, the query asks for active branch ledgers whose group is 1, 2 or 4,
                // with branch_id=3.
                String ledgerUrl =Login.Demo_Url+ "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId;

                JsonObjectRequest ledgerRequest = new JsonObjectRequest(Request.Method.GET, ledgerUrl, null,
                        response -> {
                            try {
                                // Both ledger lists are emptied before each response is read. The
                                // spinner then gets a new adapter, so the entries of a previously
                                // chosen branch do not carry over.
                                branchLedgerNames.clear();
                                branchLedgerIds.clear();

                                JSONArray dataArray = response.getJSONArray("data");

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject obj = dataArray.getJSONObject(i);
                                    int branchLedgerId = obj.getInt("id");
                                    branchLedgerIds.add(branchLedgerId);

                                    // Check if 'ledger' key exists
                                    String ledgerName;
                                    // A nested ledger object that is present and non-null wins. If
                                    // the object is absent or null and ledger_name is also
                                    // missing, getString throws and the loop stops in the catch
                                    // block.
                                    if (obj.has("ledger") && !obj.isNull("ledger")) {
                                        ledgerName = obj.getJSONObject("ledger").getString("name");
                                    } else {
                                        ledgerName = obj.getString("ledger_name"); // if flat key exists
                                    }

                                    branchLedgerNames.add(ledgerName);
                                }

                                spinnerBranchLedger.setAdapter(new ArrayAdapter<>(
                                        investmentActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item,
                                        branchLedgerNames
                                ));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        },
                        error -> Log.e("Ledger API", error.toString())){
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", "Bearer " + Login.token);
                            return headers;
                        }
                    };


                // The ledger request is queued from inside the listener, so
                // investmentActivity.this supplies the Context; a plain this would refer to the
                // listener object here.
                Volley.newRequestQueue(investmentActivity.this).add(ledgerRequest);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Date Picker
        etDate.setOnClickListener(v -> {
            // The picker opens on the current day taken from the device calendar.
            Calendar c = Calendar.getInstance();
            new DatePickerDialog(this, (datePicker, year, month, dayOfMonth) -> {
                // DatePickerDialog reports the month as a zero-based index, so 1 is added before
                // the value is padded. Month index 2 with day 9 becomes -03-09 after the year,
                // which gives a year-month-day string.
                String date = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
                etDate.setText(date);
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });

        // Submit
        btnSubmit.setOnClickListener(v -> {

            // The progress dialog is shown before validation, so each early return below dismisses
            // it before showing its toast.
            ProgressDialog progressDialog = new ProgressDialog(investmentActivity.this);
            progressDialog.setMessage("Loading data............");
            progressDialog.show();
            int selectedInvestorIndex = spinnerInvestor.getSelectedItemPosition();
            int selectedBranchIndex = spinnerBranch.getSelectedItemPosition();
            String amount = etAmount.getText().toString().trim();
            String roi = etRoi.getText().toString().trim();
            String tenure = etTenure.getText().toString().trim();
            // The frequency spinner was filled with four fixed values above, so it has a selected
            // item here.
            String frequency = spinnerFrequency.getSelectedItem().toString();
            String date = etDate.getText().toString().trim();

            // Only emptiness is checked. Amount, roi and tenure go out as the trimmed text the
            // user typed.
            if (amount.isEmpty() || roi.isEmpty() || tenure.isEmpty() || date.isEmpty()) {
                progressDialog.dismiss();
                Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                return;
            }

            // The position is -1 when the investor spinner has no selection, for example before
            // the investor response has set its adapter.
            if (selectedInvestorIndex < 0) {
                progressDialog.dismiss();
                Toast.makeText(this, "Please select an investor", Toast.LENGTH_SHORT).show();
                return;
            }
            int user_id = investorIds.get(selectedInvestorIndex);
            int branch_id = branchIds.get(selectedBranchIndex);
            int selectedBranchLedgerIndex = spinnerBranchLedger.getSelectedItemPosition();
            // This check covers two cases: the ledger response for the chosen branch has not
            // arrived yet, or that branch returned no ledgers.
            if (selectedBranchLedgerIndex < 0) {
                progressDialog.dismiss();
                Toast.makeText(this, "Please select a branch ledger", Toast.LENGTH_SHORT).show();
                return;
            }
            int branch_ledger_id = branchLedgerIds.get(selectedBranchLedgerIndex);
            // The investor's own ledger is looked up at the investor's spinner position. It is
            // separate from the branch ledger chosen in the third spinner.
            int current_ledger_id = ledgerIds.get(selectedInvestorIndex);


            try {
                // The ids are put as numbers. Amount, roi, tenureMonth, payoutFrequency and date
                // are put as the strings read from the form.
                JSONObject postData = new JSONObject();
                postData.put("user_id", user_id);
                postData.put("branch_id", branch_id);
                postData.put("amount", amount);
                postData.put("roi", roi);
                postData.put("branch_ledger_id", branch_ledger_id);
                postData.put("ledger_id", current_ledger_id);

                postData.put("tenureMonth", tenure);
                postData.put("payoutFrequency", frequency);
                postData.put("date", date);

                Log.i("PaymentActivity", "Request Data  : " + postData);

                JsonObjectRequest addRequest = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url+ "investment", postData,
                        response -> {
                            // On success the toast appears, the progress dialog and the sheet
                            // close, and the list reloads. On failure only the progress dialog
                            // closes, so the sheet keeps the entered values for another attempt.
                            Toast.makeText(this, "Investment Added Successfully", Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            dialog.dismiss();
                            fetchInvestments(); // refresh list
                        },
                        error -> {
                            progressDialog.dismiss();
                            Toast.makeText(this, "Add Failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }){
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Authorization", "Bearer " + Login.token);
                        return headers;
                    }
                };


                Volley.newRequestQueue(this).add(addRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        dialog.show();
    }
    /**
     * POSTs to investment/{id}/approve with no body, so for id 12 the path is
     * investment/12/approve. As a StringRequest, the response body is not parsed, and a success
     * status alone triggers the toast and the list reload. An error is shown as a toast and
     * logged.
     */
    private void approveInvestment(int investmentId) {

        ProgressDialog progressDialog = new ProgressDialog(investmentActivity.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url =Login.Demo_Url+ "investment/" + investmentId + "/approve";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(investmentActivity.this, "Investment Approved", Toast.LENGTH_SHORT).show();
                    fetchInvestments(); // refresh list
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(investmentActivity.this, "Error Approving", Toast.LENGTH_SHORT).show();
                    Log.e("Investor Detail", error.toString());
                }){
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
     * Follows the same flow as approveInvestment against investment/{id}/reject. The difference is
     * that an error here is only shown as a toast and is not logged.
     */
    private void rejectInvestment(int id) {
        ProgressDialog progressDialog = new ProgressDialog(investmentActivity.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        String url = Login.Demo_Url+"investment/" + id + "/reject";
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {

                    progressDialog.dismiss();
                    Toast.makeText(this, "Investment Rejected", Toast.LENGTH_SHORT).show();
                    fetchInvestments(); // refresh the list
                },
                error -> {

                    progressDialog.dismiss();
                    Toast.makeText(this, "Error Rejecting", Toast.LENGTH_SHORT).show();
                }){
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
