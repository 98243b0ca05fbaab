// Stand-in for AChartEngine (org.achartengine:achartengine 1.2.0 is not served):
// a line chart whose lines are smoothed into curves through the points (smoothness 0 gives
// straight segments).
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CubicLineChart extends XYChart {
    private final float mFirstMultiplier;

    public CubicLineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
        super(dataset, renderer);
        mFirstMultiplier = smoothness;
    }

    /**
     * Only the smoothed stroke is drawn here, while AChartEngine's line chart can also fill the
     * area below the line and mark each point with the series' point style.
     */
    @Override
    protected void drawSeries(Canvas canvas, Paint paint, float[] points, XYSeriesRenderer seriesRenderer) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        int n = points.length / 2;
        for (int i = 1; i < n; i++) {
            float x0 = points[2 * (i - 1)], y0 = points[2 * (i - 1) + 1];
            float x1 = points[2 * i], y1 = points[2 * i + 1];
            float prevX = i > 1 ? points[2 * (i - 2)] : x0, prevY = i > 1 ? points[2 * (i - 2) + 1] : y0;
            float nextX = i < n - 1 ? points[2 * (i + 1)] : x1, nextY = i < n - 1 ? points[2 * (i + 1) + 1] : y1;
            float c1x = x0 + (x1 - prevX) * mFirstMultiplier / 2f, c1y = y0 + (y1 - prevY) * mFirstMultiplier / 2f;
            float c2x = x1 - (nextX - x0) * mFirstMultiplier / 2f, c2y = y1 - (nextY - y0) * mFirstMultiplier / 2f;
            path.cubicTo(c1x, c1y, c2x, c2y, x1, y1);
        }
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
    }
}
