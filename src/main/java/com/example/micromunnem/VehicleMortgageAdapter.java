/*
 * Shows the vehicles attached to one mortgage as read-only rows, using the item_metal_mortgage row
 * layout. Each row maps vehicle fields onto that layout's text views. The list is held by
 * reference and read on every bind.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class VehicleMortgageAdapter extends RecyclerView.Adapter<VehicleMortgageAdapter.ViewHolder> {

    private List<VehicalMortgageModel.VehicleMortgage> itemList;

    public VehicleMortgageAdapter(List<VehicalMortgageModel.VehicleMortgage> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_metal_mortgage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VehicalMortgageModel.VehicleMortgage item = itemList.get(position);
        // Type, model name and registration fill the first three views. The chassis and engine
        // numbers share the fourth, as in "Chess-ABC | Engine-XYZ". Assessed value and loan amount
        // are set as the stored strings.
        holder.tvMaterial.setText(item.getVehicle_type());
        holder.tvType.setText(item.getModel_name());
        holder.tvName.setText(item.getRegistration_number());
        holder.tvWeight.setText("Chess-"+item.getChassis_number()+" | "+"Engine-"+item.getEngine_number());
        holder.tvAssessed.setText(item.getAssessed_value());
        holder.tvLoan.setText(item.getLoan_amount());
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the shared list, read each time RecyclerView asks.
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMaterial, tvType, tvName, tvWeight, tvAssessed, tvLoan;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMaterial = itemView.findViewById(R.id.tvMaterial);
            tvType = itemView.findViewById(R.id.tvType);
            tvName = itemView.findViewById(R.id.tvName);
            tvWeight = itemView.findViewById(R.id.tvWeight);
            tvAssessed = itemView.findViewById(R.id.tvAssessed);
            tvLoan = itemView.findViewById(R.id.tvLoan);
        }
    }
}
