/*
 * Draws a ring of three stroked arcs, each sweeping its share of the sum of the three values,
 * starting at the top and going clockwise. When the sum is not positive it draws one full light
 * grey circle instead. setPercentages stores the values and redraws; onDraw fits a square oval
 * inside the view.
 */
package com.brivelin.v3.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The climb section's ring: three arcs (climb, flat, descent) whose lengths are their percentage
 * shares, drawn clockwise from the top. An empty grey ring while all shares are zero.
 */
public class TripDetailClimbRingView extends View {
    /**
     * Arc colours by index, matched to the first, second and third arguments of setPercentages.
     */
    private static final int[] COLORS = {0xFFFF7A45, 0xFF52C41A, 0xFF1890FF};

    private final float[] percentages = new float[3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public TripDetailClimbRingView(Context context) {
        this(context, null);
    }

    public TripDetailClimbRingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke is 10 dp converted to pixels.
        paint.setStrokeWidth(10 * context.getResources().getDisplayMetrics().density);
    }

    public void setPercentages(float first, float second, float third) {
        percentages[0] = first;
        percentages[1] = second;
        percentages[2] = third;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        // Centres a square with the shorter side's length and insets it by half the stroke so the
        // stroke stays inside the view; a 200x100 px view with a 10 px stroke gives the oval
        // 55..145 across and 5..95 down.
        oval.set((getWidth() - size) / 2f + half, (getHeight() - size) / 2f + half,
                (getWidth() + size) / 2f - half, (getHeight() + size) / 2f - half);
        // Each share is divided by this sum, so the values need not add up to 100; 30, 10 and 20
        // give sweeps of 180, 60 and 120 degrees.
        float total = percentages[0] + percentages[1] + percentages[2];
        if (total <= 0f) {
            paint.setColor(Color.LTGRAY);
            canvas.drawArc(oval, 0f, 360f, false, paint);
            return;
        }
        // In Canvas angles, -90 degrees is the top of the oval, and positive sweeps run clockwise.
        float start = -90f;
        for (int i = 0; i < 3; i++) {
            float sweep = 360f * percentages[i] / total;
            paint.setColor(COLORS[i]);
            canvas.drawArc(oval, start, sweep, false, paint);
            start += sweep;
        }
    }
}
