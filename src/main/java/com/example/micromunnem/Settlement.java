/*
 * Shows pending settlements in a list, but only when the logged-in user's permission array in
 * Login contains "sattlement-view-any"; otherwise it shows a permission-denied view. onCreate sets
 * up the list and then calls SettlementViewPer, which checks the permission and calls
 * ShowSettlemnt. That method fetches pending settlements with the Bearer token, maps each nested
 * JSON object into a Settlement_Record and attaches a new Settlement_Adapter. A network error
 * closes the screen.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.Activity.Settlement_Adapter;
import com.example.micromunnem.Activity.Settlement_Record;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Settlement extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter SettlementAdapter;
    ImageView Bc,PermissionDenied;
    /**
     * Stays empty unless the permission scan finds the exact required string, so an empty value
     * means the list is not loaded.
     */
    String SettalementApproPer ="";

    /**
     * Filled by ShowSettlemnt and handed whole to the adapter once parsing finishes.
     */
    private List<Settlement_Record> SettlementListRecord;
    private RecyclerView.Adapter  myadpter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        recyclerView = (RecyclerView) findViewById(R.id.settelmentRcv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(Settlement.this));
        SettlementListRecord = new ArrayList<Settlement_Record>();
        PermissionDenied = findViewById(R.id.Per);

        Bc = findViewById(R.id.zV);
        Bc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        SettlementViewPer();
    }

    private void SettlementViewPer() {
        // Scans the whole array; any matching entry sets the flag, so its position and duplicates
        // make no difference.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("sattlement-view-any")) {
                SettalementApproPer = "sattlement-view-any";
            }
        }

        if (SettalementApproPer.equals("sattlement-view-any")){
            ShowSettlemnt();
        }else {
            PermissionDenied.setVisibility(View.VISIBLE);
        }
    }

    private void ShowSettlemnt() {
        final ProgressDialog progressDialog = new ProgressDialog(Settlement.this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // The query asks the server only for settlements with a pending status.
        StringRequest StringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url+"sattlement?all=all&status=pending", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Dismissed before parsing, so the progress dialog closes even when the JSON below
                // fails to parse.
                progressDialog.dismiss();

                try {
                    JSONObject resposneObject = new JSONObject(response);

                    JSONArray array = resposneObject.getJSONArray("data");


                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);


                        // Each getString or getJSONObject throws if its key, or a nested object
                        // such as member, member_loan_plan, branch_ledger.ledger or created_by, is
                        // missing. That jumps to the catch, so records built before it stay in
                        // SettlementListRecord but no adapter is set and nothing appears.
                        Settlement_Record item = new Settlement_Record(
                                o.getJSONObject("member").getString("name"),
                                o.getJSONObject("member").getString("alias"),
                                o.getJSONObject("member").getString("mobile"),
                                o.getString("status"),
                                o.getJSONObject("member_loan_plan").getString("applicationNo"),
                                o.getJSONObject("member").getString("code"),
                                o.getString("sattlementDate"),
                                o.getString("planAmount"),
                                o.getString("totalAmountPaid"),
                                o.getString("totalAmountDue"),
                                o.getString("totalAmountPaidWithSettlement"),
                                o.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name"),
                                o.getJSONObject("created_by").getString("name"),
                                o.getString("id")
                        );

                        SettlementListRecord.add(item);
                    }




                    // The adapter is created once, after every record has been parsed, with the
                    // application context.
                    SettlementAdapter = new Settlement_Adapter(SettlementListRecord, getApplicationContext());
                    recyclerView.setAdapter(SettlementAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog is closed and finish() ends this
                // activity, returning to the previous screen.
                progressDialog.dismiss();
                Intent j = new Intent(Settlement.this, MainActivity.class);
                finish();

                Log.d("errorResponse", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError{
                //add your headeers here
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }

        };


        // A new queue is created for each call of this method.
        RequestQueue requestQueue = Volley.newRequestQueue(Settlement.this);
        requestQueue.add(StringRequest);

    }
}
