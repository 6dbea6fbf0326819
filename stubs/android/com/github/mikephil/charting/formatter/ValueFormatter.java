/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.BarEntry;

/** Turns values into text: bar labels and x-axis labels. Subclasses override what they need. */
public class ValueFormatter {

    public String getBarLabel(BarEntry barEntry) {
        return String.valueOf(barEntry.getY());
    }

    public String getAxisLabel(float value) {
        return String.valueOf(value);
    }
}
