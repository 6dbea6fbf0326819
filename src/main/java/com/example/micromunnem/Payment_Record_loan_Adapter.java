/*
 * Shows loan payment records in a RecyclerView and opens the receipt print screen when a row's
 * print link is tapped. onCreateViewHolder inflates a row, looks up its views once in ViewHolder
 * and attaches the print click handler. onBindViewHolder then fills the row from the record at
 * that position and turns the stored yyyy-MM-dd pay date into dd-MM-yyyy through picformateChange,
 * which passes its result back in the shared Dates field. The click handler looks up the record by
 * the holder's adapter position at tap time, so it uses whatever record the row shows at that
 * moment.
 */
package com.example.micromunnem;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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

public class Payment_Record_loan_Adapter extends RecyclerView.Adapter<Payment_Record_loan_Adapter.ViewHolder> {
    /**
     * Backing list read by position in binding, item counting and the print click. The adapter
     * keeps the caller's list object itself, so changes to it reach the rows only after the
     * adapter is notified.
     */
    private List<Payment_Record_loan_record> PaymentRecordList;
    private Context context;
    /**
     * Separate copy of the list as it stood at construction; later changes to the backing list do
     * not reach it.
     */
    List<Payment_Record_loan_record> NewPaymentRecordList;

    public Payment_Record_loan_Adapter(List<Payment_Record_loan_record> listItems, Context context) {
        this.PaymentRecordList = listItems;
        this.context = context;
        NewPaymentRecordList = new ArrayList<>(listItems);
    }

    /**
     * Output slot of picformateChange: onBindViewHolder calls the method and then reads this
     * field, so those two steps must stay in that order.
     */
    String Dates = "";

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Payment_Record_loan_record listItem = PaymentRecordList.get(position);
        holder.ReceivedBy.setText(listItem.getReceivedBy());
        holder.PDate.setText(listItem.getPayDate());
        holder.PAmount.setText(listItem.getPayAmount());
        holder.PType.setText(listItem.getPayType());
        holder.PMode.setText(listItem.getPayMode());
        holder.PStatus.setText(listItem.getPayStatus());

        String payDate = listItem.getPayDate();

        picformateChange(payDate);
        holder.PDate.setText(Dates);

        // Only "approved" and "pending", in any letter case, set the status icon and text colour.
        // Other statuses restore the icon and text colour the row was inflated with.
        String status = listItem.getPayStatus();
        if (status.equalsIgnoreCase("approved")) {
            holder.StatusImg.setImageResource(R.drawable.compelete);
            holder.PStatus.setTextColor(Color.parseColor("#5CAD24"));
        }

        else if (status.equalsIgnoreCase("pending")) {
            holder.StatusImg.setImageResource(R.drawable.pending);
            holder.PStatus.setTextColor(Color.parseColor("#FF7D7D"));
        } else {
            // Holders are recycled, so without this reset a row could keep the green or red
            // styling of the record it showed before.
            holder.StatusImg.setImageDrawable(holder.defaultStatusImg);
            holder.PStatus.setTextColor(holder.defaultStatusColors);
        }
    }

    /**
     * Parses d as year-month-day and stores the same date in Dates with the fields in
     * day-month-year order. On a ParseException the stack trace is printed and Dates is not
     * written. parse(String) stops after a valid date, so trailing text such as a time is ignored.
     */
    private void picformateChange(String d) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date oneWayTripDate = input.parse(d);  // parse input

            String NewDate = output.format(oneWayTripDate);

            Dates = NewDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.payment_record_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        // The listener is set once per created holder, not on every bind; the position lookup
        // inside it keeps it correct after the holder is rebound.
        viewHolder.PrintReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, PaymentPrint.class);
                // The print ID is sent twice, under message_key and under PrintId; ReceiptDate
                // gets the raw stored date, not the reformatted one shown in the row.
                i.putExtra("message_key", PaymentRecordList.get(viewHolder.getAdapterPosition()).getPrintID());
                i.putExtra("PrintId", PaymentRecordList.get(viewHolder.getAdapterPosition()).getPrintID());
                i.putExtra("Amount", PaymentRecordList.get(viewHolder.getAdapterPosition()).getPayAmount());
                i.putExtra("ReceiptDate", PaymentRecordList.get(viewHolder.getAdapterPosition()).getPayDate());
                i.putExtra("typ", PaymentRecordList.get(viewHolder.getAdapterPosition()).getPayType());
                i.putExtra("mode", PaymentRecordList.get(viewHolder.getAdapterPosition()).getPayMode());
                i.putExtra("Branches", PaymentRecordList.get(viewHolder.getAdapterPosition()).getBranchSS());
                i.putExtra("Agents", PaymentRecordList.get(viewHolder.getAdapterPosition()).getAgentss());
                i.putExtra("LoanId", PaymentRecordList.get(viewHolder.getAdapterPosition()).getLoanID());
                i.putExtra("MemberName", PaymentRecordList.get(viewHolder.getAdapterPosition()).getMemName());
                i.putExtra("MemCode", PaymentRecordList.get(viewHolder.getAdapterPosition()).getMEMCode());
                i.putExtra("BranchCode", PaymentRecordList.get(viewHolder.getAdapterPosition()).getBRANCHcODE());

                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return PaymentRecordList.size();
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView StatusImg;
        public TextView ReceivedBy;
        public TextView PDate;
        public TextView PAmount;
        public TextView PType;
        public TextView PMode;
        public TextView PStatus;
        public TextView PrintReceipt;
        LinearLayout linearLayout;
        Drawable defaultStatusImg;
        ColorStateList defaultStatusColors;

        public ViewHolder(View itemView) {
            super(itemView);
            StatusImg = (ImageView) itemView.findViewById(R.id.circleImageView);
            linearLayout = itemView.findViewById(R.id.container4);
            ReceivedBy = (TextView) itemView.findViewById(R.id.textView18);
            PDate = (TextView) itemView.findViewById(R.id.Pdate);
            PAmount = (TextView) itemView.findViewById(R.id.textView19);
            PType = (TextView) itemView.findViewById(R.id.textView20);
            PMode = (TextView) itemView.findViewById(R.id.textView22);
            PStatus = (TextView) itemView.findViewById(R.id.Pstatus);
            PrintReceipt = (TextView) itemView.findViewById(R.id.sdfdf);
            // Read right after inflation, before any bind changes them, so onBindViewHolder can
            // restore the layout's own icon and colour for statuses other than approved or
            // pending.
            defaultStatusImg = StatusImg.getDrawable();
            defaultStatusColors = PStatus.getTextColors();

        }
    }
}
