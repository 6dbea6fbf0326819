/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.components;

/**
 * The legend under a chart: one coloured circle and label per data set. The stand-in always draws
 * it horizontally along the bottom; the alignment settings are only recorded.
 */
public class Legend {

    public enum LegendForm { CIRCLE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { CENTER }
    public enum LegendOrientation { HORIZONTAL }

    /**
     * CIRCLE here; the library's Legend defaults to SQUARE.
     */
    private LegendForm form = LegendForm.CIRCLE;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    /**
     * CENTER here; the library defaults to LEFT.
     */
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    public void setForm(LegendForm form) { this.form = form; }
    public void setFormSize(float formSize) { this.formSize = formSize; }
    /**
     * Kept as given; the library clamps it to 6..24 and converts to pixels.
     */
    public void setTextSize(float textSize) { this.textSize = textSize; }
    public void setXEntrySpace(float xEntrySpace) { this.xEntrySpace = xEntrySpace; }
    public void setVerticalAlignment(LegendVerticalAlignment a) { this.verticalAlignment = a; }
    public void setHorizontalAlignment(LegendHorizontalAlignment a) { this.horizontalAlignment = a; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
    public void setDrawInside(boolean drawInside) { this.drawInside = drawInside; }

    public float getFormSize() { return formSize; }
    public float getTextSize() { return textSize; }
    public float getXEntrySpace() { return xEntrySpace; }
}
