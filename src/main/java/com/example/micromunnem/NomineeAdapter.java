/*
 * Shows a list of nominees as RecyclerView rows inflated from item_nominee, each with name,
 * relation, gender, state and mobile. Row taps and delete taps go to the OnNomineeListener. The
 * adapter keeps the caller's list by reference, so the caller must change that list and call a
 * notify method itself.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class NomineeAdapter extends RecyclerView.Adapter<NomineeAdapter.ViewHolder> {

    private final Context context;
    private final List<NomineeModel> nomineeList;
    private final OnNomineeListener listener;

    /**
     * Row taps pass the whole model, while delete taps pass only its id; the adapter never removes
     * anything itself.
     */
    public interface OnNomineeListener {
        void onNomineeClick(NomineeModel nominee);
        void onDeleteClick(String nomineeId);
    }

    public NomineeAdapter(Context context, List<NomineeModel> nomineeList, OnNomineeListener listener) {
        this.context = context;
        this.nomineeList = nomineeList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_nominee, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Views are recycled, so both click listeners are set again on every bind, each capturing
        // the nominee now bound to that position.
        NomineeModel nominee = nomineeList.get(position);

        holder.tvName.setText(nominee.getName());
        holder.tvRelation.setText(nominee.getRelationWithMember());
        holder.tvGender.setText(nominee.getGender());
        holder.tvState.setText(nominee.getState());
        holder.tvMobile.setText(nominee.getMobile());

        // Notify listener on item click
        holder.itemView.setOnClickListener(v -> listener.onNomineeClick(nominee));

        // Delete button
        holder.btnDelete.setOnClickListener(v -> listener.onDeleteClick(nominee.getId()));
    }

    @Override
    public int getItemCount() {
        return nomineeList.size();
    }

    /**
     * Looks up the row's views once per inflated row; the mobile field's ID is R.id.tvmobile.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvRelation, tvGender, tvState, tvMobile;
        Button btnDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvRelation = itemView.findViewById(R.id.tvRelation);
            tvGender = itemView.findViewById(R.id.tvGender);
            tvState = itemView.findViewById(R.id.tvState);
            tvMobile = itemView.findViewById(R.id.tvmobile);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
