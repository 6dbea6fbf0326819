/*
 * Fills rows of the customer_paid_emi_rcv layout from a list of customer_due_emi_model items. Each
 * bind converts the item's getAllData() value to text, parses it as a JSON object, and copies amt,
 * type, member_loan_plan.applicationNo and created_at into the row's text views. The list passed
 * to the constructor is kept by reference and drives both the row count and the binding.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class customer_paid_emi_Adapter extends RecyclerView.Adapter<customer_paid_emi_Adapter.ViewHolder> {

    //List to store all the paid EMI entries
    private List<customer_due_emi_model> DueList;
    public Context context;
    /**
     * A separate shallow copy taken at construction, so later additions or removals on the
     * caller's list do not reach it.
     */
    List<customer_due_emi_model> newList;

    // Initialize the variables
    public customer_paid_emi_Adapter(List<customer_due_emi_model> listItems, Context context) {
        // This is the caller's own list, so items added to it later change getItemCount once the
        // adapter is notified.
        this.DueList = listItems;
        this.context = context;
        this.newList = new ArrayList<>(listItems);
    }

    //This method will inflate the custom layout and return as viewholder
    @Override
    public customer_paid_emi_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Getting the layout form xml file
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_paid_emi_rcv, parent, false);

        //Creating the ViewHolder
        customer_paid_emi_Adapter.ViewHolder viewHolder = new customer_paid_emi_Adapter.ViewHolder(layoutView);
        return viewHolder;
    }

    //This method will bind the data on the list
    @Override
    public void onBindViewHolder(customer_paid_emi_Adapter.ViewHolder holder, int position) {
        customer_due_emi_model listItem = DueList.get(position);


        try {

            // The value is turned into a string before parsing, so this only works when that text
            // is a JSON object. Otherwise a JSONException is caught and the row is left unfilled.
            JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));
            String MemberEMIAMT = jsonObj.getString("amt");
            // For amt "500" the row shows "+ ₹500".
            holder.EMIAMT.setText("+ ₹" + MemberEMIAMT);
            String MemberEMINumber = jsonObj.getString("type");
            holder.EmiNumber.setText(MemberEMINumber);

            // A missing member_loan_plan object or applicationNo throws here. Amount and type are
            // already set, but this view and the later one keep whatever text a recycled row
            // already had.
            String MemberEMINumber1 = jsonObj.getJSONObject("member_loan_plan").getString("applicationNo");
            holder.EmiDate.setText(MemberEMINumber1);

            String MEmApplicationNOo = jsonObj.getString("created_at");
            holder.ApplicationNumber.setText(MEmApplicationNOo);

            String MEmStatus = jsonObj.getString("status");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //This will return the number of items present in the list
    @Override
    public int getItemCount() {
        return DueList.size();
    }


    // Holds the views of one list row
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView EmiStatus;
        public TextView EmiDate;
        public TextView EMIAMT;
        public TextView EmiNumber;
        public ImageView ICONE;
        public TextView ApplicationNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each TextView is looked up once per holder, so binding only sets text and does no
            // view lookups.
            EMIAMT = (TextView)itemView.findViewById(R.id.texfdFDGsdfFxtView2);
            EmiStatus = (TextView)itemView.findViewById(R.id.texfddDFfgFDGFxtView2);
            EmiDate = (TextView)itemView.findViewById(R.id.texfddfgFDGFxtView2);
            EmiNumber = (TextView)itemView.findViewById(R.id.texfdFDGFxFGFtView2);
            ApplicationNumber = (TextView)itemView.findViewById(R.id.texfddfsdfgFDGFxtView2);
        }
    }

}
