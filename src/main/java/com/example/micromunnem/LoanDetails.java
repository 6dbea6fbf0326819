/*
 * Lists every loan plan of one member. onCreate reads the member id from the intent and calls
 * load, which fetches the plans with the session token, maps each row into a
 * customer_loan_detail_records and installs a fresh customer_loan_Details_Adapter over the list.
 * The progress dialog cannot be cancelled and is dismissed on either outcome, with failures handed
 * to AlertUtils.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One member's loans (extra message_key = the member's user id), shown with
 * customer_loan_Details_Adapter, whose rows open memberloanfullshow.
 */
public class LoanDetails extends AppCompatActivity {
    private final List<customer_loan_detail_records> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_details);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load(getIntent().getStringExtra("message_key"));
    }

    private void load(String memberId) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The member id is appended to the query as given; a missing extra puts the text null into
        // the URL.
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "memberloanplan?all=all&member_id=" + memberId, null, response -> {
            progressDialog.dismiss();
            // Clearing first keeps the list equal to this reply alone, even if load runs again.
            list.clear();
            JSONArray data = response.optJSONArray("data");
            // A reply without a data array leaves the list empty, and the adapter is still set, so
            // the screen shows no rows.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                JSONObject member = obj(o, "member");
                JSONObject disbursement = obj(o, "disbursement");
                // Nested objects come through obj, so a missing member, disbursement, collection
                // center or branch gives empty text for its fields instead of an exception.
                list.add(new customer_loan_detail_records(o.optString("applicationNo"), member.optString("name"),
                        member.optString("code"), member.optString("mobile"), disbursement.optString("planType"),
                        obj(o, "collection_center").optString("name"), obj(o, "branch").optString("name"),
                        disbursement.optString("disbursementDate"), o.optString("totalAmt"),
                        o.optString("receivedAmt"), o.optString("status"), o.optString("id")));
            }
            recyclerView.setAdapter(new customer_loan_Details_Adapter(list, this));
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

    /**
     * Returns o's object under key, or a new empty JSONObject when o is null or the key holds no
     * object, so callers can chain optString without null checks.
     */
    private static JSONObject obj(JSONObject o, String key) {
        JSONObject v = o == null ? null : o.optJSONObject(key);
        return v == null ? new JSONObject() : v;
    }
}
