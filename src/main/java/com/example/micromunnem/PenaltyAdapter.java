/*
 * Lists penalty entries in a RecyclerView, each with a selection checkbox and an action menu, and
 * reports the current selection to its owner. Checkbox changes and selectAll write the selection
 * flag into each PenaltyModel, then updateTotal re-sums the selected amounts and passes the total
 * and matching ids to PenaltyTotalListener. Menu choices go to PenaltyMenuClickListener together
 * with the row's model and position. The adapter performs none of those actions itself. When
 * CustomerDashboard.CustomerUserTYPE is member, a toast is shown instead of the menu.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.micromunnem.Customer.CustomerDashboard;

import java.util.ArrayList;
import java.util.List;

public class PenaltyAdapter extends RecyclerView.Adapter<PenaltyAdapter.PenaltyViewHolder> {

    /**
     * Shared with the caller, so selection flags set here are visible on the caller's models.
     */
    private List<PenaltyModel> penaltyList;
    private Context context;
    private PenaltyTotalListener totalListener;

    private PenaltyMenuClickListener menuClickListener;

    public PenaltyAdapter(List<PenaltyModel> penaltyList, Context context, PenaltyTotalListener totalListener, PenaltyMenuClickListener menuClickListener) {
        this.penaltyList = penaltyList;
        this.context = context;
        this.totalListener = totalListener;
        this.menuClickListener = menuClickListener;
    }

    @NonNull
    @Override
    public PenaltyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.penalty_item, parent, false);
        return new PenaltyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PenaltyViewHolder holder, int position) {
        PenaltyModel item = penaltyList.get(position);
        holder.penaltyAmt.setText("Penalty Amount: ₹" + item.getAmt());
        holder.penaltyDate.setText("Date: " + item.getDate());
        holder.penaltyStatus.setText("Status: " + item.getStatus());
        holder.emiID.setText("EMI ID: " + item.getMemberEmiId());

        // Cleared before setChecked so that restoring a recycled row's state does not fire the
        // previous listener, which would mark another model or recompute the total.
        holder.checkbox.setOnCheckedChangeListener(null);
        holder.checkbox.setChecked(item.isSelected());
        // The lambda captures this bind's item, so a toggle updates the model the row currently
        // shows.
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            item.setSelected(isChecked);
            updateTotal();
        });

        holder.menuButton.setOnClickListener(v -> {
            // Read from a static field on every tap, so a change of user type applies without
            // rebinding; Member and MEMBER match as well.
            if (CustomerDashboard.CustomerUserTYPE.equalsIgnoreCase("member")) {
                Toast.makeText(context, "You have not access to "+"permission denied", Toast.LENGTH_SHORT).show();
            } else {
                PopupMenu popup = new PopupMenu(context, holder.menuButton);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.penalty_item_menu, popup.getMenu());
                // NO_POSITION occurs while the row is being removed or the data is being reloaded;
                // the menu then still shows, but no click handler is attached.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    PenaltyModel currentItem = penaltyList.get(adapterPosition);
                    // One menu entry toggles between two labels: a waived status of yes, in any
                    // letter case, shows Revert, and anything else shows Waive Off. Both call
                    // onWaiveOffClicked, so the listener must decide from the model which action
                    // applies.
                    if (currentItem.getWaivedStatus().equalsIgnoreCase("yes")) {
                        popup.getMenu().findItem(R.id.menu_waive_off).setTitle("Revert");
                    } else {
                        popup.getMenu().findItem(R.id.menu_waive_off).setTitle("Waive Off");
                    }
                    // The model and position are captured when the menu opens. Returning true
                    // marks a choice as handled, and ids not listed here return false.
                    popup.setOnMenuItemClickListener(item1 -> {
                        int id = item1.getItemId();
                        if (id == R.id.menu_delete) {
                            if (menuClickListener != null) {
                                menuClickListener.onDeleteClicked(currentItem, adapterPosition);
                            }
                            return true;
                        } else if (id == R.id.menu_pay_now) {
                            if (menuClickListener != null) {
                                menuClickListener.onPayNowClicked(currentItem, adapterPosition);
                            }
                            return true;
                        } else if (id == R.id.menu_waive_off) {
                            if (menuClickListener != null) {
                                menuClickListener.onWaiveOffClicked(currentItem, adapterPosition);
                            }
                            return true;
                        } else {
                            return false;
                        }
                    });
                }
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return penaltyList.size();
    }

    /**
     * Only the models change, so no checkbox listener fires. notifyDataSetChanged redraws the
     * checkboxes, and the total is then recomputed once, not once per row.
     */
    public void selectAll(boolean select) {
        for (PenaltyModel item : penaltyList) {
            item.setSelected(select);
        }
        notifyDataSetChanged();
        updateTotal();
    }

    /**
     * Recomputes from the whole list, not from the toggled row alone. Example: selected amounts
     * 100, 250 and 5x give 350; 5x fails Integer.parseInt and is left out of both the total and
     * selectedIds, so the two stay consistent. A decimal amount such as 10.50 also fails and is
     * dropped.
     */
    private void updateTotal() {
        int total = 0;
        List<String> selectedIds = new ArrayList<>();
        for (PenaltyModel penaltyModel : penaltyList) {
            if (penaltyModel.isSelected()) {
                try {
                    total += Integer.parseInt(penaltyModel.getAmt());
                    selectedIds.add(penaltyModel.getId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (totalListener != null) {
            totalListener.onTotalChanged(total,selectedIds);
        }
    }

    /**
     * Static nested class, so holders keep no adapter reference; all of their listeners are set in
     * onBindViewHolder.
     */
    public static class PenaltyViewHolder extends RecyclerView.ViewHolder {

        TextView penaltyAmt;
        TextView penaltyDate;
        TextView penaltyStatus;
        TextView emiID;
        CheckBox checkbox;
        ImageView menuButton;

        public PenaltyViewHolder(@NonNull View itemView) {
            super(itemView);
            penaltyAmt = itemView.findViewById(R.id.penaltyAmt);
            penaltyDate = itemView.findViewById(R.id.penaltyDate);
            penaltyStatus = itemView.findViewById(R.id.penaltyStatus);
            emiID = itemView.findViewById(R.id.emiID);
            checkbox = itemView.findViewById(R.id.checkboxSelect);
            menuButton = itemView.findViewById(R.id.menuButton);
        }
    }
}
