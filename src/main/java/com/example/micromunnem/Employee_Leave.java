/*
 * Shows all leave records in a RecyclerView backed by leaveList, which is refilled in place on
 * each load and announced with notifyDataSetChanged. The add dialog fills its type spinner from a
 * fixed array and its staff spinner from a staff request whose ids are kept in staffIds at
 * matching positions. Save checks the fields, builds a JSON body with status pending and reloads
 * the list once the server accepts it. Requests go through Login.send with this activity.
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
 * Employee leave list (GET leave?all=all) with an add dialog (POST leave). The staff picker lists
 * staff?all=all and sends the staff's user_id.
 */
public class Employee_Leave extends AppCompatActivity {

    /**
     * These strings are sent exactly as shown as leaveType, since the type spinner's selected item
     * is always one of them.
     */
    private static final String[] LEAVE_TYPES = {"sick", "casual", "privilege", "maternity", "paternity", "mandatory", "extraOrdinary"};
    /**
     * The adapter holds this same list instance, so the list is filled in place rather than
     * replaced.
     */
    private final List<JSONObject> leaveList = new ArrayList<>();
    /**
     * Parallel to the staff spinner: index i holds the user_id for the name at spinner position i.
     * Cleared on each fill.
     */
    private final List<String> staffIds = new ArrayList<>();
    private LeaveAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_leave);

        RecyclerView recyclerView = findViewById(R.id.leaveRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaveAdapter(leaveList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAddLeave).setOnClickListener(v -> showAddDialog());
        loadLeaves();
    }

    private void loadLeaves() {
        Login.send(Employee_Leave.this, Request.Method.GET, "leave?all=all", null, response -> {
            try {
                // If data is missing, the exception comes before the clear, so the current rows
                // stay on screen.
                JSONArray data = response.getJSONArray("data");
                leaveList.clear();
                for (int i = 0; i < data.length(); i++) leaveList.add(data.getJSONObject(i));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_leave, null);
        Spinner spStaff = view.findViewById(R.id.spLeaveStaff);
        Spinner spType = view.findViewById(R.id.spLeaveType);
        EditText etFrom = view.findViewById(R.id.etLeaveFrom);
        EditText etTo = view.findViewById(R.id.etLeaveTo);
        EditText etReason = view.findViewById(R.id.etLeaveReason);

        spType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, LEAVE_TYPES));
        Login.send(Employee_Leave.this, Request.Method.GET, "staff?all=all", null, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                List<String> names = new ArrayList<>();
                staffIds.clear();
                for (int i = 0; i < data.length(); i++) {
                    // The leave body carries the staff's user_id, not the staff row id.
                    staffIds.add(data.getJSONObject(i).getString("user_id"));
                    names.add(data.getJSONObject(i).getJSONObject("user").getString("name"));
                }
                spStaff.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        new AlertDialog.Builder(this)
                .setTitle("Add Leave")
                .setView(view)
                .setPositiveButton("Save", (dialog, which) -> {
                    int staffPos = spStaff.getSelectedItemPosition();
                    String from = etFrom.getText().toString().trim();
                    String to = etTo.getText().toString().trim();
                    // Reason may be blank, but staff and both dates are required; until the staff
                    // request returns, the staff spinner has no items and reports -1.
                    if (staffPos < 0 || from.isEmpty() || to.isEmpty()) {
                        Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject body = new JSONObject();
                    try {
                        body.put("user_id", staffIds.get(staffPos));
                        // spType always has an item selected because it is filled from the fixed
                        // array before the dialog appears.
                        body.put("leaveType", spType.getSelectedItem().toString());
                        body.put("fromDate", from);
                        body.put("toDate", to);
                        body.put("reason", etReason.getText().toString().trim());
                        // A new leave always starts as pending.
                        body.put("status", "pending");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The toast and the reload run only on a successful reply.
                    Login.send(Employee_Leave.this, Request.Method.POST, "leave", body, response -> {
                        Toast.makeText(this, "Leave Added", Toast.LENGTH_SHORT).show();
                        loadLeaves();
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Binds raw leave JSON objects without a model class; it reads the list it was given, so
     * changes to that list appear after a notify.
     */
    static class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.ViewHolder> {
        private final List<JSONObject> items;

        LeaveAdapter(List<JSONObject> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_employee_leave, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject leave = items.get(position);
            // The user object may be absent, which gives an empty name; the other fields fall back
            // to empty strings through optString.
            JSONObject user = leave.optJSONObject("user");
            holder.tvName.setText(user != null ? user.optString("name") : "");
            // Example: leaveType casual with fromDate A and toDate B shows as "casual : A to B".
            holder.tvDates.setText(leave.optString("leaveType") + " : " + leave.optString("fromDate") + " to " + leave.optString("toDate"));
            holder.tvStatus.setText(leave.optString("status"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Finds the three text views once per inflated row so that binding needs no lookups.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvDates, tvStatus;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvLeaveName);
                tvDates = itemView.findViewById(R.id.tvLeaveDates);
                tvStatus = itemView.findViewById(R.id.tvLeaveStatus);
            }
        }
    }
}
