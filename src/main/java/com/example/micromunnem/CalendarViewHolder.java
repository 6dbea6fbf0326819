/*
 * Looks up the day TextView once per cell. CalendarAdapter can then set each day's text on rebind
 * without searching the layout again.
 */
package com.example.micromunnem;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One calendar_cell of CalendarAdapter's month grid. CalendarAdapter sets the day text and wires
 * the click itself, so the listener is only kept here.
 */
public class CalendarViewHolder extends RecyclerView.ViewHolder {

    public final TextView dayOfMonth;
    private final CalendarAdapter.OnItemListener onItemListener;

    public CalendarViewHolder(@NonNull View itemView, CalendarAdapter.OnItemListener onItemListener) {
        super(itemView);
        // The cell layout must contain cellDayText, or dayOfMonth is null and setting a day fails.
        dayOfMonth = itemView.findViewById(R.id.cellDayText);
        this.onItemListener = onItemListener;
    }
}
