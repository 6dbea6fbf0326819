package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One individualloanlist_rcv row per pending individual-loan application: member, branch, amount,
 * staff, date and the three fee amounts with their statuses.
 */
public class Individual_Loan_List_Adapter extends RecyclerView.Adapter<Individual_Loan_List_Adapter.ViewHolder> {

    private List<Individual_Loan_Records> listItems;
    private Context context;

    public Individual_Loan_List_Adapter(List<Individual_Loan_Records> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.individualloanlist_rcv, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Individual_Loan_Records item = listItems.get(position);

        holder.name.setText(item.getIName());
        holder.branch.setText("Branch: " + item.getIBranchName());
        holder.amount.setText("₹ " + item.getILoanAmt());
        holder.staff.setText("Staff: " + item.getIStaff());
        holder.date.setText(item.getIDate());
        holder.insurance.setText("Insurance Fee: ₹ " + item.getIndInsuranceFeesAmt() + " (" + item.getIndInsuranceFeeStatus() + ")");
        holder.processing.setText("Processing Fee: ₹ " + item.getIndProcessingFeeAmt() + " (" + item.getIndProcessingFeeStatus() + ")");
        holder.fileCharge.setText("File Charge: ₹ " + item.getIndFileChargeFeeAmt() + " (" + item.getIndFileChargeFeeStatus() + ")");
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, branch, amount, staff, date, insurance, processing, fileCharge;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.IName);
            branch = itemView.findViewById(R.id.IBranch);
            amount = itemView.findViewById(R.id.ILoanAmt);
            staff = itemView.findViewById(R.id.IStaff);
            date = itemView.findViewById(R.id.IDate);
            insurance = itemView.findViewById(R.id.IInsuranceFee);
            processing = itemView.findViewById(R.id.IProcessingFee);
            fileCharge = itemView.findViewById(R.id.IFileCharge);
        }
    }
}
