// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// the chart's size, the content rectangle inside its offsets, and the touch matrix (zoom and pan).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

public class ViewPortHandler {
    protected final Matrix mMatrixTouch = new Matrix();
    protected RectF mContentRect = new RectF();
    protected float mChartWidth;
    protected float mChartHeight;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, mChartWidth - offsetRight, mChartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /** Takes over newMatrix as the touch matrix (kept within the content), optionally redrawing the chart. */
    public Matrix refresh(Matrix newMatrix, View chart, boolean invalidate) {
        mMatrixTouch.set(newMatrix);
        limitTransAndScale(mMatrixTouch);
        if (invalidate) chart.invalidate();
        newMatrix.set(mMatrixTouch);
        return newMatrix;
    }

    /** Keeps the zoom at 1x or more and the zoomed content covering the content rectangle. */
    public void limitTransAndScale(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        float scaleX = Math.max(1f, v[Matrix.MSCALE_X]);
        float scaleY = Math.max(1f, v[Matrix.MSCALE_Y]);
        float width = contentWidth();
        float height = contentHeight();
        float maxTransX = -width * (scaleX - 1f);
        float maxTransY = -height * (scaleY - 1f);
        float transX = Math.min(Math.max(v[Matrix.MTRANS_X], maxTransX), 0f);
        float transY = Math.min(Math.max(v[Matrix.MTRANS_Y], maxTransY), 0f);
        v[Matrix.MSCALE_X] = scaleX;
        v[Matrix.MSCALE_Y] = scaleY;
        v[Matrix.MTRANS_X] = transX;
        v[Matrix.MTRANS_Y] = transY;
        matrix.setValues(v);
    }

    public float getScaleX() {
        float[] v = new float[9];
        mMatrixTouch.getValues(v);
        return v[Matrix.MSCALE_X];
    }
}
