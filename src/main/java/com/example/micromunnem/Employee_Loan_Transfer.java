/*
 * Lists loan-type employee transfers from membertransfer and adds new ones. transferList is shared
 * with the adapter and refilled in place from each response, mapping each row's nested branch and
 * two employee objects to EmployeeTransferModel parts, with null for any absent object. The add
 * dialog chains spinners: Login.fill loads the branches into branchIds, picking a branch loads
 * that branch's staff into both employee spinners, and Submit reads the ids at the chosen
 * positions, posts the transfer and reloads.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transfers of an employee's loans to another employee: the membertransfer records with
 * transferType "loan" (MemberTransfer's resource), listed with EmployeeTransferAdapter and added
 * through a dialog (branch, previous employee, new employee).
 */
public class Employee_Loan_Transfer extends AppCompatActivity {

    /**
     * The adapter shows this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<EmployeeTransferModel> transferList = new ArrayList<>();
    /**
     * Filled by Login.fill along with the branch spinner; the code reads index i as the id of the
     * branch at spinner position i. prevEmpIds and newEmpIds follow the same rule for their own
     * spinners.
     */
    private final List<String> branchIds = new ArrayList<>();
    private final List<String> prevEmpIds = new ArrayList<>();
    private final List<String> newEmpIds = new ArrayList<>();
    private EmployeeTransferAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_loan_transfer);

        RecyclerView recyclerView = findViewById(R.id.loanTransferRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EmployeeTransferAdapter(this, transferList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAddLoanTransfer).setOnClickListener(v -> showAddDialog());
        loadTransfers();
    }

    private void loadTransfers() {
        Login.send(Employee_Loan_Transfer.this, Request.Method.GET, "membertransfer?all=all&transferType=loan", null, response -> {
            try {
                // A missing data array throws before the clear, so the old rows remain.
                JSONArray data = response.getJSONArray("data");
                transferList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    JSONObject b = obj.optJSONObject("branch");
                    // id and name are required through getInt and getString; the other branch
                    // fields default, through the opt accessors, to an empty string or 0.
                    EmployeeTransferModel.Branch branch = b == null ? null : new EmployeeTransferModel.Branch(
                            b.getInt("id"), b.getString("name"), b.optString("branchCode"), b.optString("openingDate"),
                            b.optString("address"), b.optString("city"), b.optInt("state_id"), b.optString("country"),
                            b.optInt("pin"), b.optString("email"), b.optString("phone"), b.optString("status"));
                    transferList.add(new EmployeeTransferModel(obj.getInt("id"), obj.getInt("branch_id"),
                            obj.getInt("previous_employee_id"), obj.getInt("employee_id"),
                            obj.isNull("collection_center_id") ? null : obj.getString("collection_center_id"),
                            obj.optString("transferType"), obj.optString("transferType"), obj.optInt("createdBy"),
                            obj.optInt("updatedBy"), obj.optString("status"), obj.optString("ipAddress"),
                            obj.optString("created_at"), obj.optString("updated_at"), branch,
                            employee(obj.optJSONObject("employee")), employee(obj.optJSONObject("previous_employee"))));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns null for an absent employee object; otherwise only id is required, and a missing id
     * throws out to loadTransfers' catch.
     */
    private EmployeeTransferModel.Employee employee(JSONObject e) throws JSONException {
        return e == null ? null : new EmployeeTransferModel.Employee(e.getInt("id"), e.optString("code"),
                e.optString("name"), e.optString("alias"), e.optString("email"), e.optInt("role_id"),
                e.optString("type"), e.optString("mobile"), e.optString("status"));
    }

    private void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_employee_transfer, null);
        Spinner spBranch = view.findViewById(R.id.spTransferBranch);
        Spinner spPrevEmp = view.findViewById(R.id.spTransferPreviousEmployee);
        Spinner spNewEmp = view.findViewById(R.id.spTransferNewEmployee);

        // The staff spinners stay empty until a branch is selected; each selection reloads both
        // from that branch's staff.
        Login.fill(Employee_Loan_Transfer.this, spBranch, "branch?status=active&all=all", "id", branchIds);
        spBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Both employee spinners get the same staff list, but each fill call is given its
                // own id list, so prevEmpIds and newEmpIds each index their own spinner.
                Login.fill(Employee_Loan_Transfer.this, spPrevEmp, "staff?all=all&branch_id=" + branchIds.get(position), "id", prevEmpIds);
                Login.fill(Employee_Loan_Transfer.this, spNewEmp, "staff?all=all&branch_id=" + branchIds.get(position), "id", newEmpIds);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        new AlertDialog.Builder(this)
                .setTitle("Employee Loan Transfer")
                .setView(view)
                .setPositiveButton("Submit", (dialog, which) -> {
                    int branchPos = spBranch.getSelectedItemPosition();
                    int prevPos = spPrevEmp.getSelectedItemPosition();
                    int newPos = spNewEmp.getSelectedItemPosition();
                    // -1 means a spinner has no selection, for example before its list has
                    // arrived.
                    if (branchPos < 0 || prevPos < 0 || newPos < 0) {
                        Toast.makeText(this, "Please select all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = new JSONObject();
                    try {
                        // Example: choosing the second branch sends branchIds.get(1) as branch_id;
                        // the employee ids are looked up the same way in their own lists.
                        body.put("branch_id", branchIds.get(branchPos));
                        body.put("previous_employee_id", prevEmpIds.get(prevPos));
                        body.put("employee_id", newEmpIds.get(newPos));
                        // Every submission sends the same fixed flags: collection-centre checking
                        // off, type loan and status active.
                        body.put("checkCollectionCenter", "no");
                        body.put("transferType", "loan");
                        body.put("status", "active");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // On success the list is fetched again rather than updated locally.
                    Login.send(Employee_Loan_Transfer.this, Request.Method.POST, "membertransfer", body, response -> {
                        Toast.makeText(this, "Transfer Added", Toast.LENGTH_SHORT).show();
                        loadTransfers();
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

}
