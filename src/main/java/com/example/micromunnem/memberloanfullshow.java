/*
 * Shows one member loan plan in detail and offers an advance-payment button. onCreate reads the
 * "id" extra, binds the views and starts two Volley GET requests: ShowData for the plan itself and
 * ShowEmiRecord for its EMI schedule. ShowData fills the header fields, keeps the ids needed later
 * and sets the payment button from the plan status. Only then does it call ShowPaymentRecord,
 * because that query needs the disbursement id from the plan response. Each request sends the
 * Login.token bearer header and shows its own ProgressDialog, and each list gets an adapter only
 * after its whole JSON array parses.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.example.micromunnem.Adapters.Loan_Emi_Adapter;
import com.example.micromunnem.ModelRecords.Loan_Emi_Record;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class memberloanfullshow extends AppCompatActivity {
    Button advancedpay;
    TextView Name,MobileNum,Code,LANumber,Status,TotalAmount,ReceivedAmount,Description,disbursement_id;
    ImageButton Back;
    /**
     * Filled from ShowData's response and forwarded to PaymentActivity, together with the other
     * string fields below; each stays empty until that response is parsed.
     */
    String MemLoanPlanID ="";
    String collection_center_id="";
    String MemberId="";
    Button LoanHistoryFullDetails;
    String PlanCategory="";
    /**
     * Copied from the disbursement_id TextView after ShowData sets it, then used by both
     * ShowPaymentRecord and the payment intent.
     */
    String disbursementid="";

    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    private RecyclerView.Adapter myadpter ;
    private RecyclerView.Adapter PaymentRecordAdapter;
    private RecyclerView.Adapter EmiRecordAdapter;
    /**
     * Both lists are created empty in onCreate and appended to by the response callbacks, which
     * then wrap the whole list in a new adapter.
     */
    private List<Payment_Record_loan_record> PaymentRecordList;
    private List<Loan_Emi_Record> EmiRecordList;
    LinearLayout linearLayout;
    /**
     * The intent's "id" extra, used as the path id in ShowData and as member_loan_plan_id in
     * ShowEmiRecord.
     */
    String getMemberID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memberloanfullshow);

        LoanHistoryFullDetails = (Button) findViewById(R.id.loanHistory);
        LoanHistoryFullDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        advancedpay=(Button) findViewById(R.id.advancedpay);
        // If the activity is started without extras, getExtras() returns null and this line
        // throws; the "id" value read here drives every request below.
        String MemberIdS = getIntent().getExtras().getString("id");
        this.getMemberID= MemberIdS;
        Back= findViewById(R.id.backB);
        Name=(TextView) findViewById(R.id.asdsd);
        MobileNum=(TextView) findViewById(R.id.CSDVcsd);
        Code=(TextView) findViewById(R.id.CSDVDSCVcsd);
        LANumber=(TextView) findViewById(R.id.Ccsd);
        Status=(TextView) findViewById(R.id.CSDVDSCfgbVcsd);
        TotalAmount=(TextView) findViewById(R.id.textView16);
        ReceivedAmount=(TextView) findViewById(R.id.asfcv);
        Description=(TextView) findViewById(R.id.textView15);
        disbursement_id=(TextView) findViewById(R.id.SGv);
        // ShowData is called before the RecyclerViews are set up, but Volley delivers its response
        // on the main thread after onCreate returns, so recyclerView exists when the nested
        // ShowPaymentRecord callback uses it.
        ShowData();
        //Payment record area
        recyclerView = (RecyclerView) findViewById(R.id.PaymentRecordRcv);
        // setHasFixedSize tells the RecyclerView that adapter content changes will not change its
        // own size, so it can skip a full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PaymentRecordList = new ArrayList<>();

//        EMI record area
        recyclerView1 = (RecyclerView) findViewById(R.id.EMIRecordRcv);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));
        EmiRecordList = new ArrayList<>();

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs alongside ShowData; the two responses may arrive in either order, and each callback
        // dismisses only its own dialog.
        ShowEmiRecord();
    }
    /**
     * Loads every collection recorded against one disbursement and lists them in recyclerView. It
     * is called from ShowData's success callback with the id parsed there, so it runs once per
     * successful plan load, and the list is appended to, not cleared.
     */
    private void ShowPaymentRecord(String disbursement_id) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        // The disbursement id is appended to the query string as-is, without URL encoding.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "membercollection?all=all&disbursement_id="+disbursement_id, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    JSONArray jsonArray = js.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject fadeMove = jsonArray.getJSONObject(i);
                        // Each element must contain the nested objects received_by,
                        // branch_ledger.ledger, branch, member_loan_plan and member. A missing key
                        // throws JSONException, which stops the loop before the adapter is set, so
                        // rows that did parse are not shown either.
                        Payment_Record_loan_record obj = new Payment_Record_loan_record(fadeMove.getJSONObject("received_by").getString("name"),
                                fadeMove.getString("paymentDate"),fadeMove.getString("amt"),fadeMove.getString("type"),
                                fadeMove.getJSONObject("branch_ledger").getJSONObject("ledger").getString("name")
                                ,fadeMove.getString("status"),fadeMove.getString("id"),fadeMove.getJSONObject("branch").getString("name"),
                                fadeMove.getJSONObject("received_by").getString("name"),
                                fadeMove.getJSONObject("member_loan_plan").getString("applicationNo"),
                                fadeMove.getJSONObject("member").getString("name"),fadeMove.getJSONObject("member").getString("code"),fadeMove.getJSONObject("branch").getString("branchCode"));
                        PaymentRecordList.add(obj);
                    }
                    // The adapter is created only once the whole array is parsed, so the list
                    // appears in one step.
                    PaymentRecordAdapter = new Payment_Record_loan_Adapter(PaymentRecordList, getApplicationContext());
                    recyclerView.setAdapter(PaymentRecordAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the dialog closes and AlertUtils shows the error; the
                // payment list stays empty.
                progressDialog.dismiss();
                AlertUtils.showErrorDialog(memberloanfullshow.this, error);
                Log.d("errorResponse", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        // A new request queue is created for each call rather than shared between the three
        // loaders.
        RequestQueue queue = Volley.newRequestQueue(memberloanfullshow.this);
        queue.add(stringRequest);
    }
    /**
     * Loads the plan record by the intent id and fills the header. It is also the source of the
     * member, plan, disbursement, category and collection-centre ids that ShowPaymentRecord and
     * PaymentActivity need.
     */
    private void ShowData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        Log.i("FadeMove"," URL : " +Login.Demo_Url + "memberloanplan/" + this.getMemberID);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "memberloanplan/" + this.getMemberID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    // Every value comes from response.data. If data, member, disbursement or any
                    // read key is missing, JSONException skips the rest of this block, including
                    // the payment-button setup and the ShowPaymentRecord call.
                    JSONObject jsonObject = new JSONObject(response);
                    Log.i("FadeMove","Data : "+jsonObject.getJSONObject("data"));
                    Name.setText(jsonObject.getJSONObject("data").getJSONObject("member").getString("name"));
                    MobileNum.setText(jsonObject.getJSONObject("data").getJSONObject("member").getString("mobile"));
                    Code.setText(jsonObject.getJSONObject("data").getJSONObject("member").getString("code"));
                    LANumber.setText(jsonObject.getJSONObject("data").getString("applicationNo"));
                    Status.setText(jsonObject.getJSONObject("data").getString("status"));
                    String setAMTM = jsonObject.getJSONObject("data").getString("totalAmt");
                    // Amounts are shown as sent with a rupee prefix, so "12000" displays as "₹
                    // 12000".
                    TotalAmount.setText("₹ "+setAMTM);
                    ReceivedAmount.setText("₹ "+jsonObject.getJSONObject("data").getString("receivedAmt"));
                    disbursement_id.setText(jsonObject.getJSONObject("data").getString("disbursement_id"));
                    Description.setText(jsonObject.getJSONObject("data").getJSONObject("disbursement").getString("description"));
                    MemberId = jsonObject.getJSONObject("data").getJSONObject("member").getString("id");
                    PlanCategory = jsonObject.getJSONObject("data").getJSONObject("disbursement").getString("planCategory");
                    collection_center_id = jsonObject.getJSONObject("data").getJSONObject("disbursement").getString("collection_center_id");
                    MemLoanPlanID = jsonObject.getJSONObject("data").getString("id");
                    // Read back from the TextView just set, so it holds the same string as
                    // data.disbursement_id.
                    disbursementid = disbursement_id.getText().toString();
                    Log.i("FadeMove","id "+ MemberId);
                    Log.i("FadeMove","Amt "+ "00");
                    Log.i("FadeMove","MemLoanPlanID "+ MemLoanPlanID);
                    Log.i("FadeMove","DisburdementId "+ disbursementid);
                    Log.i("FadeMove","plancategry "+ PlanCategory);
                    Log.i("FadeMove","collection_center_id "+ collection_center_id);
                    // Both amounts must be numeric strings and may carry a decimal part, such as
                    // "1500.50". For example, total 12000 and received 4500 give m = 7500.
                    BigDecimal Rdata= new BigDecimal(jsonObject.getJSONObject("data").getString("receivedAmt"));
                    BigDecimal S= new BigDecimal(jsonObject.getJSONObject("data").getString("totalAmt"));
                    BigDecimal m =S.subtract(Rdata);
                    String setAMT = m.toPlainString();
                    String StatusLoan =jsonObject.getJSONObject("data").getString("status");
                    // Only the exact statuses "complete" and "sattlement" hide the advance-payment
                    // button; any other value, including one in different case, shows it.
                    if (StatusLoan.equals("complete") || StatusLoan.equals("sattlement"))
                    {
                        advancedpay.setVisibility(View.GONE);
                    }
                    else {
                        advancedpay.setVisibility(View.VISIBLE);
                    }
                    // Started here rather than in onCreate because disbursementid is only known
                    // once this response has been parsed.
                    ShowPaymentRecord(disbursementid);
                    // The listener reads the fields when clicked; all of them were set earlier in
                    // this callback, so the values from this response are what reach
                    // PaymentActivity.
                    advancedpay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i=new Intent(memberloanfullshow.this,PaymentActivity.class);
                            i.putExtra("id",MemberId);
                            i.putExtra("Amt","");
                            i.putExtra("MemLoanPlanID",MemLoanPlanID);
                            i.putExtra("DisbursmentId",disbursementid);
                            i.putExtra("plancategry",PlanCategory);
                            i.putExtra("collection_center_id",collection_center_id);
                            // FLAG_ACTIVITY_NEW_TASK is added before starting PaymentActivity with
                            // the extras above.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                AlertUtils.showErrorDialog(memberloanfullshow.this, error);
                Log.d("errorResponse", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(memberloanfullshow.this);
        queue.add(stringRequest);
    }
    /**
     * Loads the EMI schedule for the plan and lists it in recyclerView1, independent of the other
     * two requests.
     */
    private void ShowEmiRecord() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait loading data............");
        progressDialog.show();
        // member_loan_plan_id is set to the intent's "id", the same value ShowData uses as the
        // plan path segment.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url + "memberemi?all=all&member_loan_plan_id="+this.getMemberID, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject js = new JSONObject(response);
                    JSONArray jsonArray = js.getJSONArray("data");
                    Log.i("FadeMove","emi : "+jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject fadeMove = jsonArray.getJSONObject(i);
                        // Ten string fields are read from each EMI entry; one missing key aborts
                        // parsing of the whole array, and no adapter is set.
                        Loan_Emi_Record obj = new Loan_Emi_Record(fadeMove.getString("principal"),fadeMove.getString("intrest"),
                                fadeMove.getString("adjustment"),fadeMove.getString("emiDate"),fadeMove.getString("status"),
                                fadeMove.getString("total"),fadeMove.getString("balance"),fadeMove.getString("received"),fadeMove.getString("arrear"),fadeMove.getString("advance"));
                        EmiRecordList.add(obj);
                    }
                    // Like the payment list, this adapter is set only after every entry has
                    // parsed.
                    EmiRecordAdapter = new Loan_Emi_Adapter(EmiRecordList, getApplicationContext());
                    recyclerView1.setAdapter(EmiRecordAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the dialog closes and the error is shown, leaving the EMI list empty.
                progressDialog.dismiss();
                AlertUtils.showErrorDialog(memberloanfullshow.this, error);
                Log.d("errorResponse", String.valueOf(error.getMessage()));
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);
                return headers;
            }
        };

        RequestQueue queue = Volley.newRequestQueue(memberloanfullshow.this);
        queue.add(stringRequest);
    }


}
