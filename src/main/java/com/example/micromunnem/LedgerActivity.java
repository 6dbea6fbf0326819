/*
 * Lists all ledgers and lets the user add one. loadLedgers fills the shared ledgerList from the
 * server, and LedgerAdapter shows each row with its group and status. The add dialog fetches the
 * account groups each time it opens and keeps their ids in groupIds, in the same order as the
 * spinner names, so the chosen position maps back to a group_id. A successful POST reloads the
 * whole list instead of inserting the row locally.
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
 * Ledger master list (GET ledger?all=all) with an add dialog (POST ledger). The account group is
 * picked from group?all=all.
 */
public class LedgerActivity extends AppCompatActivity {

    /**
     * Shared with LedgerAdapter, so it is refilled in place and never replaced.
     */
    private final List<JSONObject> ledgerList = new ArrayList<>();
    /**
     * Index i holds the id of spinner entry i in the add dialog.
     */
    private final List<Integer> groupIds = new ArrayList<>();
    private LedgerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ledger);

        RecyclerView recyclerView = findViewById(R.id.ledgerRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LedgerAdapter(ledgerList);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.btnAddLedger).setOnClickListener(v -> showAddDialog());
        loadLedgers();
    }

    private void loadLedgers() {
        Login.send(LedgerActivity.this, Request.Method.GET, "ledger?all=all", null, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                // The old rows are dropped only after "data" parsed, so a bad response keeps the
                // current list.
                ledgerList.clear();
                for (int i = 0; i < data.length(); i++) ledgerList.add(data.getJSONObject(i));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void showAddDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_ledger, null);
        EditText etName = view.findViewById(R.id.etLedgerName);
        EditText etAlias = view.findViewById(R.id.etLedgerAlias);
        EditText etOpening = view.findViewById(R.id.etLedgerOpening);
        Spinner spGroup = view.findViewById(R.id.spLedgerGroup);

        // The groups come asynchronously, so the dialog may open with an empty spinner that fills
        // a moment later.
        Login.send(LedgerActivity.this, Request.Method.GET, "group?all=all", null, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                List<String> names = new ArrayList<>();
                // Cleared before refilling so ids stay aligned with the names of the current
                // spinner.
                groupIds.clear();
                for (int i = 0; i < data.length(); i++) {
                    groupIds.add(data.getJSONObject(i).getInt("id"));
                    names.add(data.getJSONObject(i).getString("group"));
                }
                spGroup.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // The dialog is shown at once, without waiting for the group request.
        new AlertDialog.Builder(this)
                .setTitle("Add Ledger")
                .setView(view)
                .setPositiveButton("Save", (dialog, which) -> {
                    String name = etName.getText().toString().trim();
                    // An empty spinner reports -1, which blocks saving before groupIds is read.
                    int groupPos = spGroup.getSelectedItemPosition();
                    if (name.isEmpty() || groupPos < 0) {
                        Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String opening = etOpening.getText().toString().trim();
                    JSONObject body = new JSONObject();
                    try {
                        body.put("name", name);
                        body.put("alias", etAlias.getText().toString().trim());
                        // groupIds.get works here only because it was filled in the same order as
                        // the spinner names.
                        body.put("group_id", groupIds.get(groupPos));
                        // A blank opening balance is sent as "0" rather than as an empty string.
                        body.put("openingBalance", opening.isEmpty() ? "0" : opening);
                        body.put("status", "active");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Login.send(LedgerActivity.this, Request.Method.POST, "ledger", body, response -> {
                        // The list is refetched from the server rather than having the new ledger
                        // appended locally.
                        Toast.makeText(this, "Ledger Added", Toast.LENGTH_SHORT).show();
                        loadLedgers();
                    });
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    static class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.ViewHolder> {
        private final List<JSONObject> items;

        LedgerAdapter(List<JSONObject> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ledger, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject ledger = items.get(position);
            // The nested group may be absent; the row then shows the status alone.
            JSONObject group = ledger.optJSONObject("group");
            // For example, name "Cash" with alias "CSH" shows as "Cash (CSH)"; a missing alias
            // leaves "Cash ()".
            holder.tvName.setText(ledger.optString("name") + " (" + ledger.optString("alias") + ")");
            // For example, group "Assets" and status "active" show as "Assets : active", or just
            // "active" when there is no group.
            holder.tvGroup.setText((group != null ? group.optString("group") + " : " : "") + ledger.optString("status"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvGroup;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tvLedgerName);
                tvGroup = itemView.findViewById(R.id.tvLedgerGroup);
            }
        }
    }
}
