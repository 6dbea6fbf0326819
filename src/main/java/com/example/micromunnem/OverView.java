/*
 * Lets the user pick a branch, an optional branch ledger and a date range. It then fetches either
 * a financial summary or a profit-and-loss report and hands the JSON to a PDF activity. Branches
 * load on create, and choosing one loads its ledgers. The selected ids, names and API-format dates
 * are kept in fields that the request builders read when Submit is pressed. The financial path
 * sends two POST requests and opens the PDF screen once both responses are stored, since each
 * callback checks for the other. All requests share one Volley queue and carry the bearer token
 * from Login.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverView extends AppCompatActivity {
    Spinner spinnerBranch;
    Spinner spinnerBranchLedger;
    ImageView BackImage;

    EditText StartDate;
    EditText EndDate;
    Button submitButton;

    /**
     * Both spinners show a prompt at position 0, so a spinner position p maps to index p - 1 in
     * these lists.
     */
    private List<BranchModel> branchList = new ArrayList<>();
    private List<BranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * These two stay null until their own response arrives and are reset before each financial
     * run, which is how checkAndOpenFinancialPdf knows both answers are in.
     */
    private JSONObject cashResponseData;
    private JSONObject bankResponseData;
    private JSONArray profitLossArray;

    ProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * -1 means no selection. Submit refuses a branch of -1, while a ledger of -1 makes
     * getBankRecord send an empty ledger_id.
     */
    private int selectedBranchLedgerId = -1;
    private int selectedBranchId = -1;

    /**
     * Filled by the date picker in yyyy-MM-dd form. If the user never picks a date, the empty
     * strings are sent unchanged in every request.
     */
    private String apiStartDate = "";
    private String apiEndDate = "";
    private String branchName = "";
    private String LedgerName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_over_view);
        // The queue must exist before loadBranches runs, because that call enqueues at once.
        requestQueue = Volley.newRequestQueue(this);
        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerBranchLedger = findViewById(R.id.spinnerBranchLedger);
        BackImage = findViewById(R.id.backnow);

        StartDate = findViewById(R.id.etStartDate);
        EndDate = findViewById(R.id.etEndDate);

        submitButton = findViewById(R.id.btnSubmit);
        // Both fields share one picker routine, and the flag decides which API date field the
        // chosen day updates.
        StartDate.setOnClickListener(v ->
                showDatePicker(StartDate, true));

        EndDate.setOnClickListener(v ->
                showDatePicker(EndDate, false));

        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //================================================ Branch ==========================================
        loadBranches();
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "Select Branch" prompt. For example, position 2 selects
                // branchList index 1, whose id then drives the ledger request.
                if (position > 0) {

                    selectedBranchId = branchList.get(position - 1).getId();

                    branchName = branchList.get(position-1).getName();

                    loadBranchLedgers(selectedBranchId);

                } else {

                    selectedBranchId = -1;

                    branchName = "";

                    // Clearing the list and rebuilding the spinner leaves only the "Select Ledger"
                    // prompt.
                    branchLedgerList.clear();

                    setBranchLedgerSpinner();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //================================================ Branch Ledger ==========================================
        spinnerBranchLedger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // The id stored here comes from the row's "ledger_id" field in
                    // loadBranchLedgers, not from the nested ledger object's id.
                    selectedBranchLedgerId = branchLedgerList.get(position - 1).getId();
                    LedgerName = branchLedgerList.get(position-1).getLedger().getName();
                } else {
                    selectedBranchLedgerId = -1;

                    LedgerName = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(v -> {
            // Only the branch is checked. Dates and ledger may still be empty when a request is
            // built.
            if (selectedBranchId == -1) {
                Toast.makeText(this, "Please select branch", Toast.LENGTH_SHORT).show();
                return;
            }

            new AlertDialog.Builder(this)
                    .setTitle("Select Overview Type")
                    .setMessage("Which overview do you want to see?")
                    .setPositiveButton("Financial", (dialog, which) -> {
                        // drop results of an earlier run so the PDF opens once with fresh data
                        cashResponseData = null;
                        bankResponseData = null;
                        // Both requests are in flight together, and either may answer first; the
                        // later callback opens the PDF.
                        getCashRecord();
                        getBankRecord();
                    })
                    .setNegativeButton("Profit & Loss", (dialog, which) -> {
                        loadProfitLoss();
                    })
                    .setCancelable(true)
                    .show();

        });

    }


    //=================================== Branch ===========================================
    private void loadBranches() {

        // A GET with no body. The response needs a "data" array whose entries each have an int id
        // and a name. A parse failure leaves branchList cleared and the branch spinner unchanged,
        // because setBranchSpinner runs only on success.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?all=all", null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        branchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            int id = obj.getInt("id");
                            String name = obj.getString("name");
                            branchList.add(new BranchModel(id, name));
                        }

                        setBranchSpinner();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(OverView.this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();

                // Volley calls getHeaders when it performs the request, so the token is read at
                // send time rather than when this object is built.
                headers.put("Authorization", "Bearer " + Login.token);

                return headers;

            }
        };

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * The prompt goes first, which produces the one-position shift that the selection listener
     * undoes with position - 1.
     */
    private void setBranchSpinner() {
        List<String> branchNames = new ArrayList<>();
        branchNames.add("Select Branch");
        for (BranchModel b : branchList) branchNames.add(b.getName());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, branchNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranch.setAdapter(adapter);
    }


    //=================================== Branch ledger ===========================================
    private void loadBranchLedgers(int branchId) {
        // Asks for the branch's ledgers in group ids 1 and 2 together, using repeated
        // multiple_group_id[] query parameters.
        String url = Login.Demo_Url + "branchledger?all=all&multiple_group_id[]=1&multiple_group_id[]=2&branch_id=" + branchId;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        branchLedgerList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            int id = obj.getInt("ledger_id");
                            // Only remark has a default. Any other missing field throws and ends
                            // the loop after the list was cleared, so the catch block rebuilds
                            // the spinner from the entries read so far.
                            String remark = obj.optString("remark", "");

                            JSONObject branchObj = obj.getJSONObject("branch");
                            BranchModel branch = new BranchModel(branchObj.getInt("id"), branchObj.getString("name"));

                            JSONObject ledgerObj = obj.getJSONObject("ledger");
                            // The model receives the ledger's name in two arguments and takes the
                            // balance string from the outer row rather than from the ledger
                            // object.
                            LedgerModel ledger = new LedgerModel(ledgerObj.getInt("id"), ledgerObj.getString("alias"), ledgerObj.getString("name"),
                                    ledgerObj.getString("name"), ledgerObj.getString("status"), ledgerObj.getInt("group_id"), obj.getString("balanceAmt"));

                            branchLedgerList.add(new BranchLedgerModel(id, branch, ledger, remark));
                        }
                        setBranchLedgerSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error, the spinner is still rebuilt so it shows whatever
                        // entries were read before the failure.
                        setBranchLedgerSpinner();
                    }
                },
                error -> Toast.makeText(OverView.this, "Branch Ledger fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    private void setBranchLedgerSpinner() {
        List<String> ledgerNames = new ArrayList<>();
        ledgerNames.add("Select Ledger");
        for (BranchLedgerModel b : branchLedgerList) ledgerNames.add(b.getLedger().getName());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ledgerNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranchLedger.setAdapter(adapter);
    }


    /**
     * The picker opens on today's date. Calendar and DatePickerDialog both count months from zero,
     * so selectedMonth 2 means March and formats as "03". The visible field gets dd-MM-yyyy, and
     * the matching API field gets yyyy-MM-dd.
     */
    private void showDatePicker(EditText editText, boolean isStart) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog =
                new DatePickerDialog(this,
                        (view, selectedYear, selectedMonth, selectedDay) -> {

                            Calendar selectedCal = Calendar.getInstance();
                            // Only the date fields are set; the time of day stays at now, and both
                            // formats drop it anyway.
                            selectedCal.set(selectedYear, selectedMonth, selectedDay);

                            SimpleDateFormat displayFormat =
                                    new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

                            editText.setText(displayFormat.format(selectedCal.getTime()));


                            SimpleDateFormat apiFormat =
                                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                            if (isStart) {
                                apiStartDate = apiFormat.format(selectedCal.getTime());
                            } else {
                                apiEndDate = apiFormat.format(selectedCal.getTime());
                            }

                        }, year, month, day);

        datePickerDialog.show();
    }


    /**
     * Fetches the cash summary, a POST to the same endpoint as getBankRecord with the same branch
     * and dates.
     */
    private void getCashRecord() {
        String url = Login.Demo_Url + "financial/summery";

        JSONObject body = new JSONObject();
        try {
            body.put("branch_id", selectedBranchId);
            body.put("date", apiStartDate);
            body.put("endDate", apiEndDate);
            // This ledger_id is a constant, independent of the ledger spinner, unlike the one sent
            // by getBankRecord.
            body.put("ledger_id", 3);
            Log.i("PaymentActivity", "Bank Record : " + body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    try {
                        // If the reply has no "data" object, the exception is logged and
                        // cashResponseData stays null, so the PDF does not open for this run.
                        cashResponseData = response.getJSONObject("data");
                        checkAndOpenFinancialPdf();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Cash Record Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                // The JSON body is what JsonObjectRequest sends; the header states its type
                // explicitly alongside the token.
                h.put("Content-Type", "application/json");
                return h;
            }
        };
        requestQueue.add(request);
    }

    private void getBankRecord() {
        String url = Login.Demo_Url + "financial/summery";

        JSONObject body = new JSONObject();
        try {
            body.put("branch_id", selectedBranchId);
            body.put("date", apiStartDate);
            body.put("endDate", apiEndDate);

            // ledger optional
            if (selectedBranchLedgerId != -1) {
                body.put("ledger_id", selectedBranchLedgerId);
            } else {
                body.put("ledger_id", "");
            }

            Log.i("PaymentActivity", "Bank Record : " + body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                response -> {
                    try {
                        bankResponseData = response.getJSONObject("data");
                        checkAndOpenFinancialPdf();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Bank Record Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                h.put("Content-Type", "application/json");
                return h;
            }
        };
        requestQueue.add(request);
    }


    private void loadProfitLoss() {
        // Branch id and dates go into the query string unencoded. Unpicked dates arrive as empty
        // startDate and endDate values.
        String url = Login.Demo_Url + "profitloss?all=all&branch_id=" + selectedBranchId + "&startDate=" + apiStartDate + "&endDate=" + apiEndDate;
        Log.i("PaymentActivity", "url :" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    try {
                        // StringRequest is used because the reply body must be a top-level JSON
                        // array, which JsonObjectRequest cannot parse.
                        JSONArray array = new JSONArray(response);
                        profitLossArray = array;
                        Log.i("PaymentActivity", "Profit Loss : " + profitLossArray);
                        checkAndOpenProfitLossPdf();

                    } catch (Exception e) {
                        // Any exception in parsing or in opening the next screen ends up in this
                        // toast.
                        Toast.makeText(this, "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "API Error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> h = new HashMap<>();
                h.put("Authorization", "Bearer " + Login.token);
                return h;
            }
        };
        requestQueue.add(request);
    }

    private void checkAndOpenFinancialPdf() {
        // Runs after each financial response, but starts the activity only when both are stored.
        // The first callback to arrive does nothing.
        if (cashResponseData != null && bankResponseData != null) {
            Intent i = new Intent(this, OverViewPdfActivity.class);
            i.putExtra("cashData", cashResponseData.toString());
            i.putExtra("bankData", bankResponseData.toString());
            i.putExtra("ledgerName",LedgerName);
            i.putExtra("BranchName",branchName);
            // The visible dd-MM-yyyy text is passed, not the yyyy-MM-dd values sent to the API.
            i.putExtra("startDate", StartDate.getText().toString());
            i.putExtra("endDate", EndDate.getText().toString());

            startActivity(i);
        }
    }

    private void checkAndOpenProfitLossPdf() {
        // Reached from loadProfitLoss right after profitLossArray is assigned. The field is never
        // reset, so it keeps the last result across runs.
        if (profitLossArray != null) {
            Intent i = new Intent(this, ProfitLossPdfActivity.class);

            i.putExtra("profitLossDataArray", profitLossArray.toString());
            // The branch id is passed as a string extra, not an int.
            i.putExtra("selectedBranchId", String.valueOf(selectedBranchId));
            i.putExtra("startDate", StartDate.getText().toString());
            i.putExtra("endDate", EndDate.getText().toString());
            startActivity(i);

        } else {
            Toast.makeText(this, "No Profit & Loss data available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the shared queue when the activity is destroyed halts its dispatchers, so
        // queued requests no longer run against a dead activity.
        requestQueue.stop();
    }


}
