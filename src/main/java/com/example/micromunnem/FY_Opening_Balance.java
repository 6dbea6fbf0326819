/*
 * Lists financial-year opening balances and adds new ones. load fetches fyopeningbalance, refills
 * the list the adapter shares, and redraws it. The add dialog fills three spinners through fill,
 * one GET each. Save checks the fields, POSTs the chosen ids and amount, then calls load again.
 * Every request goes through send. send shows a blocking progress dialog, creates the one Volley
 * queue on first use, and adds a bearer token. onDestroy stops that queue.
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
 * Financial-year opening balances: listed with OpeningBalanceAdapter; the FAB adds one (session,
 * branch, ledger, amount) through dialog_add_opening_balance.
 */
public class FY_Opening_Balance extends AppCompatActivity {
    /**
     * The adapter holds this same list object, so load clears and refills it in place rather than
     * replacing it.
     */
    private final List<OpeningBalanceModel> list = new ArrayList<>();
    private OpeningBalanceAdapter adapter;
    /**
     * Null until the first send, so onDestroy must check it before stopping.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fy_opening_balance);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OpeningBalanceAdapter(list);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.fabAdd).setOnClickListener(v -> showAddDialog());
        // The list starts empty and fills when this first GET succeeds.
        load();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue drops pending requests, so their callbacks do not run on a destroyed
        // activity.
        if (queue != null) queue.stop();
        super.onDestroy();
    }

    /**
     * On success the old rows are replaced. On error send shows an error dialog and the list keeps
     * its previous rows.
     */
    private void load() {
        send(Request.Method.GET, "fyopeningbalance?all=all", null, response -> {
            list.clear();
            JSONArray data = response.optJSONArray("data");
            // When "data" is absent, the loop never runs, so the list ends up empty after the
            // clear.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // Each column reads its own name key: session rows use "session", branch and
                // ledger use "name", group uses "group". A record without a nested object gets a
                // null part there.
                list.add(new OpeningBalanceModel(named(o, "session", "session"), named(o, "branch", "name"),
                        named(o, "ledger", "name"), named(o, "group", "group"), o.optString("opening_balance")));
            }
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Turns o[key] into (id, o[key][nameKey]). For example, {"branch":{"id":3,"name":"Main"}} with
     * ("branch","name") gives Named(3, "Main"). It returns null when the key holds no object.
     */
    private static OpeningBalanceModel.Named named(JSONObject o, String key, String nameKey) {
        JSONObject v = o.optJSONObject(key);
        return v == null ? null : new OpeningBalanceModel.Named(v.optInt("id"), v.optString(nameKey));
    }

    private void showAddDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_add_opening_balance, null);
        Spinner session = view.findViewById(R.id.spSession);
        Spinner branch = view.findViewById(R.id.spBranch);
        Spinner ledger = view.findViewById(R.id.spLedger);
        EditText amount = view.findViewById(R.id.etOpeningBalance);
        // Each fill starts its own GET with its own progress dialog. Each spinner stays empty
        // until its response arrives.
        List<JSONObject> sessions = fill(session, "session?all=all", "session");
        List<JSONObject> branches = fill(branch, "branch?all=all", "name");
        List<JSONObject> ledgers = fill(ledger, "ledger?all=all", "name");
        new AlertDialog.Builder(this).setTitle("Add Opening Balance").setView(view)
                .setPositiveButton("Save", (d, w) -> {
                    // A spinner with no items reports position -1, so an empty or not-yet-filled
                    // spinner counts as an unfilled field.
                    if (session.getSelectedItemPosition() < 0 || branch.getSelectedItemPosition() < 0
                            || ledger.getSelectedItemPosition() < 0 || amount.getText().toString().trim().isEmpty()) {
                        Toast.makeText(this, "Please fill all fields", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The ledger's row also supplies group_id, so the user never picks the group.
                    JSONObject led = ledgers.get(ledger.getSelectedItemPosition());
                    Map<String, String> body = new HashMap<>();
                    // Each list position matches its spinner position, because fill appends the
                    // row and its label in the same iteration.
                    body.put("session_id", sessions.get(session.getSelectedItemPosition()).optString("id"));
                    body.put("branch_id", branches.get(branch.getSelectedItemPosition()).optString("id"));
                    body.put("ledger_id", led.optString("id"));
                    body.put("group_id", led.optString("group_id"));
                    body.put("opening_balance", amount.getText().toString().trim());
                    // Shows the server's "message" when present and "Saved" otherwise. It then
                    // reloads so the new balance appears.
                    send(Request.Method.POST, "fyopeningbalance", new JSONObject(body), response -> {
                        Toast.makeText(this, response.optString("message", "Saved"), Toast.LENGTH_SHORT).show();
                        load();
                    });
                })
                .setNegativeButton("Cancel", null).show();
    }

    /** Loads a {data:[...]} list into the spinner (labelled by nameKey) and returns its rows. */
    private List<JSONObject> fill(Spinner spinner, String path, String nameKey) {
        // Returned at once and filled in place when the GET succeeds. Callers must keep this
        // reference rather than copy it.
        List<JSONObject> rows = new ArrayList<>();
        send(Request.Method.GET, path, null, response -> {
            List<String> names = new ArrayList<>();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                rows.add(data.optJSONObject(i));
                names.add(data.optJSONObject(i).optString(nameKey));
            }
            // Labels use nameKey, e.g. "session" for sessions and "name" for branches and ledgers.
            // Label i describes rows.get(i).
            spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        });
        // The list is still empty when this returns.
        return rows;
    }

    /**
     * Runs ok only on a successful JSON response. The progress dialog is dismissed on both success
     * and error.
     */
    private void send(int method, String path, JSONObject body, Response.Listener<JSONObject> ok) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        // The user cannot dismiss the dialog, so the screen stays blocked until one of the two
        // callbacks runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (queue == null) queue = Volley.newRequestQueue(this);
        // The full URL is Login.Demo_Url followed by path, e.g. Demo_Url +
        // "fyopeningbalance?all=all".
        queue.add(new JsonObjectRequest(method, Login.Demo_Url + path, body,
                response -> { progressDialog.dismiss(); ok.onResponse(response); },
                error -> { progressDialog.dismiss(); AlertUtils.showErrorDialog(this, error); }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley asks for the headers, so the request carries the
                // value held at that moment.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
