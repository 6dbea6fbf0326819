/*
 * Binds each top-up record's JSON into a list row and opens actions from a popup menu on tap. Menu
 * visibility is checked against Login.AllPermissionArray on every tap. View fills a read-only
 * sheet straight from the row's JSON. Approve works out the amount that closes the previous loan
 * and the resulting payout, then posts the approval through Login.send and shows the server's
 * message in a dialog. The row JSON and member object caught at bind time feed both sheets.
 */
package com.example.micromunnem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One loan_topup_rcv row per loan top-up (the records of GET topup). Tapping a row opens the
 * loan_top_up_task menu: View opens the loan_top_up_view_bottom_dialog sheet with the previous
 * loan's figures and the new loan amount; Approve (shown, as LoanTopup's add button, to a user
 * holding loan-disbursement-create) opens the loan_top_up_approved sheet, whose Approve posts
 * topup/approve/{id}. Every value is read with opt*, so a missing key shows as an empty text.
 */
public class loan_topup_adpter extends RecyclerView.Adapter<loan_topup_adpter.ViewHolder> {

    /**
     * Held by reference. A change the caller makes to this list shows only after it notifies the
     * adapter.
     */
    private ArrayList<loan_topup_record> listItems;
    /**
     * Must be an Activity: approve casts it for Login.send, so any other Context throws
     * ClassCastException when Approve is tapped.
     */
    public Context context;

    public loan_topup_adpter(ArrayList<loan_topup_record> listItems, Context context) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.loan_topup_rcv, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final loan_topup_record listItem = listItems.get(position);
        // LoanTopup stores the row's JSONObject itself as AllData.
        JSONObject o = (JSONObject) listItem.getAllData();
        // optJSONObject returns null when the key is missing or not an object. The ternaries below
        // turn that null into empty text.
        JSONObject member = o.optJSONObject("member");
        JSONObject branch = o.optJSONObject("branch");

        holder.MemName.setText(member != null ? member.optString("name") : "");
        holder.Branch.setText("Branch: " + (branch != null ? branch.optString("name") : ""));
        // A missing amount shows as "Previous Loan: ₹ " with nothing after it, because optString
        // returns "".
        holder.PreviousLoan.setText("Previous Loan: ₹ " + o.optString("previous_loan_amt"));
        holder.PreviousDue.setText("Previous Due: ₹ " + o.optString("previous_due_amt"));
        holder.NewLoan.setText("New Loan: ₹ " + o.optString("new_loan_amt"));
        holder.Date.setText(o.optString("created_at"));

        // The listener is set again on every bind. It captures this row's o and member, so a
        // recycled holder always acts on the row it currently shows.
        holder.itemView.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(context, v);
            popup.inflate(R.menu.loan_top_up_task);
            // Checked on each tap, so a change to the permission array takes effect on the next
            // tap without rebinding.
            popup.getMenu().findItem(R.id.option2).setVisible(has("loan-disbursement-create"));
            popup.setOnMenuItemClickListener(item -> {
                if (item.getItemId() == R.id.option1) {
                    showDetails(v, o, member);
                } else {
                    approve(v, o, member);
                }
                return true;
            });
            popup.show();
        });
    }

    /**
     * A linear scan with an exact, case-sensitive string match. Login.AllPermissionArray must be
     * non-null here or the loop throws.
     */
    private static boolean has(String permission) {
        JSONArray permissions = Login.AllPermissionArray;
        for (int i = 0; i < permissions.length(); i++) {
            if (permission.equals(permissions.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /** The payout is the new loan less what closes the previous one, as Disbursed_Adapter shows it. */
    private void approve(View v, JSONObject o, JSONObject member) {
        BottomSheetDialog sheet = new BottomSheetDialog(v.getRootView().getContext());
        sheet.setContentView(R.layout.loan_top_up_approved);
        // optInt gives 0 for a missing or non-numeric value and drops any fraction. Example:
        // principal 40000 + interest 2000 + foreclose 500 - discount 1000 = 41500 payable. A new
        // loan of 60000 then shows a payout of 18500. A payable above the new loan shows a
        // negative payout.
        int payable = o.optInt("previous_loan_due_principal_amt") + o.optInt("previous_loan_due_interest_amt")
                + o.optInt("previous_loan_forclose_charges") - o.optInt("previous_loan_discount");
        ((TextView) sheet.findViewById(R.id.TopupMember)).setText(member != null ? member.optString("name") : "");
        ((TextView) sheet.findViewById(R.id.TopupNewLoanAmt)).setText("₹ " + o.optString("new_loan_amt"));
        ((TextView) sheet.findViewById(R.id.TopupPrevPayable)).setText("₹ " + payable);
        ((TextView) sheet.findViewById(R.id.TopupPayout)).setText("₹ " + (o.optInt("new_loan_amt") - payable));
        sheet.findViewById(R.id.cancel).setOnClickListener(c -> sheet.dismiss());
        // Posts with no body to topup/approve/{id}. The sheet stays open until the success
        // callback dismisses it and shows the reply's message in dialog_box_verify.
        sheet.findViewById(R.id.approve).setOnClickListener(a -> Login.send((Activity) context, Request.Method.POST,
                "topup/approve/" + o.optString("id"), null, response -> {
                    sheet.dismiss();
                    Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_box_verify);
                    ((TextView) dialog.findViewById(R.id.afdv)).setText(response.optString("message"));
                    dialog.findViewById(R.id.buttonOkl).setOnClickListener(b -> dialog.dismiss());
                    dialog.show();
                }));
        sheet.show();
    }

    /**
     * Shows the row's values as text, with no arithmetic. For example, the EMI line reads "3 paid
     * / 9 due of 12" from the three count fields.
     */
    private void showDetails(View v, JSONObject o, JSONObject member) {
        BottomSheetDialog sheet = new BottomSheetDialog(v.getRootView().getContext());
        sheet.setContentView(R.layout.loan_top_up_view_bottom_dialog);

        // Each id must exist in loan_top_up_view_bottom_dialog. findViewById returns null
        // otherwise, and the matching setText below throws.
        TextView name = sheet.findViewById(R.id.TopupMember);
        TextView code = sheet.findViewById(R.id.TopupMemberCode);
        TextView loanAmt = sheet.findViewById(R.id.TopupPrevLoanAmt);
        TextView paidAmt = sheet.findViewById(R.id.TopupPrevPaidAmt);
        TextView dueAmt = sheet.findViewById(R.id.TopupPrevDueAmt);
        TextView emis = sheet.findViewById(R.id.TopupPrevEmis);
        TextView duePrincipal = sheet.findViewById(R.id.TopupDuePrincipal);
        TextView dueInterest = sheet.findViewById(R.id.TopupDueInterest);
        TextView foreclose = sheet.findViewById(R.id.TopupForecloseCharges);
        TextView discount = sheet.findViewById(R.id.TopupDiscount);
        TextView newLoan = sheet.findViewById(R.id.TopupNewLoanAmt);

        name.setText(member != null ? member.optString("name") : "");
        code.setText(member != null ? member.optString("code") : "");
        loanAmt.setText("₹ " + o.optString("previous_loan_amt"));
        paidAmt.setText("₹ " + o.optString("previous_paid_amt"));
        dueAmt.setText("₹ " + o.optString("previous_due_amt"));
        emis.setText(o.optString("previous_paid_no_of_emi") + " paid / " + o.optString("previous_due_no_of_emi")
                + " due of " + o.optString("previous_no_of_emi"));
        duePrincipal.setText("₹ " + o.optString("previous_loan_due_principal_amt"));
        dueInterest.setText("₹ " + o.optString("previous_loan_due_interest_amt"));
        foreclose.setText("₹ " + o.optString("previous_loan_forclose_charges"));
        discount.setText("₹ " + o.optString("previous_loan_discount"));
        newLoan.setText("₹ " + o.optString("new_loan_amt"));

        sheet.show();
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    /**
     * Holds the six row views found once per inflated loan_topup_rcv. onBindViewHolder only sets
     * their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView MemName, Branch, PreviousLoan, PreviousDue, NewLoan, Date;

        public ViewHolder(View itemView) {
            super(itemView);
            MemName = itemView.findViewById(R.id.TopupMemName);
            Branch = itemView.findViewById(R.id.TopupBranch);
            PreviousLoan = itemView.findViewById(R.id.TopupPreviousLoan);
            PreviousDue = itemView.findViewById(R.id.TopupPreviousDue);
            NewLoan = itemView.findViewById(R.id.TopupNewLoan);
            Date = itemView.findViewById(R.id.TopupDate);
        }
    }
}
