/*
 * Fetches every branch center with the saved bearer token and turns each JSON row into a
 * BranchCenterModel. It then hands the list to a new BranchCenterAdapter. The create dialog fills
 * its branch spinner through the static branches helper, which CollectionCenter reuses. When OK is
 * pressed, the dialog builds a JSON body from the fields and posts it through Login.send. load
 * runs again only from that call's success callback, so the list refreshes after a successful
 * create.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists branch centers with BranchCenterAdapter, which does the detail sheet, edit and delete.
 * The add button opens the create dialog, which posts branchcenter and reloads the list.
 */
public class BranchCenter extends AppCompatActivity {
    /**
     * One list lives for the whole activity. Each load clears it and refills it in place before a
     * new adapter is attached.
     */
    private final List<BranchCenterModel> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branch_center);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnAddBranchCenter).setOnClickListener(v -> create());
        // Runs on every onCreate, including after a configuration change, so the list is always
        // fetched fresh.
        load();
    }

    private void create() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.branc_center_creat);
        Spinner branch = dialog.findViewById(R.id.select_ledger_accxcount);
        EditText name = dialog.findViewById(R.id.et);
        EditText description = dialog.findViewById(R.id.etas);
        EditText remark = dialog.findViewById(R.id.etsdas);
        RadioGroup status = dialog.findViewById(R.id.radioGroup1);
        // Approved is preselected. On OK, any other checked button, or none, sends "inActive".
        status.check(R.id.radioApproved);
        // A one-slot array lets the spinner listener, which runs later, write the chosen id where
        // the OK lambda can read it. It stays "" until the listener fires, and "" is what gets
        // posted in that case.
        String[] branchId = {""};
        branches(this, branch, branchId);
        dialog.findViewById(R.id.btnok).setOnClickListener(v -> {
            JSONObject body = new JSONObject();
            try {
                // The text fields are sent exactly as typed, empty strings included. Nothing is
                // validated before the post.
                body.put("name", name.getText().toString());
                body.put("description", description.getText().toString());
                body.put("remark", remark.getText().toString());
                body.put("branch_id", branchId[0]);
                body.put("status", status.getCheckedRadioButtonId() == R.id.radioApproved ? "active" : "inActive");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The dialog closes before the request finishes. A failed create therefore does not
            // reopen it, and the typed values are lost.
            dialog.dismiss();
            Login.send(this, Request.Method.POST, "branchcenter", body, response -> load());
        });
        dialog.findViewById(R.id.btncn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /** Fills a create dialog's branch spinner with the active branches; branchId[0] follows the selection. */
    static void branches(Context context, Spinner branch, String[] branchId) {
        // Asks only for active branches, with all=all, so every active branch appears in the
        // spinner.
        Login.send(context, Request.Method.GET, "branch?status=active&all=all", null, response -> {
            JSONArray branches = response.optJSONArray("data");
            List<String> names = new ArrayList<>();
            // The names are added in array order, so a spinner position indexes straight back into
            // the same branches array in the listener below.
            for (int i = 0; i < branches.length(); i++) names.add(branches.optJSONObject(i).optString("name"));
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            branch.setAdapter(adapter);
            branch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The id is read as a string and posted as a string, so branch_id is sent as
                    // text, not as a number.
                    branchId[0] = branches.optJSONObject(position).optString("id");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        });
    }

    private void load() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user. Both the success and the error callbacks
        // dismiss it, so a request that never completes leaves the screen blocked.
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branchcenter?all=all", null, response -> {
            progressDialog.dismiss();
            list.clear();
            JSONArray data = response.optJSONArray("data");
            // If "data" is missing, the loop does not run, and the list ends up empty with no
            // error shown.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                // A row without a branch object gets "" as its branch name rather than failing.
                JSONObject branch = o.optJSONObject("branch");
                // Arguments go in the order name, code, branch name, status, description, remark,
                // id. Every value comes through optString, so a missing key becomes "".
                list.add(new BranchCenterModel(o.optString("name"), o.optString("code"),
                        branch == null ? "" : branch.optString("name"), o.optString("status"),
                        o.optString("description"), o.optString("remark"), o.optString("id")));
            }
            // A new adapter is built on every load over the same list object, rather than
            // notifying the old adapter.
            recyclerView.setAdapter(new BranchCenterAdapter(list, this));
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read when the request is sent, so a token that changed since the
                // screen opened is picked up.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
