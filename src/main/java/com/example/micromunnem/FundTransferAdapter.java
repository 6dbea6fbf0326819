/*
 * Turns a list of fund transfer records into RecyclerView rows. onCreateViewHolder inflates
 * item_fund_transfer, and the ViewHolder looks up the seven text views once. onBindViewHolder then
 * fills those views from the record at each position. The adapter keeps a reference to the list it
 * was given, so getItemCount follows whatever that list holds at the time. The context is used
 * only to resolve colors for the status line.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class FundTransferAdapter extends RecyclerView.Adapter<FundTransferAdapter.ViewHolder> {

    private Context context;
    private List<FundTransferModel> transferList;

    public FundTransferAdapter(Context context, List<FundTransferModel> transferList) {
        this.context = context;
        this.transferList = transferList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_fund_transfer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        FundTransferModel item = transferList.get(position);

        // Each value gets a fixed label, so an amount of 500 shows as "₹ 500". String
        // concatenation turns a null amount, date or status into the text "null".
        holder.txtAmount.setText("₹ " + item.getAmount());
        holder.txtDate.setText("Date: " + item.getDate());
        holder.txtStatus.setText("Status: " + item.getStatus());

        // Branch names
        if (item.getFrom_branch() != null) {
            // A missing branch object shows N/A instead of calling getName on null. The to-branch
            // below follows the same rule.
            holder.txtFrom.setText("From Branch: " + item.getFrom_branch().getName());
        } else {
            holder.txtFrom.setText("From Branch: N/A");
        }

        if (item.getTo_branch() != null) {
            holder.txtTo.setText("To Branch: " + item.getTo_branch().getName());
        } else {
            holder.txtTo.setText("To Branch: N/A");
        }

        // Ledger names
        if (item.getFrom_ledger() != null) {
            // Ledgers follow the same rule as branches: a null nested ledger shows N/A.
            holder.txtFromLedger.setText("From Ledger: " + item.getFrom_ledger().getName());
        } else {
            holder.txtFromLedger.setText("From Ledger: N/A");
        }

        if (item.getTo_ledger() != null) {
            holder.txtToLedger.setText("To Ledger: " + item.getTo_ledger().getName());
        } else {
            holder.txtToLedger.setText("To Ledger: N/A");
        }

        // Status color change
        if (item.getStatus() != null) {

            // Matching ignores case, so "Approved" and "APPROVED" both turn green. Pending uses
            // the Warning color, while deleted and any unrecognised status share the dark red. A
            // null status skips this whole block, so the view keeps the text color it already had.
            if (item.getStatus().equalsIgnoreCase("approved")) {
                holder.txtStatus.setTextColor(
                        context.getResources().getColor(R.color.SuccessGreen));

            } else if (item.getStatus().equalsIgnoreCase("deleted")) {
                holder.txtStatus.setTextColor(
                        context.getResources().getColor(android.R.color.holo_red_dark));

            } else if (item.getStatus().equalsIgnoreCase("pending")) {
                holder.txtStatus.setTextColor(
                        context.getResources().getColor(R.color.Warning));

            } else {
                holder.txtStatus.setTextColor(
                        context.getResources().getColor(android.R.color.holo_red_dark));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list held by reference, so changes made to that list elsewhere show up here.
        return transferList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtAmount, txtDate, txtStatus;
        TextView txtFrom, txtTo, txtToLedger, txtFromLedger;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Each lookup happens once per inflated row. onBindViewHolder reuses these references
            // whenever the row is recycled.
            txtAmount = itemView.findViewById(R.id.txtAmount);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtStatus = itemView.findViewById(R.id.txtStatus);

            txtFrom = itemView.findViewById(R.id.txtFrom);
            txtTo = itemView.findViewById(R.id.txtTo);
            txtToLedger = itemView.findViewById(R.id.txtToLedger);
            txtFromLedger = itemView.findViewById(R.id.txtFromLedfer);
        }
    }
}
