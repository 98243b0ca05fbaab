// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// maps chart values (x, y) to pixels: value range onto the content rectangle, then the touch matrix.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.Path;

public class Transformer {
    protected final Matrix mMatrixValueToPx = new Matrix();
    protected final ViewPortHandler mViewPortHandler;
    private final Matrix mCombined = new Matrix();

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Maps xChartMin..xChartMin+deltaX and yChartMin..yChartMin+deltaY onto the content rectangle. */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        float scaleX = deltaX == 0f ? 1f : mViewPortHandler.contentWidth() / deltaX;
        float scaleY = deltaY == 0f ? 1f : mViewPortHandler.contentHeight() / deltaY;
        mMatrixValueToPx.reset();
        mMatrixValueToPx.postTranslate(-xChartMin, -yChartMin);
        mMatrixValueToPx.postScale(scaleX, -scaleY);
        mMatrixValueToPx.postTranslate(0f, mViewPortHandler.contentHeight());
    }

    private Matrix combined() {
        mCombined.set(mMatrixValueToPx);
        mCombined.postConcat(mViewPortHandler.getMatrixTouch());
        mCombined.postTranslate(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop());
        return mCombined;
    }

    public void pointValuesToPixel(float[] pts) {
        combined().mapPoints(pts);
    }

    public void pathValueToPixel(Path path) {
        path.transform(combined());
    }

    /** The chart values at a pixel position (the inverse of pointValuesToPixel). */
    public float[] pixelsToValue(float x, float y) {
        Matrix inverse = new Matrix();
        combined().invert(inverse);
        float[] pts = {x, y};
        inverse.mapPoints(pts);
        return pts;
    }
}
