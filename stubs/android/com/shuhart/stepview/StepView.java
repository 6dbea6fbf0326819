/*
 * Small stand-in for the StepView library (com.shuhart.stepview.StepView), written for this app:
 * only go(int, boolean) and done(boolean), the two members the profile wizards call. It draws
 * "Step n" for the current step (0-based step, shown 1-based) or "Done" once done(true), and
 * mirrors that text in the content description. Not the library's code.
 */
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class StepView extends View {

    private int step;
    private boolean done;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepView(Context context) {
        super(context);
        update();
    }

    /**
     * Attributes go to View only; the library's StepView reads its own sv_ attributes for colours
     * and steps.
     */
    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        update();
    }

    /** Moves to step (0-based). The animate flag is ignored. */
    public void go(int step, boolean animate) {
        this.step = step;
        update();
    }

    /** Marks every step finished (true) or back to the current step (false). */
    public void done(boolean isDone) {
        this.done = isDone;
        update();
    }

    private String text() {
        return done ? "Done" : "Step " + (step + 1);
    }

    private void update() {
        setContentDescription(text());
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#1565C0"));
        paint.setTextSize(16 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text(), getWidth() / 2f, getHeight() / 2f + 6 * d, paint);
    }
}
