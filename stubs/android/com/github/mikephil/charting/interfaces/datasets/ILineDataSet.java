/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/** What LineData holds and LineChart draws: the points and how to draw them. */
public interface ILineDataSet {
    List<Entry> getEntries();
    String getLabel();
    int getColor();
    int getCircleColor();
    float getLineWidth();
    float getCircleRadius();
}
