/*
 * Plots altitude against distance as one filled line, drawn by NavigationElevationRenderer, and
 * maps touches back to the source rows. setSourceData builds the entries along with entryRows,
 * which ties each entry to its row. setCurrentIndex and touch handling both turn a row index into
 * an entry through that list. cursorActive is set on down or move and cleared on up or cancel. It
 * decides whether setCurrentIndex moves the highlight at once or whether the release shows it
 * later.
 */
package com.brivelin.sixfootPro.biz.navigation.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight

/**
 * Elevation profile of the navigated route (rows [lat, lng, altitude, distance km, flag]): x is
 * the distance along the route, y the altitude. The current position (setCurrentIndex) is
 * highlighted; while the user drags on the chart the touched point is reported as the cursor and
 * the current position waits until the finger is lifted.
 */
class NavigationLineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LineChart(context, attrs) {

    /**
     * Callbacks run from onTouchEvent; onCursorMoved gets the full source row and its index in the
     * list given to setSourceData, not the entry index.
     */
    interface OnPointTouchListener {
        fun onCursorCleared()

        fun onCursorMoved(pointData: List<Double>, index: Int)
    }

    private var cursorListener: OnPointTouchListener? = null
    private var sourcePoints: List<List<Double>> = emptyList()
    private var dataKey: String? = null
    private var cursorActive = false
    /**
     * -1 means no current position, which leaves nothing highlighted.
     */
    private var currentIndex = -1
    // Row index in sourcePoints of each entry of the line.
    private var entryRows: List<Int> = emptyList()
    private var entries: List<Entry> = emptyList()

    init {
        renderer = NavigationElevationRenderer(this)
        description.isEnabled = false
        legend.isEnabled = false
        axisRight.isEnabled = false
        setScaleEnabled(false)
        setDrawGridBackground(false)
        setNoDataText("")
    }

    fun setOnCursorPositionChangeListener(listener: OnPointTouchListener?) {
        cursorListener = listener
    }

    fun setDataKey(key: String) {
        dataKey = key
    }

    /**
     * All caches are reset together, so a later touch or setCurrentIndex cannot index stale
     * entries; clear() also drops the chart data, which makes onTouchEvent fall through to the
     * base chart.
     */
    fun clearData() {
        sourcePoints = emptyList()
        entryRows = emptyList()
        entries = emptyList()
        dataKey = null
        currentIndex = -1
        clear()
    }

    fun setSourceData(points: List<List<Double>>) {
        sourcePoints = points
        // Rows without a usable altitude are left out of the line; each entry keeps its row index.
        entryRows = points.indices.filter { points[it].getOrNull(2)?.isFinite() == true }
        // x falls back to the row index when the distance column is missing or not finite. For
        // example, if rows 0 and 2 have altitudes and row 1 has none, entryRows is [0, 2], and if
        // row 2 also lacks a distance its x is 2.0.
        entries = entryRows.map { index ->
            val row = points[index]
            val distance = row.getOrNull(3)?.takeIf { it.isFinite() } ?: index.toDouble()
            Entry(distance.toFloat(), row[2].toFloat())
        }
        // With no usable altitude the chart is emptied, while currentIndex is kept for the next
        // data set.
        if (entries.isEmpty()) {
            clear()
            return
        }
        val dataSet = LineDataSet(entries, "").apply {
            setDrawCircles(false)
            setDrawValues(false)
            setDrawFilled(true)
            color = LINE_COLOR
            fillColor = LINE_COLOR
            lineWidth = 2f
        }
        data = LineData(dataSet)
        // Reapplies the current position to the new entries, since any earlier highlight belonged
        // to the old data.
        showCurrentIndex()
        invalidate()
    }

    fun setCurrentIndex(index: Int) {
        currentIndex = index
        // During a drag only the stored index changes; the release handler shows it.
        if (!cursorActive) showCurrentIndex()
    }

    fun isCursorActive(): Boolean = cursorActive

    private fun showCurrentIndex() {
        // indexOf maps a row to its entry position; a filtered-out row or -1 gives -1, and passing
        // null to highlightValues clears the highlight.
        val entry = entryRows.indexOf(currentIndex).takeIf { it >= 0 }?.let { entries[it] }
        highlightValues(entry?.let { arrayOf(Highlight(it.x, it.y, 0)) })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without data or rows, the base chart handles the event.
        if (data == null || sourcePoints.isEmpty()) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Only the touch's x is used: it is converted from pixels to a distance value and
                // then looked up as an entry index in the single data set.
                val x = getTransformer(axisLeft.axisDependency).pixelsToValue(event.x, event.y)[0]
                val index = data.getDataSetByIndex(0).getEntryIndex(x)
                // A touch that maps to no entry is consumed without moving the cursor.
                if (index !in entries.indices) return true
                val entry = entries[index]
                val row = entryRows[index]
                cursorActive = true
                // Stops a scrolling parent from taking the drag away while the cursor follows the
                // finger.
                parent?.requestDisallowInterceptTouchEvent(true)
                highlightValues(arrayOf(Highlight(entry.x, entry.y, 0)))
                // The row index is reported, not the entry index: in the example above, entry 1
                // reports row 2.
                cursorListener?.onCursorMoved(sourcePoints[row], row)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Release returns the highlight to the current position, including one set by
                // setCurrentIndex during the drag.
                cursorActive = false
                cursorListener?.onCursorCleared()
                showCurrentIndex()
            }
        }
        // Once data exists every event is consumed and super is not called, so the base chart's
        // own touch gestures do not run.
        return true
    }

    private companion object {
        val LINE_COLOR = Color.parseColor("#FF6B36")
    }
}
