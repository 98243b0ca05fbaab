// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// the base of the data renderers; XBounds holds the index range of a data set's visible entries.
package com.github.mikephil.charting.renderer;

import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class BarLineScatterCandleBubbleRenderer {
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint;
    protected XBounds mXBounds = new XBounds();

    protected BarLineScatterCandleBubbleRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    public static class XBounds {
        /** Index of the first visible entry. */
        public int min;
        /** Index of the last visible entry. */
        public int max;
        /** max - min. */
        public int range;

        /** Takes the entries between the chart's lowest and highest visible x (one more on each side). */
        public void set(LineDataProvider chart, ILineDataSet dataSet) {
            int count = dataSet.getEntryCount();
            if (count == 0) {
                min = 0;
                max = -1;
                range = -1;
                return;
            }
            int low = dataSet.getEntryIndex(chart.getLowestVisibleX());
            int high = dataSet.getEntryIndex(chart.getHighestVisibleX());
            min = Math.max(0, low - 1);
            max = Math.min(count - 1, high + 1);
            range = max - min;
        }
    }
}
