/*
 * Binds a list of customer_all_loan_model rows to loan cards, setting plan, application number and
 * a status label at once, then fetching each loan's figures from the memberloanplan/amt endpoint
 * to fill outstanding, disbursed and received amounts, EMI progress, overdue arrears and next EMI
 * date. That request is only sent when the row's branch-name string parses as a JSON object.
 * Because responses arrive after binding and holders are recycled, each holder is tagged with its
 * current item and a response whose item no longer matches is dropped. One lazily created Volley
 * queue serves all rows, and tapping a card opens CustomerLoanfullDetail with the row's full data.
 */
package com.example.micromunnem.Customer;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.micromunnem.CustomerLoanfullDetail;
import com.example.micromunnem.Login;
import com.example.micromunnem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class customer_all_loan_adapter extends RecyclerView.Adapter<customer_all_loan_adapter.ViewHolder> {


    /**
     * The constructor's list, kept by reference; binding and getItemCount read it, so changes made
     * to that list outside are what the adapter shows.
     */
    private List<customer_all_loan_model> customer_all_loan_LIST;
    public Context context;
    /**
     * A separate copy of the initial items, taken once, which does not follow later changes to the
     * original list.
     */
    List<customer_all_loan_model> newList;
    /**
     * PaidEMI and TotalEMI, like Plan and DATEEMI, are adapter-wide scratch values overwritten by
     * every bind or response, so they hold only the most recent row's numbers.
     */
    private int PaidEMI = 0;
    private int TotalEMI = 0;
    String staus = "";
    String Dates = "";
    String memberperview = "null";
    String TotalLoanAmt = "";
    String Plan = "";
    int LoanAmt = 0;
    String TotalNoEMI = "";
    String DATEEMI = "";
    private RequestQueue requestQueue;

    public customer_all_loan_adapter(List<customer_all_loan_model> listItems, Context context) {

        this.customer_all_loan_LIST = listItems;
        this.context = context;
        newList = new ArrayList<>(listItems);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_all_loan_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {


        final customer_all_loan_model listItem = customer_all_loan_LIST.get(i);

        // Tagging the row view with its current item lets the asynchronous response below check
        // whether this holder still shows the same loan.
        holder.itemView.setTag(R.id.container, listItem);
        holder.planName.setText(listItem.getPlan());
        holder.applicationNo.setText("Application Number - " + listItem.getApplicationNumber());

        Plan = listItem.getBranchName();

        // Any status other than complete or sattlement shows Open; a null status would throw here,
        // so each model must carry a non-null status.
        if (listItem.getLoanstatus().equals("complete")) {
            holder.LoanStatus.setText("Loan Status - Complete");
        } else if(listItem.getLoanstatus().equals("sattlement"))
        {
            holder.LoanStatus.setText("Loan Status - Close(s)");

        }
        else {
            holder.LoanStatus.setText("Loan Status - Open");

        }


        try {
            // Parsing the branch name acts as a gate: if it is not JSON object text, JSONException
            // jumps to the catch below, no figures are requested, and a recycled holder keeps the
            // previous row's figures.
            JSONObject jsonObj = new JSONObject(Plan);


            // Created on the first bind and reused for every later row, using the application
            // context rather than the adapter's context.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            RequestQueue queue = requestQueue;
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, (Login.Demo_Url + "memberloanplan/amt/" + listItem.getMemberLoanPlanId()), null,
                    new Response.Listener<org.json.JSONObject>() {
                        @Override
                        public void onResponse(org.json.JSONObject response) {
                            // If the holder was rebound to another item while this request was in
                            // flight, the tag no longer matches and the stale response is
                            // discarded instead of overwriting that row.
                            if (holder.itemView.getTag(R.id.container) != listItem) {
                                return;
                            }
                            Log.i("FadeMove", "Response : " + listItem.getMemberLoanPlanId());
                            System.out.println("New Res" + response);

                            try {
                                String prettyJsonString = response.toString(4);
                                System.out.println(prettyJsonString);


                                Log.i("FadeMove", "New duePrincipal " + response.getString("duePrincipal"));

                                // These two backends show the due principal instead of the due total
                                if(Login.Demo_Url.equals("https://lender-one.example/backend/api/") || Login.Demo_Url.equals("https://lender-two.example/backend/api/")) {
                                    holder.OutstandingAmt.setText("₹ " + response.getString("duePrincipal"));
                                    holder.TotalDisbAMt.setText("₹ " + response.getString("principal"));
                                }
                                else
                                {
                                    // For every other base URL the outstanding amount is the due
                                    // total; both branches show principal as the disbursed amount.
                                    holder.OutstandingAmt.setText("₹ " +  response.getString("dueTotal"));
                                    holder.TotalDisbAMt.setText("₹ " + response.getString("principal"));
                                }



                                // The received amount sits in the nested memberLoanPlan object,
                                // not at the top level of the response.
                                holder.TotalPayblemt.setText("₹ " + response.getJSONObject("memberLoanPlan").getString("receivedAmt"));
                                TotalEMI = Integer.parseInt(response.getString("noEmi"));
                                PaidEMI = Integer.parseInt(response.getString("noPaidEmi"));

                                // Float division then truncation: 5 paid of 12 gives 41.67, shown
                                // as 41%; with noEmi 0 the division yields NaN or Infinity, which
                                // the cast turns into 0 or Integer.MAX_VALUE.
                                int progress = (int) (((float) PaidEMI / TotalEMI) * 100);
                                holder.progressBar.setProgress(progress);
                                holder.progressText.setText(PaidEMI + "/" + TotalEMI);
                                holder.LoanProgressPercentage.setText(progress+"% ");


                                // org.json returns a JSON null as the text null, so a current EMI
                                // with no arrear shows ₹ 00.
                                if (response.getJSONObject("currentDueEmi").getString("arrear").equals("null")) {
                                    holder.TotalOverdueAmt.setText("₹ 00 ");

                                } else {
                                    holder.TotalOverdueAmt.setText("₹ " + response.getJSONObject("currentDueEmi").getString("arrear"));
                                }
                                // A missing key earlier in this try skips the rest of it, so the
                                // EMI date is only updated when all earlier fields were present.
                                DATEEMI = response.getJSONObject("nextEmi").getString("emiDate");
                                picformateChange(DATEEMI);

                                Log.i("FadeMove", "Loan Status Dee : " + listItem.getLoanstatus());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try even when parsing failed, so completed and
                            // settled loans show zero outstanding once any response arrives.
                            if (listItem.getLoanstatus().equals("complete") ||listItem.getLoanstatus().equals("sattlement")) {
                                holder.OutstandingAmt.setText("₹ 00");
                            }


                        }

                        // Shows a yyyy-MM-dd date as dd-MM-yyyy
                        private void picformateChange(String dateemi) {

                            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");

                            SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");


                            // Text that does not match yyyy-MM-dd throws ParseException and leaves
                            // EMIDate with its previous text.
                            try {
                                Date oneWayTripDate = input.parse(dateemi);

                                holder.EMIDate.setText(output.format(oneWayTripDate));


                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Each failed row raises its own toast, so several failing rows give
                            // several toasts.
                            Toast.makeText(context, "Fail to get data..", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers = new HashMap<>();

                    headers.put("Authorization", "Bearer " + Login.token);
                    return headers;
                }
            };
            queue.add(jsonObjectRequest);

            Log.i("FadeMove", "No Of Payments : " + jsonObj);


        } catch (JSONException e) {
            e.printStackTrace();
        }


        // String.valueOf turns a null AllData into the text null; FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work when the adapter's context is not an Activity.
        holder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String AllData = String.valueOf(listItem.getAllData());
                Intent i = new Intent(context, CustomerLoanfullDetail.class);
                i.putExtra("id", AllData);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);



            }
        });


    }


    /**
     * Holds the card's views, looked up once per inflated row; LoanAmt and TotalDisbAMt both look
     * up R.id.loasandfid and so refer to the same TextView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {


        public TextView planName, TotalDisbAMt, applicationNo, EMIDate, LoanAmt, OutstandingAmt, TotalOverdueAmt, TotalPayblemt;
        public TextView textViewSalary;
        public TextView textViewAge;
        public ProgressBar progressBar;
        private TextView progressText,LoanProgressPercentage, LoanStatus;
        CardView view_container;


        public ViewHolder(View itemView) {

            super(itemView);
            view_container = (CardView) itemView.findViewById(R.id.container);

            planName = (TextView) itemView.findViewById(R.id.Mname);
            TotalDisbAMt = (TextView) itemView.findViewById(R.id.loasandfid);
            progressBar = (ProgressBar) itemView.findViewById(R.id.simpleProgressBar);
            progressText = (TextView) itemView.findViewById(R.id.loasdfdsffnid);
            LoanProgressPercentage = (TextView) itemView.findViewById(R.id.loasdfdsffdgfnid);
            EMIDate = (TextView) itemView.findViewById(R.id.loazxzsandfid);
            TotalPayblemt = (TextView) itemView.findViewById(R.id.loanddfgfid);
            applicationNo = (TextView) itemView.findViewById(R.id.taskl);
            LoanAmt = (TextView) itemView.findViewById(R.id.loasandfid);
            OutstandingAmt = (TextView) itemView.findViewById(R.id.loandfid);
            TotalOverdueAmt = (TextView) itemView.findViewById(R.id.taskDdsfFFl);
            LoanStatus = (TextView) itemView.findViewById(R.id.tasssfkl);

        }

    }


    @Override
    public int getItemCount() {
        // Counts the constructor's list, not the copy in newList.
        return customer_all_loan_LIST.size();
    }


}
