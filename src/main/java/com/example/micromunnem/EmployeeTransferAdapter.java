/*
 * Shows a list of employee transfer records as rows in a RecyclerView. onCreateViewHolder inflates
 * one row layout, the ViewHolder looks up its three text views once, and onBindViewHolder fills
 * them from the record at the given position. A missing branch, new employee or previous employee
 * is shown as "-". The adapter keeps the list it was given rather than a copy, so it must be
 * notified when that list changes.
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

public class EmployeeTransferAdapter extends RecyclerView.Adapter<EmployeeTransferAdapter.ViewHolder> {
    private Context context;
    private List<EmployeeTransferModel> transferList;

    public EmployeeTransferAdapter(Context context, List<EmployeeTransferModel> transferList) {
        this.context = context;
        this.transferList = transferList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params to the row but
        // lets RecyclerView attach the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_employee_transfer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each nested object is checked for null on its own, so a record with only some links set
        // still binds fully.
        EmployeeTransferModel transfer = transferList.get(position);

        if (transfer.getBranch() != null) {
            holder.tvBranch.setText("Branch: " + transfer.getBranch().getName());
        } else {
            holder.tvBranch.setText("Branch: -");
        }

        if (transfer.getEmployee() != null) {
            holder.tvEmployee.setText("New Employee: " + transfer.getEmployee().getName());
        } else {
            holder.tvEmployee.setText("New Employee: -");
        }

        if (transfer.getPreviousEmployee() != null) {
            holder.tvPreviousEmployee.setText("Previous Employee: " + transfer.getPreviousEmployee().getName());
        } else {
            holder.tvPreviousEmployee.setText("Previous Employee: -");
        }


    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list on each call.
        return transferList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled once per holder, so binding many rows does not repeat
         * findViewById.
         */
        TextView tvBranch, tvEmployee, tvPreviousEmployee;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBranch = itemView.findViewById(R.id.tvBranch);
            tvEmployee = itemView.findViewById(R.id.tvEmployee);
            tvPreviousEmployee = itemView.findViewById(R.id.tvPreviousEmployee);

        }
    }
}
