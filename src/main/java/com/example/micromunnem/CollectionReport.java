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
 * each, with their count and total amount.
 */
public class CollectionReport extends AppCompatActivity {

    Spinner spinnerBranch;
    EditText etFromDate, etToDate;
    TextView tvSummary;
    ListView listReport;
    ArrayList<BranchModel> branchList = new ArrayList<>();
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_report);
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

    private void loadReport() {
        BranchModel branch = (BranchModel) spinnerBranch.getSelectedItem();
        String url = Login.Demo_Url + "membercollection?all=all" + (branch != null && branch.getId() != 0 ? "&branch_id=" + branch.getId() : "");
        String from = etFromDate.getText().toString().trim(), to = etToDate.getText().toString().trim();
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    progressDialog.dismiss();
                    JSONArray data = response.optJSONArray("data");
                    ArrayList<String> rows = new ArrayList<>();
                    double total = 0;
                    for (int i = 0; data != null && i < data.length(); i++) {
                        JSONObject o = data.optJSONObject(i);
                        if (!LoanReportActivity.inRange(o.optString("paymentDate"), from, to)) {
                            continue;
                        }
                        JSONObject member = o.optJSONObject("member"), loan = o.optJSONObject("member_loan_plan");
                        rows.add((member == null ? "" : member.optString("name") + " (" + member.optString("code") + ")")
                                + "\nLoan: " + (loan == null ? "" : loan.optString("applicationNo"))
                                + " | ₹ " + o.optString("amt") + " | " + o.optString("paymentDate")
                                + " | " + o.optString("type") + " | " + o.optString("status"));
                        total += o.optDouble("amt", 0);
                    }
                    tvSummary.setText(rows.size() + " collections | Total ₹ " + total);
                    listReport.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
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

    /** Branch list with "All Branches" (id 0, no branch filter) first. */
    private void loadBranches() {
        requestQueue.add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branch?status=active&all=all", null,
                response -> {
                    JSONArray data = response.optJSONArray("data");
                    branchList.clear();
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

    private void pickDate(EditText field) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(this, (view, y, m, d) -> field.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static Map<String, String> authHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + Login.token);
        return headers;
    }
}
