// Stand-in for AChartEngine (org.achartengine:achartengine 1.2.0 is not served):
// the settings of an XY chart with one or more y scales: axis titles, ranges (unset ends follow the
// data), label counts, colours and alignments, point size and margin colour.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private final int scalesCount;
    private String mXTitle = "";
    private final String[] mYTitle;
    private float mAxisTitleTextSize = 12f;
    private float mPointSize = 3f;
    private double mMinX = Double.MAX_VALUE;
    private double mMaxX = -Double.MAX_VALUE;
    private final double[] mMinY;
    private final double[] mMaxY;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private int mXLabelsColor = Color.LTGRAY;
    private final int[] mYLabelsColor;
    private Align mXLabelsAlign = Align.CENTER;
    private final Align[] mYLabelsAlign;
    private final Align[] mYAxisAlign;
    private int mMarginsColor = Color.TRANSPARENT;
    private boolean mPanXEnabled = true;
    private boolean mPanYEnabled = true;

    public XYMultipleSeriesRenderer(int scaleNumber) {
        scalesCount = scaleNumber;
        mYTitle = new String[scaleNumber];
        mMinY = new double[scaleNumber];
        mMaxY = new double[scaleNumber];
        mYLabelsColor = new int[scaleNumber];
        mYLabelsAlign = new Align[scaleNumber];
        mYAxisAlign = new Align[scaleNumber];
        for (int i = 0; i < scaleNumber; i++) {
            mYTitle[i] = "";
            mMinY[i] = Double.MAX_VALUE;
            mMaxY[i] = -Double.MAX_VALUE;
            mYLabelsColor[i] = Color.LTGRAY;
            mYLabelsAlign[i] = Align.CENTER;
            mYAxisAlign[i] = Align.LEFT;
        }
    }

    public int getScalesCount() {
        return scalesCount;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title;
    }

    public String getYTitle(int scale) {
        return mYTitle[scale];
    }

    public void setYTitle(String title) {
        setYTitle(title, 0);
    }

    public void setYTitle(String title, int scale) {
        mYTitle[scale] = title;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    /**
     * The size is stored, but no chart in this stub draws point markers, unlike AChartEngine,
     * where it sets their size.
     */
    public void setPointSize(float size) {
        mPointSize = size;
    }

    public double getXAxisMin() {
        return mMinX;
    }

    public void setXAxisMin(double min) {
        mMinX = min;
    }

    public double getXAxisMax() {
        return mMaxX;
    }

    public void setXAxisMax(double max) {
        mMaxX = max;
    }

    public double getYAxisMin(int scale) {
        return mMinY[scale];
    }

    public void setYAxisMin(double min) {
        mMinY[0] = min;
    }

    public double getYAxisMax(int scale) {
        return mMaxY[scale];
    }

    public void setYAxisMax(double max) {
        mMaxY[0] = max;
    }

    public boolean isMinXSet() {
        return mMinX != Double.MAX_VALUE;
    }

    public boolean isMaxXSet() {
        return mMaxX != -Double.MAX_VALUE;
    }

    public boolean isMinYSet(int scale) {
        return mMinY[scale] != Double.MAX_VALUE;
    }

    public boolean isMaxYSet(int scale) {
        return mMaxY[scale] != -Double.MAX_VALUE;
    }

    public int getXLabels() {
        return mXLabels;
    }

    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int yLabels) {
        mYLabels = yLabels;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor(int scale) {
        return mYLabelsColor[scale];
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor[scale] = color;
    }

    public Align getXLabelsAlign() {
        return mXLabelsAlign;
    }

    public void setXLabelsAlign(Align align) {
        mXLabelsAlign = align;
    }

    public Align getYLabelsAlign(int scale) {
        return mYLabelsAlign[scale];
    }

    public void setYLabelsAlign(Align align) {
        setYLabelsAlign(align, 0);
    }

    public void setYLabelsAlign(Align align, int scale) {
        mYLabelsAlign[scale] = align;
    }

    public Align getYAxisAlign(int scale) {
        return mYAxisAlign[scale];
    }

    public void setYAxisAlign(Align align, int scale) {
        mYAxisAlign[scale] = align;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
    }

    /**
     * Only stored: this stub has no touch handling, so the chart never pans whatever is set,
     * unlike AChartEngine, where these flags allow dragging the chart along each axis.
     */
    public void setPanEnabled(boolean enabledX, boolean enabledY) {
        mPanXEnabled = enabledX;
        mPanYEnabled = enabledY;
    }
}
