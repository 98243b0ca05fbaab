/*
 * Text view that paints a filled arc over its text after the normal text drawing. It uses one
 * anti-aliased fill paint and a bounds rectangle that is reused on each draw.
 */
package com.brivelin.sixfoot.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 带半圆效果的TextView
 */
public class HalfCircleTextView extends androidx.appcompat.widget.AppCompatTextView {
    private Paint paint = new Paint();
    final RectF arcBounds = new RectF();
    public HalfCircleTextView(Context context) {
        this(context, null);
    }

    public HalfCircleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfCircleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#88000000"));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        float curveRadius, curveCenterX, curveCenterY;
        // The integer division happens before the float conversion: a 101 px wide view with height
        // 60 gets radius 50, so the bounds become (-50, -20, 101, 80).
        curveRadius = getWidth() / 2;
        curveCenterX = getWidth()/2;
        curveCenterY = getHeight()/2;
        // Start 90 with sweep 180 draws the left half of the oval, from bottom through left to
        // top; with useCenter false the fill covers the area between the arc and its chord.
        arcBounds.set(-curveRadius,curveCenterY - curveRadius,
                getWidth(),curveCenterY + curveRadius);
        //绘制半圆
        canvas.drawArc(arcBounds, 90, 180, false, paint);
    }
}
