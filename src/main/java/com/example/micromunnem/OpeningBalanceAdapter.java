/*
 * Binds a list of opening-balance records to RecyclerView rows, one row per list element. Each
 * inflated row gets a holder that finds its five text views once, and binding fills them from the
 * record at the given position. A null session, branch, ledger or group shows "-" in that field.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class OpeningBalanceAdapter extends RecyclerView.Adapter<OpeningBalanceAdapter.ViewHolder> {

    private List<OpeningBalanceModel> list;

    /**
     * Keeps the caller's list reference rather than a copy. getItemCount reads its size on every
     * layout, so the list must be non-null.
     */
    public OpeningBalanceAdapter(List<OpeningBalanceModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the row's layout params resolve.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_opening_balance, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position ranges from 0 to size-1 as reported by getItemCount.
        OpeningBalanceModel data = list.get(position);

        if (data.getSession() != null) {
            holder.tvFinancialYear.setText( data.getSession().getName());
        } else {
            holder.tvFinancialYear.setText("-");
        }

        if (data.getBranch() != null) {
            holder.tvBranch.setText("Branch:"+data.getBranch().getName());
        } else {
            holder.tvBranch.setText("-");
        }

        if (data.getLedger() != null) {
            holder.tvLedger.setText("Ledger:"+data.getLedger().getName());
        } else {
            holder.tvLedger.setText("-");
        }

        if (data.getGroup() != null) {
            holder.tvGroup.setText("Group:"+data.getGroup().getName());
        } else {
            holder.tvGroup.setText("-");
        }
        // The balance is appended with no null check, so a null value renders as "Opening
        // Balance:null".
        holder.tvOpeningBalance.setText("Opening Balance:" + data.getOpening_balance());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvFinancialYear, tvBranch, tvLedger, tvGroup, tvOpeningBalance;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvFinancialYear = itemView.findViewById(R.id.tvFinancialYear);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvLedger = itemView.findViewById(R.id.tvLedger);
            tvGroup = itemView.findViewById(R.id.tvGroup);
            tvOpeningBalance = itemView.findViewById(R.id.tvOpeningBalance);
        }
    }
}
