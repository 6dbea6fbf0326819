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
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart view. Holds its LineData and draws it plainly in onDraw: the left axis grid, each
 * data set as a straight polyline with a circle per point, the x labels if enabled and the legend
 * in the bottom offset. animateX only redraws (no animation).
 */
public class LineChart extends View {

    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private float offsetLeft = -1, offsetTop, offsetRight, offsetBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) { this.data = data; }
    public LineData getData() { return data; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    /** Space in pixels between the view's edges and the plotted area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data sets, where the library shows its no-data text.
        if (data == null || data.getDataSets().isEmpty()) return;
        float d = getResources().getDisplayMetrics().density;
        float legendText = legend.getTextSize() * d;
        // A negative left offset, the initial value, means no custom offsets, so all four fall
        // back to defaults. The library uses whatever offsets setViewPortOffsets was given.
        float left = offsetLeft >= 0 ? offsetLeft : 16 * d;
        float top = offsetLeft >= 0 ? offsetTop : 16 * d;
        float right = getWidth() - (offsetLeft >= 0 ? offsetRight : 16 * d);
        float bottom = getHeight() - (offsetLeft >= 0 ? offsetBottom : legendText * 2 + 8 * d);
        if (right <= left || bottom <= top) return;

        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (minX > maxX) return;
        // Data extremes map straight to the plot's edges. The library adds space above and below
        // by default and draws axis labels, which are left out here along with the right axis and
        // the description.
        if (axisLeft.getAxisMinimum() != null) minY = axisLeft.getAxisMinimum();
        if (maxX == minX) maxX = minX + 1;
        if (maxY == minY) maxY = minY + 1;

        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(axisLeft.getGridColor());
            paint.setStrokeWidth(axisLeft.getGridLineWidth() * d);
            for (int i = 0; i <= 4; i++) {
                float y = bottom - (bottom - top) * i / 4;
                canvas.drawLine(left, y, right, y, paint);
            }
        }

        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                float x = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * d);
            canvas.drawPath(path, paint);

            paint.setStyle(Paint.Style.FILL);
            // Solid circles and no value labels; by default the library draws circles with a hole
            // and a value above each point.
            paint.setColor(set.getCircleColor());
            for (Entry e : set.getEntries()) {
                float x = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                float y = bottom - (e.getY() - minY) / (maxY - minY) * (bottom - top);
                canvas.drawCircle(x, y, set.getCircleRadius() * d, paint);
            }
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(legendText);
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : data.getDataSets().get(0).getEntries()) {
                float x = left + (e.getX() - minX) / (maxX - minX) * (right - left);
                canvas.drawText(xAxis.getValueFormatter().getAxisLabel(e.getX()), x, bottom + legendText, paint);
            }
        }

        // Legend: a circle and the label of each data set, left to right along the bottom.
        paint.setTextAlign(Paint.Align.LEFT);
        float form = legend.getFormSize() * d;
        float lx = left;
        float ly = getHeight() - legendText / 2;
        for (ILineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            // Circle form, where the library's default is a square.
            canvas.drawCircle(lx + form / 2, ly - legendText / 3, form / 2, paint);
            lx += form + 4 * d;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(set.getLabel(), lx, ly, paint);
            lx += paint.measureText(set.getLabel()) + legend.getXEntrySpace() * d;
        }
    }
}
