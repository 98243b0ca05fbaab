// Stand-in for AChartEngine (org.achartengine:achartengine 1.2.0 is not served):
// an XY chart: background and margins, the plot area with its grid, axes and labels (x labels
// below, each y scale's labels on its axis side), the axis titles, the series and the legend.
// Each y scale's range is the renderer's, or the range of its series when not set.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class XYChart extends AbstractChart {
    protected final XYMultipleSeriesDataset mDataset;
    protected final XYMultipleSeriesRenderer mRenderer;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Draws one series given as pixel points x0, y0, x1, y1, ... */
    protected abstract void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer seriesRenderer);

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        int[] margins = mRenderer.getMargins();
        float legendHeight = mRenderer.isShowLegend() ? mRenderer.getLegendTextSize() * 1.5f : 0f;
        RectF plot = new RectF(x + margins[1], y + margins[0], x + width - margins[3], y + height - margins[2] - legendHeight);
        if (plot.width() <= 0 || plot.height() <= 0) return;

        paint.setStyle(Paint.Style.FILL);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        paint.setColor(mRenderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, plot.top, paint);
        canvas.drawRect(x, plot.bottom, x + width, y + height, paint);
        canvas.drawRect(x, plot.top, plot.left, plot.bottom, paint);
        canvas.drawRect(plot.right, plot.top, x + width, plot.bottom, paint);

        int scales = mRenderer.getScalesCount();
        double minX = mRenderer.isMinXSet() ? mRenderer.getXAxisMin() : Double.MAX_VALUE;
        double maxX = mRenderer.isMaxXSet() ? mRenderer.getXAxisMax() : -Double.MAX_VALUE;
        double[] minY = new double[scales];
        double[] maxY = new double[scales];
        for (int s = 0; s < scales; s++) {
            minY[s] = mRenderer.isMinYSet(s) ? mRenderer.getYAxisMin(s) : Double.MAX_VALUE;
            maxY[s] = mRenderer.isMaxYSet(s) ? mRenderer.getYAxisMax(s) : -Double.MAX_VALUE;
        }
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            int s = Math.min(series.getScaleNumber(), scales - 1);
            for (int k = 0; k < series.getItemCount(); k++) {
                if (!mRenderer.isMinXSet()) minX = Math.min(minX, series.getX(k));
                if (!mRenderer.isMaxXSet()) maxX = Math.max(maxX, series.getX(k));
                if (!mRenderer.isMinYSet(s)) minY[s] = Math.min(minY[s], series.getY(k));
                if (!mRenderer.isMaxYSet(s)) maxY[s] = Math.max(maxY[s], series.getY(k));
            }
        }
        if (minX == Double.MAX_VALUE) return;
        if (maxX == minX) maxX = minX + 1;
        for (int s = 0; s < scales; s++) {
            if (minY[s] == Double.MAX_VALUE) {
                minY[s] = 0;
                maxY[s] = 1;
            }
            if (maxY[s] == minY[s]) maxY[s] = minY[s] + 1;
        }

        // grid and x labels
        paint.setTextSize(mRenderer.getLabelsTextSize());
        int xLabels = Math.max(1, mRenderer.getXLabels());
        for (int i = 0; i <= xLabels; i++) {
            // Label values split the range into equal steps from the raw minimum, while
            // AChartEngine picks rounded label values. For example, minX 0, maxX 1 and 3 labels
            // give 0, 0.333, 0.667 and 1, which format() shows as 0, 0.3, 0.7 and 1.
            double value = minX + (maxX - minX) * i / xLabels;
            float px = plot.left + plot.width() * i / xLabels;
            if (mRenderer.isShowGrid()) {
                // The grid is always a fixed translucent grey here, while AChartEngine takes the
                // grid color from the renderer.
                paint.setColor(0x40808080);
                canvas.drawLine(px, plot.top, px, plot.bottom, paint);
            }
            paint.setColor(mRenderer.getXLabelsColor());
            paint.setTextAlign(mRenderer.getXLabelsAlign());
            canvas.drawText(format(value), px, plot.bottom + mRenderer.getLabelsTextSize() * 1.2f, paint);
        }
        // y labels per scale
        int yLabels = Math.max(1, mRenderer.getYLabels());
        for (int s = 0; s < scales; s++) {
            boolean right = mRenderer.getYAxisAlign(s) == Align.RIGHT;
            float axisX = right ? plot.right : plot.left;
            for (int i = 0; i <= yLabels; i++) {
                double value = minY[s] + (maxY[s] - minY[s]) * i / yLabels;
                float py = plot.bottom - plot.height() * i / yLabels;
                if (s == 0 && mRenderer.isShowGrid()) {
                    paint.setColor(0x40808080);
                    canvas.drawLine(plot.left, py, plot.right, py, paint);
                }
                paint.setColor(mRenderer.getYLabelsColor(s));
                Align align = mRenderer.getYLabelsAlign(s);
                paint.setTextAlign(align);
                float tx = right ? (align == Align.LEFT ? axisX + 4 : axisX) : (align == Align.RIGHT ? axisX - 4 : axisX);
                canvas.drawText(format(value), tx, py + mRenderer.getLabelsTextSize() / 3f, paint);
            }
        }
        // axes
        paint.setColor(mRenderer.getAxesColor());
        canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
        canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, paint);
        if (scales > 1) canvas.drawLine(plot.right, plot.top, plot.right, plot.bottom, paint);
        // titles
        paint.setColor(mRenderer.getLabelsColor());
        paint.setTextSize(mRenderer.getAxisTitleTextSize());
        paint.setTextAlign(Align.CENTER);
        // Only the x title and the chart title are drawn, while AChartEngine also draws each
        // scale's y title beside its axis.
        if (mRenderer.getXTitle() != null && !mRenderer.getXTitle().isEmpty()) {
            canvas.drawText(mRenderer.getXTitle(), plot.centerX(), y + height - legendHeight - 4, paint);
        }
        if (mRenderer.getChartTitle() != null && !mRenderer.getChartTitle().isEmpty()) {
            paint.setTextSize(mRenderer.getChartTitleTextSize());
            canvas.drawText(mRenderer.getChartTitle(), x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
        }
        // series
        int save = canvas.save();
        canvas.clipRect(plot);
        for (int i = 0; i < mDataset.getSeriesCount(); i++) {
            XYSeries series = mDataset.getSeriesAt(i);
            if (series.getItemCount() == 0 || i >= mRenderer.getSeriesRendererCount()) continue;
            int s = Math.min(series.getScaleNumber(), scales - 1);
            float[] points = new float[series.getItemCount() * 2];
            for (int k = 0; k < series.getItemCount(); k++) {
                points[2 * k] = (float) (plot.left + (series.getX(k) - minX) / (maxX - minX) * plot.width());
                points[2 * k + 1] = (float) (plot.bottom - (series.getY(k) - minY[s]) / (maxY[s] - minY[s]) * plot.height());
            }
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(i);
            paint.setColor(r.getColor());
            if (r instanceof XYSeriesRenderer) drawSeries(canvas, paint, points, (XYSeriesRenderer) r);
        }
        canvas.restoreToCount(save);
        // legend
        if (mRenderer.isShowLegend()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(mRenderer.getLegendTextSize());
            paint.setTextAlign(Align.LEFT);
            float lx = plot.left;
            float ly = y + height - legendHeight / 3f;
            for (int i = 0; i < mDataset.getSeriesCount() && i < mRenderer.getSeriesRendererCount(); i++) {
                String title = mDataset.getSeriesAt(i).getTitle();
                paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
                canvas.drawRect(lx, ly - mRenderer.getLegendTextSize() / 2f, lx + 12, ly - mRenderer.getLegendTextSize() / 2f + 3, paint);
                canvas.drawText(title, lx + 16, ly, paint);
                lx += 24 + paint.measureText(title);
            }
        }
    }

    /**
     * Labels always show a whole number or one rounded decimal, for example 2.0 as 2 and 2.46 as
     * 2.5. AChartEngine can also show text labels that the renderer assigns to x values, which
     * this stub never does.
     */
    private static String format(double value) {
        if (Math.abs(value - Math.rint(value)) < 1e-9) return String.valueOf((long) Math.rint(value));
        return String.valueOf(Math.round(value * 10) / 10.0);
    }
}
