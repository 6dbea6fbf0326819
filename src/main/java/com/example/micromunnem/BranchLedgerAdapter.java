/*
 * Binds each BranchLedgerModel in the caller's list to an inflated item_branch_ledger row.
 * ViewHolder looks up the three text views once per row. getItemCount reads the list size each
 * time, so edits to the shared list appear after the caller notifies the adapter.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One item_branch_ledger row per branch-ledger link: branch, ledger and remark. A row tap reports
 * the row's model to the listener. The list is kept by reference; the caller notifies after
 * refilling it.
 */
public class BranchLedgerAdapter extends RecyclerView.Adapter<BranchLedgerAdapter.ViewHolder> {

    /**
     * The adapter holds the caller's list itself, not a copy, so the caller owns it and changes to
     * it are what the adapter shows.
     */
    private List<BranchLedgerModel> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BranchLedgerModel item);
    }

    public BranchLedgerAdapter(List<BranchLedgerModel> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_branch_ledger, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BranchLedgerModel item = list.get(position);

        // getBranch() and getLedger() are read without a null check. Every item must have both set
        // before it is bound.
        holder.txtBranch.setText("Branch: " + item.getBranch().getName());
        holder.txtLedger.setText("Ledger: " + item.getLedger().getName());
        // A null remark shows as an empty line.
        holder.txtRemark.setText(item.getRemark() != null ? item.getRemark() : "");

        // The click listener is set again on every bind, so a recycled row reports the item it
        // shows now. The listener passed in must not be null.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtBranch, txtLedger, txtRemark;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtBranch = itemView.findViewById(R.id.txtBranch);
            txtLedger = itemView.findViewById(R.id.txtLedger);
            txtRemark = itemView.findViewById(R.id.txtRemark);
        }
    }
}
