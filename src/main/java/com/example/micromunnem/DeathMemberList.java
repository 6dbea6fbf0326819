/*
 * Keeps one screen-wide list of deceased members, reloaded after each successful add, and an add
 * dialog whose member spinner is filled asynchronously. All network calls go through send(), which
 * wraps a JSON request in a blocking progress dialog, adds the bearer token and routes errors to
 * AlertUtils. obj() lets parsing walk nested objects by substituting empty objects for missing
 * ones. Spinner names and the members list are filled in the same loop, so a spinner index picks
 * the matching member record on save.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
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
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Register of deceased members: lists deathmember rows with DeathMemberAdapter and adds one through
 * death_member_add_dialog (member, date of death, cause, verified by).
 */
public class DeathMemberList extends AppCompatActivity {
    /**
     * Shared by load and the adapter; cleared on every load so that a reload after adding does not
     * duplicate rows.
     */
    private final List<DeathMemberModel> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_death_member_list);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.fabAdd).setOnClickListener(v -> showAddDialog());
        load();
    }

    private void load() {
        send(Request.Method.GET, "deathmember?all=all", null, response -> {
            list.clear();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // obj returns an empty object when member is missing, so the optString calls then
                // yield empty strings instead of throwing.
                JSONObject member = obj(o, "member");
                // member_id is the member's user id, which also names the photo folder.
                list.add(new DeathMemberModel(member.optString("name"), o.optString("deathDate"),
                        o.optString("cause"), member.optString("mobile"), o.optString("verifiedBy"),
                        obj(o, "branch").optString("name"), member.optString("code"),
                        obj(member, "member_profile").optString("photo"), o.optString("member_id")));
            }
            // The adapter copies the list when built, so it is built after the list is filled.
            recyclerView.setAdapter(new DeathMemberAdapter(list, this));
        });
    }

    private void showAddDialog() {
        View view = getLayoutInflater().inflate(R.layout.death_member_add_dialog, null);
        Spinner spMember = view.findViewById(R.id.spMember);
        EditText deathDate = view.findViewById(R.id.etDeathDate);
        EditText cause = view.findViewById(R.id.etCause);
        EditText verifiedBy = view.findViewById(R.id.etVerifiedBy);
        deathDate.setOnClickListener(v -> pickDate(deathDate));

        // Members of an Agent are limited to the agent's own, as on the loan screens.
        List<JSONObject> members = new ArrayList<>();
        // For an agent the path becomes member?all=all&agent_id= followed by UserID; any other
        // user type gets every member.
        String url = "member?all=all" + (Dashboard.UserTYPE.equals("Agent") ? "&agent_id=" + Dashboard.UserID : "");
        // The response can arrive after the dialog is shown; until it does, the spinner is empty
        // and Save reports that no member is selected.
        send(Request.Method.GET, url, null, response -> {
            List<String> names = new ArrayList<>();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                // members and names grow in the same loop, so index i in the spinner and in
                // members refers to the same row.
                members.add(data.optJSONObject(i));
                names.add(obj(data.optJSONObject(i), "user").optString("name"));
            }
            spMember.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        });

        new AlertDialog.Builder(this).setView(view)
                .setPositiveButton("Save", (d, w) -> {
                    int pos = spMember.getSelectedItemPosition();
                    // -1 is the spinner's position when nothing is selected or it has no items
                    // yet.
                    if (pos < 0 || deathDate.getText().toString().isEmpty()) {
                        Toast.makeText(this, "Please select member and date", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Map<String, String> body = new HashMap<>();
                    // member_id carries the chosen member's user_id rather than its row id, and
                    // branch_id comes from the same record.
                    body.put("member_id", members.get(pos).optString("user_id"));
                    body.put("branch_id", members.get(pos).optString("branch_id"));
                    body.put("deathDate", deathDate.getText().toString());
                    body.put("cause", cause.getText().toString());
                    body.put("verifiedBy", verifiedBy.getText().toString());
                    // The map becomes the JSON body, so every value is sent as a string; the list
                    // reloads only after the server replies successfully.
                    send(Request.Method.POST, "deathmember", new JSONObject(body), response -> {
                        Toast.makeText(this, response.optString("message", "Saved"), Toast.LENGTH_SHORT).show();
                        load();
                    });
                })
                .setNegativeButton("Cancel", null).show();
    }

    private void pickDate(EditText target) {
        Calendar c = Calendar.getInstance();
        // DatePickerDialog months are zero-based, hence m + 1: picking day 5 of the third month of
        // year Y gives m = 2 and the text Y-03-05. Locale.US keeps the digits ASCII.
        new DatePickerDialog(this, (p, y, m, d) -> target.setText(String.format(Locale.US, "%04d-%02d-%02d", y, m + 1, d)),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Never returns null: a null parent, or a key that is missing or not an object, gives a new
     * empty object, so chained opt lookups return defaults rather than throwing.
     */
    private static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o == null ? null : o.optJSONObject(key);
        return v == null ? new JSONObject() : v;
    }

    /**
     * Each call shows its own non-cancellable dialog and dismisses it on both success and error
     * before anything else runs; ok is called only on success.
     */
    private void send(int method, String path, JSONObject body, Response.Listener<JSONObject> ok) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(method, Login.Demo_Url + path, body,
                response -> { progressDialog.dismiss(); ok.onResponse(response); },
                error -> { progressDialog.dismiss(); AlertUtils.showErrorDialog(this, error); }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
