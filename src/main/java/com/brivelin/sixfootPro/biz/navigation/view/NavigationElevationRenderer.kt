/*
 * Overrides MPAndroidChart's linear line drawing so each dataset is drawn as one simplified path.
 * Visible entries are turned into pixel points and thinned with
 * NavigationElevationContour.simplifyIndices. The kept points are joined into linePath. When fill
 * is enabled, that path is closed down to the fill line and filled before the stroke is drawn on
 * top. Both Path fields are reused between draws and are reset or overwritten on each call.
 */
package com.brivelin.sixfootPro.biz.navigation.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer

internal class NavigationElevationRenderer(
    private val chart: LineChart
) : LineChartRenderer(chart, chart.animator, chart.viewPortHandler) {

    private val linePath = Path()
    private val fillPath = Path()

    override fun drawLinear(canvas: Canvas, dataSet: ILineDataSet) {
        // mXBounds gives the visible index span; min plus range is the last visible index, so both
        // ends count. For example, min 10 and range 4 cover entries 10 to 14, which is 5 points.
        mXBounds.set(mChart, dataSet)
        val visibleCount = mXBounds.range + 1

        if (visibleCount <= 0 || dataSet.entryCount == 0) return

        val trans = mChart.getTransformer(dataSet.axisDependency)
        // The values are interleaved x, y, the layout simplifyIndices expects. Each y is scaled by
        // phaseY so the line grows during a Y animation.
        val pointBuffer = FloatArray(visibleCount * 2)
        for (i in 0 until visibleCount) {
            val entry = dataSet.getEntryForIndex(mXBounds.min + i)
            pointBuffer[i * 2] = entry.x
            pointBuffer[i * 2 + 1] = entry.y * mAnimator.phaseY
        }
        // The conversion happens in place, so the epsilon and all path coordinates below are in
        // screen pixels.
        trans.pointValuesToPixel(pointBuffer)

        // Drop points that deviate less than 0.75dp from the simplified line
        val epsilonPx = 0.75f * chart.resources.displayMetrics.density
        // At density 2 the epsilon is 1.5 px. The first and last indices are always kept, so the
        // path starts at the first visible point and ends at the last.
        val keep = NavigationElevationContour.simplifyIndices(pointBuffer, epsilonPx)
        linePath.reset()
        var first = true
        for (i in keep) {
            val x = pointBuffer[i * 2]
            val y = pointBuffer[i * 2 + 1]
            if (first) {
                linePath.moveTo(x, y)
                first = false
            } else {
                linePath.lineTo(x, y)
            }
        }

        if (dataSet.isDrawFilledEnabled) {
            val offset = dataSet.fillFormatter.getFillLinePosition(dataSet, mChart)
            // Only the y of this pair is read after conversion; it gives the pixel height of the
            // fill line.
            val valueToPixelMatrix = floatArrayOf(0f, offset)
            trans.pointValuesToPixel(valueToPixelMatrix)
            // The fill reuses the simplified line and then drops to the fill line at the last and
            // first visible x values. These match the path ends because simplification keeps both
            // end points.
            fillPath.set(linePath)
            fillPath.lineTo(pointBuffer[visibleCount * 2 - 2], valueToPixelMatrix[1])
            fillPath.lineTo(pointBuffer[0], valueToPixelMatrix[1])
            fillPath.close()

            val drawable = dataSet.fillDrawable
            // A fill drawable takes precedence over the dataset's fill color and alpha.
            if (drawable != null) {
                drawFilledPath(canvas, fillPath, drawable)
            } else {
                drawFilledPath(canvas, fillPath, dataSet.fillColor, dataSet.fillAlpha)
            }
        }

        // mRenderPaint is inherited and may carry state from the fill or other passes, so every
        // stroke property is set here. Setting alpha to 255 after the color drops any alpha in
        // dataSet.color.
        mRenderPaint.style = Paint.Style.STROKE
        mRenderPaint.color = dataSet.color
        mRenderPaint.alpha = 255
        mRenderPaint.shader = null
        mRenderPaint.maskFilter = null
        mRenderPaint.strokeWidth = dataSet.lineWidth
        mRenderPaint.strokeCap = Paint.Cap.ROUND
        mRenderPaint.strokeJoin = Paint.Join.ROUND
        mRenderPaint.isAntiAlias = true
        mRenderPaint.pathEffect = null
        canvas.drawPath(linePath, mRenderPaint)
    }
}
