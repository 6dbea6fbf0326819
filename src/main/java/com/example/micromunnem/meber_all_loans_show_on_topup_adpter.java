/*
 * Shows a member's loans as a scrollable list, and lets a tapped loan be closed into a new top-up
 * loan. Binding parses each row's JSON and derives the due, plan and disbursement amounts. A tap
 * stores the row's ids in shared fields and calls Data, which fetches the loan's EMI and due
 * figures by GET and fills a bottom sheet. In that sheet, text watchers keep the payable amount in
 * step with the foreclosure charge and write-off entries. Create builds a JSON body from the
 * shared fields and the sheet's views and POSTs it; the reply appears in a dialog.
 */
package com.example.micromunnem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds memberallaloanRecord items to rows of R.layout.meber_loans_show_all_rcv, and hosts the
 * top-up bottom sheet flow that a row tap opens.
 */
public class meber_all_loans_show_on_topup_adpter extends RecyclerView.Adapter<meber_all_loans_show_on_topup_adpter.ViewHolder>{

    /**
     * The list that the adapter reads. onBindViewHolder and getItemCount both use it, and it is
     * the same reference the caller passed in.
     */
    private List<memberallaloanRecord> LoanTopuplistItems;
    public Context context;
    JSONArray jsonArray5;
    List<memberallaloanRecord> newList;
    String staus = "";


    /**
     * Filled from the GET response in Data ("principal" and "intrest"), then sent by SaveData as
     * the previous principal and interest amounts.
     */
    String PreviousPrincipal="";
    String PreviousInterest="";
    String Dates="";
    String memberperview= "null";
    String  sID = "";
    /**
     * Holds the request body that SaveData builds; topup casts it back to JSONObject before
     * posting it.
     */
    Object ALLDATA = "";
    int Disbamt = 0;
    int  feesAmt= 0;
    int dueamt= 0;
    /**
     * payamt, recv and dueamt are rewritten on every bind. For example, totalAmt "12000" and
     * receivedAmt "4500" give dueamt 7500.
     */
    int payamt= 0;
    int recv= 0;
    String DisbursemetLoanAmt="";
    String Plane="";
    String MemID="";
    int TotalEMINo=0;
    int  EMIAMT=0;
    int PaidEmiprincipal=0;
    int  PaidEmiinterest=0;
    int Recive=0;
    Integer emidue=0;
    Integer interestdue=0;
    Integer    count=0;
    String TotalAmountDueWithoutInterest1="";
    String DueInterestAmoun="";
    String noemi="";
    String BranchId="";
    String  MemberID="";
    String  PriviousDisbId="";


    /**
     * Caches one row's views so that binding does not repeat findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout view_container;
        public TextView LoanId;
        public TextView PlaneName;
        public TextView Branch;
        public TextView Type;
        public TextView PlanType;
        public TextView PayabelAMOUNT;
        public TextView PlanAmount;
        public TextView DiabursementAmt;
        public TextView ReceivedPaulty;
        public TextView PaidAmt;
        public TextView DueAmt;
        public TextView DisbursemnetDate;
        public TextView StartEMIDate;
        public TextView LastEMI;
        public TextView TopupCheck;



        public ViewHolder(View itemView) {
            super(itemView);

            view_container=itemView.findViewById(R.id.container);
            LoanId= itemView.findViewById(R.id.Mname);
            PlaneName=itemView.findViewById(R.id.cityname);
            Branch=itemView.findViewById(R.id.sname);
            Type= itemView.findViewById(R.id.AgentName);
            PlanType=itemView.findViewById(R.id.Status);
            PayabelAMOUNT= itemView.findViewById(R.id.TotalCollectionamtdfaprovedToday);
            PlanAmount=itemView.findViewById(R.id.TotalCollectionamtaprovSDFCedToday);
            DiabursementAmt= itemView.findViewById(R.id.TotalCollectionamtaprSDFovedToday);
            ReceivedPaulty=itemView.findViewById(R.id.TotalCollectSDFdfionamtaprovedToday);
            PaidAmt= itemView.findViewById(R.id.TotalCollectionamtaprovedToday);
            DueAmt= itemView.findViewById(R.id.TotalCollectSDFionamtaprovedToday);
            DisbursemnetDate=itemView.findViewById(R.id.TotalCollectionamtaprsdfovedToday);
            StartEMIDate=itemView.findViewById(R.id.TotalCollectionamtaprovsdfedToday);
            LastEMI= itemView.findViewById(R.id.TotalCollectionamtaprodffvedToday);
            TopupCheck= itemView.findViewById(R.id.TotalCollesdsdctSDFionamtaprovedToday);
        }
    }


    /**
     * Keeps the caller's list by reference, so later changes to that list show after a notify
     * call; newList is a separate copy.
     */
    public meber_all_loans_show_on_topup_adpter(ArrayList<memberallaloanRecord> listItems, Context context) {
        this.LoanTopuplistItems = listItems;
        this.context = context;
        newList = new ArrayList<>(listItems);
    }

    @NonNull
    @Override
    public meber_all_loans_show_on_topup_adpter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.meber_loans_show_all_rcv,parent,false);
        meber_all_loans_show_on_topup_adpter.ViewHolder viewHolder=new meber_all_loans_show_on_topup_adpter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The record's getAllData value is turned into text and parsed as JSON. If the parse
        // fails, the outer catch skips the whole bind, and a recycled holder keeps the previous
        // row's text.
        final memberallaloanRecord listItem = LoanTopuplistItems.get(position);
        JSONObject jsonObj;

        try {
            jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));
            Log.i("FadeMove", "ALLLLL" + jsonObj);

            // These shared fields hold whatever the most recent onBindViewHolder call wrote; a tap
            // sets MemID, PriviousDisbId and BranchId again from the tapped row. SaveData reads MemID,
            // BranchId, MemberID and PriviousDisbId only when Create is pressed.
            MemID = jsonObj.getString("id");

            holder.LoanId.setText(jsonObj.getString("applicationNo"));
            holder.Branch.setText(jsonObj.getJSONObject("branch").getString("name"));
            holder.Type.setText(jsonObj.getJSONObject("disbursement").getString("planType"));
            DisbursemetLoanAmt =jsonObj.getJSONObject("disbursement").getString("loanAmount");
            holder.PlanType.setText("");
            holder.PayabelAMOUNT.setText(jsonObj.getString("totalAmt"));

           // Integer.parseInt needs plain integer text, so amounts such as "4500" work but
           // "4500.50" would not parse.
           payamt = Integer.parseInt(jsonObj.getString("totalAmt"));
            recv = Integer.parseInt(jsonObj.getString("receivedAmt"));
           holder.PaidAmt.setText(jsonObj.getString("receivedAmt"));
            Log.i("FadeMove", " New ** Rec Amt : "+recv);
            dueamt = payamt - recv;
            String due = String.valueOf(dueamt);
            holder.DueAmt.setText(due);
            holder.DisbursemnetDate.setText(jsonObj.getJSONObject("disbursement").getString("disbursementDate"));
            holder.LastEMI.setText(jsonObj.getJSONObject("disbursement").getString("emiEndDate"));
            holder.StartEMIDate.setText(jsonObj.getJSONObject("disbursement").getString("emiStartDate"));

            // The listener captures this row's jsonObj and holder. DueAmt and PayabelAMOUNT are
            // read from the holder's text when the tap happens, not when the row is bound.
            holder.view_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    Toast.makeText(context, "Ok", Toast.LENGTH_SHORT).show();

                    try {
                        MemID = jsonObj.getString("id");
                        PriviousDisbId = jsonObj.getJSONObject("disbursement").getString("id");
                        BranchId = jsonObj.getJSONObject("branch").getString("id");
                        // The ids are stored before Data runs, so SaveData later posts this row's
                        // branch, disbursement and plan ids. Data receives receivedAmt as
                        // PreClosureAMT, the due text as dueamt and the payable total as s.
                        Data(jsonObj.getString("id"),jsonObj.getString("receivedAmt"),holder.DueAmt.getText().toString(),holder.PayabelAMOUNT.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // getString returns the text of a nested object as well, so the plan can be parsed
            // again here whether it arrives as an object or as a JSON string.
            Plane = jsonObj.getJSONObject("disbursement").getString("plan");
            try {
                JSONObject obj = new JSONObject(Plane);
                holder.PlanType.setText(obj.getString("planType"));
                holder.PlaneName.setText(obj.getString("name"));

                Log.i("FadeMove", "dSample : " + DisbursemetLoanAmt);

                // Adds up the plan charges that are included in the amount. Only non-normal plans
                // use it.
                int fpi = 0;
                Log.i("FadeMove", "fileChargeIncludeAmt");

                try {
                    // Normal plans show the raw loan or plan amount; every other plan type adds
                    // the included charges to it.
                    if (!obj.getString("planType").equals("normal")) {

                        if(obj.getString("fileChargeIncludeAmt").equals("true")){
                            fpi = fpi + Integer.parseInt(obj.getString("fileCharge"));
                        }
                        if(obj.getString("processingFeeIncludeAmt").equals("true")){
                            fpi = fpi + Integer.parseInt(obj.getString("processingFee"));
                        }
                        if(obj.getString("insuranceFeeIncludeAmt").equals("true")){
                            fpi = fpi + Integer.parseInt(obj.getString("insuranceFee"));
                        }



                        // 18% GST on the included charges
                        if(obj.getString("includeGst").equals("true")){
                            // Integer division drops any fraction. Charges of 1000 plus 500 give
                            // 1500, GST of 270 and a total of 1770; charges of 55 give 990/100 = 9
                            // and a total of 64.
                            int gstAmt = (fpi*18)/100;
                            fpi = fpi + gstAmt;
                        }

                        Log.i("FadeMove", "Charge Feec : "+fpi);

                        int finaAmt;
                        // A JSON null loanAmount comes back from getString as the text "null", so
                        // the plan's own amount is used instead. A loanAmount of 20000 with
                        // charges of 1770 shows 21770.
                        if (jsonObj.getJSONObject("disbursement").getString("loanAmount").equals("null")) {

                            finaAmt = Integer.parseInt(obj.getString("amount")) + fpi;
                        } else {
                            finaAmt =  Integer.parseInt(jsonObj.getJSONObject("disbursement").getString("loanAmount")) + fpi;
                        }
                        Log.i("FadeMove", "Charge Feec : "+finaAmt);
                        String DisCONVERT = String.valueOf(finaAmt);
                        holder.PlanAmount.setText(DisCONVERT);

                    } else {

                        if (jsonObj.getJSONObject("disbursement").getString("loanAmount").equals("null")) {
                            holder.PlanAmount.setText(obj.getString("amount"));
                        } else {
                            holder.PlanAmount.setText(jsonObj.getJSONObject("disbursement").getString("loanAmount"));
                        }

                    }


                    // For a top-up loan, the disbursed amount is the loan amount minus what the
                    // old loan cost to settle. That cost is due interest plus due principal plus
                    // foreclosure charges, minus the discount.
                    int finaAmtAfterDisb = 0;
                    // topup_id "null" marks a loan that is not a top-up. Visibility is set in both
                    // branches because a recycled holder may still show the badge from an earlier
                    // row.
                    if(!jsonObj.getString("topup_id").equals("null")){
                        holder.TopupCheck.setVisibility(View.VISIBLE);

                        finaAmtAfterDisb = finaAmtAfterDisb + Integer.parseInt(jsonObj.getJSONObject("disbursement").getJSONObject("loan_top_up").getString("previous_loan_due_interest_amt"));
                        finaAmtAfterDisb = finaAmtAfterDisb + Integer.parseInt(jsonObj.getJSONObject("disbursement").getJSONObject("loan_top_up").getString("previous_loan_due_principal_amt"));
                        finaAmtAfterDisb = finaAmtAfterDisb + Integer.parseInt(jsonObj.getJSONObject("disbursement").getJSONObject("loan_top_up").getString("previous_loan_forclose_charges"));
                        Log.i("FadeMove", "finaAmtAfterDisb New :"+finaAmtAfterDisb);
                        finaAmtAfterDisb = finaAmtAfterDisb - Integer.parseInt(jsonObj.getJSONObject("disbursement").getJSONObject("loan_top_up").getString("previous_loan_discount"));
                        Log.i("FadeMove", "finaAmtAfterDisb New :"+finaAmtAfterDisb);
                        Log.i("FadeMove", "finaAmtAfterDisb New :"+finaAmtAfterDisb);
                        int NewTOPUPAMT ;
                        if (jsonObj.getJSONObject("disbursement").getString("loanAmount").equals("null")) {

                            NewTOPUPAMT =( Integer.parseInt(obj.getString("amount")) )-finaAmtAfterDisb;
                            Log.i("FadeMove", "LoanTopup New :"+NewTOPUPAMT);
                        } else {

                            // Example: loan 50000, interest 2000, principal 18000, charges 500 and
                            // discount 300. That gives 20200, so 29800 is shown.
                            NewTOPUPAMT =( Integer.parseInt(jsonObj.getJSONObject("disbursement").getString("loanAmount") ))-finaAmtAfterDisb;

                        }
                        Log.i("FadeMove", "LoanTopup New full final :"+NewTOPUPAMT);

                        String Distop = String.valueOf(NewTOPUPAMT);
                        holder.DiabursementAmt.setText(Distop);


                    }else{

                        holder.TopupCheck.setVisibility(View.GONE);
                        if (jsonObj.getJSONObject("disbursement").getString("loanAmount").equals("null")) {

                            holder.DiabursementAmt.setText(obj.getString("amount"));
                        } else {
                            holder.DiabursementAmt.setText(jsonObj.getJSONObject("disbursement").getString("loanAmount"));
                        }
                    }


                }catch (JSONException e){
                    // When plan fields are missing, PlanAmount and DiabursementAmt keep their
                    // earlier text, but the id fields below are still set.
                    e.printStackTrace();
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The fields now hold the values of the row bound last. A tap sets PriviousDisbId and
            // BranchId again, and Data replaces MemberID from its GET response.
            PriviousDisbId = jsonObj.getJSONObject("disbursement").getString("id");
            BranchId = jsonObj.getJSONObject("branch").getString("id");
             MemberID = jsonObj.getJSONObject("user").getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the top-up sheet for one loan. memID is the member loan plan id, PreClosureAMT is the
     * amount already received, dueamt is the due text and s is the payable total. All four are
     * captured by the listeners inside.
     */
    private void Data(String memID,String PreClosureAMT,String dueamt,String s)  {

        // The sheet is shown only at the end of this method, after all listeners are set. Its text
        // fields stay empty until the GET reply arrives.
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(R.layout.loan_topup_create_bottom_dialog);

        final TextView NoEMI = bottomSheetDialog.findViewById(R.id.TotalCollectionamtdfaprovedToday);
        final TextView PaidEMIa = bottomSheetDialog.findViewById(R.id.TotalCollectionamtaprovSDFCedToday);
        final TextView DueEMI = bottomSheetDialog.findViewById(R.id.TotalCollectionamtaprSDFovedToday);
        final TextView DuePrincipalAmount = bottomSheetDialog.findViewById(R.id.TotalCollectionsdamtdfaprovedToday);
        final TextView DueIntrest = bottomSheetDialog.findViewById(R.id.TotalCollectionamtaprovSsdfDFCedToday);

        final EditText PayableAMTDiscount = bottomSheetDialog.findViewById(R.id.amoufgsdffhijjdfksdflnt);

        final EditText AMTCloseForCharge = bottomSheetDialog.findViewById(R.id.amoufghijjdfksdflnt);
        final EditText AMT = bottomSheetDialog.findViewById(R.id.amoufgsdsdfffhijjdfksdflnt);
        final EditText ForCloseCharge = bottomSheetDialog.findViewById(R.id.amount);
        final  EditText WriteOffInterestAMT = bottomSheetDialog.findViewById(R.id.amoufghijjklnt);
        final EditText NewLoanAmt = bottomSheetDialog.findViewById(R.id.amoufghijjksdflnt);

        final   Button Create = bottomSheetDialog.findViewById(R.id.create);
        final  Button Cancel = bottomSheetDialog.findViewById(R.id.cancel);

        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait....");
        // The progress dialog stays up until the success listener or the error listener dismisses
        // it.
        progressDialog.show();

        Log.i("FadeMove", "Mem URL :" + Login.Demo_Url+"memberloanplan/amt/"+memID);
        // Asks the server for the loan plan's EMI counts and due amounts, sending the bearer token
        // from Login.token.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, Login.Demo_Url+"memberloanplan/amt/"+memID, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONObject jsonObject = new JSONObject(String.valueOf(response));

                            Log.i("FadeMove", "MemBer Loan Plan Data : " + jsonObject.getJSONObject("memberLoanPlan").getString("applicationNo"));

                            NoEMI.setText(   jsonObject.getString("noEmi"));
                            DueEMI.setText(   jsonObject.getString("noDueEmi"));
                            PaidEMIa.setText(  jsonObject.getString("noPaidEmi"));
                            DuePrincipalAmount.setText(  jsonObject.getString("duePrincipal"));
                            DueIntrest.setText( jsonObject.getString("dueIntrest"));
                            // Replaces the MemberID set during binding with the member id in this
                            // loan plan reply. SaveData sends whatever MemberID holds when Create
                            // is pressed.
                            MemberID=jsonObject.getJSONObject("memberLoanPlan").getJSONObject("member").getString("id");
                            PreviousPrincipal = jsonObject.getString("principal");
                            PreviousInterest = jsonObject.getString("intrest");

                            // All three amount fields start at the due amount. The watchers below
                            // then change two of them.
                            PayableAMTDiscount.setText(dueamt);
                            AMTCloseForCharge.setText(dueamt);
                            AMT.setText(dueamt);

                            // The watchers are added only after the reply arrives, so edits made
                            // before then do not recalculate anything.
                            ForCloseCharge.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    // No need to implement this method for this scenario
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // No need to implement this method for this scenario
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Recalculate the sum when the foreclosure charge changes
                                    calculateSum();
                                }

                                // Sets both AMTCloseForCharge and PayableAMTDiscount to due plus
                                // charge; for example 7500 + 500 gives 8000. This resets any
                                // write-off until the write-off field is edited again. An empty or
                                // non-numeric field fails to parse and leaves both unchanged.
                                private void calculateSum() {
                                    // Get the foreclosure charge and the amount
                                    String textA = ForCloseCharge.getText().toString();
                                    String textB = AMT.getText().toString();
                                    try {
                                        // Parse the text to integers
                                        int valueA = Integer.parseInt(textA);
                                        int valueB = Integer.parseInt(textB);

                                        // Calculate the sum
                                        int sum = valueA + valueB;

                                        // Show the sum in both amount fields
                                        AMTCloseForCharge.setText(String.valueOf(sum));
                                        PayableAMTDiscount.setText(String.valueOf(sum));
                                    } catch (NumberFormatException e) {
                                        // Ignore texts that are not valid integers
                                    }
                                }
                            });
                            WriteOffInterestAMT.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    // No need to implement this method for this scenario
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // No need to implement this method for this scenario
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Recalculate the difference when the write-off amount changes
                                    calculateSub();
                                }

                                // Subtracts from AMTCloseForCharge, not AMT, so the foreclosure
                                // charge stays included: 8000 − 300 gives 7700. An empty write-off
                                // field fails to parse, so the last result remains.
                                private void calculateSub() {
                                    // Get the amount with charge and the write-off amount
                                    String textA = AMTCloseForCharge.getText().toString();
                                    String textB = WriteOffInterestAMT.getText().toString();
                                    try {
                                        // Parse the text to integers
                                        int valueA = Integer.parseInt(textA);
                                        int valueB = Integer.parseInt(textB);

                                        // Calculate the difference
                                        int sum = valueA - valueB;

                                        // Show the payable amount after discount
                                        PayableAMTDiscount.setText(String.valueOf(sum));
                                    } catch (NumberFormatException e) {
                                        // Ignore texts that are not valid integers
                                    }
                                }
                            });
                            Log.i("FadeMove", "Due Interest Amount  " +  TotalAmountDueWithoutInterest1);
                            // The progress dialog is dismissed here, in the JSON failure catch and
                            // in the error listener, so every outcome closes it.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            progressDialog.dismiss();
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + Login.token);

                return headers;
            }
        };

        // A new request queue is created for each sheet opening.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(jsonObjectRequest);



       // Each press of Create builds a fresh body from the current field and view values and posts
       // it.
       Create.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               SaveData();
           }

           // Values come from two places: the shared fields (BranchId, MemberID, PriviousDisbId,
           // MemID, PreviousPrincipal, PreviousInterest) and the sheet's views. The previous
           // remaining amount and the new disbursement amount are sent as fixed "0", and the
           // charge type as "fixed". Every value goes as a string.
           private void SaveData() {
               JSONObject jsonObject = new JSONObject();
               try {
                   jsonObject.put("branch_id",BranchId);
                   jsonObject.put("member_id",MemberID);
                   jsonObject.put("previous_disbursement_id",PriviousDisbId);
                   jsonObject.put("previous_member_loan_plan_id",MemID);
                   jsonObject.put("previous_remaining_amt","0");
                   // s is the payable total that the row showed when it was tapped.
                   jsonObject.put("previous_loan_amt",s);
                   jsonObject.put("previous_principal_amt",PreviousPrincipal);
                   jsonObject.put("previous_interest_amt",PreviousInterest);
                   jsonObject.put("new_disbursement_amt","0");

                   jsonObject.put("previous_paid_amt",PreClosureAMT);
                   jsonObject.put("previous_due_amt",dueamt
                   );
                   jsonObject.put("previous_no_of_emi",NoEMI.getText().toString()

                   );
                   jsonObject.put(
                           "previous_paid_no_of_emi",PaidEMIa.getText().toString()
                   );
                   jsonObject.put(
                           "previous_due_no_of_emi",DueEMI.getText().toString()
                   );
                   jsonObject.put(
                           "previous_loan_due_principal_amt",DuePrincipalAmount.getText().toString()
                   );
                   jsonObject.put(
                           "previous_loan_forclose_charges_type","fixed"
                   );
                   jsonObject.put(
                           "previous_loan_forclose_charges", ForCloseCharge.getText().toString()

                   );
                   jsonObject.put(
                           "previous_loan_due_interest_amt",DueIntrest.getText().toString()
                   );
                   jsonObject.put(
                           "previous_loan_discount", WriteOffInterestAMT.getText().toString()
                   );
                   // The new loan amount is sent exactly as typed; it is not checked here.
                   jsonObject.put(
                           "new_loan_amt", NewLoanAmt.getText().toString()
                   );
                   ALLDATA = jsonObject;
               } catch (JSONException e) {
                   e.printStackTrace();
               }


               // topup runs even if building the body threw, using whatever ALLDATA held before.
               topup(ALLDATA);
           }

           // POSTs the body to the "topup" endpoint. Success shows the server's message; failure
           // shows the "error" field from the response body.
           private void topup(Object alldata) {

               Log.i("ContentValues", "MemberCollection Response : "+alldata);

               final ProgressDialog progressDialog = new ProgressDialog(context);
               progressDialog.setMessage("Please wait....");
               progressDialog.show();

               JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Login.Demo_Url+"topup", (JSONObject) alldata, new Response.Listener<JSONObject>() {
                   @Override
                   public void onResponse(JSONObject response) {


                       Log.i("ContentValues", "re : "+response);
                       progressDialog.dismiss();

                       // Tapping outside does not close the dialog, so the user has to press its
                       // button to move on.
                       final Dialog dialog = new Dialog(context);
                       dialog.setContentView(R.layout.dialog_box_verify);

                       Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                       dialog.setCanceledOnTouchOutside(false);

                       TextView textView = (TextView) dialog.findViewById(R.id.afdv);

                       try {
                           textView.setText(response.getString("message"));
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }

                       // The button closes the dialog and the sheet, then opens LoanTopup.
                       // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                       // Activity.
                       dialogButton.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               dialog.dismiss();

                               bottomSheetDialog.dismiss();
                               Intent i = new Intent(context, LoanTopup.class);
                               i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               context.startActivity(i);
                           }
                       });
                       dialog.show();
                       }
               }, new Response.ErrorListener() {
                   @Override
                   public void onErrorResponse(VolleyError error) {
                       progressDialog.dismiss();
                       Log.i("ContentValues", "Res Err"+error);
                       Log.d("FadeMove", "ERR : " + error);

                       // Without a response body the text stays empty, so the parse below fails.
                       // The catch only logs, and no alert is shown.
                       String errorMessage = "";
                       if (error.networkResponse != null && error.networkResponse.data != null) {
                           errorMessage = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                       }
                       try {
                           JSONObject jsonObject = new JSONObject(errorMessage);
                           final Dialog dialog = new Dialog(context);
                           dialog.setContentView(R.layout.aleartbox);
                           Button dialogButton = (Button) dialog.findViewById(R.id.buttonOkl);
                           TextView TextAleart = (TextView) dialog.findViewById(R.id.afdv);
                           dialog.setCanceledOnTouchOutside(false);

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
                       HashMap<String, String> params = new HashMap<>();
                       params.put("Authorization", "Bearer " + Login.token);

                       return params;
                   }

               };

               RequestQueue requestQueue = Volley.newRequestQueue(context);
               requestQueue.add(request);
           }


       });
       // Closes the sheet without sending anything. The GET request may still be in flight.
       Cancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               bottomSheetDialog.dismiss();
           }
       });
    // Shown after the GET has been queued, so the sheet appears while its data is still loading.
    bottomSheetDialog.show();
    }


    @Override
    public int getItemCount() {
        // The count comes from the same list that binding reads, so it must change together with
        // any notify call.
        return LoanTopuplistItems.size();
    }
}
