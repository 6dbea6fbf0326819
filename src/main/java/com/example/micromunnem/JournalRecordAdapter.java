/*
 * Shows journal entries as rows with the ledger name and current balance, plus the amount in a
 * debit or a credit column chosen by the entry's type. Each row's remove button reports its bound
 * position to the OnRemoveClickListener. The adapter itself never changes the list; removing the
 * entry and notifying the adapter are left to the listener.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class JournalRecordAdapter extends RecyclerView.Adapter<JournalRecordAdapter.RecordViewHolder> {

    private List<PaymentRecord> records;
    private OnRemoveClickListener listener;

    public interface OnRemoveClickListener {
        void onRemove(int position);
    }

    public JournalRecordAdapter(List<PaymentRecord> records, OnRemoveClickListener listener) {
        this.records = records;
        this.listener = listener;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.journal_record_item, parent, false);
        return new RecordViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        // Because the row context comes from the parent view, this adapter needs no stored
        // Context.
        PaymentRecord record = records.get(position);
        // With ledger "Cash" and balance 1200, the cell reads "Cash" and, on the next line, "CUR
        // BAL:1200". getBranchLedger() and its ledger must be non-null.
        holder.tvLedgerName.setText(record.getBranchLedger().getLedger().getName()+"\nCUR BAL:"+record.getBranchLedger().getBalanceAmt()) ;

        // Show the amount in the debit column if the type is "dr", otherwise in the credit column
        if (record.getType().equalsIgnoreCase("dr")) {
            holder.tvDebit.setText(record.getAmt());
            // getType() must be non-null, and "DR" in any case counts as debit. Both columns are
            // set in each branch because rows are recycled; otherwise a reused row could keep a
            // stale amount in the other column.
            holder.tvCredit.setText("");
        } else {
            holder.tvDebit.setText("");
            holder.tvCredit.setText(record.getAmt());
        }

        // Set the remove button click listener
        holder.btnRemove.setOnClickListener(v -> listener.onRemove(position));
    }


    @Override
    public int getItemCount() {
        return records.size();
    }

    static class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView tvLedgerName, tvDebit, tvCredit;
        ImageButton btnRemove;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tvLedgerName = itemView.findViewById(R.id.tvLedgerName);
            tvDebit = itemView.findViewById(R.id.tvDebit);
            tvCredit = itemView.findViewById(R.id.tvCredit);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
