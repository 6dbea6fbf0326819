/*
 * Applies for a group loan through a chain of spinners that depend on one another. Each spinner's
 * JSON rows are kept in the rows map, and value() reads fields from the selected row by its
 * position. Choosing a branch reloads branch centres, groups and agents and clears the member
 * list; choosing a group loads its members; choosing a plan fills in the amount fields. apply()
 * reads every selection through value(), POSTs createloan, and opens GroupLoan on success.
 */
package com.example.micromunnem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group-loan application, ApplyNewLoan's flow for a member of a group (collection centre):
 * branch, branch centre, group, member, agent and loan plan, then POST createloan with
 * planType "group" and collection_center_id.
 */
public class Apply_New_Group_Loan extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    Spinner spBranch, spBranchCenter, spGroup, spMember, spAgent, spPlan;
    EditText LoanAmount, FileCharge, ProcessingFee, InsuranceFee;
    /** The JSON rows behind each spinner, by position. */
    private final Map<Spinner, JSONArray> rows = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_new_group_loan);

        spBranch = findViewById(R.id.spGroupLoanBranch);
        spBranchCenter = findViewById(R.id.spGroupLoanBranchCenter);
        spGroup = findViewById(R.id.spGroupLoanGroup);
        spMember = findViewById(R.id.spGroupLoanMember);
        spAgent = findViewById(R.id.spGroupLoanAgent);
        spPlan = findViewById(R.id.spGroupLoanPlan);
        LoanAmount = findViewById(R.id.etGroupLoanAmount);
        FileCharge = findViewById(R.id.etGroupLoanFileCharge);
        ProcessingFee = findViewById(R.id.etGroupLoanProcessingFee);
        InsuranceFee = findViewById(R.id.etGroupLoanInsuranceFee);

        // Only branch, group and plan selections trigger reloads. Changing the branch centre,
        // member or agent reloads nothing.
        spBranch.setOnItemSelectedListener(this);
        spGroup.setOnItemSelectedListener(this);
        spPlan.setOnItemSelectedListener(this);
        // Only branches and plans load at start. Every other list depends on the chosen branch.
        fill(spBranch, "branch?status=active&all=all");
        fill(spPlan, "loanplan?all=all&status=active");
        findViewById(R.id.btnApplyGroupLoan).setOnClickListener(v -> apply());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This runs for the first branch set by fill() too, so the dependent lists load without a
        // tap.
        if (parent == spBranch) {
            String branchId = value(spBranch, "id");
            fill(spBranchCenter, "branchcenter?all=all&status=active&branch_id=" + branchId);
            // Dropping the old member rows makes value(spMember, ...) return "" until a group from
            // the new branch is chosen, so apply() refuses to run with a stale member.
            rows.remove(spMember);
            spMember.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new ArrayList<String>()));
            // When the groups arrive, their adapter selects position 0, which lands in the spGroup
            // branch below and loads that group's members.
            fill(spGroup, "collectioncenter?all=all&branch_id=" + branchId);
            fill(spAgent, "staffbranches?all=all&status=active&branch_id=" + branchId);
        } else if (parent == spGroup) {
            // Members are narrowed by both branch and group ids, read from the rows selected right
            // now.
            fill(spMember, "member?all=all&branch_id=" + value(spBranch, "id") + "&collection_center_id=" + value(spGroup, "id"));
        } else if (parent == spPlan) {
            // The plan's values fill these fields, but the user can still edit them, and apply()
            // sends what the fields hold at that moment.
            LoanAmount.setText(value(spPlan, "amount"));
            FileCharge.setText(value(spPlan, "fileCharge"));
            ProcessingFee.setText(value(spPlan, "processingFee"));
            InsuranceFee.setText(value(spPlan, "insuranceFee"));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void apply() {
        String memberId = value(spMember, "user_id");
        // The plan is the whole selected row, not just one field, because it is sent below both as
        // plan_id and as the full "plan" object.
        JSONObject plan = rows.containsKey(spPlan) ? rows.get(spPlan).optJSONObject(spPlan.getSelectedItemPosition()) : null;
        // Member, plan and loan amount are the only fields checked. Branch centre, group and agent
        // may still be "" here.
        if (memberId.isEmpty() || plan == null || LoanAmount.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "Please select all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("branch_id", value(spBranch, "id"));
            body.put("branch_center_id", value(spBranchCenter, "id"));
            body.put("collection_center_id", value(spGroup, "id"));
            body.put("agent_id", value(spAgent, "user_id"));
            body.put("plan_id", plan.getString("id"));
            body.put("plan", plan);
            body.put("planType", "group");
            body.put("member_id", memberId);
            // Fields this screen does not collect are sent as empty strings.
            body.put("description", "");
            body.put("branch_ledger_id", "");
            body.put("disbursement_id", "");
            body.put("disbursementDate", "");
            body.put("emiStartDate", "");
            body.put("purpose_id", "");
            body.put("penalty_scheme_id", "");
            body.put("loanAmount", LoanAmount.getText().toString().trim());
            body.put("fileCharge", FileCharge.getText().toString().trim());
            body.put("processingFee", ProcessingFee.getText().toString().trim());
            body.put("insuranceFee", InsuranceFee.getText().toString().trim());
            body.put("hideRoi", "no");
            body.put("guarantor_id", "");
            // The current values of Login's latitude and longitude fields are sent with the
            // request.
            body.put("latitude", Login.LATITUDE);
            body.put("longitude", Login.LONGITUDE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Login.send(Apply_New_Group_Loan.this, Request.Method.POST, "createloan", body, response -> {
            Toast.makeText(this, response.optString("message", "Loan Applied"), Toast.LENGTH_SHORT).show();
            // On success the app opens the group loan list and closes this screen, so Back does
            // not return to the form.
            startActivity(new Intent(this, GroupLoan.class));
            finish();
        });
    }

    /** The key of the selected row of a spinner, or "" when nothing is selected. */
    private String value(Spinner spinner, String key) {
        // For position -1 or a position past the end, optJSONObject gives null and the method
        // returns "". A missing key also gives "" through optString.
        JSONArray data = rows.get(spinner);
        JSONObject row = data == null ? null : data.optJSONObject(spinner.getSelectedItemPosition());
        return row == null ? "" : row.optString(key);
    }

    /** Fills a spinner with the rows' names (or user.name) and keeps the rows. */
    private void fill(Spinner spinner, String path) {
        // All names are read before rows or the adapter change, so a JSONException leaves the
        // spinner's previous rows and items as they were.
        Login.send(Apply_New_Group_Loan.this, Request.Method.GET, path, null, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                List<String> names = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject user = data.getJSONObject(i).optJSONObject("user");
                    names.add(user != null ? user.getString("name") : data.getJSONObject(i).getString("name"));
                }
                // The rows are stored before the adapter is set, because setting the adapter fires
                // onItemSelected, which reads the new rows through value().
                rows.put(spinner, data);
                spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

}
