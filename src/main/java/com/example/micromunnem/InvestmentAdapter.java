/*
 * Displays investment records as RecyclerView rows with the code, the amount and ROI, the tenure
 * with payout frequency and branch, the investor name and a coloured status label. Each bind
 * attaches a click handler to the row's menu view. That handler builds a popup menu chosen by the
 * investment's status text. A menu selection is forwarded, with the bound investment, to the
 * single OnMenuClickListener given at construction, so the hosting screen carries out approve,
 * reject, delete and the other actions. The adapter keeps and reads the caller's list reference
 * directly.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class InvestmentAdapter extends RecyclerView.Adapter<InvestmentAdapter.ViewHolder> {

    private Context context;
    private List<InvestmentModel> investmentList;

    // Interface to handle the menu item clicks
    public interface OnMenuClickListener {
        void onApproveClicked(InvestmentModel investment);
        void onRejectClicked(InvestmentModel investment);
        void onTransactionClicked(InvestmentModel investment);
        void onInvestmentCertificateClicked(InvestmentModel investment);
        void onInvestmentNomineeClicked(InvestmentModel investment);
        void onInvestmentDeleteClicked(InvestmentModel investment);
    }


    /**
     * May be null. Every dispatch below checks it, so with a null listener the menu items still
     * consume the click but do nothing.
     */
    private OnMenuClickListener menuClickListener; // The listener instance

    public InvestmentAdapter(Context context, List<InvestmentModel> list, OnMenuClickListener listener) {
        this.context = context;
        this.investmentList = list;
        this.menuClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_investment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        InvestmentModel model = investmentList.get(pos);

        holder.tvCode.setText(model.getCode());
        // The getter values are joined as returned, with no number formatting: amount 50000 with
        // ROI 12 gives "₹50000/ ROI-12%".
        holder.tvAmount.setText("₹" + model.getAmount() + "/ ROI-" + model.getRoi() + "%");
        // getBranch() must be non-null here, because only the user below is null-checked. A tenure
        // of 12 with frequency "Monthly" at branch "Main" shows "Tenure-12 Monthly | Branch:Main".
        holder.tvTenure.setText("Tenure-" + model.getTenureMonth() + " " + model.getPayoutFrequency() + " | Branch:" + model.getBranch().getName());
        // The raw status written here is always replaced by the label chosen in the block below.
        holder.tvStatus.setText(model.getStatus());
        // When there is no user, the investor view is cleared.
        if(model.getUser()!=null) {
            holder.tvInvestor.setText(model.getUser().getName());
        } else {
            // Clearing matters because row views are recycled. Without it, a reused row would keep
            // the previous investor's name.
            holder.tvInvestor.setText("");
        }

        String statusColour =model.getStatus();
        // The status must be non-null, because equalsIgnoreCase is called on it. Only "approve"
        // and "reject", in any case, get their own labels. Every other value, including "pending"
        // or "approved", is shown as "Pending" in the third colour.
        if (statusColour.equalsIgnoreCase("approve")) {
            holder.tvStatus.setText("Approved");
            holder.tvStatus.setTextColor(Color.parseColor("#32CD32"));
        } else if (statusColour.equalsIgnoreCase("reject")) {
            holder.tvStatus.setText("Reject");
            holder.tvStatus.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.tvStatus.setText("Pending");
            // Color.parseColor reads this eight-digit form as alpha followed by red, green and
            // blue.
            holder.tvStatus.setTextColor(Color.parseColor("#FFFF9800"));
        }

        // The lambda captures this bind's model, and rebinding replaces the listener. A recycled
        // row therefore always opens the menu for the item it currently shows.
        holder.imgMenu.setOnClickListener(v -> {
            showPopupMenu(holder.imgMenu, model);
        });
    }

    private void showPopupMenu(View anchorView, InvestmentModel investment) {
        // A new popup is built on every click, anchored to the tapped view, so its contents follow
        // the model's status at the moment of the click.
        PopupMenu popup = new PopupMenu(context, anchorView);
        // The comparisons below put the constant first, so a null status is tolerated and reaches
        // the final branch. Matching is exact apart from case, so the stored value "approve" does
        // not equal "approved" and also gets the approved menu through the final branch.
        MenuInflater inflater = popup.getMenuInflater();

        // --- LOGIC to show the correct menu based on status ---

        // Check if the status is "pending" (ignoring case)
        if ("pending".equalsIgnoreCase(investment.getStatus())) {
            // If pending, inflate the pending investment menu
            inflater.inflate(R.menu.menu_pending_investment, popup.getMenu());
        }
        // Check if the status is "approved" (ignoring case)
        else if ("approved".equalsIgnoreCase(investment.getStatus())) {
            // If approved, inflate the approved investment menu
            inflater.inflate(R.menu.menu_approved_investment, popup.getMenu());
        } else {
            // Any other status gets the same menu as approved
            inflater.inflate(R.menu.menu_approved_investment, popup.getMenu());
        }


        // --- Set a single listener for all possible menu items ---
        popup.setOnMenuItemClickListener(item -> {
            // One handler serves both menu resources. An id that the inflated menu lacks never
            // arrives, so each branch only fires for items present in the chosen menu.
            int itemId = item.getItemId();

            // Check which menu item was clicked by its ID
            if (itemId == R.id.action_approve) {
                if (menuClickListener != null) {
                    menuClickListener.onApproveClicked(investment);
                }
                // Returning true marks the click as handled. The trailing false leaves ids outside
                // these six to PopupMenu's default handling.
                return true;
            }
            else if (itemId == R.id.action_reject) {
                if (menuClickListener != null) {
                    menuClickListener.onRejectClicked(investment);
                }
                return true;
            }
            else if (itemId == R.id.action_transaction) {
                if (menuClickListener != null) {
                    menuClickListener.onTransactionClicked(investment);
                }
                return true;
            }
            else if (itemId == R.id.action_investment_certificate) {
                if (menuClickListener != null) {
                    menuClickListener.onInvestmentCertificateClicked(investment);
                }
                return true;
            }
            else if (itemId == R.id.action_nominee) {
                if (menuClickListener != null) {
                    menuClickListener.onInvestmentNomineeClicked(investment);
                }
                return true;
            }
            else if (itemId == R.id.action_delete) {
                if (menuClickListener != null) {
                    menuClickListener.onInvestmentDeleteClicked(investment);
                }
                return true;
            }

            return false;
        });

        popup.show();
    }

    @Override
    public int getItemCount() {
        // The row count is the list size at call time, so the caller must notify the adapter after
        // changing the list.
        return investmentList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding avoids repeated findViewById
     * calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCode, tvAmount, tvTenure, tvStatus, tvInvestor;
        TextView imgMenu;

        public ViewHolder(View v) {
            super(v);
            tvCode = v.findViewById(R.id.tvCode);
            tvAmount = v.findViewById(R.id.tvAmount);
            tvTenure = v.findViewById(R.id.tvTenure);
            // tvStatus, tvInvestor and imgMenu are bound to the layout ids textView9, textView4
            // and task. Any change to those layout ids must be mirrored here.
            tvStatus = v.findViewById(R.id.textView9);
            tvInvestor = v.findViewById(R.id.textView4);
            imgMenu = v.findViewById(R.id.task);
        }
    }
}
