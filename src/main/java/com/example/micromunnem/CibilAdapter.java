/*
 * Shows a list of CibilRecord entries as cards with name, mobile, score, date, consent and a
 * coloured status. The "View Report" button appears only when the record's date string equals
 * today's date as yyyy-MM-dd and the status is "completed" in any case. Tapping it passes that
 * record to OnReportClickListener.
 */
package com.example.micromunnem;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CibilAdapter extends RecyclerView.Adapter<CibilAdapter.ViewHolder> {

    /**
     * Held by reference, so changes to this list show after the adapter is notified.
     */
    private List<CibilRecord> recordList;
    /**
     * Used only to get the inflater for new cards.
     */
    private Context context;
    /**
     * May be null; the click handler checks before calling it.
     */
    private OnReportClickListener listener;

    public CibilAdapter(List<CibilRecord> recordList, Context context, OnReportClickListener listener) {
        this.recordList = recordList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_cibil_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        CibilRecord record = recordList.get(position);

        // Set basic fields
        holder.tvName.setText(record.getFullName());
        holder.tvMobile.setText("Mob: " + record.getMobile());
        holder.tvScore.setText("Score: " + record.getScore());
        holder.tvDate.setText(record.getDate());
        holder.tvConsentStatus.setText("Consent - " + record.getConsentStatus());

        // ----------------------------------------------------
        // SHOW BUTTON ONLY IF "TODAY" && STATUS = COMPLETED
        // ----------------------------------------------------
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Today's date comes from the device clock and time zone. The record date must match this
        // exact string, so a value in another format or with a time part never shows the button.
        String todayDate = sdf.format(new Date());

        String recordDate = record.getDate();
        // Lowercased so "Completed" also matches; null becomes "", which matches none of the cases
        // below.
        String status = record.getStatus() != null
                ? record.getStatus().toLowerCase()          // "completed", "pending", etc.
                : "";

        if (recordDate != null && recordDate.equals(todayDate) && status.equals("completed")) {
            holder.btnViewReport.setVisibility(View.VISIBLE);
        } else {
            // GONE also frees the button's space; both branches are needed because holders are
            // recycled.
            holder.btnViewReport.setVisibility(View.GONE);
        }

        // ----------------------------------------------------
        // Status color + text
        // ----------------------------------------------------
        holder.tvStatus.setText("Status - " + record.getStatus());

        // The raw status is shown above, so a null status reads "Status - null", while the colour
        // is picked from the lowercased copy.
        if (status.equals("completed"))
            holder.tvStatus.setTextColor(android.graphics.Color.parseColor("#20A25C"));
        else if (status.equals("pending"))
            holder.tvStatus.setTextColor(android.graphics.Color.parseColor("#F57F17"));
        else if (status.equals("success"))
            holder.tvStatus.setTextColor(android.graphics.Color.parseColor("#4CAF50"));
        else
            holder.tvStatus.setTextColor(android.graphics.Color.GRAY);

        // ----------------------------------------------------
        // Button Click Listener
        // ----------------------------------------------------
        holder.btnViewReport.setOnClickListener(v -> {
            // The listener is looked up on each click, with the record captured when the card was
            // bound.
            if (listener != null) {
                listener.onReportClick(record);
            }
        });
    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    public interface OnReportClickListener {
        void onReportClick(CibilRecord record);
    }

    /**
     * Looks up each view once when a card is inflated, so binding doesn't search the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvMobile, tvScore, tvStatus, tvConsentStatus, tvDate;
        Button btnViewReport;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvMobile = itemView.findViewById(R.id.tvMobile);
            tvScore = itemView.findViewById(R.id.tvScore);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvConsentStatus = itemView.findViewById(R.id.tvConsentStatus);
            tvDate = itemView.findViewById(R.id.tvDate);
            btnViewReport = itemView.findViewById(R.id.btnViewReport);
        }
    }
}
