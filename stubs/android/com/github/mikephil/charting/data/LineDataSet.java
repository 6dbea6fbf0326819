/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** One line: its points, label, colours and widths. Drawn as a straight polyline whatever the mode. */
public class LineDataSet implements ILineDataSet {

    /**
     * CUBIC_BEZIER only; the library also has LINEAR, STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode { CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = Color.BLUE;
    private int circleColor = Color.BLUE;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private boolean drawValues = true;
    /**
     * Null until set, where the library's mode starts at LINEAR.
     */
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) { this.color = color; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    public void setMode(Mode mode) { this.mode = mode; }

    @Override public List<Entry> getEntries() { return entries; }
    @Override public String getLabel() { return label; }
    @Override public int getColor() { return color; }
    @Override public int getCircleColor() { return circleColor; }
    @Override public float getLineWidth() { return lineWidth; }
    @Override public float getCircleRadius() { return circleRadius; }
}
