/*
 * Shows each MortgageProductItem as a row from item_mortgage_add, with a combined description and
 * a delete button. Deleting is left to the OnDeleteClickListener. The adapter only reports a
 * position and does not change itemList itself, so the caller must remove the item and notify the
 * adapter.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ProductMortgageItemAdapter extends RecyclerView.Adapter<ProductMortgageItemAdapter.ViewHolder> {

    ArrayList<MortgageProductItem> itemList;
    OnDeleteClickListener listener;

    public ProductMortgageItemAdapter(ArrayList<MortgageProductItem> itemList, OnDeleteClickListener listener) {
        this.itemList = itemList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mortgage_add, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MortgageProductItem item = itemList.get(position);

        // Joins three fields with pipes. For example, type Phone, brand Acme and model X1 give
        // "Phone | Acme | X1", and a null field appears as the text null.
        holder.tvDetails1.setText(
                item.product_type + " | " +
                        item.brand + " | " +
                        item.model
        );


        // Delete Button
        holder.btnDelete.setOnClickListener(v -> {
            // Passes the position this row was bound at. The listener is called without a null
            // check, so the constructor must be given one.
            listener.onDelete(position);
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDetails1;
        TextView tvDetails2;
        TextView tvDetails3;

        ImageView btnDelete;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDetails1 = itemView.findViewById(R.id.tvDetails1);
            tvDetails2 = itemView.findViewById(R.id.tvDetails2);
            tvDetails3 = itemView.findViewById(R.id.tvDetails3);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }

    public interface OnDeleteClickListener {
        void onDelete(int position);
    }
}
