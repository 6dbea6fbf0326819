/*
 * Shows one investor's profile and investments, both looked up by the user id passed as "id". Two
 * GET requests are sent at once and may answer in either order. One fills the profile text views
 * from the first investor record and that record's nested user. The other replaces the shared
 * investments list that a small two-line adapter shows as raw JSON rows. Parse errors are only
 * logged, and request errors go to AlertUtils.
 */
package com.example.micromunnem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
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
 * One investor's details and investments. Extra "id" is the investor's user_id (investorActivity),
 * used as the user_id filter of investor?all=all and investment?all=all.
 */
public class InvestorDetailActivity extends AppCompatActivity {

    private TextView tvName, tvCode, tvMobile, tvEmail, tvAddress, tvStatus;
    /**
     * The rows stay as raw JSON objects, and the adapter reads the fields it needs by key.
     */
    private final List<JSONObject> investments = new ArrayList<>();
    private InvestmentRowAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investor_detail);

        // A missing extra gives 0, which is still sent as the user_id filter.
        int userId = getIntent().getIntExtra("id", 0);
        tvName = findViewById(R.id.tvInvestorName);
        tvCode = findViewById(R.id.tvInvestorCode);
        tvMobile = findViewById(R.id.tvInvestorMobile);
        tvEmail = findViewById(R.id.tvInvestorEmail);
        tvAddress = findViewById(R.id.tvInvestorAddress);
        tvStatus = findViewById(R.id.tvInvestorStatus);
        RecyclerView recyclerView = findViewById(R.id.investorInvestmentRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InvestmentRowAdapter(investments);
        recyclerView.setAdapter(adapter);

        send("investor?all=all&user_id=" + userId, response -> {
            try {
                // investor lists come paginated (data.data) even with all=all
                JSONArray data = response.optJSONArray("data");
                // The direct array is tried first, and the nested data.data form is read only when
                // it is absent.
                if (data == null) data = response.getJSONObject("data").getJSONArray("data");
                // Only the first match is shown. An empty array makes getJSONObject(0) throw
                // JSONException, which is caught and leaves the fields blank.
                JSONObject investor = data.getJSONObject(0);
                JSONObject user = investor.getJSONObject("user");
                tvName.setText(user.optString("name"));
                tvCode.setText(user.optString("code"));
                tvMobile.setText(user.optString("mobile"));
                tvEmail.setText(user.optString("email"));
                // The street line and city are joined with one space, so a missing part leaves a
                // stray space.
                tvAddress.setText(investor.optString("address1") + " " + investor.optString("city"));
                tvStatus.setText(investor.optString("status"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        send("investment?all=all&user_id=" + userId, response -> {
            try {
                JSONArray data = response.getJSONArray("data");
                // The list is cleared only after "data" parsed, so a malformed response keeps the
                // previous rows.
                investments.clear();
                for (int i = 0; i < data.length(); i++) investments.add(data.getJSONObject(i));
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * GET only, with no progress dialog, so the screen stays usable while the two requests run.
     */
    private void send(String path, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + path, null, listener,
                error -> AlertUtils.showErrorDialog(this, error)) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }

    static class InvestmentRowAdapter extends RecyclerView.Adapter<InvestmentRowAdapter.ViewHolder> {
        private final List<JSONObject> items;

        InvestmentRowAdapter(List<JSONObject> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject investment = items.get(position);
            // For example, code "INV1" and amount "5000" give "INV1  Rs. 5000".
            holder.title.setText(investment.optString("code") + "  Rs. " + investment.optString("amount"));
            // For example, "12% for 24 months, monthly : active"; missing keys show as empty text.
            holder.subtitle.setText(investment.optString("roi") + "% for " + investment.optString("tenureMonth")
                    + " months, " + investment.optString("payoutFrequency") + " : " + investment.optString("status"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView title, subtitle;

            ViewHolder(View itemView) {
                super(itemView);
                // The built-in two-line list layout supplies the two text views.
                title = itemView.findViewById(android.R.id.text1);
                subtitle = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
