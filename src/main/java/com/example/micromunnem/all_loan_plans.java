/*
 * Shows the list of loan plans fetched from the server and lets permitted users open a screen for
 * creating one. On start the user's permission list is scanned; only when "loan-plan-view-any" is
 * present is the list loaded, and otherwise an image for denied permission is shown. Each load
 * sends an authorized GET request through a shared Volley queue, parses the "data" array into
 * LoanPlanRecord objects and attaches a new LoanPlanAdapter. The search box, onCreate and onResume
 * all go through the same loading method, which is gated by the LoanPlan flag.
 */
package com.example.micromunnem;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class all_loan_plans extends AppCompatActivity {
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    /**
     * Backing list for the adapter; the same instance is cleared and refilled on every successful
     * response.
     */
    private List<LoanPlanRecord> LoanPlanListRecord;
    ImageView  Back,PermissionDenied;

    EditText etSearchLoan;
    /**
     * Permission flag: it stays the literal text "null" until AllLoanPlanPer finds
     * "loan-plan-view-any", and onResume reads it to decide whether to reload.
     */
    String LoanPlan="null";
    private RecyclerView.Adapter loanPlanADAPTER;
    /**
     * Created lazily on the first load and reused for every later search, so each request does not
     * build a new queue.
     */
    private RequestQueue requestQueue;

    @SuppressLint("MissingInflatedId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_loan_plans);
        recyclerView = (RecyclerView)findViewById(R.id.lonrc);
        // Row changes do not resize the RecyclerView itself, so layout can skip remeasuring it
        // when the adapter is swapped.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        LoanPlanListRecord = new ArrayList<>();
        Back = (ImageView)findViewById(R.id.zV);
        fab = findViewById(R.id.fab);
        PermissionDenied=(ImageView)findViewById(R.id.Per);
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        etSearchLoan = findViewById(R.id.etSearchLoan);
        // Every keystroke starts a new request with the trimmed text, so clearing the box loads
        // the full list again with an empty term.
        etSearchLoan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Call API with the search term
                showLoanPlans(s.toString().trim());
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        });

        // Runs before the UI setup below; when the permission is missing, no request is sent and
        // only the denied image appears.
        AllLoanPlanPer();

        // Field Officers and Agents never see the create button; every other value of
        // Dashboard.UserTYPE gets it.
        if (Dashboard.UserTYPE.equals("Field Officer") || Dashboard.UserTYPE.equals("Agent")) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
        }

        // A one-element array lets the lambda update the selection, and because it lives outside
        // the click handler, the last choice stays checked the next time the dialog opens.
        int[] checkedItem = {-1};
        fab.setOnClickListener(v -> {
            // Create an AlertDialog.Builder for a single choice radio button list
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(all_loan_plans.this);
            // Each item maps to one plan-creation screen: Normal, Normal Reduced, Special, Custom,
            // Manual or Premium (Interest Plan).
            alertDialog.setIcon(R.drawable.approved);
            // Set your title
            alertDialog.setTitle("Choose Loan Plan");
            // Define the arraylist of items
            String[] listItems = new String[]{"Normal Plan", "Normal Reduced Plan", "Special Plan", "Custom Plan", "Manual Plan","Premium (Interest Plan)"};

            // Set the single choice radio button item click listener
            alertDialog.setSingleChoiceItems(listItems, checkedItem[0], (dialog, which) -> {
                // Save the position of the clicked item
                checkedItem[0] = which;
                if ("menu-salary-approve".equals("menu-salary-approve")){
                    if ("Normal Plan"==listItems[which]) {
                        startActivity(new Intent(all_loan_plans.this, CreateLoanPlan.class));
                    }
                }else {
                    Toast.makeText(all_loan_plans.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
                if ("menu-collection-approve".equals("menu-collection-approve")){
                    if ("Normal Reduced Plan"==listItems[which]) {
                        startActivity(new Intent(all_loan_plans.this, NormalReducedPlan.class));
                    }
                }else {
                    Toast.makeText(all_loan_plans.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
                if ("menu-sattlement-approve".equals("menu-sattlement-approve")){
                    if ("Special Plan"==listItems[which]) {
                        startActivity(new Intent(all_loan_plans.this, SpecialPlan.class));
                    }
                }else {
                    Toast.makeText(all_loan_plans.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
                if ("menu-collection-approve".equals("menu-collection-approve")){
                    if ("Custom Plan"==listItems[which]) {
                        startActivity(new Intent(all_loan_plans.this, CustomPlan.class));
                    }
                }else {
                    Toast.makeText(all_loan_plans.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
                if ("menu-collection-approve".equals("menu-collection-approve")){
                    if ("Manual Plan"==listItems[which]) {
                        startActivity(new Intent(all_loan_plans.this, ManualPlan.class));
                    }
                }else {
                    Toast.makeText(all_loan_plans.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
                if ("menu-collection-approve".equals("menu-collection-approve")){
                    if ("Premium (Interest Plan)"==listItems[which]) {
                        startActivity(new Intent(all_loan_plans.this, PremiumInterestPlan.class));
                    }
                }else {
                    Toast.makeText(all_loan_plans.this, "Sorry! You do not have permission to access.", Toast.LENGTH_SHORT).show();
                }
                // The dialog closes on any pick, whether or not a screen was started.
                dialog.dismiss(); // Dismiss the dialog after an item is selected
            });

            // Set the negative button
            alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
                // Handle any action if needed
            });

            // Create and show the AlertDialog
            AlertDialog customAlertDialog = alertDialog.create();
            customAlertDialog.show();
        });
    }

    /**
     * Walks the whole permission array; the flag is set when any entry matches, so duplicate
     * entries change nothing.
     */
    private void AllLoanPlanPer() {
        for(int i = 0; i < Login.AllPermissionArray.length(); i++){
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("loan-plan-view-any")) {
                LoanPlan = "loan-plan-view-any";
            }

        }
        // The gate is checked once after the loop, so the list is requested at most once here no
        // matter how many entries match.
        if (LoanPlan.equals("loan-plan-view-any")) {
            showLoanPlans("");
        }else {
            PermissionDenied.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the URL, shows a blocking progress dialog and queues an authorized GET; the response
     * handler replaces the list contents and installs a fresh adapter, and the error handler only
     * closes the dialog and shows a toast.
     */
    private void showLoanPlans(String searchTerm) {
        ProgressDialog progressDialog = new ProgressDialog(this);//Initialize Progress Dialog
        progressDialog.setMessage("Loading data............");
        progressDialog.show();//Show Dialog
        // Not cancelable, so the dialog stays until the success or error callback dismisses it.
        progressDialog.setCancelable(false);


        // "all=all" is always sent; a search term is appended only when it is non-empty, so null
        // or "" requests every plan.
        String url = Login.Demo_Url+"loanplan?all=all";
        if (searchTerm != null && !searchTerm.isEmpty()) {
            // Uri.encode escapes reserved characters; for example, the term "gold loan" gives
            // "loanplan?all=all&searchTerm=gold%20loan".
            url += "&searchTerm=" + Uri.encode(searchTerm);
        }
        // Creating a request
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    progressDialog.dismiss();//Dismiss Dialog

                    // Clear the existing list
                    LoanPlanListRecord.clear();

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Expects a top-level object whose "data" key holds an array of plan
                        // objects; any other shape throws JSONException and is only logged.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject o = jsonArray.getJSONObject(i);
                            // Some keys ("planType", "recoveryType", "noOfPayments") are read
                            // twice to fill separate constructor parameters; getString throws if
                            // any key is missing, which ends parsing for the rest of the array.
                            LoanPlanRecord item = new LoanPlanRecord(
                                    o.getString("name"),
                                    o.getString("planType"),
                                    o.getString("planType"),
                                    o.getString("amount"),
                                    o.getString("recoveryType"),
                                    o.getString("noOfPayments"),
                                    o.getString("status"),
                                    o.getString("id"),
                                    o.getString("recoveryType"),
                                    o.getString("typeOfInterest"),
                                    o.getString("rateOfInterest"),
                                    o.getString("emi"),
                                    o.getString("noOfPayments"),
                                    o.getString("includeGst"),
                                    o.getString("updated_at"),
                                    o.getString("fileCharge"),
                                    o.getString("fileChargeIncludeAmt"),
                                    o.getString("processingFee"),
                                    o.getString("processingFeeIncludeAmt"),
                                    o.getString("insuranceFee"),
                                    o.getString("insuranceFeeIncludeAmt"),
                                    o.getString("noOfAdvanceInstallment"),
                                    o.getString("processingFeeType"),
                                    o.getString("insuranceFeeType"),
                                    o.getString("holidayInclude"),
                                    o.getString("plan_details")
                            );
                            LoanPlanListRecord.add(item);
                        }
                        // The adapter is built only after every item is parsed, so a JSONException
                        // leaves the view holding whatever adapter it had before this response,
                        // while the list it shares has already been cleared.
                        loanPlanADAPTER = new LoanPlanAdapter(LoanPlanListRecord, getApplicationContext());
                        recyclerView.setAdapter(loanPlanADAPTER);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    progressDialog.dismiss();//Dismiss Dialog
                    // Volley's error message can be null, in which case the toast reads "Error:
                    // null".
                    Toast.makeText(all_loan_plans.this, "Error: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every list request carries the bearer token stored in Login.token; the header
                // map is built fresh for each call.
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // Adding the request to the RequestQueue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    /**
     * Reloads the unfiltered list when the user comes back, for example after creating a plan from
     * the dialog, but only if the view permission was found.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Call the showLoanPlans() method when the activity is resumed
        if (LoanPlan.equals("loan-plan-view-any")) {
            showLoanPlans("");
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatch threads; the null check covers the case where the
        // permission was missing and no request ever ran.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
