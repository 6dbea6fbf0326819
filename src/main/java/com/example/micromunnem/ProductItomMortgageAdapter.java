/*
 * Binds a list of ProductMortgageModel.ProductMortgage records to rows inflated from
 * item_metal_mortgage, one row for each list entry. ViewHolder looks up the six text views once
 * per row, so onBindViewHolder only sets their text.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ProductItomMortgageAdapter extends RecyclerView.Adapter<ProductItomMortgageAdapter.ViewHolder> {

    private List<ProductMortgageModel.ProductMortgage> itemList;

    public ProductItomMortgageAdapter(List<ProductMortgageModel.ProductMortgage> itemList) {
        // Keeps the list that was passed in rather than a copy, so later changes to that list
        // appear once the adapter is notified.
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
        ProductMortgageModel.ProductMortgage item = itemList.get(position);

        // The row's views show different data than their ids suggest: tvMaterial shows the product
        // type, tvType the brand, tvName the model, and tvWeight the serial and invoice numbers.
        holder.tvMaterial.setText(item.getProduct_type());
        holder.tvType.setText(item.getBrand());
        holder.tvName.setText(item.getModel());
        holder.tvWeight.setText( "Serial-"+item.getSerial_number()+" | Invoice-"+item.getInvoice_number());
        holder.tvAssessed.setText(item.getAssessed_value());
        holder.tvLoan.setText(item.getLoan_amount());
    }

    @Override
    public int getItemCount() {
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
