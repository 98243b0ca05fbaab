// Stand-in for MPAndroidChart v3.1 (com.github.PhilJay:MPAndroidChart is served only by JitPack):
// draws each visible line data set of the chart: its fill (to the fill formatter's line, with the
// fill drawable or colour) and its line, as straight or stepped segments through the entries.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws only each set's fill and line; unlike MPAndroidChart's LineChartRenderer it draws no
 * circles, values or highlights, and it ignores the x animation phase.
 */
public class LineChartRenderer extends BarLineScatterCandleBubbleRenderer {
    protected LineDataProvider mChart;
    protected Path mGenerateFilledPathBuffer = new Path();
    private final Path mLinePath = new Path();
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mFillPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas c) {
        LineData lineData = mChart.getLineData();
        if (lineData == null) return;
        for (ILineDataSet set : lineData.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        if (dataSet.getEntryCount() < 1) return;
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        // Always clears the path effect, whereas the library applies the set's dash effect here.
        mRenderPaint.setPathEffect(null);
        // Every mode comes here, so CUBIC_BEZIER and HORIZONTAL_BEZIER sets are drawn as straight
        // segments; the library draws them as curves.
        drawLinear(c, dataSet);
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        mXBounds.set(mChart, dataSet);
        if (mXBounds.range < 0) return;
        if (dataSet.isDrawFilledEnabled()) drawLinearFill(c, dataSet, trans, mXBounds);
        if (dataSet.getLineWidth() <= 0f) return;

        boolean stepped = dataSet.getMode() == LineDataSet.Mode.STEPPED;
        float phaseY = mAnimator.getPhaseY();
        mLinePath.reset();
        Entry prev = null;
        for (int i = mXBounds.min; i <= mXBounds.max; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (e == null) continue;
            if (prev == null) {
                mLinePath.moveTo(e.getX(), e.getY() * phaseY);
            } else {
                if (stepped) mLinePath.lineTo(e.getX(), prev.getY() * phaseY);
                mLinePath.lineTo(e.getX(), e.getY() * phaseY);
            }
            prev = e;
        }
        trans.pathValueToPixel(mLinePath);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(mLinePath, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    protected void drawLinearFill(Canvas c, ILineDataSet dataSet, Transformer trans, XBounds bounds) {
        Path filled = mGenerateFilledPathBuffer;
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        float phaseY = mAnimator.getPhaseY();
        filled.reset();
        Entry first = dataSet.getEntryForIndex(bounds.min);
        Entry last = first;
        filled.moveTo(first.getX(), fillMin);
        filled.lineTo(first.getX(), first.getY() * phaseY);
        for (int i = bounds.min + 1; i <= bounds.min + bounds.range; i++) {
            Entry e = dataSet.getEntryForIndex(i);
            if (e == null) continue;
            filled.lineTo(e.getX(), e.getY() * phaseY);
            last = e;
        }
        filled.lineTo(last.getX(), fillMin);
        filled.close();
        trans.pathValueToPixel(filled);
        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            drawFilledPath(c, filled, drawable);
        } else {
            drawFilledPath(c, filled, dataSet.getFillColor(), dataSet.getFillAlpha());
        }
    }

    /** Fills the path with the drawable, stretched over the content rectangle. */
    protected void drawFilledPath(Canvas c, Path filledPath, Drawable drawable) {
        int save = c.save();
        c.clipPath(filledPath);
        drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
        drawable.draw(c);
        c.restoreToCount(save);
    }

    /** Fills the path with the colour at the given alpha (0-255). */
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        mFillPaint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.drawPath(filledPath, mFillPaint);
    }
}
