/*
 * Lists loan records, one card per customer_loan_detail_records item, with status text, colour and
 * icon. Tapping a card opens memberloanfullshow with that record's id, but only once the adapter
 * has seen the "member-loan-plan-view" permission; otherwise it opens MainActivity. That
 * permission is found by scanning Login.AllPermissionArray during each bind. The result goes into
 * an adapter-wide field that the click listeners read at tap time. The disbursement date is
 * reformatted through the shared Dates field, which picformateChange writes and binding then
 * reads, so the two steps must stay in this order.
 */
package com.example.micromunnem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class customer_loan_Details_Adapter extends RecyclerView.Adapter<customer_loan_Details_Adapter.ViewHolder> {
    private List<customer_loan_detail_records> LoanList;
    public Context context;
    List<customer_loan_detail_records> NewLoanList;
    String Dates = "";
    /**
     * Shared by every row; holds the text "null" until a bind finds the permission, and nothing in
     * this adapter sets it back.
     */
    String CustomerLoanDetailView = "null";

    public customer_loan_Details_Adapter(List<customer_loan_detail_records> listItems, Context context) {
        this.LoanList = listItems;
        this.context = context;
        this.NewLoanList = new ArrayList<>(listItems);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View V = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_loan_detail_records_rcv, parent, false);
        ViewHolder viewHolder1 = new ViewHolder(V);
        // One listener per created holder. It reads the permission flag and the adapter position
        // at tap time, so a reused holder opens the record it currently shows.
        viewHolder1.view_container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomerLoanDetailView.equals("member-loan-plan-view")) {
                    Intent i = new Intent(context, memberloanfullshow.class);
                    i.putExtra("id", LoanList.get(viewHolder1.getAdapterPosition()).getId());
                    // Starting an activity from a context that may not be an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }

                else {

                    // Without the permission, a tap opens MainActivity with no record id.
                    Intent i = new Intent(context, MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }
            }
        });



        return viewHolder1;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        customer_loan_detail_records listItem = LoanList.get(position);

        holder.Loanid.setText(listItem.getLoanID());
        holder.MemName.setText(listItem.getMemName());
        holder.MemCode.setText(listItem.getMemCode());
        holder.Mobile.setText(listItem.getMobile());
        holder.LoanType.setText(listItem.getLoanType());
        holder.CenterName.setText(listItem.getCenterName());
        holder.Branchss.setText(listItem.getBranchs());
        holder.Amount.setText(listItem.getAmount());
        holder.RecAmount.setText(listItem.getRecAmount());
        holder.LoanStatus.setText(listItem.getLoanStatus());

        // The record id is also shown as text in the card.
        holder.IDS.setText(listItem.getId());
        // picformateChange writes the shared Dates field rather than returning a value. If this
        // row's date is missing or fails to parse, "" is shown.
        String D = listItem.getDisbDate();
        picformateChange(D);
        holder.DisbusDate.setText(Dates);
        String status = listItem.getLoanStatus();


        // Only three statuses have their own look, matched without regard to case. Any other
        // value, for example "active", is overwritten with "Pending" and drawn in orange with the
        // pending icon.
        if (status.equalsIgnoreCase("Sattlement")) {
            holder.StatusImage.setImageResource(R.drawable.settlement);
            holder.LoanStatus.setTextColor(Color.parseColor("#FF7D7D"));
        } else if (status.equalsIgnoreCase("processing")) {
            holder.StatusImage.setImageResource(R.drawable.process);
            holder.LoanStatus.setTextColor(Color.parseColor("#7debff"));
        } else if (status.equalsIgnoreCase("complete")) {
            holder.StatusImage.setImageResource(R.drawable.compelete);
            holder.LoanStatus.setTextColor(Color.parseColor("#5eac24"));
        } else {
            holder.LoanStatus.setText("Pending");
            holder.StatusImage.setImageResource(R.drawable.pending);
            holder.LoanStatus.setTextColor(Color.parseColor("#FF9200"));
        }

        // Runs on every bind, so each bind costs one pass over the permission list. The flag set
        // here governs all later taps, including taps on rows bound earlier.
        for (int i = 0; i < Login.AllPermissionArray.length(); i++) {

            String o = null;
            try {
                o = Login.AllPermissionArray.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("member-loan-plan-view")) {
                CustomerLoanDetailView = "member-loan-plan-view";
            }

        }

    }


    /**
     * Rewrites a year-month-day date as day-month-year with dashes, storing the result in Dates.
     * On a missing date or a parse failure Dates is left empty.
     */
    private void picformateChange(String d) {
        Dates = "";
        if (d == null) {
            return;
        }
        // The input uses yyyy-MM-dd and the output dd-MM-yyyy, so only the order of the parts and
        // the separators change. parse may stop before the end of the text, so a trailing time
        // after the date is ignored.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date oneWayTripDate = input.parse(d);
            String NewDate = output.format(oneWayTripDate);
            Dates = NewDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {

        return LoanList.size();
    }


    /**
     * Holds the row's views, found once when the card is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Loanid, MemName, MemCode, Mobile, LoanType, CenterName, Branchss, DisbusDate,
                Amount, RecAmount, LoanStatus, IDS;
        public ImageView StatusImage;
        /**
         * The clickable container that gets the listener in onCreateViewHolder.
         */
        LinearLayout view_container1;


        public ViewHolder(View itemView) {
            super(itemView);
            view_container1 = (LinearLayout) itemView.findViewById(R.id.view_container1);

            Loanid = (TextView) itemView.findViewById(R.id.loanid);
            MemName = (TextView) itemView.findViewById(R.id.Mname);
            MemCode = (TextView) itemView.findViewById(R.id.mcode);
            Mobile = (TextView) itemView.findViewById(R.id.mobiles);
            LoanType = (TextView) itemView.findViewById(R.id.Ltype);
            CenterName = (TextView) itemView.findViewById(R.id.centername);
            Branchss = (TextView) itemView.findViewById(R.id.branch);
            DisbusDate = (TextView) itemView.findViewById(R.id.DisbDate);
            Amount = (TextView) itemView.findViewById(R.id.amounts);
            RecAmount = (TextView) itemView.findViewById(R.id.recamount);
            LoanStatus = (TextView) itemView.findViewById(R.id.lstatus);
            StatusImage = (ImageView) itemView.findViewById(R.id.StatusIcon);

            IDS = (TextView) itemView.findViewById(R.id.lstatusdata);

        }
    }


}
