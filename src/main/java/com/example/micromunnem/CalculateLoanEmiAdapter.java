/*
 * Shows CalculateEmiRecord rows in a RecyclerView, inflating one calculate_loan_plan_emi_rcv row
 * per record. It binds from the list passed to the constructor, held by reference. The caller can
 * change that list and notify the adapter to refresh the view.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CalculateLoanEmiAdapter extends RecyclerView.Adapter<CalculateLoanEmiAdapter.ViewHolder> {
    public Context context;
    List<CalculateEmiRecord> NewCalculateEmiList;
    private List<CalculateEmiRecord> CalculateEmiList;

    public CalculateLoanEmiAdapter(List<CalculateEmiRecord> listItems, Context context) {
        this.CalculateEmiList = listItems;
        this.context = context;
        // This copy is taken at construction, so later changes to the caller's list do not reach
        // it.
        this.NewCalculateEmiList = new ArrayList<CalculateEmiRecord>(listItems);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calculate_loan_plan_emi_rcv, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CalculateEmiRecord listItem = CalculateEmiList.get(position);

        holder.Balance.setText(listItem.getBalance());
        holder.Base.setText(listItem.getBase());
        holder.DateA.setText(listItem.getDates());
        holder.Interest.setText(listItem.getInterest());
        holder.Emi.setText(listItem.getEmis());
        holder.NoOFpay.setText(listItem.getNooFEMI());


    }


    @Override
    public int getItemCount() {
        return CalculateEmiList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView Balance, Base, DateA, Interest, Emi, NoOFpay;

        public ViewHolder(View itemView) {
            super(itemView);

            // The field names differ from the view ids they hold. Balance holds the planname view,
            // Base holds the view with id Balance, and Emi holds the pcollection view. As a
            // result, the getBalance() text appears in planname and the getBase() text appears in
            // the view with id Balance.
            Balance = (TextView) itemView.findViewById(R.id.planname);
            Base = (TextView) itemView.findViewById(R.id.Balance);
            DateA = (TextView) itemView.findViewById(R.id.Date);
            Interest = (TextView) itemView.findViewById(R.id.Interest);
            Emi = (TextView) itemView.findViewById(R.id.pcollection);
            NoOFpay = (TextView) itemView.findViewById(R.id.NoOfPayment);

        }
    }

}
