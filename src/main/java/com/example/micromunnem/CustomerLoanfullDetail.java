/*
 * Sets up three tabs at once but shows nothing until the loan position has been fetched. The loan
 * id is taken from the JSON row passed in the intent, memberloanplan/amt/{id} is requested, and
 * the whole response string is kept in loanPosition. Every tab change then rebuilds the matching
 * fragment with that string. A tab picked before the response arrives stays blank until the
 * response calls show for the currently selected tab.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One customer loan in three tabs (current due EMI, all EMIs, transactions). The extra "id" is the
 * loan's JSON row; its position (memberloanplan/amt/{id}, which carries currentDueEmi, memberEmis,
 * memberCollection and memberLoanPlan) is fetched and handed to each fragment as its "id" argument.
 */
public class CustomerLoanfullDetail extends AppCompatActivity {
    /**
     * Null until the amount request succeeds; show() checks it, so if the request fails no
     * fragment is ever shown.
     */
    private String loanPosition;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_loanfull_detail);
        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Due EMI"));
        tabLayout.addTab(tabLayout.newTab().setText("All EMI"));
        tabLayout.addTab(tabLayout.newTab().setText("Transactions"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // If the extra is absent, is not JSON or has no id, the exception is only logged and no
        // request is made, which leaves the tabs with no content.
        try {
            load(new JSONObject(String.valueOf(getIntent().getStringExtra("id"))).getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void load(String memberLoanPlanId) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET,
                Login.Demo_Url + "memberloanplan/amt/" + memberLoanPlanId, null, response -> {
            progressDialog.dismiss();
            loanPosition = response.toString();
            // Uses the tab selected now rather than tab 0, so a tab picked during loading is
            // honoured once the data arrives.
            show(tabLayout.getSelectedTabPosition());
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

    private void show(int position) {
        if (loanPosition == null) return;
        // Any position beyond 1 maps to the transactions fragment.
        Fragment fragment = position == 0 ? new customer_due__emi_Fragment()
                : position == 1 ? new customer_all_emi_fragment() : new customer_loan_transaction();
        Bundle args = new Bundle();
        args.putString("id", loanPosition);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }
}
