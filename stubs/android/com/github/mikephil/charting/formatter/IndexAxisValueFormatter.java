/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.formatter;

/** X-axis labels by index: x = i shows labels[i]; an x outside the array shows "". */
public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) {
        this.labels = labels;
    }

    @Override
    public String getAxisLabel(float value) {
        // Rounds, so 0.6 shows labels[1]; the library gives "" there.
        int i = Math.round(value);
        return i >= 0 && i < labels.length ? labels[i] : "";
    }
}
