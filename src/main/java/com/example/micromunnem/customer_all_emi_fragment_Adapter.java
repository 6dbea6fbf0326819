/*
 * Renders customer_due_emi_model rows as EMI cards. Each row's wrapped object is turned back into
 * JSON text and parsed again to read the total, EMI number, date and status. The status text picks
 * the icon and the status colour. Item count and binding both read the list handed to the
 * constructor, so later changes to that list show up only after the adapter is notified.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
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

public class customer_all_emi_fragment_Adapter extends RecyclerView.Adapter<customer_all_emi_fragment_Adapter.ViewHolder> {
    /**
     * The caller's list itself, not a copy; getItemCount and onBindViewHolder both read it.
     */
    private List<customer_due_emi_model> DueList;
    public Context context;
    List<customer_due_emi_model> newList;


    public customer_all_emi_fragment_Adapter(List<customer_due_emi_model> listItems, Context context) {
        this.DueList = listItems;
        this.context = context;
        this.newList = new ArrayList<>(listItems);
        Log.d("AdapterDataSize", "Data size in adapter: " + listItems.size());

    }


    /**
     * Inflates one card per holder; RecyclerView then reuses it for other positions.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer__all_emi_rcv_show, parent, false);
        ViewHolder viewHolder =  new ViewHolder(v);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        Log.d("BindingPosition", "Binding position: " + position);
        customer_due_emi_model listItem = DueList.get(position);
        try {
            // String.valueOf on the wrapped JSONObject yields its JSON text, which is parsed again
            // here. Every key read below must exist, or the JSONException stops binding partway
            // through.
            JSONObject jsonObj = new JSONObject(String.valueOf(listItem.getAllData()));
            // The total is shown after a rupee sign, so "1500" appears as "₹ 1500".
            holder.EMIAMT.setText("₹ "+ jsonObj.getString("total"));
            holder.EmiNumber.setText(jsonObj.getString("emiNo"));
            holder.EmiDate.setText(jsonObj.getString("emiDate"));
            holder.EmiStatus.setText(jsonObj.getString("status"));
            String status = jsonObj.getString("status");
            // The checks ignore case, and at most one can match because the values differ.
            // "sattlement" and "sattle" are separate statuses with their own drawables. Any other
            // status sets no icon or colour, so a reused holder keeps whatever it showed before.
            if (status.equalsIgnoreCase("paid"))
            {
                holder.ICONE.setImageResource(R.drawable.compelete);
                holder.EmiStatus.setTextColor(Color.parseColor("#5CAD24"));
            }if (status.equalsIgnoreCase("sattlement"))
            {
                holder.ICONE.setImageResource(R.drawable.settlement);
                holder.EmiStatus.setTextColor(Color.parseColor("#1ABC9C"));
            }if (status.equalsIgnoreCase("lock"))
            {
                holder.ICONE.setImageResource(R.drawable.lock);
                holder.EmiStatus.setTextColor(Color.parseColor("#3498DB"));
            }if (status.equalsIgnoreCase("partial"))
            {
                holder.ICONE.setImageResource(R.drawable.partial);
                holder.EmiStatus.setTextColor(Color.parseColor("#F7DC6F"));
            }if (status.equalsIgnoreCase("sattle"))
            {
                holder.ICONE.setImageResource(R.drawable.settel);
                holder.EmiStatus.setTextColor(Color.parseColor("#21618C"));
            }if (status.equalsIgnoreCase("pending"))
            {
                holder.ICONE.setImageResource(R.drawable.pending);
                holder.EmiStatus.setTextColor(Color.parseColor("#E74C3C"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


     }


    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list.
        Log.d("AdapterItemCount", "Item count: " + DueList.size());
        return DueList.size();
   }


    /**
     * Looks up the four text views and the icon once per inflated card, so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView EMIAMT, EmiStatus, EmiDate, EmiNumber;


        public ImageView  ICONE;


        public ViewHolder(View itemView) {
            super(itemView);
            EMIAMT = (TextView) itemView.findViewById(R.id.texfdFDGsdfFxtView2);
            EmiStatus = (TextView) itemView.findViewById(R.id.texfddDFfgFDGFxtView2);
            EmiDate = (TextView) itemView.findViewById(R.id.texfddfgFDGFxtView2);
            EmiNumber = (TextView) itemView.findViewById(R.id.texfdFDGFxFGFtView2);
            ICONE = (ImageView) itemView.findViewById(R.id.circleImageView);

        }
    }




}
