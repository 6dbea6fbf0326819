/*
 * Lists the vehicles being added to a mortgage, one line each, in the item_mortgage_add layout.
 * The list is shared with the caller. A delete tap only reports the row's position to the
 * listener, which must remove the item and notify the adapter itself.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class VehicalMortgageItemAdapter extends RecyclerView.Adapter<VehicalMortgageItemAdapter.ViewHolder> {

    public interface OnDeleteClickListener {
        void onDelete(int position);
    }

    /**
     * Held by reference, so changes the caller makes to this list appear after the adapter is
     * notified.
     */
    ArrayList<MortgageVehicleItem> itemList;
    OnDeleteClickListener listener;

    public VehicalMortgageItemAdapter(ArrayList<MortgageVehicleItem> itemList, OnDeleteClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mortgage_add, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MortgageVehicleItem item = itemList.get(position);

        // Show vehicle details in TextViews
        holder.tvDetails1.setText(item.model_name + " | " + item.vehicle_type + " | " + item.registration_number);

        // Handle delete click
        holder.btnDelete.setOnClickListener(v -> listener.onDelete(position));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * The holder keeps references to three detail text views and the delete icon found in the
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDetails1, tvDetails2, tvDetails3;
        ImageView btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDetails1 = itemView.findViewById(R.id.tvDetails1);
            tvDetails2 = itemView.findViewById(R.id.tvDetails2);
            tvDetails3 = itemView.findViewById(R.id.tvDetails3);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
