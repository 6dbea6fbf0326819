/*
 * Binds a list of loan EMI records to a RecyclerView, one row per record inflated from the
 * emi_ecords_rcv layout. The ViewHolder looks up each row's views once. onBindViewHolder copies
 * the record's text fields into those views and rewrites the EMI date from year-month-day to
 * day-month-year through picformateChange. It then picks an icon and status colour from the
 * record's status. picformateChange hands its result back through the Dates field, so it must run
 * just before that field is read.
 */
package com.example.micromunnem.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.micromunnem.ModelRecords.Loan_Emi_Record;
import com.example.micromunnem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Loan_Emi_Adapter extends RecyclerView.Adapter<Loan_Emi_Adapter.ViewHolder> {
    /**
     * Backing list that onBindViewHolder reads by position and getItemCount sizes; the caller's
     * list is stored by reference, so changes the caller makes to it show up here after a notify
     * call.
     */
    private List<Loan_Emi_Record> EMI_Record_List;
    private Context context;
    /**
     * Separate ArrayList filled with the same records at construction; later additions or removals
     * on the caller's list are not reflected in it.
     */
    List<Loan_Emi_Record> New_EMI_Record_List;

    /**
     * Scratch slot written by picformateChange and read right after in onBindViewHolder; it only
     * ever holds the date of the row bound most recently.
     */
    String Dates = "";
    public Loan_Emi_Adapter(List<Loan_Emi_Record> listItems, Context context) {

        this.EMI_Record_List = listItems;
        this.context = context;
        New_EMI_Record_List = new ArrayList<>(listItems);
    }




    /**
     * Caches the row's views so that rebinding a recycled row does not search its layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView EmiType;
        public TextView Interset;
        public TextView Adjustment;
        public TextView EMIDATE, Statuss;
        public TextView Emi, Balance, RecAMT, Arrear, Advance;
        public ImageView Si;

        public ViewHolder(View itemView) {
            super(itemView);

            Si = itemView.findViewById(R.id.circleImageView);
            EmiType = itemView.findViewById(R.id.hfm);
            Interset = itemView.findViewById(R.id.hfSDVFm);
            Adjustment = itemView.findViewById(R.id.sdfdss);
            EMIDATE = itemView.findViewById(R.id.asdvgf);
            Statuss = itemView.findViewById(R.id.asdgvadfsv);
            Emi = itemView.findViewById(R.id.asdfads);
            Balance = itemView.findViewById(R.id.asDSvfdsdfads);
            RecAMT = itemView.findViewById(R.id.sfdgfgdfd);
            Arrear = itemView.findViewById(R.id.FDSGadfg);
            Advance = itemView.findViewById(R.id.dfdfsg);
        }
    }

    @Override
    public Loan_Emi_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emi_ecords_rcv, parent, false);

        Loan_Emi_Adapter.ViewHolder viewHolder = new Loan_Emi_Adapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Loan_Emi_Adapter.ViewHolder holder, int position) {
        // RecyclerView passes positions from 0 to getItemCount() minus one, so this index stays
        // within EMI_Record_List.
        final Loan_Emi_Record listItem = EMI_Record_List.get(position);

        holder.EmiType.setText(listItem.getType1());
        holder.Interset.setText(listItem.getInterst());
        holder.Adjustment.setText(listItem.getAdjustment());
        // The raw date set here is replaced further down by the reformatted value in Dates.
        holder.EMIDATE.setText(listItem.getEMIDate());
        holder.Statuss.setText(listItem.getStatussss());
        holder.Emi.setText(listItem.getEMISS());
        holder.Balance.setText(listItem.getBalance());
        holder.RecAMT.setText(listItem.getRecAmt());
        holder.Arrear.setText(listItem.getArrear());
        holder.Advance.setText(listItem.getAdvance());



        String date = listItem.getEMIDate();
        picformateChange(date);
        holder.EMIDATE .setText(Dates);
        final String status = listItem.getStatussss();

        // The status checks ignore case, so "PAID" and "Paid" match as well; the checks are
        // separate ifs, but the strings all differ, so at most one branch runs.
        if (status.equalsIgnoreCase("paid")) {
            holder.Si.setImageResource(R.drawable.compelete);
            holder.Statuss.setTextColor(Color.parseColor("#5CAD24"));

        }

        if (status.equalsIgnoreCase("sattlement")) {
            holder.Si.setImageResource(R.drawable.settlement);
            holder.Statuss.setTextColor(Color.parseColor("#1ABC9C"));

        }

        if (status.equalsIgnoreCase("lock")) {
            holder.Si.setImageResource(R.drawable.lock);
            holder.Statuss.setTextColor(Color.parseColor("#3498DB"));
        }

        if (status.equalsIgnoreCase("partial")) {
            holder.Si.setImageResource(R.drawable.partial);
            holder.Statuss.setTextColor(Color.parseColor("#F7DC6F"));
        }

        if (status.equalsIgnoreCase("sattle")) {
            holder.Si.setImageResource(R.drawable.settel);
            holder.Statuss.setTextColor(Color.parseColor("#21618C"));
        }

        if (status.equalsIgnoreCase("pending")) {
            holder.Si.setImageResource(R.drawable.pending);
            holder.Statuss.setTextColor(Color.parseColor("#E74C3C"));
        }


    }

    private void picformateChange(String d) {
        // fall back to the raw value so a parse failure doesn't show the previous row's date
        this.Dates = d;
        // Both formats are created on every call and use the device's default locale; parsing is
        // lenient by default, so an out-of-range month or day rolls over rather than throwing.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd-MM-yyyy");
        try {
            // Only text laid out as four-digit year, month and day separated by dashes parses
            // here; any other layout throws ParseException before Dates is replaced.
            Date oneWayTripDate = input.parse(d);                 // parse input
            String NewDate = output.format(oneWayTripDate);    // format output
            this.Dates = NewDate;

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }




    @Override
    public int getItemCount() {
        // Counts only EMI_Record_List, so New_EMI_Record_List has no bearing on how many rows
        // appear.
        return EMI_Record_List.size();
    }



}
