/*
 * Binds customer_loan_transaction_model rows to transaction cards. Each card shows the receipt
 * number, the amount, the transaction type and a reformatted date. Rows come straight from the
 * list passed to the constructor, and each bind reads one item by position.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Row order and count follow the list handed in by the caller.
 */
public class customer_emi_transaction_adapter extends RecyclerView.Adapter<customer_emi_transaction_adapter.ViewHolder> {
    private List<customer_loan_transaction_model> EMI_Record_List;
    private Context context;
    List<customer_loan_transaction_model> New_EMI_Record_List;
    String Dates = "";

    public customer_emi_transaction_adapter(List<customer_loan_transaction_model> listItems, Context context) {
        this.EMI_Record_List = listItems;
        this.context = context;
        this.New_EMI_Record_List = new ArrayList<>(listItems);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View V = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_emi_transaction_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(V);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        customer_loan_transaction_model listItem = EMI_Record_List.get(position);
        // The receipt number follows a fixed "RECO" prefix, so receipt 17 shows as "RECO17".
        holder.ReceiptNo.setText("RECO" + listItem.getReceiptNo());
        holder.Amt.setText("₹ " + listItem.getAmt());
        holder.TransactionType.setText("Type - " + listItem.getTransactionType());
        // The formatters are created on each bind. The input pattern uses the device's default
        // locale, while the output always writes the month's full English name.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat output = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);

        try {
            // DateFormat.parse reads from the start of the text and may ignore what follows, so a
            // year-month-day value with a trailing time still parses. On a ParseException the date
            // view keeps whatever a reused card showed before.
            Date oneWayTripDate = input.parse(listItem.getDate()); // parse input
            holder.Date.setText(output.format(oneWayTripDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {

        return EMI_Record_List.size();
    }


    /**
     * Looks up each card's text views once, when the card is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView ReceiptNo, Amt, TransactionType, Status, Date;

        public ViewHolder(View itemView) {
            super(itemView);
            ReceiptNo = (TextView) itemView.findViewById(R.id.hfSDVFm);
            Amt = (TextView) itemView.findViewById(R.id.hfSDGFSDVFm);
            Date = (TextView) itemView.findViewById(R.id.hfSDsdfGFSDVFm);
            TransactionType = (TextView) itemView.findViewById(R.id.hfSDsdVFm);

        }
    }


}
