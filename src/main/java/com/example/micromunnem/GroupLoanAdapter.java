/*
 * Binds one grouploan_rcv row per group-loan record and wires its task button. Binding fills the
 * text fields, including the three fee amounts with their statuses. It scans
 * Login.AllPermissionArray for "loan-disbursement-create" to set DisbursePer. The task button
 * hands the branch, the ids, a fee array and DisbursePer to Individual_Loan_List_Adapter.task.
 * When that completes, the row is removed from the shared list and the RecyclerView animates the
 * removal.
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

import org.json.JSONException;

/**
 * One grouploan_rcv row per pending group-loan application: member, group, branch, amount, staff,
 * date and the three fee amounts with their statuses. The row menu (group_loan_task) collects the unpaid
 * fees as a pending fee collection and disburses the loan (with loan-disbursement-create).
 */
public class GroupLoanAdapter extends RecyclerView.Adapter<GroupLoanAdapter.ViewHolder> {

    /**
     * The caller's list object, not a copy: completed rows are removed from it here, so the caller
     * sees the removals.
     */
    private List<GroupLoanRcord> listItems;
    private Context context;
    /**
     * The text "null" until the permission is found; once found it stays set for every row.
     */
    String DisbursePer = "null";

    public GroupLoanAdapter(List<GroupLoanRcord> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.grouploan_rcv, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupLoanRcord item = listItems.get(position);

        holder.name.setText(item.getGName());
        // Group name and code are shown together, e.g. "Group: Alpha (G01)".
        holder.group.setText("Group: " + item.getGGroup() + " (" + item.getGroupCode() + ")");
        holder.leader.setText("Center Leader: " + item.getGcenterLeader());
        holder.branch.setText("Branch: " + item.getGBranchName());
        holder.amount.setText("₹ " + item.getGLoanAmt());
        holder.staff.setText("Staff: " + item.getGStaff());
        holder.date.setText(item.getGDate());
        // Each fee line shows the amount and its status, e.g. "Insurance Fee: ₹ 100 (pending)".
        holder.insurance.setText("Insurance Fee: ₹ " + item.getInsuranceFeesAmt() + " (" + item.getInsuranceFeeStatus() + ")");
        holder.processing.setText("Processing Fee: ₹ " + item.getProcessingFeeAmt() + " (" + item.getProcessingFeeStatus() + ")");
        holder.fileCharge.setText("File Charge: ₹ " + item.getFileChargeFeeAmt() + " (" + item.getFileChargeFeeStatus() + ")");

        // The permission array is scanned on every bind. A match sets the adapter-wide field,
        // which later rows then reuse.
        for (int x = 0; x < Login.AllPermissionArray.length(); x++) {
            String o = null;
            try {
                o = Login.AllPermissionArray.getString(x);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (o.equals("loan-disbursement-create"))
                DisbursePer = "loan-disbursement-create";
        }
        // The fee array order is fixed as amount then status for file charge, processing, then
        // insurance. The consumer reads it by index.
        holder.task.setOnClickListener(v -> Individual_Loan_List_Adapter.task(v, DisbursePer, item.getBranchiD(), item.getGID(), item.getDid(),
                new String[]{item.getFileChargeFeeAmt(), item.getFileChargeFeeStatus(), item.getProcessingFeeAmt(),
                        item.getProcessingFeeStatus(), item.getInsuranceFeesAmt(), item.getInsuranceFeeStatus()}, () -> {
                    // Reads the holder's current position, not the one captured at bind time. If a
                    // row above was removed, a row bound at 3 is now at 2. NO_POSITION means the
                    // row is no longer in the adapter, so nothing is removed.
                    int row = holder.getAdapterPosition();
                    if (row != RecyclerView.NO_POSITION) {
                        listItems.remove(row);
                        notifyItemRemoved(row);
                    }
                }));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * task is a TextView used as the tap target for the row menu.
         */
        TextView name, group, leader, branch, amount, staff, date, insurance, processing, fileCharge, task;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.GName);
            group = itemView.findViewById(R.id.GGroup);
            leader = itemView.findViewById(R.id.GLeader);
            branch = itemView.findViewById(R.id.GBranch);
            amount = itemView.findViewById(R.id.GLoanAmt);
            staff = itemView.findViewById(R.id.GStaff);
            date = itemView.findViewById(R.id.GDate);
            insurance = itemView.findViewById(R.id.GInsuranceFee);
            processing = itemView.findViewById(R.id.GProcessingFee);
            fileCharge = itemView.findViewById(R.id.GFileCharge);
            task = itemView.findViewById(R.id.taskInd);
        }
    }
}
