/*
 * Lists staff-to-branch assignments and adds new ones. The list is fetched into staffBranchList,
 * which the adapter reads in place; the create dialog has Login.fill load the branch and staff
 * spinners along with parallel id lists, and Save posts the picked ids and then reloads the whole
 * list instead of adding the row locally.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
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
 * Staff-to-branch assignments (GET staffbranches?all=all) with a create dialog (POST staffbranches
 * {branch_id, user_id, status, remark}), the resource ApplyNewLoan reads its agents from.
 * StaffBranchModel holds staff name and code in its BranchCenter* fields.
 */
public class Staff_Branches extends AppCompatActivity {

    /**
     * Shared with the adapter by reference; it is cleared and refilled in place, so the adapter
     * must never be handed a new list.
     */
    private final List<StaffBranchModel> staffBranchList = new ArrayList<>();
    /**
     * Given to Login.fill with the key "id"; Save reads it at the spinner's selected position, so
     * its order must match the spinner's entries one to one. staffIds follows the same rule with
     * "user_id".
     */
    private final List<String> branchIds = new ArrayList<>();
    private final List<String> staffIds = new ArrayList<>();
    private StaffBranchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_branches);

        RecyclerView recyclerView = findViewById(R.id.staffBranchRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffBranchAdapter(staffBranchList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAddStaffBranch).setOnClickListener(v -> showCreateDialog());
        loadStaffBranches();
    }

    private void loadStaffBranches() {
        Login.send(Staff_Branches.this, Request.Method.GET, "staffbranches?all=all", null, response -> {
            try {
                // A reply without "data" throws here, before the clear, so the old rows stay. A
                // row missing user, branch, a name or id throws inside the loop after the clear,
                // and the notify is then skipped; the exception is only printed.
                JSONArray data = response.getJSONArray("data");
                staffBranchList.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    JSONObject user = obj.getJSONObject("user");
                    // Arguments go in the order staff name, staff code, branch name, status,
                    // remark, id.
                    staffBranchList.add(new StaffBranchModel(user.getString("name"), user.optString("code"),
                            obj.getJSONObject("branch").getString("name"), obj.optString("status"),
                            obj.optString("remark"), obj.getString("id")));
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showCreateDialog() {
        // Inflated without a root because the dialog supplies the parent through setView.
        View view = LayoutInflater.from(this).inflate(R.layout.staffbranchcreate, null);
        Spinner spBranch = view.findViewById(R.id.spStaffBranchBranch);
        Spinner spStaff = view.findViewById(R.id.spStaffBranchStaff);
        Spinner spStatus = view.findViewById(R.id.spStaffBranchStatus);
        EditText etRemark = view.findViewById(R.id.etStaffBranchRemark);

        // The selected text is sent as status unchanged, so these two strings are exactly what the
        // server receives.
        spStatus.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, new String[]{"active", "inActive"}));
        Login.fill(Staff_Branches.this, spBranch, "branch?status=active&all=all", "id", branchIds);
        Login.fill(Staff_Branches.this, spStaff, "staff?all=all", "user_id", staffIds);

        new AlertDialog.Builder(this)
                .setTitle("Assign Staff to Branch")
                .setView(view)
                .setPositiveButton("Save", (dialog, which) -> {
                    int branchPos = spBranch.getSelectedItemPosition();
                    int staffPos = spStaff.getSelectedItemPosition();
                    // An empty spinner reports -1, for example when its list has not loaded yet.
                    // The dialog closes on Save either way, so returning here drops what was
                    // entered.
                    if (branchPos < 0 || staffPos < 0) {
                        Toast.makeText(this, "Please select all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = new JSONObject();
                    try {
                        body.put("branch_id", branchIds.get(branchPos));
                        body.put("user_id", staffIds.get(staffPos));
                        body.put("status", spStatus.getSelectedItem().toString());
                        body.put("remark", etRemark.getText().toString().trim());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success only toasts and reloads; the new row shows once the GET returns.
                    Login.send(Staff_Branches.this, Request.Method.POST, "staffbranches", body, response -> {
                        Toast.makeText(this, "Staff Branch Added", Toast.LENGTH_SHORT).show();
                        loadStaffBranches();
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    static class StaffBranchAdapter extends RecyclerView.Adapter<StaffBranchAdapter.ViewHolder> {
        private final List<StaffBranchModel> items;

        StaffBranchAdapter(List<StaffBranchModel> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the platform two-line item, so the holder finds text1 and text2.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            StaffBranchModel item = items.get(position);
            // Title is the staff name and code as "name (code)"; the subtitle is branch, status
            // and remark.
            holder.title.setText(item.getBranchCenterName() + " (" + item.getBranchCentercode() + ")");
            holder.subtitle.setText(item.getBranchName() + " : " + item.getBranchCenterStatus() + "  " + item.getRemark());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, subtitle;

            ViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(android.R.id.text1);
                subtitle = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
