/*
 * Shows group records as clickable rows, each giving the group name, its type and a status label.
 * A tap hands the bound GroupModel to the listener passed in the constructor. Rows use the
 * group_itom layout.
 */
package com.example.micromunnem;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    private List<GroupModel> groupList;
    /**
     * Receives the GroupModel of whichever row was tapped.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(GroupModel group);
    }

    public GroupAdapter(List<GroupModel> groupList, OnItemClickListener listener) {
        this.groupList = groupList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.group_itom, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        GroupModel group = groupList.get(position);

        holder.tv1.setText(group.getGroup());
        holder.tv2.setText("Type: " + group.getType());
        // This text is replaced just below, since every status ends up shown as either Active or
        // Inactive.
        holder.tv3.setText(group.getStatus());

        // The test ignores case, so "ACTIVE" shows a green Active. Any other value, such as
        // "closed", shows a red Inactive.
        if (group.getStatus().equalsIgnoreCase("active")) {
            holder.tv3.setText("Active");
            holder.tv3.setTextColor(Color.parseColor("#32CD32"));
        } else {
            holder.tv3.setText("Inactive");
            holder.tv3.setTextColor(Color.parseColor("#FF0000"));
        }

        // The lambda captures the group from this binding, so a recycled row reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(group));
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv1, tv2, tv3;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv1 = itemView.findViewById(R.id.txtDescription);
            tv2 = itemView.findViewById(R.id.txtDate);
            tv3 = itemView.findViewById(R.id.status);
        }
    }
}
