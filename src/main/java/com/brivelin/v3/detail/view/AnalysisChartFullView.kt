/*
 * Draws a track's elevation and speed as two series on one MPAndroidChart LineChart, plotted
 * against either cumulative distance or elapsed time, with a vertical cursor the user can drag.
 * Points come either from the local Realm table through setTrackId, loadLocalTrack and
 * queryTrackPoints into setDataLocal, or from a server response through setRemoteData into
 * setDataRemote. Both builders walk the points once, fill entry lists, set axis ranges and record
 * x-value/index pairs in cursorIndex. The cursor turns a pixel position in the content rect into
 * an x value proportional to currentLength, finds the nearest point index by binary search, and
 * reports both to the listener. The toggles change mode fields and call reloadData, which rebuilds
 * from whichever source the last setTrackId chose.
 */
package com.brivelin.v3.detail.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.trackprocessor.LocalTrackPostprocessor
import com.brivelin.sixfootPro.trackprocessor.toDisplayPoint
import com.brivelin.sixfootPro.utils.ext.dip2pxFloat
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.RealmResults
import io.realm.Sort
import java.util.Locale
import kotlin.math.abs

class AnalysisChartFullView @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : LineChart(context, attrs, defStyleAttr) {

    companion object {
        const val DEFAULT_WIDTH = 200
        const val DEFAULT_HEIGHT = 200
    }

    /**
     * Track id
     */
    private var trackId: Long = 0L
    /**
     * Last response passed to setRemoteData, kept so reloadData can rebuild the remote chart after
     * a mode change without being handed the points again.
     */
    private var remotePoints: ResponseWayPoints? = null

    /**
     * 速度の表示モード
     */
    private var speedRenderMode: RenderMode = RenderMode.Line
    /**
     * Starts Filled while speed starts Line; toggleRenderMode keeps the two opposite, one Filled
     * and the other Line.
     */
    private var elevationRenderMode: RenderMode = RenderMode.Filled

    // 海拔と速度などの表示設定
    private val speedColor = Color.parseColor("#FFA500")
    private val elevationColor = Color.parseColor("#4CAF50")
    private val labelColor = Color.parseColor("#333333")
    /**
     * Read once as whole pixels from the dimension resource; used as the line width for unfilled
     * elevation and for speed in both modes.
     */
    private val thinLineWidth = resources.getDimensionPixelSize(R.dimen.border_width_thin)

    /**
     * Trackのpointsをロードするのはtrack idの方式はfalseの時トラックのpointsの方式となります。
     */
    private var loadByTrackId = true

    /**
     * X軸の表示するかどうか
     */
    private var isShowXLabel = false

    /**
     * Y軸の表示するかどうか
     */
    private var isShowYLabel = false

    /**
     * 海拔の表示するかどうか
     */
    private var isShowEvelation = true

    /**
     * 速度の表示するかどうか
     */
    private var isShowSpeed = true

    /**
     * Picks the x value of every entry: true uses cumulative metres, false uses elapsed seconds
     * since the first point. It also decides what currentLength measures, so cursor positions and
     * listener values use the same unit.
     */
    private var showDistanceAxis = true

    /**
     * Chart styles
     */
    private var renderStyle: RenderStyle = RenderStyle.All

    private var totalDistance = 0f // meters
    private var runTime: Float = 0f // seconds
    /**
     * Full x extent of the loaded data (totalDistance or runTime, by axis mode). The cursor maps
     * the content rect's width linearly onto 0..currentLength, and while it is zero no cursor
     * position is reported.
     */
    private var currentLength = 0.0f

    /**
     * Pixel x of the cursor line; -1 means no cursor, and draw only paints the line when the value
     * is above 0.
     */
    private var cursorX: Float = -1f
    private val cursorColor = Color.parseColor("#BB38C6")
    private val cursorPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = cursorColor
        strokeWidth = 4f.dip2pxFloat()
        style = Paint.Style.STROKE
    }
    private var showCursor = true
    /**
     * True while a one-finger drag that began inside the content rect moves the cursor; a pinch,
     * multi-touch, gesture end, up and cancel all set it false.
     */
    private var cursorMode = false

    private var cursorListener: OnCursorPositionChangeListener? = null

    /**
     * Pairs of (x value, point index) in load order. findNearestIndex binary-searches this list,
     * so it relies on x values rising along it; cumulative distance built from distanceBetween
     * steps never decreases.
     */
    private val cursorIndex = ArrayList<Pair<Float ,Int>>()

    init {
        configureChart()
    }

    /**
     * Sets the base look and gestures: horizontal zoom and drag only, no description, legend,
     * markers or right axis, and both visible axes off until data or enableXAxis/enableYAxis turns
     * them on. It also installs the gesture listener that starts the cursor.
     */
    fun configureChart() {
        //设置手势滑动事件
        description.isEnabled = false
        setTouchEnabled(true)
        setDragEnabled(true)
        setScaleEnabled(true)
        setScaleXEnabled(true)
        // Y zoom stays off, so the fixed axis ranges set in the data builders hold while the user
        // pinches.
        setScaleYEnabled(false)
        // Keeps the library's own highlight from following drags, leaving the custom cursor as the
        // only position marker.
        isHighlightPerDragEnabled = false
        setPinchZoom(true)
        setDrawGridBackground(false)
        setDrawBorders(false)
        setDrawMarkers(false)

        setBackgroundColor(Color.TRANSPARENT)

        setNoDataTextColor(labelColor)
        // Shown until data is set on the chart.
        setNoDataText(context.getString(R.string.chartDataLoading))

        xAxis.textColor = labelColor
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(true)
        xAxis.gridColor = Color.parseColor("#E0E0E0")
        xAxis.gridLineWidth = 2f
        xAxis.isEnabled = false

        axisLeft.textColor = labelColor
        axisLeft.setDrawAxisLine(false)
        axisLeft.setDrawGridLines(true)
        axisLeft.gridColor = Color.parseColor("#E0E0E0")
        axisLeft.gridLineWidth = 2f
        axisLeft.isEnabled = false

        axisRight.isEnabled = false
        legend.isEnabled = false

        // A pinch ends cursor mode. A one-finger start inside the content rect moves the cursor to
        // the touch point.
        onChartGestureListener = object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                if (!showCursor) return
                if (me == null) return
                if (lastPerformedGesture == ChartTouchListener.ChartGesture.PINCH_ZOOM) {
                    cursorMode = false
                    return
                }
                if (me.pointerCount == 1) {
                    val cursorPosition = me.x
                    if (isCursorInRange(cursorPosition)) {
                        cursorMode = true
                        moveCursor(cursorPosition)
                    }
                }
            }

            // Any gesture end drops cursor mode, so later moves pan the chart until a new touch
            // lands in range.
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                cursorMode = false
            }

            override fun onChartLongPressed(me: MotionEvent?) {

            }

            override fun onChartDoubleTapped(me: MotionEvent?) {

            }

            override fun onChartSingleTapped(me: MotionEvent?) {

            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {

            }

            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {

            }

        }
    }

    /**
     * Stores the id and the source mode; only the Realm path loads here, while the remote path
     * waits for setRemoteData. reloadData later needs trackId above 0 for either source.
     */
    fun setTrackId(trackId: Long, loadByTrackId: Boolean) {
        this.trackId = trackId
        this.loadByTrackId = loadByTrackId

        if (loadByTrackId)
            loadLocalTrack()
    }

    /**
     * Builds both series from data rows read as [timestamp, lat, lon, altitude, speed]. Returns
     * false and leaves the chart untouched for a null response or fewer than two rows, and returns
     * true once the chart data is replaced.
     */
    private fun setDataRemote(trackpoints: ResponseWayPoints?): Boolean {

        trackpoints?.let {
            if (it.data == null || CollectionUtils.isEmpty(it.data)) return false
            if (it.data.size < 2) return false

            // These totals are fields, so they still hold the previous load's final values until
            // reset here.
            totalDistance = 0f
            runTime = 0f

            val velocity = ArrayList<Entry>()
            val elevation = ArrayList<Entry>()

            var startTime: Long = 0
            var maxEle = 0.0
            var maxSpeed = 0.0f
            var minEle = 0.0

            var lastLat = 0.0
            var lastLon = 0.0

            var i = 0

            // Cleared before refilling so the indices match only the points of this load.
            this.cursorIndex.clear()
            it.data.forEach { point ->
                // [timestamp, lat, lon, altitude, speed]
                val timestamp = DateTimeUtils.getUTC(point[0].toLong())
                // A start time of 0 marks the first row, which seeds the elevation min/max and the
                // previous position, so the first step adds zero distance.
                if (0L == startTime) {
                    startTime = timestamp
                    maxEle = point[3]
                    minEle = point[3]
                    lastLat = point[1]
                    lastLon = point[2]
                }
                // Multiplied by 3.6 (m/s to km/h), so 2.5 becomes 9.0.
                val currentSpeed = point[4].toFloat() * 3.6f
                maxEle = Math.max(point[3], maxEle)
                minEle = Math.min(point[3], minEle)
                maxSpeed = Math.max(currentSpeed, maxSpeed)
                val dist = FloatArray(2)
                // results[0] receives the distance in metres from the previous point; summing
                // gives the cumulative distance, e.g. steps of 120 m and 80 m put the third point
                // at 200.
                android.location.Location.distanceBetween(lastLat, lastLon, point[1], point[2], dist)
                totalDistance += dist[0]

                // Elapsed seconds from the first timestamp, clamped to 0 so an earlier timestamp
                // cannot give a negative x.
                runTime = ((timestamp - startTime) / 1000.0f).coerceAtLeast(0f)

                val xValue = if (showDistanceAxis) totalDistance else runTime
                velocity.add(Entry(xValue, currentSpeed))
                elevation.add(Entry(xValue, point[3].toFloat()))
                cursorIndex.add(Pair(xValue,i))

                lastLat = point[1]
                lastLon = point[2]

                i++
            }

            currentLength = if (showDistanceAxis) totalDistance else runTime

            //1. コンボードを生成する
            val dataSets = ArrayList<LineDataSet>()
            // Each series is added only when its flag is on; with both off the chart gets empty
            // LineData.
            if (isShowEvelation) {
                dataSets.add(createElevationDataSet(elevation, elevationRenderMode == RenderMode.Filled))
            }
            if (isShowSpeed) {
                dataSets.add(createSpeedDataSet(velocity, speedRenderMode == RenderMode.Filled))
            }

            val rightAxis = axisRight
            rightAxis.isEnabled = true
            rightAxis.axisMinimum = 0f
            // The speed axis runs from 0 to 10% above the peak, e.g. a 30 km/h maximum gives 33.
            rightAxis.axisMaximum = maxSpeed * 1.1f
            // With force set to true, the library places exactly four labels spread evenly over
            // the range.
            rightAxis.setLabelCount(4, true)
            rightAxis.setDrawAxisLine(false)
            rightAxis.setDrawGridLines(false)
            rightAxis.textColor = labelColor
            rightAxis.textSize = 10f
            rightAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format(Locale.getDefault(), "%.0f", value)
                }
            }

            //2. Elevation軸を生成する。
            val leftAxis = axisLeft
            // Pads the elevation range by scaling the max by 1.1 and the min by 0.9, e.g. 200..500
            // m becomes about 180..550.
            leftAxis.axisMaximum = (maxEle * 1.1f).toFloat()
            leftAxis.axisMinimum = (minEle * 0.9f).toFloat()

            if (isShowYLabel) {
                leftAxis.isEnabled = true
                leftAxis.setLabelCount(4, true)
                leftAxis.setDrawGridLines(true)
                leftAxis.gridColor = Color.parseColor("#E0E0E0")
                leftAxis.gridLineWidth = 1f
                leftAxis.valueFormatter = object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return String.format(Locale.getDefault(), "%.0f", value)
                    }
                }
            } else {
                leftAxis.isEnabled = false
            }

            //3. X軸を生成する
            if (isShowXLabel) {
                val xAxis = xAxis
                xAxis.isEnabled = true
                xAxis.setLabelCount(6, true)
                xAxis.setDrawGridLines(true)
                xAxis.gridColor = Color.parseColor("#E0E0E0")
                xAxis.gridLineWidth = 1f
                xAxis.valueFormatter = if (showDistanceAxis) object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String {
                            return String.format(Locale.getDefault(), "%.1f", value / 1000f)
                        }
                    } else
                    object : ValueFormatter() {
                        override fun getFormattedValue(value: Float): String {
                            return formatTime(value.toLong())
                        }
                    }
            }

            val allData = LineData(*dataSets.toTypedArray())
            allData.setValueTextColor(Color.BLACK)
            data = allData
            allData.notifyDataChanged()
            // notifyDataChanged recomputes the data's bounds and notifyDataSetChanged lets the
            // chart recalculate axes and offsets; invalidate then redraws with them.
            notifyDataSetChanged()
            invalidate()//重绘

            if (showCursor) {
                // 在布局完成后将光标设置到中间位置
                post {
                    if (currentLength > 0) {
                        setCursorPositionByDistance(currentLength / 2)
                    }
                }
            }

            return true
        }

        return false
    }

    /**
     * Makes the same pass as setDataRemote over Realm rows already sorted by time, but each row
     * goes through toDisplayPoint first, and series visibility follows the render modes rather
     * than the show flags. Returns early without touching the chart for fewer than two rows.
     */
    fun setDataLocal(trackRecords: RealmResults<RMGpsPointTable>, isFromPostprocessor: Boolean) {
        if (trackRecords.isEmpty()) return
        if (trackRecords.size < 2) return

        totalDistance = 0f
        runTime = 0f

        val velocity = ArrayList<Entry>()
        val elevation = ArrayList<Entry>()

        var startTime: Long = 0
        var maxEle = 0.0
        var maxSpeed = 0.0f
        var minEle = 0.0
        var lastLat = 0.0
        var lastLon = 0.0
        var i = 0

        this.cursorIndex.clear()
        trackRecords.forEach { tpoint ->
            val rpoint = tpoint.toDisplayPoint(isFromPostprocessor)

            if (0L == startTime) {
                // Uses the row's own time field rather than the display point for elapsed seconds.
                startTime = tpoint.time
                maxEle = rpoint.elevationMeters
                minEle = rpoint.elevationMeters
                lastLat = rpoint.latitude
                lastLon = rpoint.longitude
            }

            val currentSpeed = (rpoint.speedMetersPerSecond * 3.6).toFloat()
            maxEle = Math.max(rpoint.elevationMeters, maxEle)
            minEle = Math.min(rpoint.elevationMeters, minEle)
            maxSpeed = Math.max(currentSpeed, maxSpeed)
            // When the postprocessed data is current, each point already carries its cumulative
            // distance, so that value is taken as is instead of summing straight-line steps.
            if (isFromPostprocessor) {
                totalDistance = rpoint.distanceMeters.toFloat()
            } else {
                val dist = FloatArray(2)
                android.location.Location.distanceBetween(lastLat, lastLon, rpoint.latitude, rpoint.longitude, dist)
                totalDistance += dist[0]
            }

            runTime = ((tpoint.time - startTime) / 1000.0f).coerceAtLeast(0f)

            val xValue = if (showDistanceAxis) totalDistance else runTime
            velocity.add(Entry(xValue, currentSpeed))
            elevation.add(Entry(xValue, rpoint.elevationMeters.toFloat()))
            cursorIndex.add(Pair(xValue,i))

            lastLat = rpoint.latitude
            lastLon = rpoint.longitude

            i++
        }

        currentLength = if (showDistanceAxis) totalDistance else runTime

        //1. コンボードを生成する
        val dataSets = ArrayList<LineDataSet>()
        if (elevationRenderMode != RenderMode.Hidden)
            dataSets.add(createElevationDataSet(elevation, elevationRenderMode == RenderMode.Filled))

        if (speedRenderMode != RenderMode.Hidden)
            dataSets.add(createSpeedDataSet(velocity, speedRenderMode == RenderMode.Filled))

        val rightAxis = axisRight
        rightAxis.isEnabled = true
        rightAxis.axisMinimum = 0f
        rightAxis.axisMaximum = maxSpeed * 1.1f
        rightAxis.setLabelCount(4, true)
        rightAxis.setDrawAxisLine(false)
        rightAxis.setDrawGridLines(false)
        rightAxis.textColor = labelColor
        rightAxis.textSize = 10f
        rightAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return String.format(Locale.getDefault(), "%.0f", value)
            }
        }

        //2. Elevation軸を生成する。
        val leftAxis = axisLeft
        leftAxis.axisMaximum = (maxEle * 1.1f).toFloat()
        leftAxis.axisMinimum = (minEle * 0.9f).toFloat()

        if (isShowYLabel) {
            leftAxis.isEnabled = true
            leftAxis.setLabelCount(4, true)
            leftAxis.setDrawGridLines(true)
            leftAxis.gridColor = Color.parseColor("#E0E0E0")
            leftAxis.gridLineWidth = 2f
            leftAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format(Locale.getDefault(), "%.0f", value)
                }
            }
        } else {
            leftAxis.isEnabled = false
        }

        //3. X軸を生成する
        if (isShowXLabel) {
            val xAxis = xAxis
            xAxis.isEnabled = true
            xAxis.setLabelCount(6, true)
            xAxis.setDrawGridLines(true)
            xAxis.gridColor = Color.parseColor("#E0E0E0")
            xAxis.gridLineWidth = 2f
            xAxis.valueFormatter = if (showDistanceAxis) object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return String.format(Locale.getDefault(), "%.1f", value / 1000f)
                    }
                } else
                object : ValueFormatter() {
                    override fun getFormattedValue(value: Float): String {
                        return formatTime(value.toLong())
                    }
                }
        }

        val allData = LineData(*dataSets.toTypedArray())
        allData.setValueTextColor(Color.BLACK)
        data = allData
        allData.notifyDataChanged()
        notifyDataSetChanged()
        invalidate()//重绘

        if (showCursor) {
            // 在布局完成后将光标设置到中间位置
            post {
                if (currentLength > 0) {
                    setCursorPositionByDistance(currentLength / 2)
                }
            }
        }
    }

    /**
     * Swaps which series is filled: Line speed makes speed Filled and elevation Line, and any
     * other speed mode makes elevation Filled and speed Line. The chart is then rebuilt.
     */
    fun toggleRenderMode() {
        if (speedRenderMode == RenderMode.Line) {
            speedRenderMode = RenderMode.Filled
            elevationRenderMode = RenderMode.Line
        } else {
            elevationRenderMode = RenderMode.Filled
            speedRenderMode = RenderMode.Line
        }
        reloadData()
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun createElevationDataSet(elevation: ArrayList<Entry>, isFilled: Boolean): LineDataSet {
        val set = LineDataSet(elevation, "海拔")
        set.axisDependency = YAxis.AxisDependency.LEFT
        set.color = elevationColor
        set.setDrawCircles(false)
        set.setDrawValues(false)
        if (isFilled) {
            set.lineWidth = 0.0f
            set.fillAlpha = 200
            set.setDrawFilled(true)
            set.fillDrawable = resources.getDrawable(R.drawable.shape_map_chart_gradient_v2)//通过这个方法将渐变色填充进图表
        } else {
            set.lineWidth = thinLineWidth.toFloat()
            set.setDrawFilled(false)
        }
        return set
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun createSpeedDataSet(velocity: ArrayList<Entry>, isFilled: Boolean): LineDataSet {
        val set = LineDataSet(velocity, "速度")
        set.axisDependency = YAxis.AxisDependency.RIGHT
        set.color = speedColor
        set.lineWidth = thinLineWidth.toFloat()
        set.setDrawCircles(false)
        set.setDrawValues(false)
        if (isFilled) {
            set.fillAlpha = 200
            set.setDrawFilled(true)
            set.fillDrawable = resources.getDrawable(R.drawable.shape_map_chart_gradient_v2)//通过这个方法将渐变色填充进图表
        } else {
            set.setDrawFilled(false)
        }
        return set
    }

    /**
     * 加载本地轨迹数据
     */
    fun loadLocalTrack() {
        // defer makes queryTrackPoints run on the main thread's next pass at subscription instead
        // of when the Observable is built, so the chart changes where it is drawn and touched.
        Observable.defer { Observable.just(queryTrackPoints()) }
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
    }

    /**
     * Takes the Realm from SixfootRealm, reads this track's points sorted by time ascending, and
     * checks whether postprocessed values are current for the track. The chart is built only when
     * points exist, and the Realm is closed after setDataLocal has read every row. Returns true,
     * which is the value the Observable in loadLocalTrack emits.
     */
    fun queryTrackPoints(): Boolean {
        SixfootRealm.getInstance().realm.let {
            val trackPoints = it.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .findAll().sort("time", Sort.ASCENDING)
            val isFromPostProcessor = LocalTrackPostprocessor.isPostprocessUpToDate(trackId, it)
            if (trackPoints != null && !trackPoints.isEmpty()) {
                setDataLocal(trackPoints, isFromPostProcessor)
            }

            it.close()
        }
        return true
    }

    /**
     * Hiding also ends any drag and sets cursorX to -1, so draw skips the line. Showing again
     * draws nothing until a touch or a new load places the cursor.
     */
    fun setShowCursor(show: Boolean) {
        showCursor = show
        if (!show) {
            cursorMode = false
            cursorX = -1f
        }
        invalidate()
    }

    /**
     * Maps an x value (metres or seconds, by axis mode) linearly onto the content rect. With
     * currentLength 4000 and a content rect from 40 to 1040 px, passing 1000 gives a ratio of 0.25
     * and a pixel x of 290. Only currentLength and the content rect enter the mapping, not the
     * current zoom or scroll.
     */
    fun setCursorPositionByDistance( distanceMeters: Float) {
        if (currentLength<=0) return

        val contentRect = mViewPortHandler.contentRect
        val maxPixelX = contentRect.right
        val minPixelX = contentRect.left
        val totalPixelWidth = maxPixelX - minPixelX

        val ratio = distanceMeters / currentLength
        val cursorXPos = minPixelX + ratio * totalPixelWidth
        moveCursor(cursorXPos)
    }

    fun setOnCursorPositionChangeListener(listener: OnCursorPositionChangeListener?) {
        this.cursorListener = listener
    }

    /**
     * Clamps the pixel into the content rect, converts it back to an x value by the same linear
     * ratio, finds the nearest point index, notifies the listener with both values and redraws.
     * The listener is skipped while there is no data length or width, but cursorX still updates.
     */
    private fun moveCursor(positionX: Float) {
        val contentRect = mViewPortHandler.contentRect
        cursorX = positionX.coerceIn(contentRect.left, contentRect.right)

        val totalPixelWidth = contentRect.right - contentRect.left
        if (currentLength > 0 && totalPixelWidth > 0) {
            val distanceMeters = ((cursorX - contentRect.left) / totalPixelWidth) * currentLength
            val index = findNearestIndex(distanceMeters)
            cursorListener?.onCursorPositionChanged(distanceMeters,index)
        }
        invalidate() // 重绘图表
    }

    /**
     * 查找最接近给定值的键对应的值
     * @param distanceMeters 目标值
     * @return 最接近目标值的键对应的值
     */
    private fun findNearestIndex(distanceMeters: Float): Int {
        // With no points loaded, index 0 is returned.
        if (cursorIndex.isEmpty()) return 0

        var left = 0
        var right = cursorIndex.size - 1
        var nearestIndex = 0
        var minDiff = Float.MAX_VALUE

        // Binary search that keeps the closest x seen along the probe path. For x values 0, 100
        // and 250 with a target of 180, it probes 100 and then 250, and 250 (diff 70) wins over
        // 100 (diff 80).
        while (left <= right) {
            val mid = (left + right) / 2
            val item = cursorIndex[mid]
            val distance = item.first
            val index = item.second

            // 计算当前键与目标值的差值
            val diff = abs(distance - distanceMeters)
            // The strict comparison keeps the earlier probe when two diffs are equal.
            if (diff < minDiff) {
                minDiff = diff
                nearestIndex = index
            }

            // 调整搜索范围
            if (distance < distanceMeters) {
                left = mid + 1
            } else {
                right = mid - 1
            }
        }

        return nearestIndex
    }

    /**
     * Inclusive at both edges of the content rect, so touches in the label margins outside it do
     * not start the cursor.
     */
    fun isCursorInRange(pixelX: Float): Boolean {
        val contentRect = mViewPortHandler.contentRect
        return pixelX >= contentRect.left && pixelX <= contentRect.right
    }

    /**
     * Draws the cursor after the chart so it sits on top, spanning the content rect from top to
     * bottom. Nothing is drawn before data exists or while cursorX is not positive.
     */
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (showCursor && cursorX > 0 && getData() != null) {
            val contentRect = mViewPortHandler.contentRect
            canvas.drawLine(cursorX, contentRect.top, cursorX, contentRect.bottom, cursorPaint)
        }
    }

    /**
     * Takes a one-finger touch that starts inside the content rect for the cursor and consumes it,
     * so it never reaches the chart's own drag or zoom. Multi-touch and touches that start outside
     * the rect go to the chart.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!showCursor) return super.onTouchEvent(event)

        // 处理多点触摸逻辑
        when {
            event.pointerCount > 1 -> {
                // 检测到多点触摸，立即退出单点模式

                cursorMode = false
                return super.onTouchEvent(event) // 将事件交给父类处理
            }
            else -> {
                // 单点触摸处理
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        val cursorPosition = event.x
                        if (isCursorInRange(cursorPosition)) {
                            cursorMode = true
                            moveCursor(cursorPosition)
                            // Asks ancestors not to intercept, so a scrolling parent does not take
                            // over the drag before up or cancel releases it.
                            parent?.requestDisallowInterceptTouchEvent(true)
                            return true
                        }
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (cursorMode) {
                            moveCursor(event.x)
                            return true
                        }
                    }
                    // Up and cancel end cursor mode and release the parent whether or not a cursor
                    // drag was in progress.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        cursorMode = false
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun isShowCursor(): Boolean = showCursor

    /**
     * Switching the axis mode only rebuilds; the x label formatter follows the new mode only while
     * X labels are on.
     */
    fun showDistanceAxis() {
        showDistanceAxis = true
        reloadData()
    }

    fun showTimeAxis() {
        showDistanceAxis = false
        reloadData()
    }

    fun toggleElevation() {
        isShowEvelation = !isShowEvelation
        reloadData()
    }

    fun toggleSpeed() {
        isShowSpeed = !isShowSpeed
        reloadData()
    }

    /**
     * Steps through All, Speed, Elevation and None, then back to All, and rebuilds.
     */
    fun cycleRenderStyle() {
        renderStyle = when (renderStyle) {
            RenderStyle.All -> RenderStyle.Speed
            RenderStyle.Speed -> RenderStyle.Elevation
            RenderStyle.Elevation -> RenderStyle.None
            RenderStyle.None -> RenderStyle.All
        }
        reloadData()
    }

    /**
     * Rebuilds from the source chosen in setTrackId. Nothing happens while trackId is 0 or below,
     * and the remote path also needs a stored response.
     */
    fun reloadData() {
        if (trackId > 0) {
            if (loadByTrackId)
                loadLocalTrack()
            else {
                remotePoints?.let {
                    setRemoteData(it)
                }
            }
        }
    }

    /**
     * A null response is ignored and keeps any earlier stored one.
     */
    fun setRemoteData(trackpoints: ResponseWayPoints?) {
        trackpoints?.let {
            this.remotePoints = it
            // Same defer pattern as loadLocalTrack, so parsing and distance summing run on the main
            // thread's next pass.
            Observable.defer { Observable.just(setDataRemote(it)) }
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe()
        }
    }

    /**
     * Turns the bottom labels on or off at once and sets isShowXLabel for later loads. Its
     * formatter shows metres as km with one decimal, and the next data load replaces it with the
     * formatter that matches the axis mode.
     */
    fun enableXAxis(enabled: Boolean = true) {
        isShowXLabel = enabled
        val xAxis = xAxis
        xAxis.isEnabled = enabled
        if (enabled) {
            xAxis.setLabelCount(6, true)
            xAxis.position = XAxis.XAxisPosition.BOTTOM
            xAxis.setDrawAxisLine(false)
            xAxis.setDrawGridLines(true)
            xAxis.gridColor = Color.parseColor("#E0E0E0")
            xAxis.gridLineWidth = 2f
            xAxis.textColor = labelColor
            xAxis.textSize = 10f
            xAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format(Locale.getDefault(), "%.1f", value / 1000f)
                }
            }
        }
        invalidate()
    }

    /**
     * Works like enableXAxis for the left elevation axis, with whole-number labels, and sets
     * isShowYLabel for later loads.
     */
    fun enableYAxis(enabled: Boolean = true) {
        isShowYLabel = enabled
        val leftAxis = axisLeft
        leftAxis.isEnabled = enabled
        if (enabled) {
            leftAxis.setLabelCount(4, true)
            leftAxis.setDrawAxisLine(false)
            leftAxis.setDrawGridLines(true)
            leftAxis.gridColor = Color.parseColor("#E0E0E0")
            leftAxis.gridLineWidth = 2f
            leftAxis.textColor = labelColor
            leftAxis.textSize = 10f
            leftAxis.valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return String.format(Locale.getDefault(), "%.0f", value)
                }
            }
        }
        invalidate()
    }

     /**
      * Splits seconds into h:mm:ss, or m:ss under an hour: 3725 gives 1:02:05 and 125 gives 2:05.
      * Negative input gives 0:00.
      */
     fun formatTime(seconds: Long):String {
        if (seconds < 0) return "0:00"

        val hours = seconds / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        return when {
            hours > 0 -> String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs)
            else -> String.format(Locale.getDefault(), "%d:%02d", minutes, secs)
        }
    }

}
