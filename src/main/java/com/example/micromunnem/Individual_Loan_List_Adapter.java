/*
 * Shows pending individual loan applications as rows and turns a tap on a row's task view into a
 * popup menu that either collects fees or disburses the loan. Binding fills the row text and scans
 * the logged-in user's permission list to decide whether Disburse is offered. The static helpers
 * run from that menu: each builds a dialog, fetches the branch ledgers into a one-element array
 * that the dialog's submit handler reads later, and sends a JSON request through Login.send. Only
 * a successful disbursement reports back, through a callback that removes the row from this
 * adapter's list.
 */
package com.example.micromunnem;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One individualloanlist_rcv row per pending individual-loan application: member, branch, amount,
 * staff, date and the three fee amounts with their statuses. The row menu (group_loan_task) collects the
 * unpaid fees as a pending fee collection and disburses the loan (with loan-disbursement-create).
 */
public class Individual_Loan_List_Adapter extends RecyclerView.Adapter<Individual_Loan_List_Adapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list reference, so rows removed after a disbursement also
     * disappear from the owner's list.
     */
    private List<Individual_Loan_Records> listItems;
    private Context context;
    /**
     * The text "null" until the permission is found; once found it stays set for every row.
     */
    String DisbursePer = "null";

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

        // Login.AllPermissionArray is read again on every bind, so permissions loaded after the
        // adapter was built still apply to rows bound later.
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
        // The lambda reads the DisbursePer field when the task view is tapped, not when the row is
        // bound. The fee array is built in the amount-then-status order that feesPay reads by
        // index.
        holder.task.setOnClickListener(v -> task(v, DisbursePer, item.getIndBranchiD(), item.getIID(), item.getIndDisbursmentId(),
                new String[]{item.getIndFileChargeFeeAmt(), item.getIndFileChargeFeeStatus(), item.getIndProcessingFeeAmt(),
                        item.getIndProcessingFeeStatus(), item.getIndInsuranceFeesAmt(), item.getIndInsuranceFeeStatus()}, () -> {
                    // The position is asked for at the time of the callback rather than captured
                    // at bind time, because earlier removals shift rows. For example, if row 1 is
                    // removed first, a row bound at 3 is now at 2. NO_POSITION means the holder no
                    // longer stands for a row, so nothing is removed.
                    int row = holder.getAdapterPosition();
                    if (row != RecyclerView.NO_POSITION) {
                        listItems.remove(row);
                        notifyItemRemoved(row);
                    }
                }));
    }

    // The row menu and the helpers below serve GroupLoanAdapter's rows too.

    /**
     * The group_loan_task menu of a pending application: Collect Fees, and Disburse when DisbursePer holds
     * loan-disbursement-create. fees holds the file charge, processing fee and insurance fee, each as amount
     * then status; disbursed runs once the server has disbursed the loan.
     */
    static void task(View v, String DisbursePer, String branchId, String memberId, String disbursementId, String[] fees, Runnable disbursed) {
        // The popup is anchored on the tapped view, which is also where the dialogs take their
        // context.
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.inflate(R.menu.group_loan_task);
        if (DisbursePer.equals("loan-disbursement-create"))
            popup.getMenu().findItem(R.id.option2).setVisible(true);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.option1) {
                    feesPay(v, branchId, memberId, disbursementId, fees);
                    return true;
                }
                if (menuItem.getItemId() == R.id.option2) {
                    disburse(v, branchId, disbursementId, disbursed);
                    return true;
                }
                // Any other menu id is reported as not handled.
                return false;
            }
        });
        popup.show();
    }

    /**
     * The fees whose status is not "paid" are summed and sent as one pending membercollection of type
     * "fee", which FeePenaltyCollection lists for approval.
     */
    static void feesPay(View v, String branchId, String memberId, String disbursementId, String[] fees) {
        // The dialog is built on the root view's context so it opens over the hosting screen.
        final Dialog dialog = new Dialog(v.getRootView().getContext());
        dialog.setContentView(R.layout.fees_pay_custom_dialog);
        TextView fileCharge = dialog.findViewById(R.id.feeFileCharge);
        TextView processing = dialog.findViewById(R.id.feeProcessingFee);
        TextView insurance = dialog.findViewById(R.id.feeInsuranceFee);
        TextView amount = dialog.findViewById(R.id.amount);
        Spinner ledger = dialog.findViewById(R.id.select_ledger_account);
        EditText date = dialog.findViewById(R.id.Paymentdate);
        fileCharge.setText("File Charge: ₹ " + fees[0] + " (" + fees[1] + ")");
        processing.setText("Processing Fee: ₹ " + fees[2] + " (" + fees[3] + ")");
        insurance.setText("Insurance Fee: ₹ " + fees[4] + " (" + fees[5] + ")");
        // The total is fixed when the dialog opens and is sent unchanged. For example, fees
        // "500"/"paid", "200.5"/"pending" and "abc"/"unpaid" give 0 + 200.5 + 0, shown as "200.5".
        // The "0.##" pattern drops trailing zeros, so 300.0 shows as "300", and it rounds to two
        // places, so 100.456 shows as "100.46".
        String total = new DecimalFormat("0.##").format(unpaid(fees[0], fees[1]) + unpaid(fees[2], fees[3]) + unpaid(fees[4], fees[5]));
        amount.setText(total);
        // A one-element array lets the asynchronous loadLedgers callback hand the ledger rows to
        // the click handler below, since a lambda can only capture effectively final locals.
        JSONArray[] ledgers = new JSONArray[1];
        loadLedgers(ledger, branchId, ledgers);
        pickDate(date);
        // Prefilled with today in the same dd-MM-yyyy pattern that pickDate writes, so both
        // sources give one format.
        date.setText(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(c -> dialog.dismiss());
        ((Button) dialog.findViewById(R.id.create)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                // The body is built at tap time, so it carries the date and ledger chosen last.
                JSONObject body = new JSONObject();
                try {
                    body.put("type", "fee");
                    body.put("branch_id", branchId);
                    body.put("member_id", memberId);
                    body.put("disbursement_id", disbursementId);
                    body.put("amt", total);
                    body.put("paymentDate", date.getText().toString());
                    body.put("receivedBy", "");
                    // ledgerId gives "" if the user taps before the ledger request has answered.
                    body.put("branch_ledger_id", ledgerId(ledger, ledgers));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The dialog is dismissed and the server's message shown only once a response
                // arrives.
                Login.send(v.getContext(), Request.Method.POST, "membercollection", body, response -> {
                    dialog.dismiss();
                    succes(v, response.optString("message"));
                });
            }
        });
        dialog.show();
    }

    /**
     * PUT disbursement/{id} with status "disbursed", the ledger paid from, the disbursement date and the
     * EMI start date (left empty, the server starts the EMIs one instalment after disbursement). The row
     * then leaves its pending list.
     */
    static void disburse(View v, String branchId, String disbursementId, Runnable disbursed) {
        final Dialog dialog = new Dialog(v.getRootView().getContext());
        dialog.setContentView(R.layout.disbursment_diolog);
        Spinner ledger = dialog.findViewById(R.id.select_ledger_account);
        EditText disbursementDate = dialog.findViewById(R.id.disbursementDate);
        EditText emiStartDate = dialog.findViewById(R.id.emiStartDate);
        JSONArray[] ledgers = new JSONArray[1];
        loadLedgers(ledger, branchId, ledgers);
        pickDate(disbursementDate);
        pickDate(emiStartDate);
        // Only the disbursement date is prefilled; the EMI start date stays blank unless the user
        // picks one.
        disbursementDate.setText(new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(c -> dialog.dismiss());
        ((Button) dialog.findViewById(R.id.create)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View b) {
                JSONObject body = new JSONObject();
                try {
                    body.put("status", "disbursed");
                    body.put("branch_ledger_id", ledgerId(ledger, ledgers));
                    body.put("disbursementDate", disbursementDate.getText().toString());
                    body.put("emiStartDate", emiStartDate.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The disbursement id is part of the path, so this updates that record in place.
                Login.send(v.getContext(), Request.Method.PUT, "disbursement/" + disbursementId, body, response -> {
                    dialog.dismiss();
                    // The row is removed before the success dialog opens, so the list already
                    // reflects the disbursement behind it.
                    disbursed.run();
                    succes(v, response.optString("message"));
                });
            }
        });
        dialog.show();
    }


    /** A fee's amount while its status is not "paid"; an amount that is not a number counts 0. */
    static double unpaid(String amount, String status) {
        // The comparison is exact and case-sensitive, so a status such as "Paid" still counts as
        // unpaid.
        if (status.equals("paid"))
            return 0;
        try {
            // "150.50" gives 150.5; "" or any non-numeric text falls through to 0.
            return Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Fills the spinner with the branch's active ledgers of groups 1, 2 and 4 and keeps their rows. */
    static void loadLedgers(Spinner spinner, String branchId, JSONArray[] ledgers) {
        // The spinner stays empty until this response arrives.
        Login.send(spinner.getContext(), Request.Method.GET, "branchledger?all=all&status=active&multiple_group_id[]=1&multiple_group_id[]=2&multiple_group_id[]=4&branch_id=" + branchId, null, response -> {
            try {
                // The rows are stored before the spinner adapter is set, so ledgerId never sees
                // names without matching rows.
                ledgers[0] = response.getJSONArray("data");
                List<String> names = new ArrayList<>();
                // Name i comes from row i, and ledgerId relies on that to map the spinner position
                // back to a row.
                for (int i = 0; i < ledgers[0].length(); i++)
                    names.add(ledgers[0].getJSONObject(i).getJSONObject("ledger").getString("name"));
                spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_dropdown_item, names));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /** The branch-ledger row id of the selected ledger, or "" before the ledgers have loaded. */
    static String ledgerId(Spinner spinner, JSONArray[] ledgers) {
        // optJSONObject returns null for an out-of-range index, which covers an empty spinner
        // reporting position -1, so either case ends in "".
        JSONObject row = ledgers[0] == null ? null : ledgers[0].optJSONObject(spinner.getSelectedItemPosition());
        return row == null ? "" : row.optString("id");
    }

    /** A tap on the field picks its date as dd-MM-yyyy. */
    static void pickDate(EditText field) {
        field.setOnClickListener(v -> {
            // The picker always opens on today, not on the date already in the field.
            Calendar c = Calendar.getInstance();
            // The picker's month is zero-based, hence month + 1. %02d pads day and month, so day 5
            // with month index 2 becomes "05-03-" followed by the year.
            new DatePickerDialog(v.getRootView().getContext(), (view, year, month, day) ->
                    field.setText(String.format("%02d-%02d-%d", day, month + 1, year)),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
        });
    }

    /**
     * Shows the server's message in a dialog that closes only through its OK button or back
     * navigation.
     */
    static void succes(View v, String message) {
        final Dialog dialog = new Dialog(v.getRootView().getContext());
        dialog.setContentView(R.layout.succes_diolog);
        ((TextView) dialog.findViewById(R.id.actionss)).setText(message);
        dialog.setCanceledOnTouchOutside(false);
        ((Button) dialog.findViewById(R.id.buttonOk)).setOnClickListener(c -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // Reflects removals made by the disbursement callback, because it reads the live list.
        return listItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name, branch, amount, staff, date, insurance, processing, fileCharge, task;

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
            // The task field is a TextView used as the tap target for the row menu.
            task = itemView.findViewById(R.id.taskInd);
        }
    }
}
