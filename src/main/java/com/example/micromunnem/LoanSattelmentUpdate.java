/*
 * Loads one loan settlement from the server, shows it in an editable form and sends the edited
 * values back with a PUT. onCreate reads a JSON string from the intent, takes the disbursement id
 * from it and calls UpdateDataShow, whose GET response fills the fields and then sets up the
 * reason spinner (reson), the ledger spinner (Ledger, a second GET by branch) and the charge-type
 * spinner. The spinner listeners write into shared fields (Reason, ledgerid,
 * loanPreClosingChargeType) and into TotalCurrentDueAmount, and Save later reads those fields
 * together with the current text of the inputs. Save only has the settlement id, member ids and
 * branch id once the GET response has been handled, so it depends on that response having arrived
 * first.
 */
package com.example.micromunnem;

import static android.content.ContentValues.TAG;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanSattelmentUpdate extends AppCompatActivity {
    /**
     * UpdateID holds the disbursement id read in onCreate; SattelmentID is filled from the GET
     * response and becomes the last path segment of the PUT URL, so it stays empty until that
     * response is handled.
     */
    String UpdateID,SattelmentID = "";
    Spinner spinner6, spinner7, spinnetYPE,spinnerBranch,spinnerLoanType,spinnerMember,spinnerGroup;
    ArrayAdapter<String> LedgerAdapter;
    EditText PaymentDate,ApplicationNumber,MemberName,TotalInstallmentPaid,
            TotalAmountPaid,TotalInstallmentDue,TotalAmountDue,
            TotalAmountDueWithoutInterest,LoanPreClosingCharge,Remark,
            LoanPreClosingChargeType,TotalCurrentDueAmount,TotalAmountPaidSettlement;
    EditText PlanName,TotalAmt;
    String Pname = "";
    /**
     * Whole-number copy of the server's totalAmountDue; both charge-type branches use it as their
     * base.
     */
    Integer emidue = 0;
    String ledgerid = "";
    /**
     * Ledger array from the most recent branch-ledger response, kept so the ledger spinner
     * listener can map a picked name back to its entry.
     */
    JSONArray jsonArray1;
    /**
     * Charge type as stored on the server, used only to preselect the type spinner; the type
     * actually sent on save is loanPreClosingChargeType.
     */
    String loanPrEChargeType = "";
    String AMTPreClosingCharge ="";
    /**
     * Backing list for the ledger adapter; it is cleared and refilled by Ledger, so the adapter
     * shows whatever this list holds.
     */
    ArrayList<String> LedgerList = new ArrayList<>();
    Button save;
    String loanPreClosingChargeType = "";
    /**
     * Holds the request body built by Save before it is handed to memberLoanSattelment.
     */
    Object DATA ="";
    /**
     * BranchId, MemberID and MemID are copied from the GET response and sent back unchanged in the
     * PUT body.
     */
    String BranchId ="";
    String MemberID ="";
    String MemID = "";
    /**
     * Starts as the server's reason, then is overwritten by each pick in the reason spinner, so
     * Save sends the latest choice.
     */
    String Reason = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below depends on this layout having been set first.
        setContentView(R.layout.activity_loan_sattelment_update);

        // The "id" extra is expected to be JSON text, not a plain id; it is parsed a few lines
        // below.
        String MemberId = getIntent().getExtras().getString("id");
        Log.i("FadeMove","gggg"+MemberId);
        PlanName = findViewById(R.id.amount);
        TotalAmt = findViewById(R.id.select_ledger_account);
        spinnetYPE = findViewById(R.id.remasdfssfghdfsdfrk);
        spinner6 = findViewById(R.id.remasdfssfghsdfsgdfdfsdfrk);
        spinner7 = findViewById(R.id.remasdsdffrk);
        save = findViewById(R.id.save);
        PaymentDate = findViewById(R.id.Paymentdate);
        ApplicationNumber = findViewById(R.id.select_ledgezfvr_account);
        MemberName = findViewById(R.id.attendance);
        TotalInstallmentPaid = findViewById(R.id.attendansdfce);
        TotalAmountPaid = findViewById(R.id.remark);
        TotalInstallmentDue = findViewById(R.id.remfgark);
        TotalAmountDue = findViewById(R.id.remasdfrk);
        TotalAmountDueWithoutInterest = findViewById(R.id.remasdfsdfrk);
        LoanPreClosingCharge = findViewById(R.id.remasdfsdfsdfrk);
        TotalCurrentDueAmount = findViewById(R.id.remasdfssfghsdfdfsdfrk);
        TotalAmountPaidSettlement = findViewById(R.id.remasdfssfghsdfsgdsdffdfsdfrk);
        Remark = findViewById(R.id.remasdfssfghsdfdsdfsdfrk);

        // The button is live before the GET finishes, so a tap at that point sends the fields'
        // initial values.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Save();
            }
        });

        try {
            JSONObject jsonObj = new JSONObject(String.valueOf(MemberId));
            Log.i("FadeMove","ALLLLL"+jsonObj);

            // Only member_loan_plan.disbursement_id is used from the passed JSON. If that path is
            // missing the exception is printed and no request is made, so the form stays empty.
            UpdateID = jsonObj.getJSONObject("member_loan_plan").getString("disbursement_id");
            UpdateDataShow(UpdateID);//Call api

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the disbursement by id with a bearer-token GET and fills the form from
     * data.member_loan_plan.sattlement. Any missing key throws JSONException, which skips all
     * later steps in the handler, including spinner setup.
     */
    private void UpdateDataShow(String updateID) {
        String url = Login.Demo_Url+"disbursement/"+updateID;
        Log.i("FadeMove","api : "+url);
        RequestQueue queue = Volley.newRequestQueue(this);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The "data" object is turned into a string and parsed again, so respObj is a
                    // separate object with the same content.
                    JSONObject respObj = new JSONObject(String.valueOf(response.getJSONObject("data")));
                    Log.i("FadeMove","Data : "+respObj);
                    // "plan" is read as text and parsed as JSON on its own. A failure there is
                    // caught locally and leaves only the plan name blank, while the rest of the
                    // form still fills.
                    Pname = respObj.getString("plan");
                    try {
                        JSONObject object = new JSONObject(Pname);
                        PlanName.setText(object.getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MemberID = respObj.getString("member_id");
                    MemID = respObj.getJSONObject("member_loan_plan").getString("id");
                    TotalAmt.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("planAmount"));
                    PaymentDate.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("sattlementDate"));
                    ApplicationNumber.setText(respObj.getJSONObject("member_loan_plan").getString("applicationNo"));
                    MemberName.setText(respObj.getJSONObject("member").getString("name"));
                    TotalInstallmentPaid.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalInstallmentPaid"));
                    TotalInstallmentDue.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalInstallmentDue"));
                    TotalInstallmentPaid.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalInstallmentPaid"));
                    TotalAmountDue.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalAmountDue"));
                    TotalAmountPaid.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalAmountPaid"));
                    TotalAmountDueWithoutInterest.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalAmountDueWithoutInterest"));
                    LoanPreClosingCharge.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("loanPreClosingCharge"));
                    TotalAmountPaidSettlement.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalAmountPaidWithSettlement"));
                    Remark.setText(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("remark"));

                    loanPrEChargeType = respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("loanPreClosingChargeType");
                    Reason = respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("reason");
                    // This due amount is the base for the pre-closing calculation in the type
                    // spinner. Any decimal part of the server value is dropped.
                    emidue = (int) Double.parseDouble(respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("totalAmountDue"));
                    // Needed later by memberLoanSattelment to build the PUT URL.
                    SattelmentID = respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("id");
                    // Reason is assigned above before this call, because reson uses it to choose
                    // the preselected entry.
                    reson();

                    // The ledger list is loaded for the settlement's own branch, and the same id
                    // is sent back as branch_id on save.
                    BranchId = respObj.getJSONObject("member_loan_plan").getJSONObject("sattlement").getString("branch_id");
                    Ledger(BranchId);

                    // Pre-closing charge type spinner

                    ArrayList<String> arrayListCharge = new ArrayList<String>();
                    arrayListCharge.add("Select Type");
                    arrayListCharge.add("Percent");
                    arrayListCharge.add("Amount");

                    ArrayAdapter<String> arrayAdapter1 = new ArrayAdapter<String>(LoanSattelmentUpdate.this, android.R.layout.simple_spinner_item, arrayListCharge);
                    arrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnetYPE.setAdapter(arrayAdapter1);

                    // Preselects the type the server stored, matching the text exactly against the
                    // three labels.
                    int spinnerPosition = arrayAdapter1.getPosition(loanPrEChargeType);

                    spinnetYPE.setSelection(spinnerPosition);
                    // Spinner also reports the preselected entry once it is laid out, so this
                    // listener runs for the server's type without any user tap and sets
                    // loanPreClosingChargeType and TotalCurrentDueAmount.
                    spinnetYPE.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            String tutorialsName = parent.getItemAtPosition(position).toString();
                            // Saved for Save, so the body holds the type shown in the spinner,
                            // including "Select Type".
                            loanPreClosingChargeType = tutorialsName;
                            if (tutorialsName == "Select Type") {
                                // nothing to calculate until a type is chosen
                            } else if (tutorialsName == "Percent") {
                                // The charge is read from the field at selection time, so editing
                                // the charge afterwards does not update the result until a type is
                                // picked again.
                                AMTPreClosingCharge = LoanPreClosingCharge.getText().toString();
                                // Empty charge text only shows a toast and leaves
                                // TotalCurrentDueAmount unchanged.
                                if (!AMTPreClosingCharge.isEmpty())
                                {
                                    // The charge may be whole-number or decimal text such as "2.5".
                                    double selectdigit = Double.parseDouble(AMTPreClosingCharge);
                                    Log.i("FadeMove", " Total Amount Due With Pre Loan Closing Amount : " + AMTPreClosingCharge);
                                    // In percent mode only the charge itself is shown, with
                                    // the result truncated. For example, 1050 due at 2
                                    // gives 1050 * 2 / 100 = 21, and 999 at 3 gives 29.
                                    int newvalue = (int) (emidue * selectdigit / 100);
                                    Log.i("FadeMove", "Total Amount Due With Pre Loan Closing Charge " + newvalue);
                                    String TADWPLCCharge = String.valueOf(newvalue);
                                    TotalCurrentDueAmount.setText(TADWPLCCharge);
                                } else
                                    {
                                    Toast.makeText(LoanSattelmentUpdate.this, "null", Toast.LENGTH_SHORT).show();
                                }

                            } else if (tutorialsName == "Amount") {
                                Toast.makeText(LoanSattelmentUpdate.this, "okkkkk", Toast.LENGTH_SHORT).show();
                                AMTPreClosingCharge = LoanPreClosingCharge.getText().toString();
                                if (!AMTPreClosingCharge.isEmpty()) {
                                    double selectdigit = Double.parseDouble(AMTPreClosingCharge);
                                    Log.i("FadeMove", " Total Amount Due With Pre Loan Closing Amount : " + AMTPreClosingCharge);
                                    // In amount mode the charge is added to the due and the sum is
                                    // truncated. For example, 1050 due with a charge of 12.75
                                    // gives 1062.75, shown as 1062.
                                    int newvalue = (int) (emidue + selectdigit);
                                    Log.i("FadeMove", "Total Amount Due With Pre Loan Closing Charge " + newvalue);
                                    String TADWPLCCharge = String.valueOf(newvalue);
                                    TotalCurrentDueAmount.setText(TADWPLCCharge);
                                } else {
                                    Toast.makeText(LoanSattelmentUpdate.this, "null", Toast.LENGTH_SHORT).show();
                                }

                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(LoanSattelmentUpdate.this, "Fail to get data..", Toast.LENGTH_SHORT).show();
            }
        }) {
            // The token is read from Login.token each time the request builds its headers, so it
            // must be set before this screen loads.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        // A new RequestQueue is created for each call here instead of one shared queue.
        queue.add(jsonObjectRequest);


    }


    /**
     * Fills the reason spinner from a fixed list of nine labels, preselects the entry equal to the
     * current Reason, and keeps Reason in step with the user's pick.
     */
    private void reson() {

        ArrayList<String> arrayListReson = new ArrayList<String>();

        arrayListReson.add("PrePayment");
        arrayListReson.add("Death");
        arrayListReson.add("First-Payment-Default");
        arrayListReson.add("Death-Written-off");
        arrayListReson.add("Written-off");
        arrayListReson.add("Settled");
        arrayListReson.add("Willful-Default-Status");
        arrayListReson.add("Untagged");
        arrayListReson.add("Not-Applicable");

        ArrayAdapter<String> arrayAdapterReson = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayListReson);
        arrayAdapterReson.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner7.setAdapter(arrayAdapterReson);

        // Matching is exact and case-sensitive against the labels above.
        int spinnerPosition = arrayAdapterReson.getPosition(Reason);

        spinner7.setSelection(spinnerPosition);
        spinner7.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tutorialsName = parent.getItemAtPosition(position).toString();
                // This is the value Save sends as "reason".
                Reason = tutorialsName;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the active ledgers of the given branch, limited by the URL to group ids 1, 2 and 4,
     * into the ledger spinner and preselects the ledger whose id is "3" when the list has one.
     */
    private void Ledger(String branchId) {
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Login.Demo_Url + "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id="+branchId, null, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray jsonArray = response.getJSONArray("data");
                    // Stored for the selection listener below, which searches this array by name.
                    jsonArray1 = jsonArray;
                    String defaultLedger = null;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String countryName = jsonObject.getJSONObject("ledger").getString("name");

                        // Names are added in response order, so list positions match array indexes
                        // as long as the list was empty beforehand.
                        LedgerList.add(countryName);

                        // A new adapter is built on each pass, and the one from the last pass,
                        // over the full list, is the one getPosition uses below.
                        LedgerAdapter = new ArrayAdapter<String>(LoanSattelmentUpdate.this, android.R.layout.simple_spinner_item, LedgerList);
                        LedgerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinner6.setAdapter(LedgerAdapter);

                        // When several entries have ledger id "3", the last one wins because each
                        // match overwrites defaultLedger.
                        if (jsonObject.getJSONObject("ledger").getString("id").equals("3"))
                        {
                            Log.i(TAG, "Ledger Name : " + jsonObject.getJSONObject("ledger").getString("name"));
                            defaultLedger = jsonObject.getJSONObject("ledger").getString("name");
                        }

                    }
                    // Without a ledger id "3" the spinner keeps the position chosen by its
                    // adapter, normally the first entry.
                    if (defaultLedger != null) {
                        // getPosition returns the first entry with that name, so a duplicated name
                        // selects the earlier one.
                        int Position = LedgerAdapter.getPosition(defaultLedger);
                        spinner6.setSelection(Position);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Errors are ignored here; the ledger spinner then stays empty and ledgerid stays
            // unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(jsonObjectRequest);
        // This runs right after queueing, before Volley delivers the response on the main thread
        // later, so the list is empty when the response handler refills it.
        LedgerList.clear();
        // The listener is set before the data arrives. It reads jsonArray1, which the response
        // handler assigns before it sets the adapter.
        spinner6.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                String spinnerValue = parent.getItemAtPosition(position).toString();
                spinner6.setSelection(position);
                // find the branch ledger id of the selected ledger name
                for (int l = 0; l < jsonArray1.length(); l++) {
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = jsonArray1.getJSONObject(l);
                        if (spinnerValue == jsonObject1.getJSONObject("ledger").getString("name"))
                        {

                            jsonArray1.getJSONObject(l).getJSONObject("ledger").getString("name");
                            // The value kept is the entry's own top-level "id", not the nested
                            // ledger id, and it is sent as branch_ledger_id.
                            String ledgeridd = jsonArray1.getJSONObject(l).getString("id");
                            ledgerid = ledgeridd;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });

    }

    /**
     * Builds the PUT body from the current text of the form fields and the values kept from the
     * spinners and the GET response, then hands it to memberLoanSattelment. TotalCurrentDueAmount
     * and Remark are not put in the body.
     */
    private void Save() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("branch_id", BranchId);
            // Empty unless the ledger spinner listener has stored an id.
            jsonObject.put("branch_ledger_id", ledgerid);
            jsonObject.put("member_id", MemberID);
            jsonObject.put("member_loan_plan_id", MemID);
            jsonObject.put("totalInstallmentPaid", TotalInstallmentPaid.getText().toString());
            jsonObject.put("planAmount", TotalAmt.getText().toString());
            jsonObject.put("totalAmountPaid", TotalAmountPaid.getText().toString());
            jsonObject.put("totalAmountDueWithoutInterest", TotalAmountDueWithoutInterest.getText().toString());
            // The spinner's current label is sent here, not the server's original type in
            // loanPrEChargeType.
            jsonObject.put("loanPreClosingChargeType", loanPreClosingChargeType);
            jsonObject.put("loanPreClosingCharge", LoanPreClosingCharge.getText().toString());
            jsonObject.put("reason", Reason);
            jsonObject.put("sattlementDate", PaymentDate.getText().toString());
            jsonObject.put("totalInstallmentDue", TotalInstallmentDue.getText().toString());
            jsonObject.put("totalAmountDue", TotalAmountDue.getText().toString());
            jsonObject.put("totalAmountPaidWithSettlement", TotalAmountPaidSettlement.getText().toString());

            DATA = jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called after the try block, so it runs whether or not building the body threw.
        memberLoanSattelment(DATA);
    }

    /**
     * Sends the settlement body as a PUT to sattlement/{SattelmentID} with the bearer token,
     * showing a progress dialog until the server replies.
     */
    private void memberLoanSattelment(Object data) {
        Log.i(TAG, "MemberCollection Response : " + data);
        // Both response paths dismiss this dialog before showing their own result dialog.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait....");
        progressDialog.show();

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                Login.Demo_Url + "sattlement/" + SattelmentID, (JSONObject) data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "re : " + response);
                progressDialog.dismiss();

                // On success the server's "message" field is shown in a modal dialog that stays on
                // screen until its button is pressed.
                final Dialog dialog = new Dialog(LoanSattelmentUpdate.this);

                dialog.setContentView(R.layout.dialog_box_verify);
                Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);

                // Touching outside does not close it; only the OK button does.
                dialog.setCanceledOnTouchOutside(false);

                TextView textView = (TextView) dialog.findViewById(R.id.afdv);
                try {
                    // When "message" is missing, the exception is printed and the dialog still
                    // opens with its layout's default text.
                    textView.setText(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

                Log.i(TAG, "Res Err" + error);
                Log.d("FadeMove", "ERR : " + error);
                String errorMessage = "";
                // The error body is read only when the server sent one, decoded as UTF-8.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                }
                try {
                    // With no body, or a body that is not JSON, parsing throws and control goes to
                    // the catch below, so no dialog appears.
                    JSONObject jsonObject = new JSONObject(errorMessage);

                    final Dialog dialog = new Dialog(LoanSattelmentUpdate.this);
                    dialog.setContentView(R.layout.aleartbox);
                    Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                    TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                    dialog.setCanceledOnTouchOutside(false);
                    // Shows the server's "error" field. When that key is absent the catch below
                    // runs and the dialog is not shown.
                    TextAleart.setText(jsonObject.getString("error"));
                    dialogButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });

                    dialog.show();
                } catch (JSONException e) {
                    progressDialog.dismiss();

                    e.printStackTrace();
                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + Login.token);
                return params;
            }

        };
        // Again a fresh queue is created just for this request.
        Volley.newRequestQueue(this).add(request);

    }
}
