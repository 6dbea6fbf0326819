/*
 * Binds each SessionModel in the given list to one row of session name, year range, date range,
 * remark and a coloured status, and passes row taps to an optional listener. The list is held by
 * reference, so its owner edits it and notifies the adapter.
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

import java.util.List;

/**
 * One item_session row per financial-year session. A row tap reports the session to the listener
 * set with setOnItemClickListener (SessionList opens its edit dialog).
 */
public class SessionAdapter extends RecyclerView.Adapter<SessionAdapter.ViewHolder> {

    private Context context;
    private List<SessionModel> sessionList;
    /**
     * Null until setOnItemClickListener is called, and taps are dropped until then.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(SessionModel session);
    }

    public SessionAdapter(Context context, List<SessionModel> sessionList) {
        this.context = context;
        this.sessionList = sessionList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_session, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // getStatus is called on directly further down, so every session in the list needs a
        // non-null status; a null one throws when its row binds.
        SessionModel session = sessionList.get(position);

        holder.txtSession.setText(session.getSession());
        // Parts are joined as text, e.g. "2023" and "2024" give "2023 - 2024"; a null part prints
        // as "null".
        holder.txtYears.setText(session.getStartYear() + " - " + session.getEndYear());
        holder.txtDates.setText(session.getStartDate() + " to " + session.getEndDate());
        holder.txtRemark.setText(session.getRemark());

        // Case is ignored: anything but "active" shows as Inactive in red.
        if (session.getStatus().equalsIgnoreCase("active")) {
            holder.txtStatus.setText("Active");
            // Colour is set in both branches because rows are recycled; otherwise a row could keep
            // the previous session's colour.
            holder.txtStatus.setTextColor(Color.parseColor("#32CD32"));
        } else {
            holder.txtStatus.setText("Inactive");
            holder.txtStatus.setTextColor(Color.parseColor("#FF0000"));
        }

        holder.itemView.setOnClickListener(v -> {
            // The session captured is the one bound to this row; the listener itself is read when
            // tapped.
            if (listener != null) listener.onItemClick(session);
        });
    }

    @Override
    public int getItemCount() {
        return sessionList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtSession, txtYears, txtDates, txtRemark, txtStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtSession = itemView.findViewById(R.id.txtSession);
            txtYears = itemView.findViewById(R.id.txtYears);
            txtDates = itemView.findViewById(R.id.txtDates);
            txtRemark = itemView.findViewById(R.id.txtRemark);
            txtStatus = itemView.findViewById(R.id.txtStatus);
        }
    }
}
