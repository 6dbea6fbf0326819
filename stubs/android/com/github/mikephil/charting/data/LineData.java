/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** The lines of a LineChart. */
public class LineData {
    private final List<ILineDataSet> dataSets;

    public LineData(List<ILineDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<ILineDataSet> getDataSets() { return dataSets; }
}
