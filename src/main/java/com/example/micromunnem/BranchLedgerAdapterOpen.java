/*
 * Binds opening-balance rows to a RecyclerView, showing a serial number, the ledger name, the
 * group name and an editable opening amount. Each edit is written straight back into that row's
 * model. The adapter keeps the caller's list by reference, so the caller reads the typed amounts
 * from the same list it passed in.
 */
package com.example.micromunnem;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class BranchLedgerAdapterOpen extends RecyclerView.Adapter<BranchLedgerAdapterOpen.ViewHolder> {

    private Context context;
    private List<BranchLedgerModelOpen> branchLedgerList;

    public BranchLedgerAdapterOpen(Context context, List<BranchLedgerModelOpen> branchLedgerList) {
        this.context = context;
        this.branchLedgerList = branchLedgerList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_branch_ledger_open, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BranchLedgerModelOpen model = branchLedgerList.get(position);

        // The serial number is the 1-based position, so it follows list order, not any id.
        holder.tvSr.setText(String.valueOf(position + 1));
        holder.tvLedger.setText(model.getLedgerName());
        holder.tvGroup.setText(model.getGroupName());

        // A recycled holder still carries the watcher of its previous item
        if (holder.openingWatcher != null) {
            holder.etOpeningBalance.removeTextChangedListener(holder.openingWatcher);
        }
        // The text is set while no watcher is attached, so loading a value does not write it back
        // into the model.
        holder.etOpeningBalance.setText(model.getOpeningAmt());

        // The watcher captures this bind's model, so typing into a recycled row updates only the
        // item now shown. The text is trimmed before it is stored, so " 12 " is saved as "12".
        holder.openingWatcher = new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                model.setOpeningAmt(s.toString().trim());
            }
        };
        holder.etOpeningBalance.addTextChangedListener(holder.openingWatcher);
    }

    @Override
    public int getItemCount() {
        return branchLedgerList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSr, tvLedger, tvGroup;
        EditText etOpeningBalance;
        /**
         * Kept on the holder so the next bind can detach it.
         */
        TextWatcher openingWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSr = itemView.findViewById(R.id.tvSr);
            tvLedger = itemView.findViewById(R.id.tvLedger);
            tvGroup = itemView.findViewById(R.id.tvGroup);
            etOpeningBalance = itemView.findViewById(R.id.etOpeningBalance);
        }
    }
}
