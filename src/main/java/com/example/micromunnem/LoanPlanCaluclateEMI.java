/*
 * Shows a loan's EMI schedule: a summary of payment count, total to pay, pre-loan EMI interest and
 * paid amount, above a RecyclerView of installments. The data comes from one of two sources,
 * chosen by the "fromActivity" extra. Either a ready loan response string is passed in, or the
 * plan's settings arrive as extras and are sent to the server as one authenticated GET. In the
 * second case, onCreate first turns the plan_details JSON array into two query fragments kept in
 * fields, and showLoanPlansCalculate then reads those fields while choosing the URL by plan type.
 * Both sources are parsed the same way: a "data" object fills the summary views, and each
 * "installments" entry becomes a CalculateEmiRecord in the shared list behind a
 * CalculateLoanEmiAdapter.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanPlanCaluclateEMI extends AppCompatActivity {

    ImageView BackImage;
    TextView Plan,NumOfPayment,AmountToPay,EmiInterest,PaidAmount;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter CalculateEmiAdapter;
    /**
     * Rows for the adapter. The list is created once in onCreate and filled by whichever source
     * runs; the shown code only appends to it.
     */
    private List<CalculateEmiRecord> CalculateEMIRecosrd;
    JSONArray PlanDetailJson;
     /**
      * Both start empty, so a plan with no detail entries appends nothing to the URL. onCreate
      * must fill them before calling showLoanPlansCalculate, because the manual and custom URLs
      * read them.
      */
     String arrayurl="",arrayurlcustom = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_plan_caluclate_emi);
        recyclerView = (RecyclerView) findViewById(R.id.EMIRCV);
        // Marks the RecyclerView's own size as independent of its contents; the
        // LinearLayoutManager then lays the installments out as a single vertical list.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        CalculateEMIRecosrd = new ArrayList<>();
        BackImage = (ImageView)findViewById(R.id.ZXCVx);
        Plan = (TextView)findViewById(R.id.sdFV);
        NumOfPayment = (TextView)findViewById(R.id.noOfPayment);
        AmountToPay = (TextView)findViewById(R.id.TotalAmountToPay);
        EmiInterest = (TextView)findViewById(R.id.EmiInterest);
        PaidAmount = (TextView)findViewById(R.id.paidamount);
        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the back image behaves the same as the system back action.
                onBackPressed();
            }
        });

        // Get the starting activity and the data
        String fromActivity = getIntent().getStringExtra("fromActivity");

        // Calling equals on the literal means a missing extra (null) does not throw and simply
        // falls through to the server-request branch.
        if ("ApproveMortgageActivity".equals(fromActivity)) {
            String loanResponse = getIntent().getStringExtra("loanResponse");
            // With no loanResponse extra, nothing is parsed or requested, so the summary views and
            // list stay empty.
            if (loanResponse != null) {
                handleLoanResponse(loanResponse);
            }
        } else {

            // Any key missing from the extras gives a null String here; concatenated into the URL
            // later, it becomes the text "null".
            String Principal = getIntent().getExtras().getString("principal");
            String Rate = getIntent().getExtras().getString("rate");
            String Type = getIntent().getExtras().getString("type");
            String RecoveryType = getIntent().getExtras().getString("recoveryType");
            String AdvanceInstallment = getIntent().getExtras().getString("noOfAdvanceInstallment");
            String PlanType = getIntent().getExtras().getString("planType");
            String FileCharge = getIntent().getExtras().getString("fileCharge");
            String FileChargeIncludeAmt = getIntent().getExtras().getString("fileChargeIncludeAmount");
            String ProcessingFeeType = getIntent().getExtras().getString("processingFeeType");
            String ProcessingFee = getIntent().getExtras().getString("processingFee");
            String ProcessingFeeIncludeAmt = getIntent().getExtras().getString("processingFeeIncludeAmt");
            String InsuranceFeeType = getIntent().getExtras().getString("insuranceFeeType");
            String InsuranceFee = getIntent().getExtras().getString("insuranceFee");
            String InsuranceFeeIncludeAmt = getIntent().getExtras().getString("insuranceFeeIncludeAmt");
            String IncludeGST = getIntent().getExtras().getString("IncludeGst");
            String NoOfPayment = getIntent().getExtras().getString("noOfPayment");
            String HolidayInclude = getIntent().getExtras().getString("holidayInclude");
            String EMi = getIntent().getExtras().getString("emi");
            String PlanDetail = getIntent().getExtras().getString("plan_details");

            try
            {
                JSONArray jsonArray = new  JSONArray(PlanDetail);
                for(int i =0 ; i< jsonArray.length(); i++)
                {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final String Principl_calc = jsonObject.getString("principal");
                    // Example: entry 0 {"principal":"5000","intrest":"2"} appends
                    // "&plan_detail[0][0]=[principal=5000,intrest=2]". The first index is always 0
                    // and the second is the entry's position. Values go in unencoded.
                    arrayurl = arrayurl + "&plan_detail[0]["+i+"]=[principal="+jsonObject.getString("principal")+",intrest="+jsonObject.getString("intrest")+"]";

                    Log.i("FadeMove","aLEX :&plan_detail[0]["+i+"]=[principal="+jsonObject.getString("principal")+",intrest="+jsonObject.getString("intrest")+"]");
                }
                Log.i("FadeMove","ArrayUrl"+arrayurl);


                // This second pass reads "emi" and "noOfPayments" instead. Both loops share one
                // try, so a JSONException in the first loop leaves arrayurlcustom empty and
                // arrayurl holding only the entries built before the failure.
                for(int i =0 ; i< jsonArray.length(); i++)
                {
                    final JSONObject jsonObject = jsonArray.getJSONObject(i);
                    final String Principl_calc = jsonObject.getString("principal");
                    arrayurlcustom = arrayurlcustom + "&plan_detail[0]["+i+"]=[emi="+jsonObject.getString("emi")+",noOfPayments="+jsonObject.getString("noOfPayments")+"]";

                    Log.i("FadeMove","aLEX :&plan_detail[0]["+i+"]=[emi="+jsonObject.getString("emi")+",noOfPayments="+jsonObject.getString("noOfPayments")+"]");
                }
                Log.i("FadeMove","ArrayUrl"+arrayurlcustom);

            }catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("FadeMove", "Plan Detail : " + PlanDetail);

            // emi comes first here, matching the order of showLoanPlansCalculate's parameters
            // rather than the order in which the extras were read.
            showLoanPlansCalculate(EMi, Principal, Rate, Type, RecoveryType, AdvanceInstallment, PlanType, FileCharge, FileChargeIncludeAmt, ProcessingFeeType, ProcessingFee, ProcessingFeeIncludeAmt, InsuranceFeeType, InsuranceFee, InsuranceFeeIncludeAmt, IncludeGST, NoOfPayment, HolidayInclude);

            String pTyp = PlanType;
            String PlantYp = "Plan Type : " + pTyp;

            Plan.setText(PlantYp);
        }
    }
    /**
     * Fills the same views from a response that was already fetched, without a network call. The
     * plan label is hidden because no plan type is known on this path.
     */
    private void handleLoanResponse(String response) {
        Plan.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(response);

            NumOfPayment.setText(  jsonObject.getJSONObject("data").getString("noOfPayment") );
            AmountToPay.setText(  jsonObject.getJSONObject("data").getString("totalAmtToPay") );
            EmiInterest.setText(  jsonObject.getJSONObject("data").getString("preLoanEmiInterest") );
            String PAmt = jsonObject.getJSONObject("data").getString("totalAmtToPay");
            // The paid amount shown is totalAmtToPay, formatted as a double. For example, "1500"
            // is displayed as "1500.0".
            double Pa = Double.parseDouble(PAmt);
            double NO = Double.parseDouble(jsonObject.getJSONObject("data").getString("noOfPayment"));
            double Paidamtt = (Pa);
            PaidAmount.setText(String.valueOf(Paidamtt));

            // getString throws if any installment lacks one of the six keys. That ends the loop,
            // skips the adapter setup and leaves the list blank.
            JSONArray array_collection = jsonObject.getJSONArray("installments");

            for (int i = 0; i <array_collection.length();i++)
            {
                JSONObject jsonObject2 = array_collection.getJSONObject(i);

                CalculateEmiRecord calculateRecord = new CalculateEmiRecord(
                        jsonObject2.getString("emiNo"),
                        jsonObject2.getString("principal"),
                        jsonObject2.getString("balance"),
                        jsonObject2.getString("date"),
                        jsonObject2.getString("interest"),
                        jsonObject2.getString("emi")
                );
                CalculateEMIRecosrd.add(calculateRecord);
            }
            // The adapter is created only after every row has been added, so it starts with the
            // full schedule.
            CalculateEmiAdapter = new CalculateLoanEmiAdapter(CalculateEMIRecosrd,getApplicationContext());
            recyclerView.setAdapter(CalculateEmiAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the EMI query URL for the given plan type and shows a blocking dialog. It then sends
     * the GET, and the callback fills the summary views and the installment list.
     */
    private void showLoanPlansCalculate(
            String emi, String principal, String rate, String type, String recoveryType,
            String advanceInstallment, String planType, String fileCharge, String fileChargeIncludeAmt,
            String processingFeeType, String processingFee, String processingFeeIncludeAmt,
            String insuranceFeeType, String insuranceFee, String insuranceFeeIncludeAmt,
            String includeGST, String noOfPayment, String holidayInclude) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading data............");
        progressDialog.show();
        // Being non-cancelable, the dialog stays up until one of the two listeners dismisses it.
        progressDialog.setCancelable(false);

        // Default URL, used for any plan type other than special, manual or custom. It carries
        // noOfPayments but no emi.
        String Url = Login.Demo_Url + "loanplan/emi?principal=" + principal + "&rate=" + rate
                + "&type=" + type + "&recoveryType=" + recoveryType + "&noOfAdvanceInstallment="
                + advanceInstallment + "&holidayInclude=" + holidayInclude + "&planType=" + planType
                + "&fileCharge=" + fileCharge + "&fileChargeIncludeAmt=" + fileChargeIncludeAmt
                + "&processingFeeType=" + processingFeeType + "&processingFee=" + processingFee
                + "&processingFeeIncludeAmt=" + processingFeeIncludeAmt + "&insuranceFeeType="
                +insuranceFeeType + "&insuranceFee=" + insuranceFee + "&insuranceFeeIncludeAmt=" + insuranceFeeIncludeAmt
                + "&includeGst=" + includeGST + "&noOfPayments=" + noOfPayment;

        // planType must not be null here, because equals is called on it.
        if (planType.equals("special")) {
            // Special plans send both emi and noOfPayments.
            Url =  Login.Demo_Url + "loanplan/emi?principal=" + principal + "&rate=" + rate
                    + "&type=" + type + "&recoveryType=" + recoveryType + "&noOfAdvanceInstallment="
                    + advanceInstallment + "&holidayInclude=" + holidayInclude + "&planType=" + planType
                    + "&fileCharge=" + fileCharge + "&fileChargeIncludeAmt=" + fileChargeIncludeAmt
                    + "&processingFeeType=" + processingFeeType + "&processingFee=" + processingFee
                    + "&processingFeeIncludeAmt=" + processingFeeIncludeAmt + "&insuranceFeeType="
                    + insuranceFeeType + "&insuranceFee=" + insuranceFee + "&insuranceFeeIncludeAmt=" + insuranceFeeIncludeAmt
                    + "&includeGst=" + includeGST + "&emi=" + emi + "&noOfPayments=" + noOfPayment;

        }
        else if (planType.equals("manual")) {
            // Manual plans drop noOfPayments and send the principal/intrest fragments from
            // arrayurl instead.
            Url =  Login.Demo_Url + "loanplan/emi?principal=" + principal + "&rate=" + rate
                    + "&type=" + type + "&recoveryType=" + recoveryType + "&noOfAdvanceInstallment="
                    + advanceInstallment + "&holidayInclude=" + holidayInclude + "&planType=" + planType
                    + "&fileCharge=" + fileCharge + "&fileChargeIncludeAmt=" + fileChargeIncludeAmt
                    + "&processingFeeType=" + processingFeeType + "&processingFee=" + processingFee
                    + "&processingFeeIncludeAmt=" + processingFeeIncludeAmt + "&insuranceFeeType="
                    + insuranceFeeType + "&insuranceFee=" + insuranceFee + "&insuranceFeeIncludeAmt=" + insuranceFeeIncludeAmt
                    + "&includeGst=" + includeGST + "&emi=" + emi + arrayurl;

        }
        else if (planType.equals("custom")) {
            // Custom plans drop noOfPayments and send the per-entry emi/noOfPayments fragments
            // from arrayurlcustom.
            Url =  Login.Demo_Url + "loanplan/emi?principal=" + principal + "&rate=" + rate
                    + "&type=" + type + "&recoveryType=" + recoveryType + "&noOfAdvanceInstallment="
                    + advanceInstallment + "&holidayInclude=" + holidayInclude + "&planType=" + planType
                    + "&fileCharge=" + fileCharge + "&fileChargeIncludeAmt=" + fileChargeIncludeAmt
                    + "&processingFeeType=" + processingFeeType + "&processingFee=" + processingFee
                    + "&processingFeeIncludeAmt=" + processingFeeIncludeAmt + "&insuranceFeeType="
                    + insuranceFeeType + "&insuranceFee=" + insuranceFee + "&insuranceFeeIncludeAmt=" + insuranceFeeIncludeAmt
                    + "&includeGst=" + includeGST + "&emi=" + emi + arrayurlcustom;

        }

        Log.i("FadeMove", "Special Plan Url : " + Url);

        // A GET, so every value travels in the query string.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissing first means the dialog closes even when the parsing below
                        // fails.
                        progressDialog.dismiss();

                        Log.i("FadeMove", "Calculate :  " + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            NumOfPayment.setText(  jsonObject.getJSONObject("data").getString("noOfPayment") );
                            AmountToPay.setText(  jsonObject.getJSONObject("data").getString("totalAmtToPay") );
                            EmiInterest.setText(  jsonObject.getJSONObject("data").getString("preLoanEmiInterest") );
                            String PAmt = jsonObject.getJSONObject("data").getString("totalAmtToPay");
                            double Pa = Double.parseDouble(PAmt);
                            double NO = Double.parseDouble(principal);
                            double Paidamtt = (NO);
                            String Paidamtt1 = Double.toString(Paidamtt);
                            // On this path, the paid amount shown is the principal that was passed
                            // in, not a response field. For example, "25000" is displayed as
                            // "25000.0".
                            PaidAmount.setText(Paidamtt1);

                            JSONArray array_collection = jsonObject.getJSONArray("installments");

                            // Each entry is logged, then mapped in the same field order as in
                            // handleLoanResponse.
                            for (int i = 0; i <array_collection.length();i++)
                            {
                                JSONObject jsonObject2 = array_collection.getJSONObject(i);
                                Log.i("FadeMove","New Collection"+jsonObject2);

                                CalculateEmiRecord calculateRecord = new CalculateEmiRecord(
                                        jsonObject2.getString("emiNo"),
                                        jsonObject2.getString("principal"),
                                        jsonObject2.getString("balance"),
                                        jsonObject2.getString("date"),
                                        jsonObject2.getString("interest"),
                                        jsonObject2.getString("emi")
                                );
                                CalculateEMIRecosrd.add(calculateRecord);
                            }
                            CalculateEmiAdapter = new CalculateLoanEmiAdapter(CalculateEMIRecosrd,getApplicationContext());
                            recyclerView.setAdapter(CalculateEmiAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error, only the dialog is closed; the views stay blank and
                // no message is shown.
                progressDialog.dismiss();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + Login.token);

                return headers;
            }
        };

        // Each call creates a fresh Volley queue for this single request.
        RequestQueue requestQueue = Volley.newRequestQueue(LoanPlanCaluclateEMI.this);
        requestQueue.add(stringRequest);
    }

}
