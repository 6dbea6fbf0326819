/*
 * Loads the signed-in customer's loans once on create, behind a non-cancellable progress dialog,
 * and then builds a new adapter over the parsed list. Each row yields a model made from its
 * disbursement object plus the loan's own number, id, amounts and status, and the whole row object
 * is passed along as well. The request carries the bearer token held in Login, and failures go to
 * AlertUtils' error dialog.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.Customer.CustomerDashboard;
import com.example.micromunnem.Customer.customer_all_loan_adapter;
import com.example.micromunnem.Customer.customer_all_loan_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All loans of the signed-in customer (memberloanplan?member_id=, as on CustomerDashboard), listed
 * vertically with customer_all_loan_adapter; a card opens CustomerLoanfullDetail.
 */
public class CustomerAllLoan extends AppCompatActivity {
    /**
     * Cleared before each parse so that a repeated load does not duplicate rows; the adapter
     * receives this same list instance.
     */
    private final List<customer_all_loan_model> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_all_loan);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "memberloanplan?member_id=" + CustomerDashboard.CustomerId, null, response -> {
            progressDialog.dismiss();
            list.clear();
            try {
                // The rows sit two levels deep: the response's data object holds its own data
                // array.
                JSONArray data = response.getJSONObject("data").getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    JSONObject disbursement = o.getJSONObject("disbursement");
                    // Any missing key throws and ends the loop, so the rows parsed before the
                    // failure are still shown and the rest are dropped.
                    list.add(new customer_all_loan_model(disbursement.getJSONObject("purpose").getString("purpose"),
                            disbursement.getString("loanAmount"), disbursement.getString("insuranceFeeStatus"),
                            disbursement.getString("filechargeStatus"), disbursement.getString("processingFeeStatus"),
                            disbursement.getString("insuranceFee"), disbursement.getString("fileCharge"),
                            o.getString("applicationNo"), disbursement.getString("plan"), o.getString("id"),
                            o.getString("receivedAmt"), o.getString("totalAmt"), o, o.getString("status")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Placed after the catch so that the adapter is set even when parsing fails, showing
            // an empty or partial list.
            recyclerView.setAdapter(new customer_all_loan_adapter(list, this));
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Login.token is read when Volley asks for headers as it sends the request.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
