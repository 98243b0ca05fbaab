// Stand-in for AChartEngine (org.achartengine:achartengine 1.2.0 is not served):
// the chart-wide settings: titles and text sizes, colours, grid, legend, margins and the series
// renderers (one per series, in series order).
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private String mChartTitle = "";
    private float mChartTitleTextSize = 15f;
    private int mBackgroundColor;
    private boolean mApplyBackgroundColor;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private float mLabelsTextSize = 10f;
    private float mLegendTextSize = 12f;
    private boolean mShowGrid = false;
    private boolean mShowLegend = true;
    private boolean mFitLegend = false;
    private boolean mZoomEnabled = true;
    private boolean mZoomButtonsVisible = false;
    private boolean mInScroll;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<>();

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitle(String title) {
        mChartTitle = title;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    public boolean isShowGrid() {
        return mShowGrid;
    }

    public void setShowGrid(boolean showGrid) {
        mShowGrid = showGrid;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    /**
     * This flag and the zoom and scroll ones below are only stored, and nothing in this stub reads
     * them, while AChartEngine uses them for legend fitting, zooming, the zoom buttons and touch
     * handling inside a scrolling parent.
     */
    public void setFitLegend(boolean fit) {
        mFitLegend = fit;
    }

    public void setZoomEnabled(boolean enabled) {
        mZoomEnabled = enabled;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setInScroll(boolean inScroll) {
        mInScroll = inScroll;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }
}
