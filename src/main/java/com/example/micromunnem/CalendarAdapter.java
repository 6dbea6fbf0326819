/*
 * Binds a list of day strings to a RecyclerView grid of square day cells. An empty string is a
 * blank padding cell; any other string is parsed as a day of the month taken from selectedDate. A
 * cell whose date is a key in eventMap gets the green background, and clicks are passed to
 * OnItemListener with the position and day text. setSelectedDate must be called before the first
 * bind.
 */
package com.example.micromunnem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;

class CalendarAdapter extends RecyclerView.Adapter<CalendarViewHolder> {

    /**
     * One entry per grid cell; non-empty entries must parse as an integer that is a valid day in
     * selectedDate's month.
     */
    private final ArrayList<String> daysOfMonth;
    /**
     * Only the keys are read here, to decide whether a cell is highlighted.
     */
    private final HashMap<LocalDate, String> eventMap;
    private final OnItemListener onItemListener;
    /**
     * Supplies the year and month for every cell; the day part is replaced per cell, so any day of
     * the target month works.
     */
    private LocalDate selectedDate;

    public CalendarAdapter(ArrayList<String> daysOfMonth, HashMap<LocalDate, String> eventMap,
            OnItemListener onItemListener) {
        this.daysOfMonth = daysOfMonth;
        this.eventMap = eventMap;
        this.onItemListener = onItemListener;
    }

    public interface OnItemListener {
        void onItemClick(int position, String dayText);
    }

    @Override
    public CalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.calendar_cell, parent, false);
        // The cell side is 10% of the parent's height at creation time, e.g. a 600px-high parent
        // gives 60x60 cells; a parent with height 0 gives zero-size cells.
        int size = (int) (parent.getHeight() * 0.1);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return new CalendarViewHolder(view, onItemListener);
    }

    @Override
    public void onBindViewHolder(CalendarViewHolder holder, int position) {
        String dayText = daysOfMonth.get(position);

        // Holders are recycled, so both branches set the background, text and click listener;
        // otherwise a blank cell could keep an earlier day's highlight or click.
        if (!dayText.isEmpty()) {
            int day = Integer.parseInt(dayText);
            // For a day past the end of the month, e.g. "31" in a 30-day month, withDayOfMonth
            // throws.
            LocalDate date = selectedDate.withDayOfMonth(day);

            if (eventMap.containsKey(date)) {
                holder.itemView.setBackgroundResource(R.drawable.activegreen);
            } else {
                holder.itemView.setBackgroundResource(0); // reset background
            }
            holder.dayOfMonth.setText(dayText);
            holder.itemView.setOnClickListener(v -> onItemListener.onItemClick(position, dayText));

        } else {
            holder.itemView.setBackgroundResource(0);
            holder.dayOfMonth.setText("");
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return daysOfMonth.size();
    }

    /**
     * Does not notify the adapter, so the caller must refresh the items for the new month to
     * appear.
     */
    public void setSelectedDate(LocalDate selectedDate) {
        this.selectedDate = selectedDate;
    }
}
