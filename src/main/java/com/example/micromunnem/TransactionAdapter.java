/*
 * Shows a list of TransactionModel rows in a RecyclerView, one item_transaction view per entry,
 * and passes popup menu choices back to the caller. onCreateViewHolder inflates a row and
 * TransactionViewHolder looks up its views once. onBindViewHolder fills those views, using
 * getSafeText so null or empty fields read "NA", and wires the three-dot view to showPopupMenu.
 * The list is stored by reference and never changed here, so the caller must update it and notify
 * the adapter. Menu actions go to OnMenuClickListener, which may be null.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.TransactionViewHolder> {

    private Context context;
    /**
     * Read on every bind and by getItemCount; the adapter never adds to or removes from it.
     */
    private List<TransactionModel> transactionList;
    /**
     * May be null; each menu action then does nothing, but the click is still reported as handled.
     */
    private OnMenuClickListener menuClickListener;

    // Constructor for the adapter
    public TransactionAdapter(Context context, List<TransactionModel> transactionList, OnMenuClickListener listener) {
        this.context = context;
        this.transactionList = transactionList;
        this.menuClickListener = listener;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the item layout
        View view = LayoutInflater.from(context).inflate(R.layout.item_transaction, parent, false);
        return new TransactionViewHolder(view);
    }
    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        TransactionModel transaction = transactionList.get(position);

        // Bind text
        holder.tvDate.setText(getSafeText(transaction.getDate()));
        // getSafeText runs before the prefix is added, so a missing amount shows as "₹ NA".
        holder.tvAmount.setText("₹ " + getSafeText(transaction.getAmount()));
        holder.tvType.setText("Type : " + getSafeText(transaction.getType()));
        holder.tvTxnType.setText(getSafeText(transaction.getTxnType()));
        holder.tvStatus.setText(getSafeText(transaction.getStatus()));

        // Set image based on txnType
        if (getSafeText(transaction.getTxnType()).equalsIgnoreCase("collection")) {
            holder.statusIcon.setImageResource(R.drawable.in);  // Set "in" image
        } else {
            holder.statusIcon.setImageResource(R.drawable.out);  // Set "out" image
        }

        // Set color and text based on status
        String status = getSafeText(transaction.getStatus());
        // This replaces the raw status text set above with a label. Only "approve" and "reject"
        // (case ignored) are recognised, so any other value, including "NA", shows as orange
        // Pending.
        if (status.equalsIgnoreCase("approve")) {
            holder.tvStatus.setText("Approved");
            holder.tvStatus.setTextColor(Color.parseColor("#32CD32")); // Green
        } else if (status.equalsIgnoreCase("reject")) {
            holder.tvStatus.setText("Reject");
            holder.tvStatus.setTextColor(Color.parseColor("#FF0000")); // Red
        } else {
            holder.tvStatus.setText("Pending");
            holder.tvStatus.setTextColor(Color.parseColor("#FFFF9800")); // Orange
        }

        // Show popup menu on clicking three-dot menu
        holder.imgMenu.setOnClickListener(v -> showPopupMenu(holder.imgMenu, transaction));
    }

    /**
     * A fresh popup is built and anchored on the menu view for each tap, so hiding items in one
     * popup never affects another row.
     */
    private void showPopupMenu(View view, TransactionModel transaction) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_transaction_common, popup.getMenu());

        // Hide the Approve/Reject options unless the status is pending
        String status = transaction.getStatus() != null ? transaction.getStatus().toLowerCase() : "";
        if (!"pending".equals(status)) {
            popup.getMenu().findItem(R.id.action_approve).setVisible(false);
            popup.getMenu().findItem(R.id.action_reject).setVisible(false);
        }

        // Returning true marks the click consumed even when no listener is set; ids outside the
        // three actions return false.
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_approve) {
                if (menuClickListener != null) menuClickListener.onApproveClicked(transaction);
                return true;
            } else if (id == R.id.action_reject) {
                if (menuClickListener != null) menuClickListener.onRejectClicked(transaction);
                return true;
            } else if (id == R.id.action_transactions) {
                if (menuClickListener != null) menuClickListener.onTransactionClicked(transaction);
                return true;
            }
            return false;
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

    // ViewHolder for each transaction item
    public static class TransactionViewHolder extends RecyclerView.ViewHolder {
        TextView tvDate, tvAmount, tvType, tvTxnType, tvStatus;
        ImageView statusIcon;  // Icon for transaction status
        TextView imgMenu;

        public TransactionViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvType = itemView.findViewById(R.id.tvType);
            tvTxnType = itemView.findViewById(R.id.tvTxnType);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            statusIcon = itemView.findViewById(R.id.icon);  // Status icon (in/out image)
            imgMenu = itemView.findViewById(R.id.task);  // Three-dot menu
        }
    }

    // Helper method to return a placeholder if text is empty
    private String getSafeText(String text) {
        // TextUtils.isEmpty treats both null and "" as empty, while whitespace-only text is
        // returned unchanged.
        return TextUtils.isEmpty(text) ? "NA" : text;
    }

    // Interface for handling popup menu clicks
    public interface OnMenuClickListener {
        void onApproveClicked(TransactionModel transaction);
        void onRejectClicked(TransactionModel transaction);
        void onTransactionClicked(TransactionModel transaction);
    }
}
