/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** A y axis (left or right): whether it is shown, its minimum, and its labels, line and grid. */
public class YAxis {
    private boolean enabled = true;
    /**
     * Null means unset; the library's getAxisMinimum returns a plain float instead.
     */
    private Float axisMinimum;
    private boolean drawLabels = true;
    private boolean drawAxisLine = true;
    private boolean drawGridLines = true;
    /**
     * Light grey here; the library's axes default to Color.GRAY.
     */
    private int gridColor = Color.LTGRAY;
    private float gridLineWidth = 1f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setAxisMinimum(float axisMinimum) { this.axisMinimum = axisMinimum; }
    public void setDrawLabels(boolean drawLabels) { this.drawLabels = drawLabels; }
    public void setDrawAxisLine(boolean drawAxisLine) { this.drawAxisLine = drawAxisLine; }
    public void setDrawGridLines(boolean drawGridLines) { this.drawGridLines = drawGridLines; }
    public void setGridColor(int gridColor) { this.gridColor = gridColor; }
    public void setGridLineWidth(float gridLineWidth) { this.gridLineWidth = gridLineWidth; }

    public boolean isEnabled() { return enabled; }
    /** The set minimum, or null when none was set. */
    public Float getAxisMinimum() { return axisMinimum; }
    public boolean isDrawLabelsEnabled() { return drawLabels; }
    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }
    public boolean isDrawGridLinesEnabled() { return drawGridLines; }
    public int getGridColor() { return gridColor; }
    public float getGridLineWidth() { return gridLineWidth; }
}
