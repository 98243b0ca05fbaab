package com.brivelin.sixfoot.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The track colour wheel: rings of colour dots, hue around the centre, saturation from the centre
 * outwards. A tap selects the nearest dot; the selected dot is drawn with a white ring. Without
 * a tap the selected colour is the initial colour.
 */
public class ColorPickerView extends View {
    private static final int DENSITY = 10;

    private final List<ColorCircle> circles = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorCircle currentCircle;
    private boolean picked;
    private int initialColor = Color.WHITE;
    private float lightness = 1f;
    private float alpha = 1f;
    private float dotRadius;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (240 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildCircles(Math.min(w, h));
        selectColor(initialColor);
    }

    private void buildCircles(int size) {
        circles.clear();
        float half = size / 2f;
        float ringStep = half / DENSITY;
        dotRadius = ringStep * 0.45f;
        float maxRadius = half - ringStep / 2f;
        float[] hsv = new float[] {0f, 0f, 1f};
        for (int ring = 0; ring < DENSITY; ring++) {
            float radius = maxRadius * ring / (DENSITY - 1);
            int total = Math.max(1, (int) (2 * Math.PI * radius / (ringStep * 1.1f)));
            for (int i = 0; i < total; i++) {
                double angle = 2 * Math.PI * i / total;
                float x = half + (float) (radius * Math.cos(angle));
                float y = half + (float) (radius * Math.sin(angle));
                hsv[0] = (float) Math.toDegrees(angle);
                hsv[1] = radius / maxRadius;
                circles.add(new ColorCircle(x, y, hsv));
            }
        }
    }

    /** Selects the dot whose hue and saturation lie nearest to the colour's. */
    private void selectColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        double best = Double.MAX_VALUE;
        for (ColorCircle circle : circles) {
            double hueDiff = Math.abs(circle.hsv[0] - hsv[0]);
            hueDiff = Math.min(hueDiff, 360 - hueDiff) / 180.0;
            double satDiff = circle.hsv[1] - hsv[1];
            double d = hueDiff * hueDiff * hsv[1] + satDiff * satDiff;
            if (d < best) {
                best = d;
                currentCircle = circle;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ColorCircle circle : circles) {
            fillPaint.setColor(Color.HSVToColor((int) (alpha * 255), circle.withValue(lightness)));
            canvas.drawCircle(circle.x, circle.y, dotRadius, fillPaint);
        }
        if (currentCircle != null) {
            canvas.drawCircle(currentCircle.x, currentCircle.y, dotRadius * 1.4f, selectedPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                ColorCircle nearest = null;
                double best = Double.MAX_VALUE;
                for (ColorCircle circle : circles) {
                    double d = circle.distanceSquared(event.getX(), event.getY());
                    if (d < best) {
                        best = d;
                        nearest = circle;
                    }
                }
                if (nearest != null) {
                    currentCircle = nearest;
                    picked = true;
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Sets the colour shown as selected until the user taps the wheel. */
    public void setInitialColor(int color) {
        initialColor = color;
        picked = false;
        alpha = Color.alpha(color) / 255f;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        lightness = hsv[2];
        selectColor(color);
    }

    public int getSelectedColor() {
        if (!picked || currentCircle == null) {
            return initialColor;
        }
        return Color.HSVToColor((int) (alpha * 255), currentCircle.withValue(lightness));
    }

    public int getColor() {
        return getSelectedColor();
    }
}
