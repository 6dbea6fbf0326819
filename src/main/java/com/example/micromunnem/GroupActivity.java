/*
 * Lists accounting groups and adds or edits them in one dialog. load fetches all groups, rebuilds
 * the list shared with the adapter, and redraws. showDialog receives null from the FAB and a
 * GroupModel from a row tap. That argument decides the title, the prefill, and whether Save POSTs
 * or PUTs. After a successful save the list reloads. send wraps every request with a blocking
 * progress dialog, a lazily created Volley queue, and a bearer token.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounting groups: listed with GroupAdapter; the FAB adds one and a row tap edits it, both
 * through dialog_group.
 */
public class GroupActivity extends AppCompatActivity {
    /**
     * Order matters: the edit prefill selects index 0 for "active" and index 1 for everything
     * else.
     */
    private static final String[] STATUSES = {"active", "inactive"};
    /**
     * Shared with GroupAdapter and refilled in place by load, so the adapter keeps a valid
     * reference.
     */
    private final List<GroupModel> list = new ArrayList<>();
    private GroupAdapter adapter;
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A row tap hands its GroupModel to showDialog, and a non-null argument puts the dialog in
        // edit mode.
        adapter = new GroupAdapter(list, this::showDialog);
        recyclerView.setAdapter(adapter);
        // Passing null puts the dialog in add mode: blank fields, POST, and the title "Add Group".
        findViewById(R.id.fabAdd).setOnClickListener(v -> showDialog(null));
        load();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
            // Clearing the field means a later send would build a fresh queue rather than add to a
            // stopped one.
            queue = null;
        }
        super.onDestroy();
    }

    private void load() {
        // Replaces the list only on success. On failure the previous rows stay and send shows an
        // error dialog.
        send(Request.Method.GET, "group?all=all", null, response -> {
            list.clear();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // Missing keys give an id of 0 and empty strings, so a malformed row still
                // appears.
                list.add(new GroupModel(o.optInt("id"), o.optString("group"), o.optString("type"), o.optString("status")));
            }
            adapter.notifyDataSetChanged();
        });
    }

    /** Adds a group, or edits the given one. */
    private void showDialog(GroupModel group) {
        View view = getLayoutInflater().inflate(R.layout.dialog_group, null);
        EditText name = view.findViewById(R.id.etGroup);
        EditText type = view.findViewById(R.id.etType);
        Spinner status = view.findViewById(R.id.spStatus);
        // The adapter must be set before setSelection below, or there would be no items to select.
        status.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, STATUSES));
        if (group != null) {
            name.setText(group.getGroup());
            type.setText(group.getType());
            // The status match ignores case, e.g. "Active" selects 0. Any other text, including
            // empty, selects 1 ("inactive").
            status.setSelection("active".equalsIgnoreCase(group.getStatus()) ? 0 : 1);
        }
        new AlertDialog.Builder(this).setTitle(group == null ? "Add Group" : "Edit Group").setView(view)
                .setPositiveButton("Save", (d, w) -> {
                    // Only the name is required; an empty type is sent as "".
                    if (name.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "Please enter group name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, String> body = new HashMap<>();
                    body.put("group", name.getText().toString().trim());
                    body.put("type", type.getText().toString().trim());
                    // The spinner always holds one of STATUSES, so the status sent is "active" or
                    // "inactive" whatever the stored value was.
                    body.put("status", status.getSelectedItem().toString());
                    // An add POSTs to "group". An edit PUTs to "group/" plus the id, e.g. id 7
                    // gives "group/7".
                    send(group == null ? Request.Method.POST : Request.Method.PUT,
                            group == null ? "group" : "group/" + group.getId(), new JSONObject(body), response -> {
                                Toast.makeText(this, response.optString("message", "Saved"), Toast.LENGTH_SHORT).show();
                                load();
                            });
                })
                .setNegativeButton("Cancel", null).show();
    }

    /**
     * Runs ok only on success. The non-cancellable progress dialog closes in both callbacks, and
     * errors go to AlertUtils.
     */
    private void send(int method, String path, JSONObject body, Response.Listener<JSONObject> ok) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(new JsonObjectRequest(method, Login.Demo_Url + path, body,
                response -> { progressDialog.dismiss(); ok.onResponse(response); },
                error -> { progressDialog.dismiss(); AlertUtils.showErrorDialog(this, error); }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when the request is sent rather than when the activity starts.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
