/*
 * Lets the user pick a branch, a voucher type ("cash" or "bank"), an optional ledger and a date,
 * then POSTs them to "rokad/<type>" and draws the reply as a two-sided Dr/Cr table with opening
 * balance, vouchers, totals and a closing balance line. Branches load as the screen opens;
 * choosing a branch loads that branch's ledgers. The spinner listeners write into the selected*
 * fields, which submitCashbookRequest reads. Each spinner holds a placeholder at position 0, so a
 * list index is always position - 1. Every request goes through Volley with a Bearer token from
 * Login.token.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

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

public class CashBookActivity extends AppCompatActivity {
    /**
     * Back arrow in the layout; tapping it runs the normal back navigation.
     */
    ImageView BackImage;

    private Spinner spinnerBranch, spinnerBranchLedger, spinnerVoucherType;
    private Button btnSubmit;
    private EditText etDate;
    private TableLayout tableLayout;
    /**
     * Filled by loadBranches, in the same order as spinnerBranch shows them after its placeholder.
     */
    private List<BranchModel> branchList = new ArrayList<>();
    /**
     * Filled by loadBranchLedgers for the chosen branch, in the same order as spinnerBranchLedger
     * shows them after its placeholder.
     */
    private List<BranchLedgerModel> branchLedgerList = new ArrayList<>();
    /**
     * -1 means nothing chosen. Submit requires a branch, but ledger_id is only sent when the
     * ledger id is not -1.
     */
    private int selectedBranchId = -1, selectedBranchLedgerId = -1;
    /**
     * Empty while the placeholder is selected, else "cash" or "bank"; the value becomes the last
     * segment of the submit URL.
     */
    private String selectedVoucherType = "";
    /**
     * Kept in yyyy-MM-dd for the API, while etDate shows the same day as dd-MM-yyyy.
     */
    private String selectedDate = "";
    TextView tableTitle,closingBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_book);

        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerBranchLedger = findViewById(R.id.spinnerBranchLedger);
        spinnerVoucherType = findViewById(R.id.spinnerType);
        btnSubmit = findViewById(R.id.btnSubmit);
        etDate = findViewById(R.id.etDate);
        tableLayout = findViewById(R.id.tableLayout);
        tableTitle = findViewById(R.id.titleCashbook);
        closingBalance = findViewById(R.id.closingBalance);
        BackImage=(ImageView) findViewById(R.id.backnow);
        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Asynchronous: spinnerBranch gets its adapter only when the response arrives, and the
        // ledger spinner has none until a branch is chosen.
        loadBranches(); // API call
        loadVoucherTypes();


        etDate.setOnClickListener(v -> showDatePicker());

        spinnerBranch.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "Select Branch"; e.g. position 3 maps to branchList index 2.
                if (position > 0) {
                    selectedBranchId = branchList.get(position - 1).getId();
                    // Each new choice sends a fresh request, and the ledger spinner is rebuilt
                    // when it returns.
                    loadBranchLedgers(selectedBranchId);
                } else {
                    selectedBranchId = -1;
                    // Rebuilding from an empty list leaves only the placeholder, so ledgers of an
                    // earlier branch can't stay selectable.
                    branchLedgerList.clear();
                    setBranchLedgerSpinner(); // reset ledger spinner
                }
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });
        spinnerBranchLedger.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Same offset rule: position 0 is "Select Ledger".
                if (position > 0) {
                    BranchLedgerModel selected = branchLedgerList.get(position - 1);
                    selectedBranchLedgerId = selected.getLedger().getId(); // ledger id, not branch-ledger id
                } else {
                    selectedBranchLedgerId = -1;
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });

        spinnerVoucherType.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // The placeholder maps to "", which makes submit refuse to send.
                selectedVoucherType = position > 0 ? parent.getItemAtPosition(position).toString() : "";

                if (selectedVoucherType.equals("cash")) {
                    tableTitle.setText("Cash Record");
                    // Cash ignores the ledger: the spinner is disabled and the id reset, so no
                    // ledger_id is posted.
                    spinnerBranchLedger.setEnabled(false);
                    selectedBranchLedgerId = -1;
                } else if (selectedVoucherType.equals("bank")) {
                    tableTitle.setText("Bank Record");
                    spinnerBranchLedger.setEnabled(true);
                    // Re-read the current ledger choice, because an earlier switch to cash set the
                    // id to -1.
                    int ledgerPos = spinnerBranchLedger.getSelectedItemPosition();
                    selectedBranchLedgerId = ledgerPos > 0 ? branchLedgerList.get(ledgerPos - 1).getLedger().getId() : -1;
                } else {
                    // The placeholder re-enables the ledger spinner but keeps whatever ledger id
                    // was last set.
                    spinnerBranchLedger.setEnabled(true);
                    tableTitle.setText(" Record");
                }
            }
            @Override public void onNothingSelected(android.widget.AdapterView<?> parent) {}
        });



        btnSubmit.setOnClickListener(v -> submitCashbookRequest());

        // Defaults the date to today; both strings come from the same instant, so the API value
        // and the shown text agree.
        Calendar today = Calendar.getInstance();
        // Locale.US keeps the digits ASCII whatever the device locale is.
        java.text.SimpleDateFormat apiFormat = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
        java.text.SimpleDateFormat uiFormat = new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.US);
        selectedDate = apiFormat.format(today.getTime());
        etDate.setText(uiFormat.format(today.getTime()));


    }
    private void submitCashbookRequest() {
        // The ledger is optional, so only branch, type and date are checked here.
        if (selectedBranchId == -1 || selectedVoucherType.isEmpty() || selectedDate.isEmpty()) {
            Toast.makeText(this, "Please select all required fields", Toast.LENGTH_SHORT).show();
            return;
        }

        // e.g. type "bank" gives Login.Demo_Url + "rokad/bank".
        String url = Login.Demo_Url + "rokad/" + selectedVoucherType;

        Log.i("PaymentActivity", "URL : " + url);

        JSONObject postData = new JSONObject();
        try {
            postData.put("branch_id", selectedBranchId);
            postData.put("date", selectedDate);
            // A missing ledger is left out of the JSON rather than sent as -1.
            if (selectedBranchLedgerId != -1) {
                postData.put("ledger_id", selectedBranchLedgerId);
            }
        } catch (JSONException e) {
            // If a put fails, the request is still sent with the fields added so far.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData,
                response -> {
                    try {
                        JSONObject payload = response.getJSONObject("data");
                        JSONArray vouchers = payload.getJSONArray("vouchers");
                        // The table is cleared only after "data" and "vouchers" parse; a later
                        // parse failure leaves a partly built table and shows "JSON Error".
                        tableLayout.removeAllViews();

                        Log.i("PaymentActivity", "Data : " + payload);

                        closingBalance.setVisibility(View.VISIBLE);

                        // The double is concatenated as is, e.g. 1500 prints as "1500.0".
                        double closingAmt = payload.getDouble("closing_balance");
                        String closingType = payload.getString("closing_balance_type");

                        closingBalance.setText(
                                "Closing Balance " + closingAmt + " (" + closingType.toUpperCase(Locale.ROOT) + ")"
                        );


                        // Bold header
                        TableRow headerRow = new TableRow(this);
                            // Each row has four cells: Dr particulars, Dr amount, Cr particulars,
                            // Cr amount. Every later row keeps all four so the columns line up.
                            headerRow.setPadding(10, 10, 10, 10);

                        TextView dHeader1 = new TextView(this); dHeader1.setText("Particulars "); dHeader1.setTypeface(null, Typeface.BOLD); headerRow.addView(dHeader1);
                            TextView dHeader2 = new TextView(this); dHeader2.setText("Dr"); dHeader2.setTypeface(null, Typeface.BOLD); headerRow.addView(dHeader2);
                        TextView cHeader1 = new TextView(this); cHeader1.setText("Particulars   "); cHeader1.setTypeface(null, Typeface.BOLD); headerRow.addView(cHeader1);
                        TextView cHeader2 = new TextView(this); cHeader2.setText("Cr"); cHeader2.setTypeface(null, Typeface.BOLD); headerRow.addView(cHeader2);
                        tableLayout.addView(headerRow);

                        // OPENING BALANCE ROW
                        if (payload.has("opening_balance") && !payload.isNull("opening_balance")) {
                            // Read as a string for display here, and read again as a double for
                            // the totals further down.
                            String openingType = payload.getString("opening_balance_type");
                            String openingVal = payload.getString("opening_balance");

                            TableRow openRow = new TableRow(this);

                            // Each branch uses only one label and one amount view; the others are
                            // left unused.
                            TextView obLabel = null, obDr = new TextView(this), obCr = new TextView(this), obLabel2 = null;

                            // Any type other than "dr" (case-insensitive) puts the opening balance
                            // on the Cr side.
                            if (openingType.equalsIgnoreCase("dr")) {
                                obLabel = new TextView(this);
                                obLabel.setText("Opening Balance");
                                obDr.setText(openingVal);
                                openRow.addView(obLabel);
                                openRow.addView(obDr);
                                openRow.addView(new TextView(this));
                                openRow.addView(new TextView(this));
                            } else {
                                obLabel2 = new TextView(this);
                                obLabel2.setText("Opening Balance");
                                obCr.setText(openingVal);
                                openRow.addView(new TextView(this));
                                openRow.addView(new TextView(this));
                                openRow.addView(obLabel2);
                                openRow.addView(obCr);
                            }

                            tableLayout.addView(openRow);
                        }

                        List<JSONObject> debitList = new ArrayList<>();
                        List<JSONObject> creditList = new ArrayList<>();

                        // a voucher of type "dr" is shown on the Cr side, all others on the Dr side
                        for (int i = 0; i < vouchers.length(); i++) {
                            JSONObject item = vouchers.getJSONObject(i);
                            String type = item.getString("type");
                            if (type.equalsIgnoreCase("dr")) creditList.add(item);
                            else debitList.add(item);
                        }

                        // Rows pair debit and credit entries by index; e.g. 3 debits and 1 credit
                        // give 3 rows, with empty credit cells in the last two.
                        int maxRows = Math.max(debitList.size(), creditList.size());
                        // Start at zero and collect only the amounts drawn below, with the opening
                        // balance added afterwards.
                        double totalDebit = 0, totalCredit = 0;

                        for (int i = 0; i < maxRows; i++) {
                            TableRow row = new TableRow(this);

                            // DEBIT Side
                            if (i < debitList.size()) {
                                JSONObject d = debitList.get(i);
                                JSONObject ledger = d.getJSONObject("ledger");
                                TextView dName = new TextView(this); dName.setText(ledger.getString("name")); row.addView(dName);
                                // The amount is shown as a double, e.g. "250.0", and added to the
                                // Dr total.
                                TextView dAmt = new TextView(this); double amt = d.getDouble("total_amt"); dAmt.setText(String.valueOf(amt)); row.addView(dAmt);
                                totalDebit += amt;
                            } else {
                                // Two empty views keep the credit pair in columns three and four.
                                row.addView(new TextView(this));
                                row.addView(new TextView(this));
                            }

                            // CREDIT Side
                            if (i < creditList.size()) {
                                JSONObject c = creditList.get(i);
                                JSONObject ledger = c.getJSONObject("ledger");
                                TextView cName = new TextView(this); cName.setText(ledger.getString("name")); row.addView(cName);
                                // The amount is shown as a double and added to the Cr total.
                                TextView cAmt = new TextView(this); double amt = c.getDouble("total_amt"); cAmt.setText(String.valueOf(amt)); row.addView(cAmt);
                                totalCredit += amt;
                            } else {
                                row.addView(new TextView(this));
                                row.addView(new TextView(this));
                            }

                            tableLayout.addView(row);
                        }

                        // INCLUDE OPENING BALANCE TOTALS
                        if (payload.has("opening_balance") && !payload.isNull("opening_balance")) {
                            // Added to the same side its row was drawn on; e.g. an opening balance
                            // of 500 "dr" with debits of 1000 gives a Dr total of 1500.0.
                            // getDouble also parses a numeric string.
                            double openingAmt = payload.getDouble("opening_balance");
                            String openingType = payload.getString("opening_balance_type");

                            if (openingType.equalsIgnoreCase("dr")) {
                                totalDebit += openingAmt;
                            } else {
                                totalCredit += openingAmt;
                            }
                        }

                        // Total Row
                        TableRow totalRow = new TableRow(this);
                        // The grey background marks the totals row.
                        totalRow.setBackgroundColor(Color.LTGRAY);

                        TextView tDLabel = new TextView(this); tDLabel.setText("Total"); tDLabel.setTypeface(null, Typeface.BOLD); totalRow.addView(tDLabel);
                        TextView tDValue = new TextView(this); tDValue.setText(String.valueOf(totalDebit)); tDValue.setTypeface(null, Typeface.BOLD); totalRow.addView(tDValue);

                        TextView tCLabel = new TextView(this); tCLabel.setText("Total"); tCLabel.setTypeface(null, Typeface.BOLD); totalRow.addView(tCLabel);
                        TextView tCValue = new TextView(this); tCValue.setText(String.valueOf(totalCredit)); tCValue.setTypeface(null, Typeface.BOLD); totalRow.addView(tCValue);

                        tableLayout.addView(totalRow);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Covers any missing key or wrong type in the reply.
                        Toast.makeText(this, "JSON Error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> Toast.makeText(this, "API Error: " + error.getMessage(), Toast.LENGTH_LONG).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when the request is sent, and the JSON body is declared as
                // JSON.
                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        // Volley delivers the response on the main thread, so the callback can build views
        // directly.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }


        private void showDatePicker() {
            // The dialog always opens on today's date, not on the date already chosen.
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
                // Calendar and DatePickerDialog both count months from 0, so the month passes
                // through unchanged.
                calendar.set(year, month, day);
                java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
                java.text.SimpleDateFormat showFormat = new java.text.SimpleDateFormat("dd-MM-yyyy", Locale.US);
                selectedDate = format.format(calendar.getTime());
                etDate.setText(showFormat.format(calendar.getTime()));
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }



    // Fetch branches from API
    private void loadBranches() {
        // GET request; the reply must hold a "data" array of objects with "id" and "name".
        String url = Login.Demo_Url+"branch?all=all";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // Clearing first means a repeat call replaces the list instead of adding
                        // to it.
                        branchList.clear();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            branchList.add(new BranchModel(obj.getInt("id"), obj.getString("name")));
                        }
                        setBranchSpinner();
                    } catch (JSONException e) {
                        // On a parse failure the spinner keeps its earlier adapter, or stays
                        // without one.
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Branch fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }

    private void setBranchSpinner() {
        List<String> spinnerItems = new ArrayList<>();
        // The placeholder at index 0 is what the position - 1 mapping in the listeners depends on.
        spinnerItems.add("Select Branch");
        for (BranchModel b : branchList) spinnerItems.add(b.getName());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranch.setAdapter(adapter);
    }

    // Populate Voucher Type Spinner
    private void loadVoucherTypes() {
        // "cash" and "bank" are matched exactly in the type listener and sent as the URL segment,
        // so renaming them changes both.
        List<String> voucherTypes = Arrays.asList("Select Type", "cash", "bank");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, voucherTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVoucherType.setAdapter(adapter);
    }

    private void setBranchLedgerSpinner() {
        List<String> spinnerItems = new ArrayList<>();
        spinnerItems.add("Select Ledger");
        // Shows the ledger's name, and each name stays in line with branchLedgerList by index.
        for (BranchLedgerModel b : branchLedgerList) spinnerItems.add(b.getLedger().getName());

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranchLedger.setAdapter(adapter);
    }

    private void loadBranchLedgers(int branchId) {
        // The branch id is appended, so each branch gets its own ledger list.
        String url = Login.Demo_Url+"branchledger?all=all&multiple_group_id[]=1&multiple_group_id[]=2&branch_id="+branchId;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        branchLedgerList.clear();

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            int id = obj.getInt("id");
                            // "remark" is optional and defaults to an empty string.
                            String remark = obj.optString("remark", "");

                            JSONObject branchObj = obj.getJSONObject("branch");
                            BranchModel branch = new BranchModel(branchObj.getInt("id"), branchObj.getString("name"));

                            JSONObject ledgerObj = obj.getJSONObject("ledger");
                            // The balance comes from the outer branch-ledger object
                            // ("balanceAmt"), not from the nested ledger.
                            LedgerModel ledger = new LedgerModel(
                                    ledgerObj.getInt("id"),
                                    ledgerObj.getString("alias"),
                                    ledgerObj.getString("name"),
                                    ledgerObj.getString("name"),
                                    ledgerObj.getString("status"),
                                    ledgerObj.getInt("group_id"),
                                    obj.getString("balanceAmt")
                            );

                            branchLedgerList.add(new BranchLedgerModel(id, branch, ledger, remark));
                        }

                        setBranchLedgerSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // After a parse failure the spinner is still rebuilt from the entries
                        // added before it; e.g. two good entries then a bad third shows two
                        // ledgers.
                        setBranchLedgerSpinner();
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

        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }
}
