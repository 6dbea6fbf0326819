/*
 * Fetches the signed-in customer's due EMIs once on create and shows them through
 * Customer_due_EMI_Adapter, whose pay callback only raises a toast. Parsing uses the lenient opt
 * accessors, so a missing data array gives an empty list instead of an exception, and each raw row
 * object is handed whole to customer_due_emi_model.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.Customer.CustomerDashboard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The signed-in customer's due EMIs (the due-EMI list of adminemi for this member), shown with
 * Customer_due_EMI_Adapter. Online payment is not part of the app, so Pay only says so.
 */
public class CustomerDueEMI extends AppCompatActivity {
    private final List<customer_due_emi_model> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_due_emi);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "adminemi?all=all&status=due&member_id=" + CustomerDashboard.CustomerId, null, response -> {
            progressDialog.dismiss();
            // Emptied first so that rows are never repeated if load runs again.
            list.clear();
            JSONArray data = response.optJSONArray("data");
            // The null check sits in the loop condition, so an absent array simply skips the loop;
            // optJSONObject yields null for a non-object entry, and that null is passed to the
            // model as it is.
            for (int i = 0; data != null && i < data.length(); i++) {
                list.add(new customer_due_emi_model(data.optJSONObject(i)));
            }
            // A new adapter is built on every load; its third argument is the per-EMI pay action,
            // which ignores the EMI it receives.
            recyclerView.setAdapter(new Customer_due_EMI_Adapter(list, this, emi ->
                    Toast.makeText(this, "Online payment is not available, please pay at your branch", Toast.LENGTH_SHORT).show()));
        }, error -> {
            progressDialog.dismiss();
            AlertUtils.showErrorDialog(this, error);
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
