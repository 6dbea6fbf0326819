/*
 * Fetches all collection centers, builds one CollectioCenter_Record per row and shows them through
 * a new CollctionCenterAdpter. The create dialog uses BranchCenter.branches to fill its branch
 * spinner and a fixed day list for the collection day. On OK it posts the form through Login.send
 * and reloads only in the success callback. load clears and refills the shared list each time
 * before attaching a new adapter.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;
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
 * Lists collection centers (groups) with CollctionCenterAdpter, which does the detail sheet, edit
 * and delete. The add button opens the create dialog, which posts collectioncenter and reloads
 * the list.
 */
public class CollectionCenter extends AppCompatActivity {
    /**
     * Shared by every load. It is cleared first, so reloads never duplicate rows.
     */
    private final List<CollectioCenter_Record> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_center);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.btnAddCollectionCenter).setOnClickListener(v -> create());
        load();
    }

    private void create() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collection_center_create_dialog);
        Spinner branch = dialog.findViewById(R.id.select_ledger_accxcount);
        EditText name = dialog.findViewById(R.id.et);
        EditText address = dialog.findViewById(R.id.etas);
        EditText city = dialog.findViewById(R.id.etsdas);
        EditText time = dialog.findViewById(R.id.etsfdas);
        Spinner day = dialog.findViewById(R.id.etsfsdfdas);
        RadioGroup status = dialog.findViewById(R.id.radioGroup1);
        // Approved is preselected. Any other state of the group is sent as "inActive".
        status.check(R.id.radioApproved);
        // The day choices are fixed, and the shown label is posted as collectionDay exactly as
        // written, for example "EveryDay".
        ArrayAdapter<String> days = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun", "EveryDay"});
        days.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        day.setAdapter(days);
        // A one-slot array that the spinner listener fills later. It stays "" if no branch
        // selection has been reported by the time OK is pressed.
        String[] branchId = {""};
        BranchCenter.branches(this, branch, branchId);
        dialog.findViewById(R.id.btnok).setOnClickListener(v -> {
            JSONObject body = new JSONObject();
            try {
                body.put("name", name.getText().toString());
                body.put("address", address.getText().toString());
                body.put("city", city.getText().toString());
                body.put("branch_id", branchId[0]);
                body.put("status", status.getCheckedRadioButtonId() == R.id.radioApproved ? "active" : "inActive");
                // The day spinner always has eight entries and starts on the first one, so
                // getSelectedItem has a value and "Mon" is sent if the user never changes it.
                body.put("collectionDay", day.getSelectedItem().toString());
                // Time is free text and is sent as typed, with no format check.
                body.put("collectionTime", time.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
            // Reloads only on success. The dialog is already closed whatever the outcome.
            Login.send(this, Request.Method.POST, "collectioncenter", body, response -> load());
        });
        dialog.findViewById(R.id.btncn).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void load() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Uses its own request rather than Login.send so that it can show a non-cancellable
        // progress dialog that both callbacks dismiss.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "collectioncenter?all=all", null, response -> {
            progressDialog.dismiss();
            list.clear();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                JSONObject branch = o.optJSONObject("branch");
                // Arguments go in the order name, centerCode, branch name, status, city, id,
                // address, collectionTime, collectionDay. The code here is read from "centerCode",
                // not "code".
                list.add(new CollectioCenter_Record(o.optString("name"), o.optString("centerCode"),
                        branch == null ? "" : branch.optString("name"), o.optString("status"), o.optString("city"),
                        o.optString("id"), o.optString("address"), o.optString("collectionTime"),
                        o.optString("collectionDay")));
            }
            recyclerView.setAdapter(new CollctionCenterAdpter(list, this));
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is taken from Login.token when the request is sent.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
