/*
 * Binds one row per mortgage record into the item_mortgage layout for a RecyclerView. The caller
 * owns the list, and the adapter reads it by position on every bind without copying it, so the
 * caller must notify the adapter after changing it. Each row shows labelled values and a status
 * coloured by its state. Each row also has an action view whose click is handed back with the
 * record and the clicked view, so the caller can anchor a menu to it.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class VehicalMortgageAdapter extends RecyclerView.Adapter<VehicalMortgageAdapter.VehicleMortgageViewHolder> {

    private Context context;
    private List<VehicalMortgageModel> mortgageList;
    private OnMortgageClickListener listener;

    /**
     * Called from a row's action view; anchorView is the exact view that was tapped, so it can
     * serve as a popup anchor.
     */
    public interface OnMortgageClickListener {
        void onActionClicked(VehicalMortgageModel mortgage, View anchorView);
    }

    /**
     * The list is held by reference, so rows show whatever it contains at bind time. A null
     * listener is allowed, and row clicks then do nothing.
     */
    public VehicalMortgageAdapter(Context context, List<VehicalMortgageModel> mortgageList, OnMortgageClickListener listener) {
        this.context = context;
        this.mortgageList = mortgageList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VehicleMortgageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView, not the inflater, adds the
        // row to parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mortgage, parent, false);
        return new VehicleMortgageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VehicleMortgageViewHolder holder, int position) {
        VehicalMortgageModel model = mortgageList.get(position);

        holder.tvMortgageNo.setText("Mortgage No: " + model.getMortgage_no());
        // A record without a member shows an empty customer line. A record without a branch keeps
        // the "Branch: " label with nothing after it.
        holder.tvCustomer.setText(model.getMember() != null ? model.getMember().getName() : "");
        holder.tvBranch.setText("Branch: " + (model.getBranch() != null ? model.getBranch().getName() : ""));
        holder.tvApplicationDate.setText("Application Date: " + model.getApplicationDate());
        // Amounts are appended after the rupee sign in their plain string form, with no number
        // formatting.
        holder.tvMarketValue.setText("₹" + model.getMarket_value());
        holder.tvAssessedValue.setText("₹" + model.getAssessed_value());
        holder.tvLoanAmount.setText("₹" + model.getLoan_amount());
        holder.tvStorageCharge.setText("₹" + model.getStorage_charge());
        holder.tvOtherCharge.setText("₹" + model.getOther_charges());
        holder.tvMortgageAmount.setText("₹" + model.getMortgage_amount());
        holder.tvCreatedAt.setText("Created At: " + model.getCreated_at());

        // Set status text + color
        String status = model.getMortgageStatus();
        if (status != null) {
            // Upper-casing lets the server send any case: "pending" becomes "PENDING" and takes
            // the orange branch below.
            status = status.toUpperCase();
            holder.tvStatus.setText(status);

            switch (status) {
                case "APPROVED":
                    holder.tvStatus.setTextColor(Color.parseColor("#32CD32")); // Lime Green
                    break;
                case "PENDING":
                    // This colour has eight hex digits, and the first two are alpha, so FF makes
                    // it fully opaque.
                    holder.tvStatus.setTextColor(Color.parseColor("#FFFF9800")); // Orange
                    break;
                case "DENIED":
                    holder.tvStatus.setTextColor(Color.parseColor("#FF0000")); // Red
                    break;
                case "DISBURSED":
                    holder.tvStatus.setTextColor(Color.parseColor("#0000FF")); // Blue
                    break;
                // Any other non-null status, including an empty string, is shown as received in
                // grey.
                default:
                    holder.tvStatus.setTextColor(Color.parseColor("#808080"));
                    break;
            }
        } else {
            holder.tvStatus.setText("UNKNOWN");
            holder.tvStatus.setTextColor(Color.parseColor("#808080")); // Gray
        }

        // Menu click
        holder.imgAction.setOnClickListener(v -> {
            if (listener != null) {
                listener.onActionClicked(model, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mortgageList.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so binding does no view lookups.
     */
    public static class VehicleMortgageViewHolder extends RecyclerView.ViewHolder {
        TextView tvMortgageNo, tvCustomer, tvBranch, tvApplicationDate;
        TextView tvMarketValue, tvAssessedValue, tvLoanAmount, tvStorageCharge, tvOtherCharge, tvMortgageAmount;
        TextView tvCreatedAt, tvStatus;
        TextView imgAction;

        public VehicleMortgageViewHolder(@NonNull View itemView) {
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
            // The action view is found under the id task.
            imgAction = itemView.findViewById(R.id.task);
        }
    }
}
