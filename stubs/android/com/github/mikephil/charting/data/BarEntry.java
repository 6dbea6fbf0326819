/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.data;

/** One bar: x (index) and y (height). */
public class BarEntry extends Entry {
    /**
     * No stacked values, unlike the library's.
     */
    public BarEntry(float x, float y) {
        super(x, y);
    }
}
