/*
 * Shows a list of MortgageModel entries as item_mortgage rows in a RecyclerView.
 * onCreateViewHolder inflates a row, and the holder looks up its views once. onBindViewHolder
 * fills them from the model at that position, prefixing amounts with a rupee sign and colouring
 * the upper-cased status. Tapping the action view passes the row's model and the tapped view to
 * the listener given at construction. The adapter keeps the list reference it received, so the
 * count and contents follow that list.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MortgageAdapter extends RecyclerView.Adapter<MortgageAdapter.MortgageViewHolder> {

    /**
     * Used only to obtain the LayoutInflater for new rows.
     */
    private Context context;
    private List<MortgageModel> mortgageList;
    private OnMortgageClickListener listener;

    /**
     * Receives the tapped mortgage together with the view that was clicked.
     */
    public interface OnMortgageClickListener {
        void onActionClicked(MortgageModel mortgage, View anchorView);
    }

    public MortgageAdapter(Context context,
                           List<MortgageModel> mortgageList,
                           OnMortgageClickListener listener) {

        this.context = context;
        this.mortgageList = mortgageList;
        this.listener = listener;
    }

    @Override
    public MortgageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_mortgage, parent, false);

        return new MortgageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MortgageViewHolder holder, int position) {

        // The lambda below captures this model, so a tap reports the item bound at this position
        // at bind time.
        MortgageModel model = mortgageList.get(position);

        // Mortgage Number
        holder.tvMortgageNo.setText("Mortgage No: " + model.getMortgage_no());

        // Member Name
        holder.tvCustomer.setText(
                model.getMember() != null ? model.getMember().getName() : ""
        );

        // Branch Name
        holder.tvBranch.setText(
                "Branch: " + (model.getBranch() != null ? model.getBranch().getName() : "")
        );

        // Dates
        holder.tvApplicationDate.setText("Application Date: " + model.getApplicationDate());

        // Values
        holder.tvMarketValue.setText("₹" + model.getMarket_value());
        // Each amount is appended after the rupee sign exactly as its getter returns it, with no
        // number formatting.
        holder.tvAssessedValue.setText("₹" + model.getAssessed_value());
        holder.tvLoanAmount.setText("₹" + model.getLoan_amount());
        holder.tvStorageCharge.setText("₹" + model.getStorage_charge());
        holder.tvOtherCharge.setText("₹" + model.getOther_charges());
        holder.tvMortgageAmount.setText("₹" + model.getMortgage_amount());

        // Created Date
        holder.tvCreatedAt.setText("Created At: " + model.getCreated_at());

        // Mortgage Status (UPPER + Colors)
        String status = model.getMortgageStatus();

        // Rows are recycled, so every branch sets both the text and the colour; otherwise a
        // previous row's colour would remain.
        if (status != null) {
            // Upper-casing makes matching case-insensitive: "approved" becomes "APPROVED" and is
            // shown in green.
            status = status.toUpperCase(); // show uppercase
            holder.tvStatus.setText(status);

            switch (status) {

                case "PENDING":
                    holder.tvStatus.setTextColor(Color.parseColor("#FFFF9800")); // Orange
                    break;

                case "APPROVED":
                    holder.tvStatus.setTextColor(Color.parseColor("#32CD32")); // Green
                    break;

                case "DISBURSED":
                    holder.tvStatus.setTextColor(Color.parseColor("#0000FF")); // Blue
                    break;

                case "DENIED":
                    holder.tvStatus.setTextColor(Color.parseColor("#FF0000")); // Red
                    break;

                // Any other status text, such as "CLOSED", is shown as given in upper case, in
                // gray.
                default:
                    holder.tvStatus.setTextColor(Color.parseColor("#808080")); // Gray
                    break;
            }

        } else {
            // A null status is displayed as UNKNOWN in the same gray as unmatched statuses.
            holder.tvStatus.setText("UNKNOWN");
            holder.tvStatus.setTextColor(Color.parseColor("#808080")); // Default Gray
        }

        // Click listener
        holder.imgAction.setOnClickListener(v -> {
            // The listener may be null, in which case taps do nothing.
            if (listener != null) {
                listener.onActionClicked(model, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read from the list each time, so the list must not shrink without
        // notifying the adapter.
        return mortgageList.size();
    }

    public static class MortgageViewHolder extends RecyclerView.ViewHolder {

        TextView tvMortgageNo, tvCustomer, tvBranch, tvApplicationDate,
                tvMarketValue, tvAssessedValue, tvLoanAmount,
                tvStorageCharge, tvOtherCharge, tvMortgageAmount,
                tvCreatedAt, tvStatus;

        /**
         * The action view is a TextView found through the id task.
         */
        TextView imgAction;

        public MortgageViewHolder(View itemView) {
            super(itemView);

            tvMortgageNo = itemView.findViewById(R.id.tvMortgageNo);
            tvCustomer = itemView.findViewById(R.id.tvCustomer);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvApplicationDate = itemView.findViewById(R.id.tvApplicationDate);
            tvMarketValue = itemView.findViewById(R.id.tvMarketValue);
            tvAssessedValue = itemView.findViewById(R.id.tvAssessedValue);
            tvLoanAmount = itemView.findViewById(R.id.tvLoanAmount);
            tvStorageCharge = itemView.findViewById(R.id.tvStorageCharge);
            tvOtherCharge = itemView.findViewById(R.id.tvOtherCharge);
            tvMortgageAmount = itemView.findViewById(R.id.tvMortgageAmount);
            tvCreatedAt = itemView.findViewById(R.id.tvCreatedAt);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            imgAction = itemView.findViewById(R.id.task);
        }
    }
}
