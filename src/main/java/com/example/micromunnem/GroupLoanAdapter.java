package com.example.micromunnem;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One grouploan_rcv row per pending group-loan application: member, group, branch, amount, staff,
 * date and the three fee amounts with their statuses. The row menu (group_loan_task) collects the unpaid
 * fees as a pending fee collection and disburses the loan (with loan-disbursement-create).
 */
public class GroupLoanAdapter extends RecyclerView.Adapter<GroupLoanAdapter.ViewHolder> {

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
        holder.group.setText("Group: " + item.getGGroup() + " (" + item.getGroupCode() + ")");
        holder.leader.setText("Center Leader: " + item.getGcenterLeader());
        holder.branch.setText("Branch: " + item.getGBranchName());
        holder.amount.setText("₹ " + item.getGLoanAmt());
        holder.staff.setText("Staff: " + item.getGStaff());
        holder.date.setText(item.getGDate());
        holder.insurance.setText("Insurance Fee: ₹ " + item.getInsuranceFeesAmt() + " (" + item.getInsuranceFeeStatus() + ")");
        holder.processing.setText("Processing Fee: ₹ " + item.getProcessingFeeAmt() + " (" + item.getProcessingFeeStatus() + ")");
        holder.fileCharge.setText("File Charge: ₹ " + item.getFileChargeFeeAmt() + " (" + item.getFileChargeFeeStatus() + ")");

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
        holder.task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, holder.task);
                popup.inflate(R.menu.group_loan_task);
                if (DisbursePer.equals("loan-disbursement-create"))
                    popup.getMenu().findItem(R.id.option2).setVisible(true);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.option1) {
                            feesPay(v, item);
                            return true;
                        }
                        if (menuItem.getItemId() == R.id.option2) {
                            disburse(v, holder, item);
                            return true;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * The fees whose status is not "paid" are summed and sent as one pending membercollection of type
     * "fee", which FeePenaltyCollection lists for approval.
     */
    private void feesPay(View v, GroupLoanRcord item) {
        final Dialog dialog = new Dialog(v.getRootView().getContext());
        dialog.setContentView(R.layout.fees_pay_custom_dialog);
        TextView fileCharge = dialog.findViewById(R.id.feeFileCharge);
        TextView processing = dialog.findViewById(R.id.feeProcessingFee);
        TextView insurance = dialog.findViewById(R.id.feeInsuranceFee);
        TextView amount = dialog.findViewById(R.id.amount);
        Spinner ledger = dialog.findViewById(R.id.select_ledger_account);
        EditText date = dialog.findViewById(R.id.Paymentdate);
        fileCharge.setText("File Charge: ₹ " + item.getFileChargeFeeAmt() + " (" + item.getFileChargeFeeStatus() + ")");
        processing.setText("Processing Fee: ₹ " + item.getProcessingFeeAmt() + " (" + item.getProcessingFeeStatus() + ")");
        insurance.setText("Insurance Fee: ₹ " + item.getInsuranceFeesAmt() + " (" + item.getInsuranceFeeStatus() + ")");
        String total = new DecimalFormat("0.##").format(Individual_Loan_List_Adapter.unpaid(item.getFileChargeFeeAmt(), item.getFileChargeFeeStatus())
                + Individual_Loan_List_Adapter.unpaid(item.getProcessingFeeAmt(), item.getProcessingFeeStatus())
                + Individual_Loan_List_Adapter.unpaid(item.getInsuranceFeesAmt(), item.getInsuranceFeeStatus()));
        amount.setText(total);
        JSONArray[] ledgers = new JSONArray[1];
        Individual_Loan_List_Adapter.loadLedgers(ledger, item.getBranchiD(), ledgers);
        Individual_Loan_List_Adapter.pickDate(date);
        date.setText(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(c -> dialog.dismiss());
        ((Button) dialog.findViewById(R.id.create)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                JSONObject body = new JSONObject();
                try {
                    body.put("type", "fee");
                    body.put("branch_id", item.getBranchiD());
                    body.put("member_id", item.getGID());
                    body.put("disbursement_id", item.getDid());
                    body.put("amt", total);
                    body.put("paymentDate", date.getText().toString());
                    body.put("receivedBy", "");
                    body.put("branch_ledger_id", Individual_Loan_List_Adapter.ledgerId(ledger, ledgers));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Individual_Loan_List_Adapter.send(v, Request.Method.POST, "membercollection", body, response -> {
                    dialog.dismiss();
                    Individual_Loan_List_Adapter.succes(v, response.optString("message"));
                });
            }
        });
        dialog.show();
    }

    /**
     * PUT disbursement/{id} with status "disbursed", the ledger paid from, the disbursement date and the
     * EMI start date (left empty, the server starts the EMIs one instalment after disbursement). The row
     * then leaves this pending list.
     */
    private void disburse(View v, ViewHolder holder, GroupLoanRcord item) {
        final Dialog dialog = new Dialog(v.getRootView().getContext());
        dialog.setContentView(R.layout.disbursment_diolog);
        Spinner ledger = dialog.findViewById(R.id.select_ledger_account);
        EditText disbursementDate = dialog.findViewById(R.id.disbursementDate);
        EditText emiStartDate = dialog.findViewById(R.id.emiStartDate);
        JSONArray[] ledgers = new JSONArray[1];
        Individual_Loan_List_Adapter.loadLedgers(ledger, item.getBranchiD(), ledgers);
        Individual_Loan_List_Adapter.pickDate(disbursementDate);
        Individual_Loan_List_Adapter.pickDate(emiStartDate);
        disbursementDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(c -> dialog.dismiss());
        ((Button) dialog.findViewById(R.id.create)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                JSONObject body = new JSONObject();
                try {
                    body.put("status", "disbursed");
                    body.put("branch_ledger_id", Individual_Loan_List_Adapter.ledgerId(ledger, ledgers));
                    body.put("disbursementDate", disbursementDate.getText().toString());
                    body.put("emiStartDate", emiStartDate.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Individual_Loan_List_Adapter.send(v, Request.Method.PUT, "disbursement/" + item.getDid(), body, response -> {
                    dialog.dismiss();
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listItems.remove(position);
                        notifyItemRemoved(position);
                    }
                    Individual_Loan_List_Adapter.succes(v, response.optString("message"));
                });
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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
