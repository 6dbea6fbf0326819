/*
 * Binds a list of MetalItem objects to RecyclerView rows, each showing the item's name, a one-line
 * detail string and a horizontal nested list of its images. Each bind builds a fresh ImageAdapter
 * over item.images and passes it the row position. Add and remove image taps therefore come back
 * tagged with that position. They are forwarded to MortgageImageActivity only when the
 * constructor's context is that activity.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class MetalItemAdapter extends RecyclerView.Adapter<MetalItemAdapter.MetalViewHolder> {

    private Context context;
    private List<MetalItem> items;

    public MetalItemAdapter(Context context, List<MetalItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MetalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_metal, parent, false);
        return new MetalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MetalViewHolder holder, int position) {
        MetalItem item = items.get(position);

        holder.tvItemName.setText(item.name);
        // Joins four fields with separators, e.g. material Gold, purity 22K, weight 10 and loan
        // 5000 give "Gold | 22K | 10 | Loan: 5000"; a null field prints as null.
        holder.tvItemDetail.setText(item.material + " | " + item.purity + " | " + item.weight + " | Loan: " + item.loanAmount);

        // The row position passed last is what the callbacks receive as parentPos, so the activity
        // knows which item's images to change.
        ImageAdapter imageAdapter = new ImageAdapter(context, item.images, new ImageAdapter.OnImageActionListener() {
            @Override
            public void onAddImage(int parentPos) {
                // Taps reach the activity only when the context is a MortgageImageActivity; under
                // any other host they are ignored.
                if (context instanceof MortgageImageActivity) {
                    ((MortgageImageActivity) context).onAddImageFromAdapter(parentPos);
                }
            }

            @Override
            public void onRemoveImage(int parentPos, int imagePos) {
                if (context instanceof MortgageImageActivity) {
                    ((MortgageImageActivity) context).onRemoveImageFromAdapter(parentPos, imagePos);
                }
            }
        }, position);


        // A new layout manager and adapter are set on every bind, replacing whatever a recycled
        // holder showed before.
        holder.rvItemImages.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rvItemImages.setAdapter(imageAdapter);
    }

    @Override
    public int getItemCount() {
        // The list is kept by reference, so the count reflects the caller's list as it is now.
        return items.size();
    }

    static class MetalViewHolder extends RecyclerView.ViewHolder {
        TextView tvItemName, tvItemDetail;
        RecyclerView rvItemImages;

        public MetalViewHolder(@NonNull View itemView) {
            super(itemView);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemDetail = itemView.findViewById(R.id.tvItemDetail);
            rvItemImages = itemView.findViewById(R.id.rvItemImages);
        }
    }
}
