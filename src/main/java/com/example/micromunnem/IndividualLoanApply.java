/*
 * Shows pending individual loan disbursements in a list and offers a button for applying for a new
 * loan. onCreate binds the views, narrows the request URL to the current agent when the user type
 * is Agent, and then calls LoadPermission, which reads the permission names held in
 * Login.AllPermissionArray. ShowIndividualLoanList runs only when the view permission is present:
 * it sends one authorised Volley GET, turns each returned JSON element into an
 * Individual_Loan_Records and hands the list to Individual_Loan_List_Adapter. The create
 * permission decides whether the floating add button becomes visible.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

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

public class IndividualLoanApply extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter myadpter;
    ExtendedFloatingActionButton extendedFloatingActionButtonIndividualLoan;
    ImageView PerD;
    ImageView Back;
    Button AddLoan;
    /**
     * Both permission fields hold the text "null", not a null reference, until LoadPermission
     * finds the matching permission name, so the equals checks on them always have a string to
     * compare.
     */
    String ViewLoanPer = "null";
    String LoanCreatePer = "null";
    private List<Individual_Loan_Records> IndividualLoanlistRecord;
    private RecyclerView.Adapter IndividaulLoanAdapter;
    ImageView NoLoan;
    /**
     * This path is appended to Login.Demo_Url and asks for up to 100 pending disbursements
     * matching the term individual. onCreate may replace it with a version that also filters by
     * agent_id.
     */
    String MemUrl="disbursement?per_page=100&status=pending&searchTerm=individual";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_individual_loan_apply);
        PerD=findViewById(R.id.perm);
        recyclerView=findViewById(R.id.Ind);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        NoLoan=findViewById(R.id.IMGNO);
        IndividualLoanlistRecord = new ArrayList<>();
        Back=findViewById(R.id.zV);
        // For an Agent with Dashboard.UserID 42, the request becomes
        // disbursement?per_page=100&agent_id=42&status=pending&searchTerm=individual. Any other
        // user type keeps the unfiltered path.
        if(Dashboard.UserTYPE.equals("Agent"))
        {
            MemUrl = "disbursement?per_page=100&agent_id="+Dashboard.UserID+"&status=pending&searchTerm=individual";
        }
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        extendedFloatingActionButtonIndividualLoan = findViewById(R.id.floatingAdd);
// to start with it being not extended
        extendedFloatingActionButtonIndividualLoan.shrink();

        extendedFloatingActionButtonIndividualLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                extendedFloatingActionButtonIndividualLoan.shrink();

                // The condition compares two equal strings, so it always holds, and every tap
                // opens ApplyNewLoan after shrinking the button.
                if (String.valueOf(700)
                        .equals("700")) {

                    Intent I = new Intent(
                            IndividualLoanApply.this,
                            ApplyNewLoan.class
                    );
                    startActivity(I);
                }
            }
        });

        // Scrolling down extends the button. Nothing here shrinks it on scrolling up, so it stays
        // extended until the next tap shrinks it.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    extendedFloatingActionButtonIndividualLoan.extend();

                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Called last in onCreate so that PerD, the button and the recycler view are all bound
        // before the permissions decide what to show or load.
        LoadPermission();

    }

    private void LoadPermission() {
        for(int i = 0; i< Login.AllPermissionArray.length(); i++)
        {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(o.equals("loan-disbursement-view-any"))
                ViewLoanPer = "loan-disbursement-view-any";
            if(o.equals("loan-disbursement-create-loan"))
                LoanCreatePer = "loan-disbursement-create-loan";
        }
        // Without the view permission, no request is made and PerD is shown instead. The add
        // button keeps its layout-defined visibility unless the create permission is found.
        if(ViewLoanPer.equals("loan-disbursement-view-any"))
            ShowIndividualLoanList();
        else
            PerD.setVisibility(View.VISIBLE);
        if(LoanCreatePer.equals("loan-disbursement-create-loan"))
            extendedFloatingActionButtonIndividualLoan.setVisibility(View.VISIBLE);
    }

    private void ShowIndividualLoanList() {
        // The dialog is not cancelable, so the screen stays blocked until the response or error
        // listener dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        progressDialog.setCancelable(false);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url+MemUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONObject("data")
                                    .getJSONArray("data");

                           // An empty array shows the NoLoan image; the adapter is still set
                           // below, with an empty list.
                           Integer arrayLength=jsonArray.length();
                            if(arrayLength==0){
                                NoLoan.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject o = jsonArray.getJSONObject(i);
                                Log.i("FadeMove","New Collection"+ o);
                               // Every field except topup_id is read with getString or
                               // getJSONObject, which throw JSONException when a key is missing.
                               // One such element stops the loop, the catch below only prints the
                               // trace, and the adapter is never set, so no rows appear. topup_id
                               // falls back to NA.
                               Individual_Loan_Records group = new Individual_Loan_Records(
                                       o.getJSONObject("member").getString("name"),
                                       o.getString("plan"),
                                       o.getJSONObject("branch").getString("name"),
                                       o.getString("loanAmount"),
                                       o.getJSONObject("member").getString("name"),
                                       o.getJSONObject("agent").getString("name"),

                                       o.getString("created_at"),
                                       o.getJSONObject("member").getString("id"),
                                       o.getJSONObject("member").getJSONObject("member_profile").getString("photo"),
                                       o.getString("id"),


                                       o.getString("insuranceFeeStatus"),
                                       o.getString("processingFeeStatus"),
                                       o.getString("filechargeStatus"),
                                       o.getString("insuranceFee"),
                                       o.getString("branch_id"),
                                       o.getString("processingFee"),
                                       o.getString("fileCharge"),
                                       o.getJSONObject("member").getJSONObject("member_profile").getString("id"),
                                               o.optString("topup_id", "NA")
                               );

                               Log.i("FadeMove","New Collection"+ o);


                                // Records are appended to the list created in onCreate. This
                                // method is called only once per onCreate, so the list starts
                                // empty.
                                IndividualLoanlistRecord.add(group);
                            }
                            IndividaulLoanAdapter = new Individual_Loan_List_Adapter(IndividualLoanlistRecord, getApplicationContext());
                            recyclerView.setAdapter(IndividaulLoanAdapter);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                         progressDialog.dismiss();
                        AlertUtils.showErrorDialog(IndividualLoanApply.this, error);
                    }
                }) {



            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request carries Login.token as a Bearer token in the Authorization header.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer "+ Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }


    }
