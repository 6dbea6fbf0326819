/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** One set of bars: entries, label, per-bar colours (cycled) and how their values are written. */
public class BarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {Color.BLUE};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private ValueFormatter valueFormatter = new ValueFormatter();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int... colors) { this.colors = colors; }
    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }
    /**
     * Kept as given; the library converts this size from dp to pixels.
     */
    public void setValueTextSize(float valueTextSize) { this.valueTextSize = valueTextSize; }
    public void setValueFormatter(ValueFormatter valueFormatter) { this.valueFormatter = valueFormatter; }

    public List<BarEntry> getEntries() { return entries; }
    public String getLabel() { return label; }
    public int getColor(int index) { return colors[index % colors.length]; }
    public int getValueTextColor() { return valueTextColor; }
    public float getValueTextSize() { return valueTextSize; }
    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
