/*
 * Shows DaybookItem rows in a RecyclerView using the item_daybook layout, one row per list
 * element. Each view holder looks up its seven text fields once, and onBindViewHolder copies one
 * item's values into them.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DaybookAdapter extends RecyclerView.Adapter<DaybookAdapter.DaybookViewHolder> {

    /**
     * Holds the list reference given by the caller, so the caller's changes appear on the next
     * bind.
     */
    private List<DaybookItem> daybookList;

    public DaybookAdapter(List<DaybookItem> daybookList) {
        this.daybookList = daybookList;
    }

    @Override
    public DaybookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_daybook, parent, false);
        return new DaybookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DaybookViewHolder holder, int position) {
        // Only these seven values are bound; narration, loan id and serial number are not shown in
        // this row.
        DaybookItem item = daybookList.get(position);
        holder.tvDate.setText(item.getDate());
        holder.tvParticular.setText(item.getParticular());
        holder.tvVoucherType.setText(item.getVoucherType());
        holder.tvVoucherNo.setText(item.getVoucherNo());
        holder.tvDebit.setText(item.getDebit());
        holder.tvCredit.setText(item.getCredit());
        holder.tvBalance.setText(item.getBalance());


    }

    @Override
    public int getItemCount() {
        return daybookList.size();
    }

    /**
     * Finding the views once per inflated row means each bind only sets text.
     */
    public static class DaybookViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvParticular, tvVoucherType, tvVoucherNo, tvDebit, tvCredit, tvBalance;

        public DaybookViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvParticular = itemView.findViewById(R.id.tvParticular);
            tvVoucherType = itemView.findViewById(R.id.tvVoucherType);
            tvVoucherNo = itemView.findViewById(R.id.tvVoucherNo);
            tvDebit = itemView.findViewById(R.id.tvDebit);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            tvBalance = itemView.findViewById(R.id.tvBalance);
        }
    }
}
