/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.data;

/** The bars of a BarChart: one data set and the bar width as a fraction of one x step. */
public class BarData {
    /**
     * One set only; the library's BarData accepts several.
     */
    private final BarDataSet dataSet;
    private float barWidth = 0.85f;

    public BarData(BarDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }

    public BarDataSet getDataSet() { return dataSet; }
    public float getBarWidth() { return barWidth; }
}
