/*
 * Lists pending group loan disbursements and offers a button to apply for a new one. onCreate
 * builds the endpoint path in MemUrl and sets up the list and floating button. It then calls
 * LoadPermission, which scans Login.AllPermissionArray: the view permission triggers
 * GroupLoanShow, otherwise the permission image is shown, and the create permission makes the
 * button visible. GroupLoanShow fetches up to 100 records in one request, maps each JSON object
 * into a GroupLoanRcord and hands the list to a GroupLoanAdapter.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupLoan extends AppCompatActivity {

    private RecyclerView recyclerView;
    ExtendedFloatingActionButton extendedFloatingActionButton;
    private RecyclerView.Adapter myadpter;
    private RecyclerView.Adapter GroupLoanAdapter;
    private List<GroupLoanRcord> GroupLoanlistRecord;
    Button AddNewLoanGroup;

    ImageView Back,PerD;
    /**
     * Holds the string "null" until a matching permission is found.
     */
    String ViewLoanPer="null";
    String MemUrl="";
    String LoanCreatePer="null";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_loan);
        PerD=findViewById(R.id.perm);
        Back=findViewById(R.id.zV);
        recyclerView = findViewById(R.id.Grup);
        // Tells RecyclerView that adapter content changes do not change the size of the list view
        // itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        GroupLoanlistRecord = new ArrayList<>();
        // Agents get only the disbursements carrying their own Dashboard.UserID as agent_id. Every
        // other user type gets all pending group disbursements.
        if (Dashboard.UserTYPE.equals("Agent")) {
            MemUrl = "disbursement?per_page=100&agent_id=" + Dashboard.UserID + "&status=pending&searchTerm=group";
        } else {
            MemUrl = "disbursement?per_page=100&status=pending&searchTerm=group";
        }

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        extendedFloatingActionButton=findViewById(R.id.floating);
        extendedFloatingActionButton.shrink();
        extendedFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extendedFloatingActionButton.shrink();
                String CreateMember = String.valueOf(700);
                // The string always equals "700", so every click opens the new group loan screen.
                if (CreateMember.equals("700")) {

                    Intent i=new Intent(GroupLoan.this,Apply_New_Group_Loan.class);
                    startActivity(i);
                }

            }

        });




        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Scrolling down expands the collapsed button, and a click collapses it again
                // before navigating.
                if (dy > 0) {
                    extendedFloatingActionButton.extend();
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        LoadPermission();
    }

    private void LoadPermission() {
        for(int i=0;i<Login.AllPermissionArray.length();i++){
            String o = null;

            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each flag stays set once matched. The create check looks for
            // loan-disbursement-create-loan, which is a different name from the create permission
            // GroupDisb tests.
            if(o.equals("loan-disbursement-view-any")){
                ViewLoanPer="loan-disbursement-view-any";
            }

            if(o.equals("loan-disbursement-create-loan")){
                LoanCreatePer="loan-disbursement-create-loan";
            }

        }
        if(ViewLoanPer.equals("loan-disbursement-view-any")) {
            GroupLoanShow();
        }
        else{
            PerD.setVisibility(View.VISIBLE);
        }
        // Without the create permission, the button keeps whatever visibility the layout gives it.
        if(LoanCreatePer.equals("loan-disbursement-create-loan")){
            extendedFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }
    private void GroupLoanShow(){

        ProgressDialog progressDialog = new ProgressDialog(GroupLoan.this);

        progressDialog.setMessage("Loading data............");
        // The dialog is dismissed by both the success and the error callbacks. Unlike the one in
        // GroupDisb, it is left cancelable.
        progressDialog.show();


        StringRequest request = new StringRequest(Request.Method.GET, Login.Demo_Url + MemUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure still clears the dialog.
                progressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    Log.d("FadeMove", "i am Here" + jsonObject.getJSONObject("data").getJSONArray("data"));

                    // Records come from data.data of the response envelope.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("data");


                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject MemberObject = jsonArray.getJSONObject(i);
                        Log.i("FadeMove", "New Collection" + MemberObject);
                        // Every key except topup_id is required, and getJSONObject or getString
                        // throws on a missing key, which ends the loop. topup_id falls back to
                        // "NA". The member's name fills both the first and the fifth arguments.
                        GroupLoanRcord InsertNew_Group_Loan = new GroupLoanRcord(MemberObject.getJSONObject("member").getString("name"),
                                MemberObject.getString("plan"),
                                MemberObject.getJSONObject("branch").getString("name"),
                                MemberObject.getString("loanAmount"),
                                MemberObject.getJSONObject("member").getString("name"),
                                MemberObject.getJSONObject("agent").getString("name"),
                                MemberObject.getString("created_at"),
                                MemberObject.getJSONObject("collection_center_leader").getString("name"),
                                MemberObject.getJSONObject("collection_center").getString("name"),
                                MemberObject.getJSONObject("member").getString("id"),
                                MemberObject.getJSONObject("member").getJSONObject("member_profile").getString("photo"),
                                MemberObject.getJSONObject("collection_center").getString("centerCode"),
                                MemberObject.getString("id"),
                                MemberObject.getString("insuranceFeeStatus"),
                                MemberObject.getString("processingFeeStatus"),
                                MemberObject.getString("filechargeStatus"),
                                MemberObject.getString("insuranceFee"),
                                MemberObject.getString("branch_id"),
                                MemberObject.getString("processingFee"),
                                MemberObject.getString("fileCharge"),
                                MemberObject.getJSONObject("member").getJSONObject("member_profile").getString("id"),
                                MemberObject.optString("topup_id", "NA")


                        );

                        // Records accumulate here, so if parsing fails partway, the earlier ones
                        // stay in the list even though no adapter is set.
                        GroupLoanlistRecord.add(InsertNew_Group_Loan);
                    }
                    //display all data in recycler view List
                    GroupLoanAdapter = new GroupLoanAdapter(GroupLoanlistRecord, getApplicationContext());
                    // The adapter is set once, after the whole array is mapped, and it receives
                    // the application context.
                    recyclerView.setAdapter(GroupLoanAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse failure shows this message and skips setting the adapter.
                    Toast.makeText(GroupLoan.this, "Could not load group loans", Toast.LENGTH_LONG).show();

                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();
                // Network and HTTP failures are passed to AlertUtils together with the
                // VolleyError.
                AlertUtils.showErrorDialog(GroupLoan.this, error);


            }
        }) {

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Sends the bearer token from Login, the same header the GroupDisb requests use.
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }
        };
        // A new queue is created on each call, and the request starts once it is added.
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.add(request);
    }
}
