/*
 * Feeds a RecyclerView with loan-history rows. The constructor stores the caller's list of
 * loanfullhistoryRecord entries. onCreateViewHolder inflates one loan_history_full_rcv row and
 * caches its five TextViews in a ViewHolder, and onBindViewHolder copies one record's title,
 * method, date, amount and relation type into them. The list is kept by reference and read at bind
 * time, so a caller that changes it must call a RecyclerView notify method before the rows update.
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

public class loanfullHistoryadapter extends RecyclerView.Adapter<loanfullHistoryadapter.ViewHolder>{

    public Context context;
    String MemDeletePer="null";
    String Dates="";
    String LoanID="";
    /**
     * Rows are drawn from this list, the same object the caller passed in, so its size is the item
     * count.
     */
    private List<loanfullhistoryRecord> PaidEmiList;

    public loanfullHistoryadapter(List<loanfullhistoryRecord> listItems, Context context) {
        this.PaidEmiList = listItems;
        this.context = context;
        NewPaidEmiList= new ArrayList<>(listItems);
    }

    List<loanfullhistoryRecord> NewPaidEmiList;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_history_full_rcv, parent, false);
        final ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        loanfullhistoryRecord listItem = PaidEmiList.get(position);
        holder.Title.setText(listItem.getTitle());
        holder.Method.setText(listItem.getMethod());
        holder.CreateDate.setText(listItem.getDate());
        // The amount is prefixed with a space, the rupee sign and another space, so a stored "500"
        // shows as " ₹ 500".
        holder.Amt.setText(" ₹ "+listItem.getAmt());
        holder.RealtionType.setText(listItem.getRelationType());
    }

    @Override
    public int getItemCount() {
        return PaidEmiList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView Title;
        public TextView Method ;
        public TextView CreateDate ;
        public TextView Amt ;
        public TextView RealtionType ;

        public ViewHolder(View itemView) {
            super(itemView);
            Title = (TextView) itemView.findViewById(R.id.Mname);
            Method = (TextView) itemView.findViewById(R.id.sdcMname);
            // Fields are paired with views only here, not by id names: the date goes to loanid,
            // the amount to spoceName and the relation type to sposadfceName.
            CreateDate = (TextView) itemView.findViewById(R.id.loanid);
            Amt = (TextView) itemView.findViewById(R.id.spoceName);
            RealtionType = (TextView) itemView.findViewById(R.id.sposadfceName);
        }
    }

}
