/*
 * Binds a list of mortgage models to rows inflated from item_mortgage, one row per list element.
 * onCreateViewHolder inflates a row, and its view holder looks up every text view once.
 * onBindViewHolder then fills those views from the model at that position and colours the status
 * label. The list is held by reference, so the owner changes it and calls a notify method to
 * update the rows. A tap on a row's action view goes to the OnMortgageClickListener given at
 * construction, along with the model and the tapped view.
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

public class ProductMortgageAdapter
        extends RecyclerView.Adapter<ProductMortgageAdapter.ProductMortgageViewHolder> {

    /**
     * Held by reference, not copied: getItemCount and onBindViewHolder read whatever the owner has
     * put in this list since construction.
     */
    private List<ProductMortgageModel> mortgageList;
    private Context context;
    private OnMortgageClickListener listener;

    public ProductMortgageAdapter(Context context, List<ProductMortgageModel> list, OnMortgageClickListener listener) {
        this.context = context;
        this.mortgageList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ProductMortgageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the row
        // still takes the parent's layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.item_mortgage, parent, false);
        return new ProductMortgageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductMortgageViewHolder holder, int position) {
        ProductMortgageModel model = mortgageList.get(position);

        // Set data
        holder.tvMortgageNo.setText("Mortgage No: " + model.getMortgage_no());
        // A missing member or branch leaves the name blank instead of failing, and the branch line
        // still keeps its label.
        holder.tvCustomer.setText(model.getMember() != null ? model.getMember().getName() : "");
        holder.tvBranch.setText("Branch: " + (model.getBranch() != null ? model.getBranch().getName() : ""));
        holder.tvApplicationDate.setText("Application Date: " + model.getApplicationDate());

        // Currency formatting
        holder.tvMarketValue.setText("₹" + model.getMarket_value());
        holder.tvAssessedValue.setText("₹" + model.getAssessed_value());
        holder.tvLoanAmount.setText("₹" + model.getLoan_amount());
        holder.tvStorageCharge.setText("₹" + model.getStorage_charge());
        holder.tvOtherCharge.setText("₹" + model.getOther_charges());
        holder.tvMortgageAmount.setText("₹" + model.getMortgage_amount());
        holder.tvCreatedAt.setText("Created At: " + model.getCreated_at());

        // Status Color
        String status = model.getMortgageStatus();
        // Upper-casing first makes the match case-insensitive, so "pending" becomes PENDING and
        // takes that case. Any other status, including an empty string, gets the same colour as a
        // null status, but only null is shown as UNKNOWN.
        if (status != null) {
            status = status.toUpperCase();
            holder.tvStatus.setText(status);

            switch (status) {
                case "APPROVED":
                    holder.tvStatus.setTextColor(Color.parseColor("#32CD32"));
                    break;
                case "PENDING":
                    holder.tvStatus.setTextColor(Color.parseColor("#FF9800"));
                    break;
                case "DENIED":
                    holder.tvStatus.setTextColor(Color.parseColor("#FF0000"));
                    break;
                case "DISBURSED":
                    holder.tvStatus.setTextColor(Color.parseColor("#0000FF"));
                    break;
                default:
                    holder.tvStatus.setTextColor(Color.parseColor("#808080"));
                    break;
            }
        } else {
            holder.tvStatus.setText("UNKNOWN");
            holder.tvStatus.setTextColor(Color.parseColor("#808080"));
        }

        // Menu Click
        holder.imgAction.setOnClickListener(v -> {
            if (listener != null) listener.onActionClicked(model, v);
        });
    }

    @Override
    public int getItemCount() {
        return mortgageList.size();
    }

    /* ------------------ View Holder ------------------ */
    public static class ProductMortgageViewHolder extends RecyclerView.ViewHolder {

        TextView tvMortgageNo, tvCustomer, tvBranch, tvApplicationDate,
                tvMarketValue, tvAssessedValue, tvLoanAmount, tvStorageCharge,
                tvOtherCharge, tvMortgageAmount, tvCreatedAt, tvStatus;

        /**
         * The view with id task must be a TextView or a subclass of it, or this assignment fails
         * with a ClassCastException when the holder is built.
         */
        TextView imgAction;

        public ProductMortgageViewHolder(@NonNull View itemView) {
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

    /**
     * The owner implements this; it receives the row's model and the tapped view, which can anchor
     * a menu.
     */
    public interface OnMortgageClickListener {
        void onActionClicked(ProductMortgageModel model, View view);
    }
}
