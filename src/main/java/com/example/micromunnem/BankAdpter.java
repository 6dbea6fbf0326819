/*
 * Shows a scrolling list of banks, one row per Bank_Models item, with the bank name, short name
 * and a coloured status badge. onCreateViewHolder inflates a row layout, and ViewHolder looks up
 * its three TextViews once. onBindViewHolder then fills them from the list item at the given
 * position.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BankAdpter extends RecyclerView.Adapter<BankAdpter.ViewHolder> {
    ArrayAdapter<String> BranchAdapter;
    private List<Bank_Models> BankListItems;

    String BraId ="";
    String BraName = "";
    String CCenterName = "";
    String CDescription = "";
    String CRemark = "";
    String CStatus = "";
    String Status = "";
    String id_2= "";
    String sus = "";
    JSONArray jsonArray1;

    ArrayList<String> BranchList = new ArrayList<String>();

    public Context context;


    List<Bank_Models> newList;

    /**
     * Keeps the caller's list by reference, so rows appended to it later are counted by
     * getItemCount. newList is a separate copy taken at construction.
     */
    public BankAdpter(List<Bank_Models> listItems, Context context) {
        this.BankListItems = listItems;
        this.context = context;
        newList = new ArrayList<>(listItems);

    }

    @Override

    public BankAdpter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned row to the parent
        // itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_show_rcv, parent, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Bank_Models listItem = BankListItems.get(position);
        holder.BankName.setText(listItem.getBankName());
        holder.BankShortName.setText(listItem.getShortName());
        // Only the exact lowercase string "active" gets the green tick; any other value, such as
        // "Active" or "inactive", gets the red cross. Both branches set the text, background and
        // colour, so a recycled row never keeps the previous row's badge.
        if (listItem.getStatus().equals("active")){
            holder.Status.setText("✓ ACTIVE");
            holder.Status.setBackgroundResource(R.drawable.success_background_colour);
            holder.Status.setTextColor(context.getColor(R.color.Green));
        } else {
            holder.Status.setText("✘  INACTIVE ");
            holder.Status.setBackgroundResource(R.drawable.reject_backfround_color);
            holder.Status.setTextColor(context.getColor(R.color.red));
        }

    }



    @Override
    public int getItemCount() {
        return BankListItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView BankName, BankShortName,Status;


        /**
         * BankName comes from R.id.Mname, BankShortName from R.id.loanid and Status from
         * R.id.cityname.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            BankName = (TextView) itemView.findViewById(R.id.Mname);
            BankShortName = (TextView) itemView.findViewById(R.id.loanid);
            Status = (TextView) itemView.findViewById(R.id.cityname);
        }
    }

}
