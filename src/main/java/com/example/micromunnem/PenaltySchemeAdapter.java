/*
 * Turns each PenaltyScheme in the given list into one row with name, type, penalty, grace period
 * and a coloured status, and forwards row taps to an optional listener. The list is held by
 * reference, so its owner changes it in place and must notify the adapter itself.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.PenaltyScheme;

import java.util.ArrayList;

/**
 * One item_penalty row per penalty scheme. A row tap reports the scheme to the listener set with
 * setOnItemClickListener (PenaltySchemes opens its edit dialog).
 */
public class PenaltySchemeAdapter extends RecyclerView.Adapter<PenaltySchemeAdapter.ViewHolder> {

    private Context context;
    /**
     * The caller's own list, not a copy; getItemCount and onBindViewHolder read it live.
     */
    private ArrayList<PenaltyScheme> penaltyList;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PenaltyScheme scheme);
    }

    public PenaltySchemeAdapter(Context context, ArrayList<PenaltyScheme> penaltyList) {
        this.context = context;
        this.penaltyList = penaltyList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_penalty, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PenaltyScheme scheme = penaltyList.get(position);

        holder.txtName.setText(scheme.getName());
        holder.txtType.setText("Type: " + scheme.getPenalty_type());
        // A "percentage" scheme carries penalty_percent, a "fixed" one penalty_amount.
        if ("percentage".equalsIgnoreCase(scheme.getPenalty_type())) {
            holder.txtPenalty.setText("Penalty: " + scheme.getPenalty_percent() + " %");
        } else {
            // Any other type, including "fixed", an unknown value or null, lands here; the
            // literal-first equalsIgnoreCase means a null type does not throw.
            holder.txtPenalty.setText("Penalty: ₹ " + scheme.getPenalty_amount());
        }
        holder.txtGrace.setText("Grace Period: " + scheme.getGrace_period() + " days");

        if ("active".equalsIgnoreCase(scheme.getStatus())) {
            holder.txtStatus.setText("Active");
            // Text and colour are both set in each branch because rows are recycled; leaving
            // either out would carry a previous scheme's value into this row.
            holder.txtStatus.setTextColor(Color.parseColor("#32CD32"));
        } else {
            holder.txtStatus.setText("Inactive");
            holder.txtStatus.setTextColor(Color.parseColor("#FF0000"));
        }

        holder.itemView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still gets taps; the
            // scheme passed is the one last bound to this row.
            if (listener != null) listener.onItemClick(scheme);
        });
    }

    @Override
    public int getItemCount() {
        return penaltyList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtName, txtType, txtPenalty, txtGrace, txtStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtType = itemView.findViewById(R.id.txtType);
            txtPenalty = itemView.findViewById(R.id.txtPenalty);
            txtGrace = itemView.findViewById(R.id.txtGrace);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }
}
