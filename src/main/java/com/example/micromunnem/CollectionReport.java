/*
 * Acts as a template for report screens. Subclasses override layout, path, dateOf, line, amountKey
 * and noun, and keep the same flow. onCreate binds the views and fills the branch spinner. Apply
 * calls loadReport, which downloads every row for the path, optionally narrowed to one branch. It
 * keeps the rows whose date passes inRange and hands them to show, which builds the lines and
 * totals. The date filtering happens on the device, not on the server.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Collection report: member collections of a branch (or all) paid between two dates, one line
 * each, with their count and total amount. The other report screens extend it, each with its own
 * list, date and amount.
 */
public class CollectionReport extends AppCompatActivity {

    Spinner spinnerBranch;
    EditText etFromDate, etToDate;
    TextView tvSummary;
    ListView listReport;
    /**
     * Refilled on each branch load. "All Branches" always sits at index 0.
     */
    ArrayList<BranchModel> branchList = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layout() runs before the views are looked up, so a subclass layout must contain every id
        // used below.
        setContentView(layout());
        requestQueue = Volley.newRequestQueue(this);
        spinnerBranch = findViewById(R.id.spinnerBranch);
        etFromDate = findViewById(R.id.etFromDate);
        etToDate = findViewById(R.id.etToDate);
        tvSummary = findViewById(R.id.tvSummary);
        listReport = findViewById(R.id.listReport);
        etFromDate.setOnClickListener(v -> pickDate(etFromDate));
        etToDate.setOnClickListener(v -> pickDate(etToDate));
        findViewById(R.id.btnApplyFilter).setOnClickListener(v -> loadReport());
        loadBranches();
    }

    void loadReport() {
        BranchModel branch = (BranchModel) spinnerBranch.getSelectedItem();
        // path() must already contain "?" because the branch filter is added with "&". For branch
        // 5 this gives "membercollection?all=all&branch_id=5". Id 0 (All Branches) or no selection
        // adds nothing.
        String url = Login.Demo_Url + path() + (branch != null && branch.getId() != 0 ? "&branch_id=" + branch.getId() : "");
        // Both dates are read when Apply is pressed. Editing them while the request runs does not
        // change that result.
        String from = etFromDate.getText().toString().trim(), to = etToDate.getText().toString().trim();
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    progressDialog.dismiss();
                    JSONArray data = response.optJSONArray("data"), rows = new JSONArray();
                    for (int i = 0; data != null && i < data.length(); i++) {
                        // The server returns every row, and only rows whose dateOf value falls in
                        // range are kept for show.
                        if (inRange(dateOf(data.optJSONObject(i)), from, to)) {
                            rows.put(data.optJSONObject(i));
                        }
                    }
                    show(rows);
                },
                error -> {
                    progressDialog.dismiss();
                    AlertUtils.showErrorDialog(this, error);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeader();
            }
        });
    }

    int layout() {
        return R.layout.activity_collection_report;
    }

    String path() {
        return "membercollection?all=all";
    }

    String dateOf(JSONObject row) {
        return row.optString("paymentDate");
    }

    /** Lists the rows, one line each, under their count and total. */
    void show(JSONArray rows) {
        ArrayList<String> lines = new ArrayList<>();
        // optDouble parses numeric strings, and a missing or unparsable value counts as 0. For
        // example, amounts "500" and "250.5" give a total of 750.5.
        double total = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            lines.add(line(o, o.optJSONObject("member"), o.optJSONObject("member_loan_plan")));
            total += o.optDouble(amountKey(), 0);
        }
        // The total is printed with Double's default formatting, so 750 appears as "750.0" and no
        // rounding is applied.
        tvSummary.setText(lines.size() + " " + noun() + " | Total ₹ " + total);
        listReport.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }

    String line(JSONObject o, JSONObject member, JSONObject loan) {
        // A missing member or loan object leaves that part of the line empty rather than failing.
        return (member == null ? "" : member.optString("name") + " (" + member.optString("code") + ")")
                + "\nLoan: " + (loan == null ? "" : loan.optString("applicationNo"))
                + " | ₹ " + o.optString("amt") + " | " + o.optString("paymentDate")
                + " | " + o.optString("type") + " | " + o.optString("status");
    }

    String amountKey() {
        return "amt";
    }

    String noun() {
        return "collections";
    }

    /** Branch list with "All Branches" (id 0, no branch filter) first. */
    void loadBranches() {
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?status=active&all=all", null,
                response -> {
                    JSONArray data = response.optJSONArray("data");
                    branchList.clear();
                    // Id 0 is the sentinel that loadReport reads as "no branch filter".
                    branchList.add(new BranchModel(0, "All Branches"));
                    for (int i = 0; data != null && i < data.length(); i++) {
                        branchList.add(new BranchModel(data.optJSONObject(i).optInt("id"), data.optJSONObject(i).optString("name")));
                    }
                    ArrayAdapter<BranchModel> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, branchList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerBranch.setAdapter(adapter);
                },
                error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                return authHeader();
            }
        });
    }

    void pickDate(EditText field) {
        Calendar c = Calendar.getInstance();
        // DatePicker months are 0-based, hence m + 1. Zero-padded yyyy-MM-dd text is what lets
        // inRange order dates by plain string comparison.
        new DatePickerDialog(this, (view, y, m, d) -> field.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Whether a date ("yyyy-MM-dd...", or "dd-MM-yyyy" as collections store paymentDate) lies in
     * [from, to]; an empty bound is open.
     */
    static boolean inRange(String date, String from, String to) {
        // A dd-MM-yyyy value is rearranged into yyyy-MM-dd by taking substrings. Anything longer
        // than 10 characters, such as a date with a time, is cut to its first 10. An empty date
        // stays "", which sorts before any from bound, so it is dropped once a from date is set.
        String d = date.matches("\\d{2}-\\d{2}-\\d{4}.*") ? date.substring(6, 10) + "-" + date.substring(3, 5) + "-" + date.substring(0, 2)
                : date.length() > 10 ? date.substring(0, 10) : date;
        // Both bounds are inclusive. The string comparison gives the right order only because both
        // sides are zero-padded year-month-day.
        return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0);
    }

    private static Map<String, String> authHeader() {
        // A new map is built per request, reading Login.token at send time.
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Login.token);
        return headers;
    }
}
