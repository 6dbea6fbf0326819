/*
 * Shows a list of PaymentRecord items in a RecyclerView, one row each with the ledger name, its
 * current balance, the amount and a remove icon. A tap on the icon only reports the row's position
 * through OnRemoveListener; the adapter never changes the list itself, so the caller removes the
 * item and refreshes the adapter.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class PaymentRecordAdapter extends RecyclerView.Adapter<PaymentRecordAdapter.VH> {
    /**
     * The caller's list is kept by reference, so changes the caller makes to it show up here after
     * a notify call.
     */
    private List<PaymentRecord> items;
    private OnRemoveListener removeListener;

    public interface OnRemoveListener {
        void onRemove(int position);
    }

    public PaymentRecordAdapter(List<PaymentRecord> items, OnRemoveListener removeListener) {
        this.items = items;
        this.removeListener = removeListener;
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView tvLedgerName, tvAmount;
        ImageView btnRemove;
        VH(View v) {
            super(v);
            tvLedgerName = v.findViewById(R.id.tvLedgerName);
            tvAmount = v.findViewById(R.id.tvAmount);
            btnRemove = v.findViewById(R.id.btnRemove);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment_record, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        PaymentRecord pr = items.get(position);
        // "Unknown" is shown when either the branch ledger or its nested ledger is null.
        String name = "Unknown";
        if (pr.getBranchLedger() != null && pr.getBranchLedger().getLedger() != null) {
            name = pr.getBranchLedger().getLedger().getName();
        }
        // Name and balance share one text view on two lines; with no branch ledger the second line
        // reads just "CUR BAL:".
        holder.tvLedgerName.setText(name + "\n"+"CUR BAL:"+(pr.getBranchLedger() != null ? pr.getBranchLedger().getBalanceAmt() : ""));
        holder.tvAmount.setText(pr.getAmt());
        // position is the one captured at bind time, not looked up at click time; with a null
        // listener the icon does nothing.
        holder.btnRemove.setOnClickListener(v -> {
            if (removeListener != null) removeListener.onRemove(position);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
