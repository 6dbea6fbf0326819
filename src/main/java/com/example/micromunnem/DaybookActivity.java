/*
 * Lets the user pick a branch, an optional branch ledger, an optional voucher type, and either one
 * date or a date range, then fetches one page of vouchers from the server using the bearer token.
 * Each voucher becomes one row per debit ledger and one per credit ledger. That page's rows are
 * turned into a PDF and opened in PdfViewActivity. A branch must be chosen before Submit does
 * anything, and the ledger spinner is refilled whenever the branch changes. The selected ids, the
 * voucher type, perPage and the date fields are read again on each fetch, so pagination buttons
 * use whatever filters are set at the time they are clicked. All requests go through one lazily
 * created Volley queue, which is stopped when the activity is destroyed.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

import java.io.File;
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

public class DaybookActivity extends AppCompatActivity {
    private Spinner spinnerBranch;
    private Spinner spinnerBranchLedger;
    /**
     * Kept in spinner order minus the "Select Branch" placeholder, so spinner position p maps to
     * branchList.get(p - 1).
     */
    private List<BranchModel> branchList = new ArrayList<>();
    /**
     * Same offset-by-one mapping as branchList, with "Select Ledger" at position 0; a
     * selectedBranchId of -1 means no branch, and Submit refuses to fetch in that state.
     */
    private List<BranchLedgerModel> branchLedgerList = new ArrayList<>();    private int selectedBranchId = -1;
    /**
     * -1 means no ledger filter, in which case branch_ledger_id is left out of the voucher URL.
     */
    private int selectedBranchLedgerId = -1;
    private Spinner spinnerVoucherType;
    /**
     * Empty means no voucher type filter; otherwise the spinner label itself is sent as
     * voucherType.
     */
    private String selectedVoucherType = "";
    private Button btnSubmit;
    private EditText etDate, etStartDate, etEndDate;
    /**
     * Cleared and refilled by each voucher response, so it only ever holds the rows of the page
     * last fetched.
     */
    List<DaybookItem> daybookList = new ArrayList<>();
    DaybookAdapter adapter;
    ProgressDialog progressDialog;
    /**
     * Used both as the per_page query value and to offset serial numbers; the default of 100
     * matches spinner index 0.
     */
    int perPage = 100;
    Spinner spinnerPerPage;
    ImageView BackImage;
    /**
     * Created on first use by getRequestQueue and released in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daybook);

        // Spinner initialization
        spinnerBranch = findViewById(R.id.spinnerBranch);
        spinnerBranchLedger = findViewById(R.id.spinnerBranchLedger);
        spinnerVoucherType = findViewById(R.id.spinnerVoucherType);

        // Other views
        btnSubmit = findViewById(R.id.btnSubmit);
        etDate = findViewById(R.id.etDate);
        etStartDate = findViewById(R.id.etStartDate);
        etEndDate = findViewById(R.id.etEndDate);
        RadioGroup radioGroup = findViewById(R.id.radioGroup);
        RadioButton radioDate = findViewById(R.id.radioDate);
        RadioButton radioBetweenDate = findViewById(R.id.radioBetweenDate);
        LinearLayout layoutDate = findViewById(R.id.PlanSsdhortKey);
        LinearLayout layoutStartEndDate = findViewById(R.id.linearLayout9);

        BackImage=findViewById(R.id.backnow);
        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Initially enable Date field and disable date range fields
        etDate.setEnabled(true);
        etStartDate.setEnabled(false);
        etEndDate.setEnabled(false);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioDate) {
                layoutDate.setVisibility(View.VISIBLE);
                layoutStartEndDate.setVisibility(View.GONE);
                // Clearing the hidden mode's text is what keeps its dates out of the request,
                // because fetchDaybookVouchers appends every non-empty date field whichever radio
                // button is checked.
                etStartDate.setText("");
                etEndDate.setText("");
            } else if (checkedId == R.id.radioBetweenDate) {
                layoutDate.setVisibility(View.GONE);
                layoutStartEndDate.setVisibility(View.VISIBLE);

                // Once enabled, these fields stay enabled even if the user switches back to a
                // single date; only the layout visibility changes.
                etStartDate.setEnabled(true);
                etEndDate.setEnabled(true);
                etDate.setText("");
            }
        });


        // Each date field opens the picker only while enabled, and the picker writes its result
        // back into that same field.
        etDate.setOnClickListener(v -> {
            if (etDate.isEnabled()) {
                showDatePickerDialog(etDate);
            }
        });

        etStartDate.setOnClickListener(v -> {
            if (etStartDate.isEnabled()) {
                showDatePickerDialog(etStartDate);
            }
        });

        etEndDate.setOnClickListener(v -> {
            if (etEndDate.isEnabled()) {
                showDatePickerDialog(etEndDate);
            }
        });

        // Load data
        loadBranches();
        loadVoucherTypes();

        // Branch selection
        spinnerBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. For example, position 3 selects branchList.get(2)
                // and starts a ledger fetch for that branch id, while going back to 0 clears both
                // the branch id and the ledger list.
                if (position > 0) {
                    selectedBranchId = branchList.get(position - 1).getId();
                    loadBranchLedgers(selectedBranchId);
                } else {
                    selectedBranchId = -1;
                    branchLedgerList.clear();
                    setBranchLedgerSpinner();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Branch Ledger selection
        spinnerBranchLedger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    // Same offset as the branch spinner: position 2 picks branchLedgerList.get(1).
                    selectedBranchLedgerId = branchLedgerList.get(position - 1).getId();
                } else {
                    selectedBranchLedgerId = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Voucher type selection
        spinnerVoucherType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is sent unchanged, so picking "receipt" sends voucherType=receipt.
                selectedVoucherType = position == 0 ? "" : parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // RecyclerView
        RecyclerView recyclerDaybook = findViewById(R.id.recyclerDaybook);
        recyclerDaybook.setLayoutManager(new LinearLayoutManager(this));
        daybookList=new ArrayList<>();
        //fetch Data
        btnSubmit.setOnClickListener(v -> {
            // Only the branch is required; every new submit starts again from page 1 with the
            // current filters.
            if (selectedBranchId != -1) {
                fetchDaybookVouchers(1);
            }else{
                Toast.makeText(this, "Please select branch", Toast.LENGTH_SHORT).show();

            }
        });


        spinnerPerPage =findViewById(R.id.spinnerPerPage);

        // Setup the Spinner
        String[] perPageLabels = {"100 per page", "200 per page", "300 per page", "500 per page", "700 per page"};
        Integer[] perPageValues = {100, 200, 300, 500, 700};

        ArrayAdapter<String> perPageAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                perPageLabels
        );
        perPageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPerPage.setAdapter(perPageAdapter);

        spinnerPerPage.setSelection(0); // default to 100

        spinnerPerPage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                 // The new size applies only to the next fetch, including fetches started from the
                 // pagination buttons.
                 perPage = perPageValues[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The picker always opens on today's date, not on the date already in the field. It writes
     * day-month-year with zero padding, and its 0-based month gets +1, so monthOfYear 2 is written
     * as 03.
     */
    private void showDatePickerDialog(EditText targetEditText) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                (view, selectedYear, monthOfYear, dayOfMonth) -> {
                    String selectedDate = String.format("%02d-%02d-%04d", dayOfMonth, monthOfYear + 1, selectedYear);
                    targetEditText.setText(selectedDate);  // Sets the selected date to the target EditText
                },
                year, month, day);
        datePickerDialog.show();
    }

    /**
     * Expects a top-level "data" array whose entries carry an id and a name. The list is rebuilt
     * and the spinner reset; on a parse error only the stack trace is printed and the spinner is
     * not rebuilt.
     */
    private void loadBranches() {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "branch?all=all", null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        branchList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            branchList.add(new BranchModel(obj.getInt("id"), obj.getString("name")));
                        }
                        setBranchSpinner();
                    } catch (JSONException e) { e.printStackTrace(); }
                },
                error -> Toast.makeText(this, "Branch fetch error: "+error.getMessage(), Toast.LENGTH_SHORT).show()) {
            // The token is read from Login.token when the request is sent, not when this activity
            // starts.
            @Override public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        getRequestQueue().add(request);
    }

    /**
     * The placeholder goes first so that each spinner position equals its list index + 1, which
     * the selection listener relies on.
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
        // Asks only for active ledgers of the chosen branch; each response replaces the whole
        // ledger list.
        String url = Login.Demo_Url + "branchledger?all=all&status=active&branch_id=" + branchId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                url, null,
                response -> {
                    try {
                        JSONArray dataArray = response.getJSONArray("data");
                        branchLedgerList.clear();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject obj = dataArray.getJSONObject(i);
                            int id = obj.getInt("id");
                            // Only remark is optional. Any other missing key throws, and the
                            // spinner is then rebuilt from the entries read so far.
                            String remark = obj.optString("remark", "");

                            // Each entry must carry nested branch and ledger objects, or a
                            // JSONException ends the loop.
                            JSONObject branchObj = obj.getJSONObject("branch");
                            BranchModel branch = new BranchModel(branchObj.getInt("id"), branchObj.getString("name"));

                            JSONObject ledgerObj = obj.getJSONObject("ledger");
                            // The ledger's name fills two constructor arguments, and the balance
                            // is read from the outer entry's balanceAmt rather than from the
                            // ledger object.
                            LedgerModel ledger = new LedgerModel(
                                    ledgerObj.getInt("id"),
                                    ledgerObj.getString("alias"),
                                    ledgerObj.getString("name"),
                                    ledgerObj.getString("name"),
                                    ledgerObj.getString("status"),
                                    ledgerObj.getInt("group_id"),
                                    obj.getString("balanceAmt"));

                            branchLedgerList.add(new BranchLedgerModel(id, branch, ledger, remark));
                        }
                        setBranchLedgerSpinner();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setBranchLedgerSpinner();
                    }
                },
                error -> Toast.makeText(this, "Branch Ledger fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show()) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        getRequestQueue().add(request);
    }
    /**
     * The ledger spinner shows each entry's ledger name, in the same order as branchLedgerList.
     */
    private void setBranchLedgerSpinner() {
        List<String> names = new ArrayList<>();
        names.add("Select Ledger");
        for (BranchLedgerModel b : branchLedgerList) {
            names.add(b.getLedger().getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerBranchLedger.setAdapter(adapter);
    }
    private void loadVoucherTypes() {
        // Index 0 is the placeholder that the selection listener maps to an empty filter; the
        // other labels are the values the server receives.
        List<String> voucherTypes = Arrays.asList("Select Voucher", "payment", "receipt", "journal", "contra");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, voucherTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVoucherType.setAdapter(adapter);
    }


    private void fetchDaybookVouchers(int page) {
        // A new modal, non-cancelable dialog is created for each fetch; the success path dismisses
        // it in its finally block and the error path dismisses it itself.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Daybook...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // For example, perPage 200, page 2 and branch 7 give
        // "voucher?per_page=200&page=2&branch_id=7", and each filter that is set is appended after
        // that.
        String url = Login.Demo_Url + "voucher?per_page=" + perPage + "&page=" + page + "&branch_id=" + selectedBranchId;

        if (selectedBranchLedgerId != -1) url += "&branch_ledger_id=" + selectedBranchLedgerId;
        if (!selectedVoucherType.isEmpty()) url += "&voucherType=" + selectedVoucherType;
        // Dates are converted from the field's dd-MM-yyyy form to yyyy-MM-dd; text that cannot be
        // parsed becomes an empty value, and the parameter is still appended.
        if (!etDate.getText().toString().isEmpty()) url += "&date=" + convertToApiDate(etDate.getText().toString());
        if (!etStartDate.getText().toString().isEmpty()) url += "&startDate=" + convertToApiDate(etStartDate.getText().toString());
        if (!etEndDate.getText().toString().isEmpty()) url += "&endDate=" + convertToApiDate(etEndDate.getText().toString());

        Log.d("DaybookAPI", "Fetching from: " + url);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // The response nests the page info and the rows: data.current_page,
                        // data.last_page and data.data.
                        JSONObject dataObject = response.getJSONObject("data");
                        int currentPage = dataObject.getInt("current_page");
                        int lastPage = dataObject.getInt("last_page");
                        JSONArray jsonArray = dataObject.getJSONArray("data");

                        daybookList.clear();
                        // For example, page 3 at 100 per page starts numbering at 201.
                        int serialNo = ((page - 1) * perPage) + 1; // Serial numbers continue across pages
                        // Consecutive entries that share a voucherNo count as one voucher, so only
                        // the first of them gets a serial number.
                        String lastVoucherNo = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            String date = obj.optString("date", "");
                            String voucherType = obj.optString("voucherType", "");
                            String voucherNo = obj.optString("voucherNo", "");
                            String narration = obj.optString("narration", "");
                            // optString turns a JSON null into the text "null", which is blanked
                            // here so it is never printed.
                            if ("null".equalsIgnoreCase(narration)) {
                                narration = "";
                            }

                            // Fetch applicationNo from disbursement -> member_loan_plan
                            String loanId = "";
                            // The loan reference stays empty unless both disbursement and its
                            // member_loan_plan are present.
                            JSONObject disbursement = obj.optJSONObject("disbursement");
                            if (disbursement != null) {
                                JSONObject memberLoanPlan = disbursement.optJSONObject("member_loan_plan");
                                if (memberLoanPlan != null) {
                                    loanId = memberLoanPlan.optString("applicationNo", "");
                                    if ("null".equalsIgnoreCase(loanId)) {
                                        loanId = "";
                                    }
                                }
                            }
                            // This is compared before lastVoucherNo is updated at the end of the
                            // loop, so it reflects the previous entry.
                            boolean isNewVoucher = !voucherNo.equals(lastVoucherNo);


                            // Handle Debit Ledgers
                            if (obj.has("dr_ledger") && !obj.isNull("dr_ledger")) {
                                JSONArray drArray = obj.getJSONArray("dr_ledger");
                                for (int j = 0; j < drArray.length(); j++) {
                                    JSONObject dr = drArray.getJSONObject(j);
                                    if (dr.has("ledger") && !dr.isNull("ledger")) {
                                        JSONObject ledger = dr.getJSONObject("ledger");
                                        DaybookItem item = new DaybookItem(
                                                date,
                                                voucherType,
                                                ledger.optString("name", ""),
                                                voucherNo,
                                                dr.optString("amt", ""),
                                                "",
                                                "",
                                                "",
                                                narration,
                                                loanId
                                        );

                                        // Later debit rows of the same voucher, and its credit
                                        // rows, get no serial set here.
                                        if (isNewVoucher && j == 0) { // First debit of new voucher
                                            item.setSerialNo(serialNo++);
                                        }

                                        daybookList.add(item);
                                    }
                                }
                            }

                            // Handle Credit Ledgers
                            if (obj.has("cr_ledger") && !obj.isNull("cr_ledger")) {
                                JSONArray crArray = obj.getJSONArray("cr_ledger");
                                for (int j = 0; j < crArray.length(); j++) {
                                    JSONObject cr = crArray.getJSONObject(j);
                                    if (cr.has("ledger") && !cr.isNull("ledger")) {
                                        JSONObject ledger = cr.getJSONObject("ledger");
                                        // The credit amount goes into the sixth argument, the
                                        // credit column, while the debit column stays empty.
                                        DaybookItem item = new DaybookItem(
                                                "", // date left blank for credit
                                                "", // voucherType left blank for credit
                                                ledger.optString("name", ""),
                                                "", // voucherNo blank
                                                "",
                                                cr.optString("amt", ""),
                                                "",
                                                "",
                                                narration,
                                                loanId
                                        );
                                        // A credit row gets the serial only when the voucher has
                                        // no debit rows at all. For example, two debits and one
                                        // credit give three rows with the serial on the first
                                        // debit, while zero debits and two credits put it on the
                                        // first credit.
                                        if (isNewVoucher && j == 0&& (obj.isNull("dr_ledger") || obj.getJSONArray("dr_ledger").length() == 0)) {// First credit if no debit
                                            item.setSerialNo(serialNo++);
                                        }

                                        daybookList.add(item);
                                    }
                                }
                            }
                            lastVoucherNo = voucherNo;
                        }
                        // Add Pagination Buttons dynamically
                        createPaginationButtons(lastPage, currentPage);

                        // Generate PDF
                        File pdfFile = PdfGenerator.generateDaybookPdf(DaybookActivity.this, daybookList);
                        if (pdfFile == null) {
                            Toast.makeText(this, "PDF Error", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Open PDF View
                        Intent intent = new Intent(DaybookActivity.this, PdfViewActivity.class);
                        // The viewer finds the generated file through the "pdf_path" extra.
                        intent.putExtra("pdf_path", pdfFile.getAbsolutePath());
                        startActivity(intent);

                    } catch (JSONException e) {
                        // A parse error can leave the list partly filled with no pagination or
                        // PDF, and the user sees only the toast.
                        Toast.makeText(this, "Parsing error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("ParsingError", e.toString());
                    } finally {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                },
                error -> {
                    // Dismissal is repeated here because the finally block above covers only the
                    // success callback.
                    Toast.makeText(this, "Fetch error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        getRequestQueue().add(request);
    }
    private void createPaginationButtons(final int totalPages, final int currentPage) {
        // Builds a window of page buttons: first page, an ellipsis when there is a gap, the pages
        // next to the current one, another ellipsis, then the last page. For example, 10 pages
        // with page 5 current gives 1 … 4 5 6 … 10, and page 1 of 10 gives 1 2 … 10.
        final LinearLayout paginationLayout = findViewById(R.id.paginationLayout);
        paginationLayout.removeAllViews(); // Clear previous buttons

        // Always show first page
        addPageButton(paginationLayout, 1, currentPage);

        // When current is 4, the window starts at 3, so page 2 is hidden and the ellipsis marks
        // that gap; when current is 3, the window starts at 2 and there is no gap.
        if (currentPage > 3) {
            addEllipsis(paginationLayout); // Add '...' if current page is far from start
        }

        // Add buttons around the current page
        int start = Math.max(2, currentPage - 1);
        // The clamp keeps the window off pages 1 and totalPages, which are added separately. With
        // a single page, end is 0, the loop adds nothing and only button 1 appears.
        int end = Math.min(totalPages - 1, currentPage + 1);

        for (int i = start; i <= end; i++) {
            addPageButton(paginationLayout, i, currentPage);
        }

        if (currentPage < totalPages - 2) {
            addEllipsis(paginationLayout); // Add '...' if current page is far from end
        }

        // Always show last page (if there are more than 1 pages)
        if (totalPages > 1) {
            addPageButton(paginationLayout, totalPages, currentPage);
        }
    }

    private void addPageButton(LinearLayout layout, final int pageNumber, final int currentPage) {
        Button pageButton = new Button(this);
        pageButton.setText(String.valueOf(pageNumber));
        pageButton.setTextSize(12);
        pageButton.setPadding(10, 5, 10, 5);

        if (pageNumber == currentPage) {
            // The current page's button is disabled, so clicking it cannot refetch the same page.
            pageButton.setEnabled(false); // No need to click current page
        }

        // The fetch reads the filters and perPage when the button is clicked, so changing them and
        // then paging uses the new values.
        pageButton.setOnClickListener(v -> fetchDaybookVouchers(pageNumber));

        layout.addView(pageButton);
    }

    private void addEllipsis(LinearLayout layout) {
        // The ellipsis is a plain TextView, so it has no click action.
        TextView ellipsis = new TextView(this);
        ellipsis.setText("...");
        ellipsis.setPadding(10, 5, 10, 5);
        layout.addView(ellipsis);
    }

    /**
     * Turns day-month-year text into the server's year-month-day form. SimpleDateFormat is lenient
     * by default, so an out-of-range day rolls into the next month instead of failing; only
     * unparseable text returns the empty string.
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
     * One queue is shared by every request from this activity and created on first use.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatchers, and clearing the field means a later
        // getRequestQueue call would build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

}
