/*
 * Shows loan plan records as RecyclerView cards, each with name, type, disbursement, collection,
 * tenure, status and a computed loan amount. Each card's task menu can open a detail bottom sheet
 * that fetches the EMI from the server, send a confirmed DELETE request that removes the row once
 * a JSON reply parses, or start the EMI calculator screen. Tapping a card opens an edit screen
 * chosen by plan type. Permission names are read from Login.AllPermissionArray into adapter-wide
 * fields on every bind, and all requests use Login.Demo_Url with a bearer token from Login.token.
 */
package com.example.micromunnem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoanPlanLIst is the caller's own list object, so rows removed after a delete also disappear from
 * the list the caller passed in.
 */
public class LoanPlanAdapter extends RecyclerView.Adapter<LoanPlanAdapter.ViewHolder> {
    /**
     * Holds the most recent EMI text returned by EMISSS. It is shared by every row, so a bottom
     * sheet first shows the EMI from whichever plan was fetched last, until its own response
     * arrives.
     */
    String S="";
    int t = 0;
    int Laon = 0;
    /**
     * Shared by all rows and overwritten on each bind, so after a scroll it holds the amount text
     * of the last bound row only.
     */
    String to = "";
    /**
     * Loan amount text last computed for a bottom sheet; overwritten each time a sheet opens.
     */
    String newam="";
    /**
     * Receives the loan amount text of whichever row was bound most recently.
     */
    String Principal = "";

    /**
     * These permission flags start as the text "null" and become the permission name once it
     * appears in the permission array. The shown code never sets them back, so once a permission
     * is found it stays granted for every row of this adapter.
     */
    String LoanPlanView="null";
    String LoanPlanDelete="null";
    String LoanPlanEMIcALCULATER="null";
    String LoanPlanUpdate="null";
    private List<LoanPlanRecord> LoanPlanLIst;
    /**
     * Separate copy of the list made at construction, so removals from LoanPlanLIst do not change
     * it.
     */
    List<LoanPlanRecord> NewLoanPlanList;
    private Context context;

    public LoanPlanAdapter(List<LoanPlanRecord> listItems, Context context) {
        this.LoanPlanLIst = listItems;
        this.context = context;
        // Copying here means later changes to the passed list do not reach NewLoanPlanList.
        this.NewLoanPlanList = new ArrayList<>(listItems);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.loan_plan_rcv, parent, false);
        LoanPlanAdapter.ViewHolder viewHolder = new LoanPlanAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanPlanRecord listItem = LoanPlanLIst.get(position);

        holder.PlanName.setText(listItem.getPlanaName());
        holder.PlanType.setText(listItem.getPlanType());
        holder.PlanDisbursement.setText(listItem.getDisbument());
        holder.PlanCollection.setText(listItem.getPlanCollection());
        holder.PlanTenure.setText(listItem.getTenure());

        holder.PlanStatus.setText(listItem.getPlanStatus());
        // Comparison ignores case, so "Active" or "ACTIVE" shows green with the vffx icon. Any
        // other status value shows red with the reject icon.
        if (listItem.getPlanStatus().equalsIgnoreCase("active")) {
            holder.PlanStatus.setTextColor(Color.parseColor("#4CAF50"));
            holder.icon.setImageResource(R.drawable.vffx);
        } else {
            holder.PlanStatus.setTextColor(Color.parseColor("#FF7D7D"));
            holder.icon.setImageResource(R.drawable.reject);
        }
        String fcharge= listItem.getFileChargeIncAmt();
        String pcharge= listItem.getProcessingFeeINcAmt();
        String icharge= listItem.getInsuranceFeeIncAmt();

        // For "special" and "normalReduced" plans, each charge whose include flag is "true" (any
        // case) is added to the disbursement as its raw value. Example: disbursement 10000, file
        // charge 200 flagged true, processing fee 2 flagged true, insurance flag false gives 10000
        // + 200 + 2 = 10202.0. The processing and insurance values are added directly, not taken
        // as a share of the disbursement.
        double RealAmount = Double.parseDouble(listItem.getDisbument());
        String LoanPlan =listItem.getPlanType();

        if(LoanPlan.equalsIgnoreCase("special") || LoanPlan.equalsIgnoreCase("normalReduced") )
        {
            if(fcharge.equalsIgnoreCase("true"))
                RealAmount = RealAmount + Double.parseDouble(listItem.getFileCharge())  ;
            if(pcharge.equalsIgnoreCase("true"))
                RealAmount = RealAmount + Double.parseDouble(listItem.getProcessingFeeper()) ;
            if(icharge.equalsIgnoreCase("true"))
                RealAmount = RealAmount + Double.parseDouble(listItem.getInsuranceFeePer()) ;
        }
        else
            RealAmount = Double.parseDouble(listItem.getDisbument())  ;


        // String.valueOf on a double always keeps a decimal part, so 5000 is shown as "5000.0".
        to = String.valueOf(RealAmount);
        holder.PlanLoan.setText(to);

        // Reads back the text just set on PlanLoan.
        Principal = (String) holder.PlanLoan.getText();
        // Walks the whole permission array on every bind. Entries are compared exactly and
        // case-sensitively against four permission names.
        for (int i=0;i<Login.AllPermissionArray.length();i++)
        {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(o.equals("loan-plan-view"))
                LoanPlanView="loan-plan-view";
            if(o.equals("loan-plan-delete"))
                LoanPlanDelete="loan-plan-delete";
            if(o.equals("loan-plan-emi-calculator"))
                LoanPlanEMIcALCULATER="loan-plan-emi-calculator";
            if(o.equals("loan-plan-update"))
                LoanPlanUpdate="loan-plan-update";
        }
        // A new PopupMenu is built on every tap, so its items reflect the permission flags as they
        // stand at that moment.
        holder.Task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.Task);
                popup.inflate(R.menu.loanplantask);
                // These checks only switch items on. An item without its permission keeps whatever
                // visibility the menu resource gives it. The update permission is not checked
                // here; it gates the card tap further below.
                if(LoanPlanView.equals("loan-plan-view"))
                    popup.getMenu().findItem(R.id.option1).setVisible(true);
                if(LoanPlanDelete.equals("loan-plan-delete"))
                    popup.getMenu().findItem(R.id.option2).setVisible(true);
                if(LoanPlanEMIcALCULATER.equals("loan-plan-emi-calculator"))
                    popup.getMenu().findItem(R.id.option3).setVisible(true);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Dispatches on the tapped menu id. The delete and calculator branches
                        // return true to mark the click handled. The view branch shows its sheet
                        // and then reaches the final return false.
                        int itemId = item.getItemId();
                        if (itemId == R.id.option1)
                        {
                                    // Dialogs here are built on the root view's context rather
                                    // than the adapter's stored context.
                                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(v.getRootView().getContext() );
                                    bottomSheetDialog.setContentView(R.layout.loanplanview);
                                    TextView Pname=(TextView)bottomSheetDialog.findViewById(R.id.Pname);
                                    TextView Ptype=(TextView)bottomSheetDialog.findViewById(R.id.PType);
                                    TextView RecoveryType=(TextView)bottomSheetDialog.findViewById(R.id.PrcoveryType);
                                    TextView TypeOfInterest=(TextView)bottomSheetDialog.findViewById(R.id.TypeInterest);
                                    TextView RateOfInterest=(TextView)bottomSheetDialog.findViewById(R.id.RateInterest);
                                    // This TextView receives the EMI value once the server
                                    // replies.
                                    TextView Emi=(TextView)bottomSheetDialog.findViewById(R.id.zPnameZscfjshPname);
                                    TextView No_OfPayment=(TextView)bottomSheetDialog.findViewById(R.id.noofpaymemt);
                                    TextView IncludeGST=(TextView)bottomSheetDialog.findViewById(R.id.includegst);
                                    TextView Pstatus=(TextView)bottomSheetDialog.findViewById(R.id.Pstatus);
                                    TextView CreateDate=(TextView)bottomSheetDialog.findViewById(R.id.Pdate);
                                    TextView Pamount=(TextView)bottomSheetDialog.findViewById(R.id.Pamount);
                                    TextView FileCharge=(TextView)bottomSheetDialog.findViewById(R.id.FileCharge);
                                    TextView FileChargeIncludeAmount=(TextView)bottomSheetDialog.findViewById(R.id.FilechargeincludeAmt);
                                    TextView ProcessingFeePersantage=(TextView)bottomSheetDialog.findViewById(R.id.ProcessingFeeppersantage);
                                    TextView ProcessingFeeIncludeAmt=(TextView)bottomSheetDialog.findViewById(R.id.ProcessingFeepAmt);
                                    TextView InsuranceFeePersanatage=(TextView)bottomSheetDialog.findViewById(R.id.InsuranceFeePersantage);
                                    TextView InsuranceFeeIncludeAnt=(TextView)bottomSheetDialog.findViewById(R.id.InsuranceFeeAmt);
                                    TextView AdvanceInstallment=(TextView)bottomSheetDialog.findViewById(R.id.advanceInstallment);


                                    Pname.setText(listItem.getPlanaName());
                                    Ptype.setText(listItem.getPlanType());
                                    RecoveryType.setText(listItem.getRecoveryType());
                                    TypeOfInterest.setText(listItem.getTypeofInterest());
                                    RateOfInterest.setText(listItem.getRateofInterest());
                                    No_OfPayment.setText(listItem.getNoofpayment());
                                    IncludeGST.setText(listItem.getIncludeGst());
                                    Pstatus.setText(listItem.getPlanStatus());
                                    CreateDate.setText(listItem.getCreateDate());
                                    FileCharge.setText( listItem.getFileCharge());
                                    FileChargeIncludeAmount.setText(listItem.getFileChargeIncAmt());
                                    ProcessingFeePersantage.setText(listItem.getProcessingFeeper());
                                    ProcessingFeeIncludeAmt.setText(listItem.getProcessingFeeINcAmt() );
                                    InsuranceFeePersanatage.setText(listItem.getInsuranceFeePer());
                                    InsuranceFeeIncludeAnt.setText( listItem.getInsuranceFeeIncAmt());
                                    AdvanceInstallment.setText(listItem.getAdvanceInstallment());

                                    // Repeats the loan amount rule used for the card, so the
                                    // sheet's amount matches the amount shown on the card for this
                                    // record.
                                    String fcharge= listItem.getFileChargeIncAmt();
                                    String pcharge= listItem.getProcessingFeeINcAmt();
                                    String icharge= listItem.getInsuranceFeeIncAmt();

                                    double RealAmount = Double.parseDouble(listItem.getDisbument());
                                    String LoanPlan =listItem.getPlanType();

                                    if(LoanPlan.equalsIgnoreCase("special") || LoanPlan.equalsIgnoreCase("normalReduced") )
                                    {
                                        if(fcharge.equalsIgnoreCase("true"))
                                            RealAmount = RealAmount + Double.parseDouble(listItem.getFileCharge())  ;
                                        if(pcharge.equalsIgnoreCase("true"))
                                            RealAmount = RealAmount + Double.parseDouble(listItem.getProcessingFeeper()) ;
                                        if(icharge.equalsIgnoreCase("true"))
                                            RealAmount = RealAmount + Double.parseDouble(listItem.getInsuranceFeePer()) ;
                                    }
                                    else
                                        RealAmount = Double.parseDouble(listItem.getDisbument())  ;

                                    newam = String.valueOf(RealAmount);
                                    Pamount.setText(newam);

                                    // Shows the shared EMI text first. EMISSS then starts an
                                    // asynchronous request that replaces it when the reply
                                    // arrives.
                                    Emi.setText(S);
                                    EMISSS(Emi);

                                    // The sheet is shown before the EMI response comes back, so
                                    // the EMI field can change while the sheet is open.
                                    bottomSheetDialog.show();
                        }
                        else if (itemId == R.id.option2)
                        {
                                // Asks for confirmation first. The DELETE is sent only from the
                                // positive button.
                                AlertDialog.Builder alert = new AlertDialog.Builder(v.getRootView().getContext());
                                alert.setTitle("Are you sure?");
                                alert.setMessage("You won't be able to revert this!");
                                alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The progress dialog is dismissed right after the request
                                        // is queued, not when the server replies.
                                        final ProgressDialog progressDialog = new ProgressDialog(v.getRootView().getContext());
                                        progressDialog.setMessage("Loading data............");
                                        progressDialog.show();
                                        // The record is captured by object at confirmation time.
                                        // The reply handler then finds it again with indexOf, so
                                        // the right row is removed even if positions change before
                                        // the reply arrives.
                                        final LoanPlanRecord record = LoanPlanLIst.get(holder.getAdapterPosition());
                                        // Sends DELETE to the base URL plus "loanplan/" and the
                                        // plan's lid.
                                        StringRequest stringRequest = new StringRequest(Request.Method.DELETE, Login.Demo_Url + "loanplan/" + record.getLid(),
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        try {
                                                            // The reply body's fields are not checked. The row
                                                            // is removed whenever the body parses as a JSON
                                                            // object. If parsing fails, a JSONException skips
                                                            // the toast and the removal.
                                                            JSONObject jsonObject = new JSONObject(response);
                                                            Toast.makeText(context, "Please Wait", Toast.LENGTH_SHORT).show();
                                                            // indexOf returns -1 if the record is no longer in
                                                            // the list, and removal is then skipped.
                                                            int pos = LoanPlanLIst.indexOf(record);
                                                            if (pos != -1)
                                                                removeAt(pos);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                            }
                                        }) {
                                            @Override
                                            public Map<String, String> getHeaders() throws AuthFailureError {
                                                Map<String, String> headers = new HashMap<>();
                                                // Every request carries the same bearer-token header
                                                // built from Login.token.
                                                headers.put("Authorization", "Bearer " + Login.token);
                                                return headers;
                                            }
                                        };
                                        // A new Volley queue is created for each delete request.
                                        RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                                        requestQueue.add(stringRequest);
                                        progressDialog.dismiss();
                                    }
                                });
                                alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                alert.show();
                                return true;
                        }
                        else if (itemId == R.id.option3)
                        {
                                // Passes the record's raw fields to the calculator screen. The
                                // principal is the plain disbursement, not the loan amount with
                                // fees added.
                                Intent i = new Intent(v.getRootView().getContext(), LoanPlanCaluclateEMI.class);
                                i.putExtra("principal", listItem.getDisbument());
                                i.putExtra("rate", listItem.getRateofInterest());
                                i.putExtra("type", listItem.getTypeofInterest());
                                i.putExtra("recoveryType", listItem.getRecoveryType());
                                i.putExtra("noOfAdvanceInstallment", listItem.getAdvanceInstallment());
                                i.putExtra("planType",listItem.getPlanType());
                                i.putExtra("fileCharge", listItem.getFileCharge());
                                i.putExtra("fileChargeIncludeAmount", listItem.getFileChargeIncAmt());
                                i.putExtra("processingFeeType",listItem.getProfeetype() );
                                i.putExtra("processingFeeType",listItem.getProfeetype() );
                                i.putExtra("processingFee",listItem.getProcessingFeeper());
                                i.putExtra("processingFeeIncludeAmt",listItem.getProcessingFeeINcAmt());
                                i.putExtra("insuranceFeeType",listItem.getInsuFeetype());
                                i.putExtra("insuranceFee",listItem.getInsuranceFeePer());
                                i.putExtra("insuranceFeeIncludeAmt",listItem.getInsuranceFeeIncAmt());
                                i.putExtra("IncludeGst",listItem.getIncludeGst());
                                i.putExtra("noOfPayment",listItem.getNoofpayment());
                                i.putExtra("holidayInclude",listItem.getHolidayInclude());
                                i.putExtra("emi",listItem.getPemi());
                                i.putExtra("plan_details",listItem.getPlanDetail());
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context
                                // is not an Activity.
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                v.getRootView().getContext().startActivity(i);
                                return true;
                        }
                        return false;
                    }

                    // Builds a GET query for the EMI endpoint by joining the record's fields into
                    // the URL as they stand, with holidayInclude fixed to false. The reply is
                    // expected as {"data":{"emi":...}}. The emi value is stored in the shared S
                    // and written to the given TextView. On a parse failure both are left
                    // unchanged.
                    private void EMISSS(TextView emi)  {
                        StringRequest stringRequest = new StringRequest(Request.Method.GET, Login.Demo_Url +
                                "loanplan/emi?principal=" + listItem.getDisbument() + "&rate=" + listItem.getRateofInterest() +
                                "&type=" +listItem.getTypeofInterest() + "&recoveryType=" + listItem.getRecoveryType() +
                                "&noOfAdvanceInstallment=" +listItem.getAdvanceInstallment() + "&holidayInclude=false&planType=" +  listItem.getPlanType() +
                                "&fileCharge=" +listItem.getFileCharge() +"&fileChargeIncludeAmt=" + listItem.getFileChargeIncAmt() +
                                "&processingFeeType=" + listItem.getProfeetype() +"&processingFee=" +listItem.getProcessingFeeper() +
                                "&processingFeeIncludeAmt=" +   listItem.getProcessingFeeINcAmt() +"&insuranceFeeType=" +listItem.getInsuFeetype() +
                                "&insuranceFee=" +listItem.getInsuranceFeePer() +
                                "&insuranceFeeIncludeAmt=" + listItem.getInsuranceFeeIncAmt() +
                                "&includeGst=" + listItem.getIncludeGst() + "&noOfPayments=" +listItem.getNoofpayment()
                                ,

                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Storing into S lets the next bottom sheet opened by
                                            // any row show this value first.
                                            S = jsonObject.getJSONObject("data").getString("emi");
                                            emi.setText(jsonObject.getJSONObject("data").getString("emi"));


                                        } catch (JSONException e) {

                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }){
                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                Map<String, String> headers = new HashMap<>();
                                headers.put("Authorization", "Bearer "+ Login.token);
                                return headers;
                            }
                        };
                        // Each EMI lookup also uses its own new request queue.
                        RequestQueue requestQueue = Volley.newRequestQueue(v.getRootView().getContext());
                        requestQueue.add(stringRequest);
                    }
                    // Resets the shared EMI text to empty.
                    private void emi() {
                         S="";
                    }
                });
                popup.show();
            }
        });

        // Tapping the card opens an edit screen only when the update permission has been found.
        // Otherwise the tap shows a toast.
        holder.itemView.setOnClickListener(v -> {
            // Uses contains rather than equals, so any flag value that includes the permission
            // name passes.
            if (LoanPlanUpdate != null && LoanPlanUpdate.contains("loan-plan-update")) {
                String type = listItem.getPlanType();
                // Declare intent outside switch
                Intent intent;

                // The type is lower-cased before matching, so "normalReduced" becomes
                // "normalreduced" and opens NormalReducedPlan. An unlisted type shows a toast and
                // returns without starting anything.
                switch (type.toLowerCase()) {
                    case "custom":
                        intent = new Intent(context, CustomPlan.class);
                        break;
                    case "special":
                        intent = new Intent(context, SpecialPlan.class);
                        break;
                    case "normal":
                        intent = new Intent(context, CreateLoanPlan.class);
                        break;
                    case "normalreduced":
                        intent = new Intent(context, NormalReducedPlan.class);
                        break;
                    case "manual":
                        intent = new Intent(context, ManualPlan.class);
                        break;
                    case "interest":
                        intent = new Intent(context, PremiumInterestPlan.class);
                        break;
                    default:
                        Toast.makeText(context, "Unknown plan type: " + type, Toast.LENGTH_SHORT).show();
                        return;
                }

                // Now add extra and start
                intent.putExtra("lid", listItem.getLid());
                // The lid extra tells the edit screen which plan to load. NEW_TASK is needed
                // because the stored context may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else {
                Toast.makeText(context, "Sorry, you have not access permission", Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * Removes the record, then notifies the removal and a range change from that position onward.
     * Rows after it rebind and get their new positions, which later getAdapterPosition lookups
     * depend on.
     */
    private void removeAt(int adapterPosition) {
        LoanPlanLIst.remove(adapterPosition);
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, LoanPlanLIst.size());
    }

    @Override
    public int getItemCount() {
        // Counts LoanPlanLIst, so it drops by one after each successful delete.
        return LoanPlanLIst.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again. The sic, active and inactive views are looked up here but not set in the
     * binding above.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView PlanName, PlanType, PlanLoan, PlanDisbursement, PlanCollection, PlanTenure, sic, PlanStatus;
        public CardView active, inactive;
        /**
         * Task is the anchor that opens the popup menu for this row.
         */
        private TextView Task;

        public ImageView icon;
        public ViewHolder(View itemView) {
            super(itemView);

            PlanName = (TextView) itemView.findViewById(R.id.planname);
            PlanType = (TextView) itemView.findViewById(R.id.ptype);
            PlanLoan = (TextView) itemView.findViewById(R.id.pLoan);
            PlanDisbursement = (TextView) itemView.findViewById(R.id.pdisbursement);
            PlanCollection = (TextView) itemView.findViewById(R.id.pcollection);
            PlanTenure = (TextView) itemView.findViewById(R.id.pTenure);
            sic = (TextView) itemView.findViewById(R.id.spocaseName);
            active = (CardView) itemView.findViewById(R.id.caas);
            inactive = (CardView) itemView.findViewById(R.id.caasxs);
            Task = (TextView) itemView.findViewById(R.id.taskl);
            PlanStatus = (TextView) itemView.findViewById(R.id.status);
            icon = (ImageView) itemView.findViewById(R.id.saascs);

        }
    }

}
