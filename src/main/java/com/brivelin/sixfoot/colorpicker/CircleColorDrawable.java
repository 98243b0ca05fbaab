/*
 * Draws its color as a round swatch in three layers: a pattern shader from PaintBuilder, then the
 * fill, then a white ring. Sizes come from the canvas width at each draw, not from the drawable
 * bounds, and setColor triggers a redraw.
 */
package com.brivelin.sixfoot.colorpicker;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;

import com.brivelin.sixfoot.colorpicker.builder.PaintBuilder;

public class CircleColorDrawable extends ColorDrawable {
    public final Paint shadowPaint;
    public final Paint fillPaint;
    public final Paint strokePaint;
    public float strokeWidth;


    public CircleColorDrawable() {
        super();
        // strokeWidth is still 0 at this point; draw sets the real width every time.
        strokePaint = PaintBuilder.newPaint().style(Paint.Style.STROKE).stroke(strokeWidth).color(Color.WHITE).build();
        fillPaint = PaintBuilder.newPaint().style(Paint.Style.FILL).color(Color.TRANSPARENT).build();
        shadowPaint = PaintBuilder.newPaint().shader(PaintBuilder.createPatternShader(16)).build();
    }

    public CircleColorDrawable(int color) {
        super(color);
        strokePaint = PaintBuilder.newPaint().style(Paint.Style.STROKE).stroke(strokeWidth).color(Color.WHITE).build();
        fillPaint = PaintBuilder.newPaint().style(Paint.Style.FILL).color(Color.TRANSPARENT).build();
        shadowPaint = PaintBuilder.newPaint().shader(PaintBuilder.createPatternShader(16)).build();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        float radius = canvas.getWidth() / 2f;
        // Ring width scales with size: a 96-pixel-wide canvas gives radius 48 and strokeWidth 4,
        // so pattern and fill use radius 42 and the ring radius 44.
        strokeWidth = radius / 12f;
        strokePaint.setStrokeWidth(strokeWidth);
        fillPaint.setColor(getColor());
        canvas.drawCircle(radius, radius, radius - 1.5f * strokeWidth, shadowPaint);
        canvas.drawCircle(radius, radius, radius - 1.5f * strokeWidth, fillPaint);
        canvas.drawCircle(radius, radius, radius - 1f * strokeWidth, strokePaint);
    }

    @Override
    public void setColor(int color) {
        // invalidateSelf asks the drawable's callback to redraw so the new color appears.
        super.setColor(color);
        invalidateSelf();
    }
}
