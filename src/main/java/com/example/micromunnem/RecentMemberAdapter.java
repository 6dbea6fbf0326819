/*
 * Shows a list of RecentMember entries in a RecyclerView, one row per entry, inflating
 * item_recent_member for each holder and filling its three text views with the entry's name, phone
 * and status.
 */
package com.example.micromunnem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecentMemberAdapter extends RecyclerView.Adapter<RecentMemberAdapter.MemberViewHolder> {

    private Context context;
    /**
     * Held by reference and not copied, so later changes to the caller's list show up only once
     * the adapter is notified.
     */
    private List<RecentMember> memberList;

    public RecentMemberAdapter(Context context, List<RecentMember> memberList) {
        this.context = context;
        this.memberList = memberList;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recent_member, parent, false);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MemberViewHolder holder, int position) {
        // The position comes from RecyclerView and lies in 0..getItemCount()-1, so the get cannot
        // run past the list.
        RecentMember member = memberList.get(position);

        holder.tvName.setText(member.getName());
        holder.tvPhone.setText(member.getPhone());
        holder.tvStatus.setText(member.getStatus());
    }

    @Override
    public int getItemCount() {
        return memberList.size();
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row, so binding a recycled row only sets text and does no
         * view searching.
         */
        TextView tvName, tvPhone, tvStatus;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.textView4);
            tvPhone = itemView.findViewById(R.id.textView8);
            tvStatus = itemView.findViewById(R.id.textView7);
        }
    }
}
