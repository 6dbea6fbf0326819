/*
 * Lets a user choose a member for a loan top-up and then shows that member's loans. A member list
 * is fetched into a spinner, with member ids kept in a list alongside it. Choosing a member
 * fetches that member's loan plans and shows them in the RecyclerView through a new adapter. All
 * fetches go through get(), which blocks the screen with a progress dialog and sends the bearer
 * token.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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
import org.json.JSONObject;

/**
 * New loan top-up: pick a member (an Agent sees only his own), then that member's loans are listed
 * with meber_all_loans_show_on_topup_adpter, whose row sheet creates the top-up.
 */
public class Add_new_loan_topUP extends AppCompatActivity {
    /**
     * These user_id values run alongside the spinner labels: position i in the spinner is
     * memberIds.get(i).
     */
    private final List<String> memberIds = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_loan_top_up);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Spinner spMember = findViewById(R.id.spMember);
        // An Agent's list is narrowed to his own members by adding agent_id. Every other user type
        // gets all members.
        String url = "member?all=all" + (Dashboard.UserTYPE.equals("Agent") ? "&agent_id=" + Dashboard.UserID : "");
        get(url, response -> {
            List<String> names = new ArrayList<>();
            JSONArray data = response.optJSONArray("data");
            // If the reply has no "data" array, the loop is skipped and the spinner is left with
            // no items.
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject o = data.optJSONObject(i);
                JSONObject user = o.optJSONObject("user");
                memberIds.add(o.optString("user_id"));
                // A row without a "user" object still adds its id, with an empty label, so ids and
                // labels stay at the same positions.
                names.add(user == null ? "" : user.optString("name") + " (" + user.optString("code") + ")");
            }
            spMember.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        });
        // Once the adapter is set, the spinner selects position 0 and calls this listener. That
        // way the first member's loans load with no tap needed.
        spMember.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadLoans(memberIds.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Each selection builds a new adapter from the fetched rows and replaces the old one, so the
     * list shows only the current member's loans.
     */
    private void loadLoans(String memberId) {
        get("memberloanplan?all=all&member_id=" + memberId, response -> {
            ArrayList<memberallaloanRecord> loans = new ArrayList<>();
            JSONArray data = response.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) loans.add(new memberallaloanRecord(data.optJSONObject(i)));
            recyclerView.setAdapter(new meber_all_loans_show_on_topup_adpter(loans, this));
        });
    }

    /**
     * A new request queue is made on every call. The dialog cannot be cancelled and is dismissed
     * on both success and error, so the screen stays blocked until the server answers.
     */
    private void get(String path, Response.Listener<JSONObject> ok) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + path, null,
                response -> { progressDialog.dismiss(); ok.onResponse(response); },
                error -> { progressDialog.dismiss(); AlertUtils.showErrorDialog(this, error); }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        });
    }
}
