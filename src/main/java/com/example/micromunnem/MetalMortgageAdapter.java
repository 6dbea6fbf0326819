/*
 * Shows each MortgageModel.MetalMortgage entry as one RecyclerView row of six text fields:
 * material, type, name, a combined weight line, assessed value and loan amount. Rows are inflated
 * from item_metal_mortgage with the parent's context, so the adapter needs no context of its own,
 * only the list it is given.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MetalMortgageAdapter extends RecyclerView.Adapter<MetalMortgageAdapter.ViewHolder> {

    private List<MortgageModel.MetalMortgage> itemList;

    public MetalMortgageAdapter(List<MortgageModel.MetalMortgage> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_metal_mortgage, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MortgageModel.MetalMortgage item = itemList.get(position);
        holder.tvMaterial.setText(item.getItem_material());
        holder.tvType.setText(item.getItem_type());
        holder.tvName.setText(item.getName());
        // Both weights share one line, e.g. net 10.5 and gross 11 show as "NET WT-10.5 | GROSS
        // WT-11".
        holder.tvWeight.setText("NET WT-" + item.getNet_weight_grams() + " | GROSS WT-" + item.getGross_weight_grams());

        holder.tvAssessed.setText(item.getAssessed_value());
        holder.tvLoan.setText(item.getLoan_amount());
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so this count follows whatever the caller's list holds
        // now.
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
