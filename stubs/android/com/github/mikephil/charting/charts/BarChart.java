/*
 * Small stand-in for the MPAndroidChart library (com.github.mikephil.charting), written for this
 * app: only the classes and members DashboardSecond calls, plus the getters the two chart views
 * need to draw. Not the library's code.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * A bar chart view. Holds its BarData and draws it plainly in onDraw: one rect per entry at slot
 * x, its value label above it, the x labels below and the legend at the bottom. animateY only
 * redraws (no animation); setFitBars is recorded (bars always fit their slots).
 */
public class BarChart extends View {

    private BarData data;
    private boolean fitBars;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) { this.data = data; }
    public BarData getData() { return data; }
    public void setFitBars(boolean fitBars) { this.fitBars = fitBars; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws nothing when there is no data, where MPAndroidChart instead shows its no-data
        // text.
        if (data == null || data.getDataSet().getEntries().isEmpty()) return;
        BarDataSet set = data.getDataSet();
        float d = getResources().getDisplayMetrics().density;
        float valueText = set.getValueTextSize() * d;
        float legendText = legend.getTextSize() * d;

        float left = 8 * d, right = getWidth() - 8 * d;
        float top = 8 * d + valueText;
        float bottom = getHeight() - 8 * d - legendText * 2 - (xAxis.isDrawLabelsEnabled() ? legendText * 1.5f : 0);
        if (right <= left || bottom <= top) return;

        // The largest value reaches the plot's top edge, while the library leaves extra space
        // above the maximum by default.
        float minY = axisLeft.getAxisMinimum() != null ? axisLeft.getAxisMinimum() : 0f;
        float maxY = minY;
        float maxX = 0;
        for (BarEntry e : set.getEntries()) {
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
            maxX = Math.max(maxX, e.getX());
        }
        if (maxY == minY) maxY = minY + 1;
        float slot = (right - left) / (maxX + 1);

        // Only five evenly spaced grid lines and no axis labels are drawn, and the right axis and
        // the description are ignored. MPAndroidChart draws labelled left and right axes and the
        // description label by default.
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            paint.setColor(axisLeft.getGridColor());
            paint.setStrokeWidth(axisLeft.getGridLineWidth());
            for (int i = 0; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntries().size(); i++) {
            BarEntry e = set.getEntries().get(i);
            float cx = left + (e.getX() + 0.5f) * slot;
            float half = data.getBarWidth() * slot / 2;
            float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
            paint.setColor(set.getColor(i));
            canvas.drawRect(cx - half, Math.min(y, bottom), cx + half, Math.max(y, bottom), paint);

            paint.setColor(set.getValueTextColor());
            paint.setTextSize(valueText);
            canvas.drawText(set.getValueFormatter().getBarLabel(e), cx, Math.min(y, bottom) - 2 * d, paint);

            if (xAxis.isDrawLabelsEnabled()) {
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(legendText);
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(e.getX()), cx, bottom + legendText * 1.3f, paint);
            }
        }

        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(Color.GRAY);
            paint.setStrokeWidth(d);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }

        // Legend: the data set's first colour and its label.
        float form = legend.getFormSize() * d;
        float ly = getHeight() - 8 * d - legendText / 2;
        // Drawn as a circle, where the library's default legend form is a square.
        paint.setColor(set.getColor(0));
        canvas.drawCircle(left + form / 2, ly - legendText / 3, form / 2, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(legendText);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(set.getLabel(), left + form + 4 * d, ly, paint);
    }
}
