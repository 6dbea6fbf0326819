package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds due-EMI rows. The pay button hands the row's JSON to the listener supplied by the owner.
 */
public class Customer_due_EMI_Adapter extends RecyclerView.Adapter<Customer_due_EMI_Adapter.ViewHolder> {

    // creating required variables.
    private List<customer_due_emi_model> DueList;
    private Context context;
    private OnPayClickListener payClickListener;

    // constructor
     public Customer_due_EMI_Adapter(List<customer_due_emi_model> listItems, Context context, OnPayClickListener listener)
    {
        this.DueList = listItems;
        this.context = context;
        this.payClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_due_rcv, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        // on below line we are setting data to our text views
        customer_due_emi_model listItem = DueList.get(position);

        holder.ApplicationNumber.setText("");
        holder.EmiDate.setText("");
        holder.DueAMT.setText("");
        holder.Status.setText("");
        holder.PayButton.setOnClickListener(null);

        try {
            // Reparsed from the model's string form on every bind. A missing key throws
            // JSONException: views set before it are updated, and the rest stay cleared with no
            // pay action.
            JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));

            holder.ApplicationNumber.setText("Application Number - " + jsonObj.getJSONObject("member_loan_plan").getString("applicationNo"));
            holder.EmiDate.setText(jsonObj.getString("emiDate"));
            holder.DueAMT.setText("₹ " + jsonObj.getString("arrear"));
            holder.Status.setText(jsonObj.getString("status"));

            // Set on every bind because holders are recycled, so the lambda always captures this
            // row's object. A null listener makes the button do nothing.
            holder.PayButton.setOnClickListener(v -> {
                if (payClickListener != null) {
                    payClickListener.onPayClick(jsonObj);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return DueList.size(); // number of items in RecyclerView
    }


    // Interface for pay button click
    public interface OnPayClickListener {
        void onPayClick(JSONObject jsonObject);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        // creating variables for our text views.
        public TextView ApplicationNumber,EmiDate,DueAMT,Status;
        public Button PayButton;

        public ViewHolder(View itemView) {
            super(itemView);

            // initializing our text views and pay button.
            ApplicationNumber = itemView.findViewById(R.id.Mname);
            EmiDate = itemView.findViewById(R.id.EmiDATE);
            Status = itemView.findViewById(R.id.Applicatioghjn_Number);
            DueAMT = itemView.findViewById(R.id.payamt);
            PayButton = itemView.findViewById(R.id.DEMO);

        }
    }
}
