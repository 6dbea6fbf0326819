/*
 * Lists, adds, edits and deletes the nominees attached to one investment. The two intent extras
 * fix the investment and investor for the whole screen. load fetches the nominees filtered by
 * relationType "investment", rebuilds the shared list in place and refreshes NomineeAdapter. A tap
 * on a row or on the add button opens the same bottom sheet, in edit or add mode. Every request
 * goes through send, which blocks the screen with a progress dialog and adds the bearer token, and
 * each successful change calls load again so the list matches the server.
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
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nominees of one investment (extras id = investment id, user_id = investor's user id): listed with
 * NomineeAdapter, added or edited through bottom_sheet_add_investment_nominee, deleted on confirm.
 */
public class InvestmentNomineesActivity extends AppCompatActivity implements NomineeAdapter.OnNomineeListener {
    /** The nominee record keys, in the order of NomineeModel's constructor. */
    private static final String[] KEYS = {"id", "user_id", "relation_id", "relationType", "type", "name", "email",
            "mobile", "phone", "relationWithMember", "dob", "gender", "address1", "address2", "city", "state", "pin",
            "occupation", "monthlyIncome", "education", "photo", "panNo", "panPhoto", "panStatus", "aadharNo",
            "aadharPhoto", "aadharStatus", "remark", "status", "ipAddress", "created_at", "updated_at"};
    /**
     * These exact lower-case values are sent as gender; existing nominees are matched to them
     * without regard to case.
     */
    private static final String[] GENDERS = {"male", "female", "other"};
    /**
     * The adapter holds this same list, so load clears and refills it rather than replacing it.
     */
    private final List<NomineeModel> list = new ArrayList<>();
    private NomineeAdapter adapter;
    /**
     * Both default to 0 when the extra is missing, and that 0 is then used in the query and
     * request bodies.
     */
    private int investmentId, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_nominees);
        investmentId = getIntent().getIntExtra("id", 0);
        userId = getIntent().getIntExtra("user_id", 0);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NomineeAdapter(this, list, this);
        recyclerView.setAdapter(adapter);
        // null selects add mode in showSheet.
        findViewById(R.id.fabAdd).setOnClickListener(v -> showSheet(null));
        load();
    }

    private void load() {
        send(Request.Method.GET, "nominee?all=all&relationType=investment&relation_id=" + investmentId, null, response -> {
            list.clear();
            JSONArray data = response.optJSONArray("data");
            // A missing "data" array leaves the list empty, and the adapter is still notified.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                String[] v = new String[KEYS.length];
                // A JSON null becomes "" rather than the text "null" that optString gives for
                // JSONObject.NULL; a missing key also gives "".
                for (int k = 0; k < KEYS.length; k++) v[k] = o.isNull(KEYS[k]) ? "" : o.optString(KEYS[k]);
                // The arguments are positional, so KEYS must stay in the constructor's parameter
                // order.
                list.add(new NomineeModel(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11],
                        v[12], v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24],
                        v[25], v[26], v[27], v[28], v[29], v[30], v[31]));
            }
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onNomineeClick(NomineeModel nominee) {
        showSheet(nominee);
    }

    @Override
    public void onDeleteClick(String nomineeId) {
        new AlertDialog.Builder(this).setTitle("Delete Nominee").setMessage("Are you sure you want to delete this nominee?")
                .setPositiveButton("Delete", (d, w) -> send(Request.Method.DELETE, "nominee/" + nomineeId, null, response -> {
                    Toast.makeText(this, response.optString("message", "Deleted"), Toast.LENGTH_SHORT).show();
                    load();
                }))
                .setNegativeButton("Cancel", null).show();
    }

    /** Adds a nominee, or edits the given one. */
    private void showSheet(NomineeModel nominee) {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_add_investment_nominee, null);
        sheet.setContentView(view);
        EditText name = view.findViewById(R.id.etName);
        EditText relation = view.findViewById(R.id.etRelation);
        Spinner gender = view.findViewById(R.id.spGender);
        EditText mobile = view.findViewById(R.id.etMobile);
        EditText dob = view.findViewById(R.id.etDob);
        EditText state = view.findViewById(R.id.etState);
        gender.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, GENDERS));
        if (nominee != null) {
            name.setText(nominee.getName());
            relation.setText(nominee.getRelationWithMember());
            mobile.setText(nominee.getMobile());
            dob.setText(nominee.getDob());
            state.setText(nominee.getState());
            // A gender that matches none of the entries leaves the spinner on its first entry,
            // "male".
            for (int i = 0; i < GENDERS.length; i++) if (GENDERS[i].equalsIgnoreCase(nominee.getGender())) gender.setSelection(i);
        }
        view.findViewById(R.id.btnSave).setOnClickListener(v -> {
            // Only name and relation are required; the other fields may be sent blank.
            if (name.getText().toString().trim().isEmpty() || relation.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please enter name and relation", Toast.LENGTH_SHORT).show();
                return;
            }
            Map<String, Object> body = new HashMap<>();
            // user_id, relation_id and relationType tie the nominee to this investment, matching
            // the filter load uses.
            body.put("user_id", userId);
            body.put("relation_id", investmentId);
            body.put("relationType", "investment");
            body.put("name", name.getText().toString().trim());
            body.put("relationWithMember", relation.getText().toString().trim());
            // The spinner always has a selection, since it is filled from a fixed non-empty array.
            body.put("gender", gender.getSelectedItem().toString());
            body.put("mobile", mobile.getText().toString().trim());
            body.put("dob", dob.getText().toString().trim());
            body.put("state", state.getText().toString().trim());
            body.put("status", "active");
            // With no nominee this is a POST to nominee; otherwise it is a PUT to nominee/{id}
            // that carries the same fields.
            send(nominee == null ? Request.Method.POST : Request.Method.PUT,
                    nominee == null ? "nominee" : "nominee/" + nominee.getId(), new JSONObject(body), response -> {
                        Toast.makeText(this, response.optString("message", "Saved"), Toast.LENGTH_SHORT).show();
                        sheet.dismiss();
                        load();
                    });
        });
        sheet.show();
    }

    /**
     * Every request opens its own non-cancelable progress dialog, which both the success and the
     * error path dismiss.
     */
    private void send(int method, String path, JSONObject body, Response.Listener<JSONObject> ok) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new Volley queue is made for each call, and the path is appended to Login.Demo_Url.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(method, Login.Demo_Url + path, body,
                response -> { progressDialog.dismiss(); ok.onResponse(response); },
                error -> { progressDialog.dismiss(); AlertUtils.showErrorDialog(this, error); }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The bearer token is read from Login.token at request time.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
