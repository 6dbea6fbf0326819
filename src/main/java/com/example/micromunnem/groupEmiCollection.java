/*
 * Loads the due group-loan EMIs for the signed-in role and lists them. load picks the endpoint
 * from Dashboard.UserTYPE and shows a blocking progress dialog. It sends the request with the
 * bearer token, builds one groupEmiCollectionRecord per reply entry, and then installs a new
 * groupEMICollectionAdapter over the list. Both the success path and the error path dismiss the
 * dialog.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group-loan EMI collection: the due EMIs of group loans (adminemi for Admin, agentemi for the
 * others, Agents and Field Officers limited to their own), shown with groupEMICollectionAdapter,
 * which does the collect, promise-to-pay, penalty and call actions. The group twin of Due_Emis.
 */
public class groupEmiCollection extends AppCompatActivity {
    /**
     * Reused on every load and cleared when each reply arrives. The adapter receives this same
     * list.
     */
    private final List<groupEmiCollectionRecord> list = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_emi_collection);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    private void load() {
        String q;
        // The role string is compared with equals, so a null UserTYPE throws here. Admin gets
        // adminemi. Field Officer and Agent get agentemi filtered by their own UserID. Any other
        // role gets agentemi with no agent filter.
        if (Dashboard.UserTYPE.equals("Admin")) {
            q = "adminemi?all=all&status=due&loanType=group";
        } else if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")) {
            q = "agentemi?all=all&agent_id=" + Dashboard.UserID + "&status=due&loanType=group";
        } else {
            q = "agentemi?all=all&status=due&loanType=group";
        }
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        // Not cancelable, so the user waits until the reply or the error dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + q, null, response -> {
            progressDialog.dismiss();
            list.clear();
            try {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    // member_penalty, member, member_profile, disbursement and the plain fields
                    // are all read with get*. A missing key throws and ends the loop at that
                    // entry.
                    JSONArray penaltyArray = obj.getJSONArray("member_penalty");
                    List<JSONObject> penaltyList = new ArrayList<>();
                    for (int j = 0; j < penaltyArray.length(); j++) penaltyList.add(penaltyArray.getJSONObject(j));
                    JSONObject member = obj.getJSONObject("member");
                    JSONObject profile = member.getJSONObject("member_profile");
                    JSONObject disbursement = obj.getJSONObject("disbursement");
                    // The constructor arguments are positional, so this order must match
                    // groupEmiCollectionRecord exactly. member_loan_plan_id is passed in two
                    // positions. The raw entry and its penalty list travel along for the adapter's
                    // actions.
                    list.add(new groupEmiCollectionRecord(member.getString("name"),
                            obj.getJSONObject("member_loan_plan").getString("applicationNo"),
                            obj.getString("arrear"), obj.getString("status"), obj.getString("emiDate"),
                            obj.getString("member_id"), obj.getString("member_loan_plan_id"),
                            obj.getString("disbursement_id"), obj.getString("member_collection_pending"),
                            profile.getString("photo"), obj.getString("branch_id"), obj.getString("id"),
                            disbursement.getString("planCategory"), obj.getString("total"), profile.getString("id"),
                            obj.getString("member_loan_plan_id"), member.getString("code"), member.getString("mobile"),
                            profile.getString("address"), disbursement.getString("collection_center_id"), obj, penaltyList));
                }
            } catch (JSONException e) {
                // Records built before a parse error stay in the list and are still shown, because
                // setAdapter runs after the catch.
                e.printStackTrace();
            }
            // A fresh adapter is set on every reply, including a reply that built no rows, so an
            // empty list shows an empty screen.
            recyclerView.setAdapter(new groupEMICollectionAdapter(list, this));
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
