/*
 * Shows the investor list from the server and lets the user add investors. onCreate wires a
 * RecyclerView whose adapter shares investorList with this activity, then calls loadInvestors.
 * loadInvestors sends a GET to the investor endpoint with the bearer token, rebuilds investorList
 * from the nested data.data array and notifies the adapter. The floating button opens a
 * three-field dialog whose save button builds a JSON body and hands it to addInvestor. addInvestor
 * POSTs that body and, on success, closes the dialog and calls loadInvestors again so the list
 * shows the new entry; tapping a row opens InvestorDetailActivity.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class investorActivity extends AppCompatActivity {

    RecyclerView investorRecycler;
    FloatingActionButton fabAddInvestor;
    InvestorAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; loadInvestors clears and refills this
     * same instance instead of replacing it, so the adapter keeps seeing current data after
     * notifyDataSetChanged.
     */
    List<InvestorModel> investorList = new ArrayList<>();
    ImageView Back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_investor);

        investorRecycler = findViewById(R.id.investorRecycler);
        fabAddInvestor = findViewById(R.id.fabAddInvestor);

        investorRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Row taps show the record id in a toast but pass the user id as the "id" extra, so
        // InvestorDetailActivity receives user_id, not the investor record's own id.
        adapter = new InvestorAdapter(this, investorList, (investorModel, position) -> {
            Toast.makeText(this,"This is "+investorModel.getId(),Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, InvestorDetailActivity.class);
            intent.putExtra("id", investorModel.getUser_id());
            startActivity(intent);
        });

        Back = findViewById(R.id.backnow);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter is attached before loadInvestors runs, so the list starts empty and fills in
        // when the asynchronous response arrives.
        investorRecycler.setAdapter(adapter);

        loadInvestors();

        fabAddInvestor.setOnClickListener(v -> showAddInvestorDialog());
    }

    /**
     * Fetches all investors; the progress dialog is shown before the request and dismissed on
     * every outcome: success, parse failure and network error.
     */
    private void loadInvestors() {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();

        // The same endpoint serves the GET here and the POST in addInvestor; the base URL and
        // token are static values read from Login.
        String url = Login.Demo_Url + "investor";

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                response -> {
                    try {
                        // Expects a response shaped like {"data": {"data": [...]}}; a missing
                        // level throws JSONException, which lands in the catch below.
                        JSONObject dataObj = response.getJSONObject("data");
                        JSONArray arr = dataObj.getJSONArray("data");

                        // Clearing happens only after the response parsed this far, so a fetch
                        // that fails at the outer levels leaves the previous rows in place.
                        investorList.clear();
                        progressDialog.dismiss();

                        for (int i = 0; i < arr.length(); i++) {

                            JSONObject obj = arr.getJSONObject(i);

                            // The user object is required, and getJSONObject throws when it is
                            // absent, ending the loop; the optInt and optString calls below
                            // instead fall back to 0 and the empty string for missing keys.
                            JSONObject userObj = obj.getJSONObject("user");
                            InvestorModel.User user = new InvestorModel.User(
                                    userObj.optInt("id"),
                                    userObj.optString("code"),
                                    userObj.optString("name"),
                                    userObj.optString("alias"),
                                    userObj.optString("email"),
                                    userObj.optString("email_verified_at"),
                                    userObj.optInt("role_id"),
                                    userObj.optString("type"),
                                    userObj.optString("isDirector"),
                                    userObj.optInt("ledger_id"),
                                    userObj.optString("mobile"),
                                    userObj.optString("mobileVerify"),
                                    userObj.optString("mobileOtp"),
                                    userObj.optString("status"),
                                    userObj.optString("latitude"),
                                    userObj.optString("longitude"),
                                    userObj.optString("created_at"),
                                    userObj.optString("updated_at")
                            );

                            // Ledger stays null when the key is absent or explicitly JSON null, so
                            // consumers of InvestorModel must handle a null ledger.
                            InvestorModel.Ledger ledger = null;
                            if (obj.has("ledger") && !obj.isNull("ledger")) {

                                JSONObject ledgerObj = obj.getJSONObject("ledger");
                                ledger = new InvestorModel.Ledger(
                                        ledgerObj.optInt("id"),
                                        ledgerObj.optString("name"),
                                        ledgerObj.optString("alias"),
                                        ledgerObj.optInt("group_id"),
                                        ledgerObj.optString("openingBalance"),
                                        ledgerObj.optInt("createdBy"),
                                        ledgerObj.optInt("updatedBy"),
                                        ledgerObj.optString("branch_id"),
                                        ledgerObj.optString("type"),
                                        ledgerObj.optString("status"),
                                        ledgerObj.optString("systemEntry"),
                                        ledgerObj.optString("ipAddress"),
                                        ledgerObj.optString("created_at"),
                                        ledgerObj.optString("updated_at")
                                );
                            }

                            InvestorModel investor = new InvestorModel(
                                    obj.optInt("id"),
                                    obj.optInt("user_id"),
                                    obj.optString("phone"),
                                    obj.optString("dob"),
                                    obj.optString("gender"),
                                    obj.optString("address1"),
                                    obj.optString("address2"),
                                    obj.optString("city"),
                                    obj.optString("state"),
                                    obj.optString("pin"),
                                    obj.optString("photo"),
                                    obj.optString("occupation"),
                                    obj.optString("panNo"),
                                    obj.optString("panPhoto"),
                                    obj.optString("panStatus"),
                                    obj.optString("aadharNo"),
                                    obj.optString("aadharPhoto"),
                                    obj.optString("aadharStatus"),
                                    obj.optInt("ledger_id"),
                                    obj.optString("remark"),
                                    obj.optString("status"),
                                    obj.optString("ipAddress"),
                                    obj.optString("created_at"),
                                    obj.optString("updated_at"),
                                    user,
                                    ledger
                            );

                            investorList.add(investor);
                        }

                        // A single notify after the whole loop; it is skipped if parsing throws
                        // partway through.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        progressDialog.dismiss();
                        e.printStackTrace();
                    }
                },
                error -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Error loading investors", Toast.LENGTH_SHORT).show();
                }
        ) {
            // The Authorization header is built per request from Login.token, so whatever token is
            // current at send time is used.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new request queue is created on each call; Volley delivers the callbacks on the main
        // thread, which is why they can touch dialogs, toasts and the adapter directly.
        Volley.newRequestQueue(this).add(request);
    }


    /**
     * Builds the add form dialog. The save button comes from the inflated layout rather than being
     * an AlertDialog button, so the dialog stays open until addInvestor succeeds.
     */
    private void showAddInvestorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_investor, null);

        EditText etName = view.findViewById(R.id.etName);
        EditText etMobile = view.findViewById(R.id.etMobile);
        EditText etEmail = view.findViewById(R.id.etEmail);
        Button btnSave = view.findViewById(R.id.btnSave);

        builder.setView(view);
        AlertDialog dialog = builder.create();

        btnSave.setOnClickListener(v -> {

            String name = etName.getText().toString().trim();
            String mobile = etMobile.getText().toString().trim();
            String email = etEmail.getText().toString().trim();

            // All three fields are required after trimming; for example, a name made only of
            // spaces becomes empty and is rejected with a toast, leaving the dialog open.
            if (name.isEmpty() || mobile.isEmpty() || email.isEmpty()) {
                Toast.makeText(this,"Please fill all fields",Toast.LENGTH_SHORT).show();
                return;
            }

            try {

                JSONObject obj = new JSONObject();

                obj.put("name", name);
                obj.put("mobile", mobile);
                obj.put("email", email);
                // code is filled with the current epoch time in milliseconds, stored as a number
                // rather than text.
                obj.put("code", System.currentTimeMillis());
                obj.put("role_id", 4);
                obj.put("status", "active");

                // The dialog is passed along so the success callback can close it.
                addInvestor(obj, dialog);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        dialog.show();
    }

    /**
     * POSTs the investor JSON. On success it closes the form and reloads the full list rather than
     * inserting the row locally, so the list shows the records as the server returns them.
     */
    private void addInvestor(JSONObject obj, AlertDialog dialog) {
        ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        Log.i("PaymentActivity", "Request : " + obj);
        String url = Login.Demo_Url + "investor";
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                obj,
                response -> {
                    progressDialog.dismiss();
                    Toast.makeText(this, "Investor Added", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    loadInvestors();
                },
                error -> {
                    // On error the form dialog is left open with the entered values, so the user
                    // can try saving again.
                    progressDialog.dismiss();
                    Toast.makeText(this, "Error adding investor", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<>();

                headers.put("Authorization", "Bearer " + Login.token);
                headers.put("Content-Type", "application/json");

                return headers;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }
}
