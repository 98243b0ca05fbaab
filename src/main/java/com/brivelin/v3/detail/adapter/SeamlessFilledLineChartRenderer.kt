/*
 * Replaces the line chart's area fill with one closed path over the visible entries, drawn in a
 * single pass. drawLinearFill clamps the visible index range to the data set and traces the
 * outline in value coordinates. It then converts the outline to pixels through the Transformer and
 * paints it with the set's drawable, or with its colour and alpha.
 */
package com.brivelin.v3.detail.adapter

import android.graphics.Canvas
import com.github.mikephil.charting.animation.ChartAnimator
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.renderer.BarLineScatterCandleBubbleRenderer
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

/**
 * 重写 drawLinearFill，把可见范围内的所有 entry 拼接成一条闭合 Path，
 * 一次性填充。
 */
internal class SeamlessFilledLineChartRenderer(
    chart: LineDataProvider,
    animator: ChartAnimator,
    viewPortHandler: ViewPortHandler,
) : LineChartRenderer(chart, animator, viewPortHandler) {

    public override fun drawLinearFill(
        c: Canvas,
        dataSet: ILineDataSet,
        trans: Transformer,
        bounds: BarLineScatterCandleBubbleRenderer.XBounds
    ) {
        val filled = mGenerateFilledPathBuffer
        val startingIndex = bounds.min.coerceAtLeast(0)
        // For bounds.min 2, range 5 and 6 entries, the end index is clamped to 5. An empty data
        // set gives -1, so the early return fires.
        val endingIndex = (bounds.min + bounds.range).coerceAtMost(dataSet.entryCount - 1)
        if (startingIndex > endingIndex) return

        val firstEntry = dataSet.getEntryForIndex(startingIndex) ?: return
        val fillMin = dataSet.fillFormatter.getFillLinePosition(dataSet, mChart)
        val phaseY = mAnimator.phaseY
        // In STEPPED mode each entry first adds a horizontal step at the previous height and then
        // rises to its own height, giving a stair outline.
        val isStacked = dataSet.mode == LineDataSet.Mode.STEPPED

        filled.reset()                      // 清空，用单一 Path 拼接所有段
        // The path starts on the fill baseline below the first entry. Each y is scaled by the
        // animation phase so the fill grows with the chart.
        filled.moveTo(firstEntry.x, fillMin)
        filled.lineTo(firstEntry.x, firstEntry.y * phaseY)

        var prevEntry = firstEntry
        for (j in startingIndex + 1..endingIndex) {
            // Null entries are skipped, so the outline joins straight across from the neighbours
            // on either side.
            val entry = dataSet.getEntryForIndex(j) ?: continue
            if (isStacked) filled.lineTo(entry.x, prevEntry.y * phaseY)
            filled.lineTo(entry.x, entry.y * phaseY)
            prevEntry = entry
        }

        // 单次闭合，无中间段隔断
        filled.lineTo(prevEntry.x, fillMin)
        filled.close()
        trans.pathValueToPixel(filled)

        val drawable = dataSet.fillDrawable
        if (drawable != null) {
            drawFilledPath(c, filled, drawable)
        } else {
            drawFilledPath(c, filled, dataSet.fillColor, dataSet.fillAlpha)
        }
    }
}
