/*
 * Draws the user's own arrow marker on an AMap map, moves and rotates it as fixes and compass
 * readings arrive, and can show a red line with a distance label from that position to the map
 * centre. Fixes enter through refresh or refreshImmediately, pass a time-order check, and are
 * converted to map coordinates by getLatLng when needTransform is set; they then drive the marker
 * (animated or jumped), the heading and camera following. At 3 m/s or more the heading is the
 * bearing between consecutive fixes; otherwise it is the compass value smoothed in
 * onOrientationChanged, and updateArrowRotation applies whichever is active. The paused flag, the
 * camera hold time and locationMode decide whether the camera may move, so onPause, onResume and
 * onDestroy must follow the host lifecycle.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.TextView

import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.manager.SettingsManager
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.fragment.LocationMode
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.overlays.compass.IOrientationConsumer
import com.brivelin.sixfootPro.map.overlays.compass.IOrientationProvider
import com.brivelin.sixfootPro.utils.BearingUtils
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils
import com.brivelin.sixfootPro.utils.TrackDataFormater

import java.util.Locale

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * 创建方向图标，只需要绑定一次
 *
 * @param mContext 必须是Activity
 */
@NBSInstrumented
class SelfLocationOverlayV2(
    private val mContext: Context,
    private val aMap: AMap?,
    private val orientationProvider: IOrientationProvider,
    private var needFocusTrackMap: Boolean,
    private var locationMode: LocationMode = LocationMode.NORMAL,
    private val recording: Boolean = true
) : IOrientationConsumer, AMapEventListener {
    /**
     * Own arrow marker, created by the first drawArrow or drawArrowImmediately call and removed
     * only in onDestroy.
     */
    private var arrowMark: Marker? = null
    /**
     * Copy of the last accepted fix in raw device coordinates; it is the previous point for the
     * next bearing, the source for distance-line redraws and what prepared() checks.
     */
    private var lastLocation: Location? = null
    /**
     * Set by onPause; while true, canMoveCamera is false, compass readings are ignored and refresh
     * jumps the arrow instead of animating it.
     */
    private var paused = false
    private var arrowDescriptor: BitmapDescriptor? = null
    private var accuracyCircle: Circle? = null
    private var isGaoDe = false
    /**
     * Animation moving the arrow between two fixes; its update listener also pans the camera in
     * follow modes, so refresh skips its own camera move while it runs.
     */
    private var markerAnimator: ValueAnimator? = null
    /**
     * canMoveCamera returns false until this elapsed-realtime instant; set by holdCameraFor.
     */
    private var cameraHoldUntilMs = 0L
    /**
     * Low-pass filtered compass heading in degrees; smoothOrientation adds deltas without
     * wrapping, so it can leave 0..360 and readers normalise it first.
     */
    private var smoothedOrientation = 0f
    /**
     * Time of the last rotate-mode camera turn, which keeps unforced turns at least 80 ms apart.
     */
    private var lastRotateCameraAtMs = 0L
    /**
     * Heading from the last two fixes; useGpsHeading is recomputed on every accepted fix, so the
     * arrow returns to the compass heading as soon as speed drops or the bearing fails.
     */
    private var gpsHeading = 0f
    private var useGpsHeading = false
    /**
     * True while fixes are converted with OverlayUtil.gps84ToGcj02 before being placed; starts
     * true and is reset from the map source category in onMapSourceChanged.
     */
    private var needTransform = true
    private var mNeedCircleDistance = true
    private var mPrefAccuracy = 1
    /**
     * Motion state of the arrow between fixes; reset wherever the arrow jumps so a later animation
     * does not start from an old point.
     */
    private val arrowMotion = LocationArrowMotion()
    /**
     * Elapsed time of the last arrow placement; the gap to the next fix becomes the requested
     * animation duration.
     */
    private var lastArrowUpdateElapsedMs = 0L
    /**
     * Whether the line to the map centre is shown; read from shared preferences here, later
     * switched by onDistanceMeasurementToggle.
     */
    private var mLineToGPS: Boolean = false

    init {
        // Compass delivery starts before any fix, so smoothedOrientation can already hold a
        // heading when the first arrow is drawn.
        orientationProvider.startOrientationProvider(this)
        //获取安全距离
        val prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        mNeedCircleDistance = prefs.getBoolean("pref_circle_distance", false)
        // The preference is a string that may carry quote characters, which are stripped before
        // parsing; a non-numeric value makes toInt throw from the constructor.
        mPrefAccuracy = prefs.getString("pref_accuracy", "1")?.replace("\"", "")?.toInt() ?: 1

        mLineToGPS = SharedPrefrenceUtils.getBoolean(mContext, "showLineToGPS", false)

        Trace.d(TAG, "箭头平滑处理： ${SettingsManager.arrow_smoothed?.alpha} ${SettingsManager.arrow_smoothed?.threshold}")
    }

    /**
     * 画方向图标
     *
     * @param pos 位置，NeedOffset必须调用
     */
    private fun drawArrow(pos: LatLng) {

        Trace.d(TAG, "[arrow-debug-2] drawArrow markerExists=${arrowMark != null} markerLat=${arrowMark?.position?.latitude} markerLon=${arrowMark?.position?.longitude} targetLat=${pos.latitude} targetLon=${pos.longitude}")
        // First call creates the marker, may centre the camera on it and seeds the motion state;
        // later calls animate from where the marker is drawn.
        if (arrowMark == null) {
            val markerOptions = MarkerOptions()
                .icon(getArrowDescriptor())
                .position(pos)
                .anchor(0.5f, 0.5f)
                .setFlat(true)
                .zIndex(1000f)
                .title(MARKER_TITLE) // 方便寻找marker，为了区别记录点
            arrowMark = aMap?.addMarker(markerOptions)

            if (recording) {
                val isShown = AMapUtils.loadReferenceTracks()
                Trace.d(TAG, "[drawArrow] isShown: $isShown && needFocusTrackMap: $needFocusTrackMap")
                // The zoom to the first position is skipped only when a reference track is shown
                // and needFocusTrackMap is true; this move does not check canMoveCamera.
                if (!isShown.first || !needFocusTrackMap) {
                    //如果没参考轨迹 或者有参考轨迹但是要聚焦记录的轨迹
                    aMap?.let {
                        val zoom = AMapUtils.clampZoom(it.maxZoomLevel, it.minZoomLevel)
                        it.moveCamera(CameraUpdateFactory.newLatLngZoom(pos, zoom))
                    }
                }
            }
            arrowMotion.reset(ArrowPosition(pos.latitude, pos.longitude))
            lastArrowUpdateElapsedMs = SystemClock.elapsedRealtime()
        } else {
            animateMarkerPosition(arrowMark!!, pos)
        }
        // Rotation is reapplied after each placement because a new marker gets no rotation from
        // the options above and the heading may have changed.
        updateArrowRotation()
    }

    /**
     * Places the arrow at pos with no animation, creating it if needed, and resets motion state
     * and timer so the next animated move starts here; used on source changes, while paused and by
     * refreshImmediately.
     */
    private fun drawArrowImmediately(pos: LatLng) {
        Trace.d(TAG, "[arrow-debug-2] drawArrowImmediately markerExists=${arrowMark != null} markerLat=${arrowMark?.position?.latitude} markerLon=${arrowMark?.position?.longitude} targetLat=${pos.latitude} targetLon=${pos.longitude}")
        if (arrowMark == null) {
            val markerOptions = MarkerOptions()
                .icon(getArrowDescriptor())
                .position(pos)
                .anchor(0.5f, 0.5f)
                .setFlat(true)
                .zIndex(1000f)
                .title(MARKER_TITLE)
            arrowMark = aMap?.addMarker(markerOptions)
        } else {
            arrowMark!!.position = pos
        }
        arrowMotion.reset(ArrowPosition(pos.latitude, pos.longitude))
        lastArrowUpdateElapsedMs = SystemClock.elapsedRealtime()
        updateArrowRotation()
    }

    /**
     * Moves the marker toward target over about the time since the previous fix, so consecutive
     * animations chain into continuous motion; any running animation is cancelled first.
     */
    private fun animateMarkerPosition(marker: Marker, target: LatLng) {
        markerAnimator?.cancel()

        val now = SystemClock.elapsedRealtime()
        val start = marker.position
        // Seeding from the marker's drawn position rather than the last fix keeps motion
        // continuous when the previous animation was cancelled halfway.
        arrowMotion.reset(ArrowPosition(start.latitude, start.longitude))

        // 1. 计算起点到目标的距离
        val results = FloatArray(1)
        Location.distanceBetween(start.latitude, start.longitude, target.latitude, target.longitude, results)
        Trace.d(TAG, "[arrow-debug-2] animateMarker fromLat=${start.latitude} fromLon=${start.longitude} toLat=${target.latitude} toLon=${target.longitude} distance=${results[0]}")
        val distance = results[0]

        // Example: fixes 150 m apart make the marker jump with no animator running, so refresh
        // then moves the camera itself.
        if (distance > 100) { // 大幅跳变：如果距离超过 100 米，直接瞬移并重置动画器
            marker.position = target
            markerAnimator = null
            arrowMotion.reset(ArrowPosition(target.latitude, target.longitude))
            lastArrowUpdateElapsedMs = now
            return
        }
        val elapsedSinceLastArrowUpdate = now - lastArrowUpdateElapsedMs
        // Example: fixes 1200 ms apart request a 1200 ms animation, and 0 (no placement yet)
        // requests 1000 ms; the plan from arrowMotion sets the actual endpoints and duration.
        val duration = if (lastArrowUpdateElapsedMs == 0L) 1000L else elapsedSinceLastArrowUpdate
        val plan = arrowMotion.moveTo(ArrowPosition(target.latitude, target.longitude), now, duration)
        lastArrowUpdateElapsedMs = now

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = plan.durationMs
            interpolator = LinearInterpolator()
            // Each frame interpolates linearly between the plan endpoints; at fraction 0.5 from
            // (30.0, 120.0) to (30.0002, 120.0004) the marker sits at (30.0001, 120.0002).
            addUpdateListener { anim ->
                val fraction = anim.animatedFraction.toDouble()
                val lat = plan.from.latitude + (plan.to.latitude - plan.from.latitude) * fraction
                val lng = plan.from.longitude + (plan.to.longitude - plan.from.longitude) * fraction
                val newPosition = LatLng(lat, lng)
                marker.position = newPosition

                if (!canMoveCamera()) {
                    return@addUpdateListener
                }

                // The camera tracks every animated frame in these modes, which is why refresh
                // returns early while this animator runs.
                if (locationMode == LocationMode.FOLLOW || locationMode == LocationMode.ROTATE) {
                    aMap?.moveCamera(CameraUpdateFactory.newLatLng(newPosition))
                }
            }
        }

        animator.start()
        markerAnimator = animator
    }

    /**
     * Blocks camera moves that check canMoveCamera for durationMs from now; a later call replaces
     * rather than extends the hold, and 0 or less lifts it at once.
     */
    fun holdCameraFor(durationMs: Long) {
        cameraHoldUntilMs = SystemClock.elapsedRealtime() + durationMs
    }

    private fun canMoveCamera(): Boolean {
        return !paused && SystemClock.elapsedRealtime() >= cameraHoldUntilMs
    }

    /**
     * Turns the camera to the smoothed compass heading, centred on the arrow, only in ROTATE mode
     * and only when canMoveCamera allows.
     */
    private fun updateRotateModeCameraBearing(force: Boolean) {
        if (locationMode != LocationMode.ROTATE || !canMoveCamera()) {
            return
        }

        val map = aMap ?: return
        val cameraPosition = map.cameraPosition ?: return
        val targetBearing = normalizeAngle(smoothedOrientation)
        // Shortest signed turn from the camera's bearing to the target; target 10° with camera
        // 350° gives -340, normalised to 20.
        val deltaAngle = normalizeDelta(targetBearing - normalizeAngle(cameraPosition.bearing))
        val now = SystemClock.elapsedRealtime()

        // Unless forced, turns under 1.5° and turns within 80 ms of the previous one are dropped,
        // so small compass jitter does not move the camera each reading.
        if (!force && abs(deltaAngle) < 1.5f) {
            return
        }
        if (!force && now - lastRotateCameraAtMs < 80L) {
            return
        }

        lastRotateCameraAtMs = now
        // Centres on the arrow when it exists, otherwise keeps the current camera target.
        val target = arrowMark?.position ?: cameraPosition.target
        val nextPosition = CameraPosition.Builder(cameraPosition)
            .target(target)
            .bearing(targetBearing)
            .build()
        map.moveCamera(CameraUpdateFactory.newCameraPosition(nextPosition))
    }

    /**
     * 3 m/s is 10.8 km/h; at or above it the heading comes from consecutive fixes instead of the
     * compass.
     */
    private val HIGH_SPEED_THRESHOLD = 3f // 速度阈值，达到此值启用方位角
    private var debugLogEnabled = true

    private var markerView: View? = null
    private var textView: TextView? = null

    fun onDistanceMeasurementToggle(enable: Boolean) {
        ToastGlobal.showToast(if (enable) "测距已打开" else "测距已关闭")
        // Teardown runs only when the line was on and is being switched off; icons are recycled
        // after removal and lastDistanceValue returns to -1 so the next enable builds a fresh
        // label.
        if (mLineToGPS && !enable) {
            // clear
            distancePolyline?.remove()
            distancePolyline = null
            distanceMarker?.remove()
            distanceMarker?.icons?.forEach {icon ->
                icon.recycle()
            }
            distanceMarker = null
            markerView = null
            lastDistanceValue = -1
        }

        mLineToGPS = enable
        if (mLineToGPS) {
            // Switched on with no fix yet, the flag is kept and the line appears with the next
            // refresh.
            val pos = getLatLng(lastLocation ?: return)
            drawDistanceLine(pos)
        }
    }

    /**
     * 高德地图连接当前用户位置和中心位置
     */
    private var distancePolyline: Polyline? = null
    private var distanceMarker: Marker ?= null
    private var lastDistanceValue = -1
    private var lastDistanceStart: LatLng? = null

    /**
     * Keeps a red line from the arrow position to the map centre and a label at the centre with
     * distance and direction. It runs on each refresh and each camera centre change, so a full
     * redraw happens at most once per 200 ms and the label image is rebuilt only after a 5 m
     * change that alters its text.
     */
    @SuppressLint("SetTextI18n")
    private fun drawDistanceLine(pos: LatLng) {
        Trace.d(TAG, "[drawDistanceLine] lineToGPS: $mLineToGPS")
        if (!mLineToGPS || aMap == null) {
            return
        }

        val now = SystemClock.elapsedRealtime()

        val throttle = now - lastDistanceDrawTime
        // Within 200 ms of the last full redraw, only the label and the line end are moved to the
        // map centre. The text stays as it was.
        if (throttle < 200) { // 200ms throttle
            distanceMarker ?.let { marker ->
                marker.position = aMap.cameraPosition.target
                distancePolyline?.points = listOf(pos, marker.position)
                return
            }
            return
        }

        lastDistanceDrawTime = now

        val centerPos = aMap.cameraPosition.target

        // Work is skipped when the label already sits at the map centre and the line start has
        // not moved.
        val isPostionChanged = if (distanceMarker != null) {
            distanceMarker?.position != centerPos || lastDistanceStart != pos
        } else {
            true
        }

        if (!isPostionChanged) {
            return
        }

        // Bearing to 360
        val bearingTo360 = OverlayUtil.bearingTo360(pos.latitude, pos.longitude, centerPos.latitude, centerPos.longitude)

        // 1. 画线
        if (distancePolyline == null) {
            val polylineOptions = PolylineOptions()
                .add(pos, centerPos)
                .color(Color.RED) // 红色
                .zIndex(999f)
                .width(5f)
            distancePolyline = aMap.addPolyline(polylineOptions)
        } else {
            distancePolyline?.points = listOf(pos, centerPos)
        }

        // Stored for the unchanged-position check on the next call.
        lastDistanceStart = pos

        // 2. 画Marker (距离变化至少5米才更新)
        val results = FloatArray(1)
        Location.distanceBetween(pos.latitude, pos.longitude, centerPos.latitude, centerPos.longitude, results)
        val distance = results[0].toInt()

        // Example: a label drawn at 120 m is kept for 123 m and rebuilt at 125 m; with the initial
        // -1, a distance of 4 m or more produces the first label.
        val shouldUpdate = abs(distance - lastDistanceValue) >= 5
        if (!shouldUpdate) {
            return
        }

        lastDistanceValue = distance
        try {
            // 第一次创建时，需要指定Width, Height，后续不需要重新指定
            if (markerView == null) {
                // Needs mContext to be an Activity; any other Context throws ClassCastException
                // here, which the catch below prints, and no label is created.
                val inflater = (mContext as Activity).layoutInflater
                markerView = inflater.inflate(R.layout.marker_distance, null)

                val wrapContentWidth = ViewGroup.LayoutParams.WRAP_CONTENT
                val wrapContentHeight = ViewGroup.LayoutParams.WRAP_CONTENT
                val params = ViewGroup.LayoutParams(wrapContentWidth, wrapContentHeight)
                markerView?.layoutParams = params

                val width = markerView!!.measuredWidth
                val height = markerView!!.measuredHeight
                markerView!!.layout(0, 0, width, height)
                textView = markerView?.findViewById(R.id.marker_text)

                val text = String.format(
                    Locale.getDefault(),
                    "距离%skm%s %.0f°",
                    TrackDataFormater.formatDistanceKm(distance.toFloat()),
                    BearingUtils.getBearingName(bearingTo360),
                    bearingTo360
                )

                textView?.text = text

                // Anchor (0, 0) puts the label's top-left corner on the map centre; the inflated
                // view is kept and re-rendered for later labels.
                val option = MarkerOptions()
                    .position(centerPos)
                    .icon(BitmapDescriptorFactory.fromBitmap(OverlayUtil.viewToBitmap(markerView!!)))
                    .zIndex(999f)
                    .anchor(0f, 0f)

                distanceMarker = aMap.addMarker(option)
            } else {
                val text = String.format(
                    Locale.getDefault(),
                    "距离%skm%s %.0f°",
                    TrackDataFormater.formatDistanceKm(distance.toFloat()),
                    BearingUtils.getBearingName(bearingTo360),
                    bearingTo360
                )

                val currentText = textView?.text?.toString()

                // Even after a 5 m change the bitmap is rebuilt only when the formatted text
                // differs; old icons are recycled after the new one is set, so the marker is never
                // left showing a recycled bitmap.
                if (currentText != text) {
                    textView?.text = text
                    distanceMarker?.position = centerPos
                    val oldIcons = distanceMarker?.icons

                    val icon = BitmapDescriptorFactory.fromBitmap(OverlayUtil.viewToBitmap(markerView!!))
                    distanceMarker?.setIcon(icon)
                    oldIcons?.forEach {
                        it.recycle()
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun drawCircle(pos: LatLng, location: Location) {
        Trace.d(TAG, "[drawCircle]2")
        // Only clears any accuracy circle still on the map; nothing is drawn here.
        accuracyCircle?.remove()
        accuracyCircle = null
    }

    /**
     * Main entry for fixes: drops rejected times and exact repeats, stores a copy, updates
     * heading, moves arrow and distance line, then pans the camera in follow modes. isChangeSource
     * forces a jump without camera follow; immediately skips the repeat check and asks for a
     * camera move.
     */
    fun refresh(loc: Location, isChangeSource: Boolean = false, immediately: Boolean = false) {
        val currentLocation = lastLocation
        // LocationUpdateOrder decides from the previous and new fix times; a rejected fix leaves
        // every field unchanged.
        if (!LocationUpdateOrder.INSTANCE.accepts(currentLocation?.time, loc.time)) {
            Trace.w(TAG, "[refresh] ignore stale location time=${loc.time} < ${currentLocation?.time}")
            return
        }

        // A fix with the same time and coordinates as the stored one is ignored unless this is a
        // source change or an immediate call.
        if (!isChangeSource &&
            !immediately &&
            currentLocation != null &&
            currentLocation.time == loc.time &&
            currentLocation.latitude == loc.latitude &&
            currentLocation.longitude == loc.longitude
        ) {
            return
        }

        // A copy is stored so later changes to the caller's object do not alter the previous point
        // used for the next bearing.
        lastLocation = Location(loc)
        val pos = getLatLng(loc)

        val previousPos = currentLocation?.let { getLatLng(it) }

        Trace.d(TAG, "[arrow-debug-2] refresh isFirst=$immediately isChangeSource=$isChangeSource prevLat=${previousPos?.latitude} prevLon=${previousPos?.longitude} nextLat=${pos.latitude} nextLon=${pos.longitude} markerLat=${arrowMark?.position?.latitude} markerLon=${arrowMark?.position?.longitude}")

        // Get new bearing
        if (currentLocation != null) {
            // Bearing between the previous and new fix after both are converted; -1.0 marks a
            // failed calculation.
            val bearing = calculateBearingWithGCJ02(currentLocation.latitude, currentLocation.longitude, loc.latitude, loc.longitude)

            val speed = loc.speed

            // 只有在高速移动且有明确方位时才使用GPS方位角
            useGpsHeading = speed >= HIGH_SPEED_THRESHOLD

            // Example: at 5 m/s with bearing 72° the arrow uses 72°; at 2 m/s or with bearing -1
            // it falls back to the smoothed compass heading.
            if (useGpsHeading && bearing >= 0) {
                val bearingFloat = bearing.toFloat()

                if (debugLogEnabled) {
                    debugBearingAnalysis(currentLocation, loc, bearingFloat)
                }

                // 方位角直接使用计算结果
                gpsHeading = validateAndCorrectBearingSimple(bearingFloat, loc)

                updateArrowRotation()

                Trace.d(
                    TAG, "[refresh] 高速模式: speed=${speed}m/s (${(speed * 3.6).toInt()}km/h), " +
                            "GCJ-02方位角=${bearingFloat.toInt()}°, 修正后=${gpsHeading.toInt()}°, " +
                            "坐标转换: needTransform=$needTransform"
                )

            } else if (speed >= HIGH_SPEED_THRESHOLD && bearing < 0) {
                // 高速移动但无效方位角，使用普通模式
                Trace.w(TAG, "[refresh] 高速但bearing无效: speed=${speed}m/s, bearing=$bearing")
                useGpsHeading = false
            } else {
                useGpsHeading = false
            }
        } else {
            useGpsHeading = false
        }

        if (isChangeSource || paused) { //数据源改变，或者暂停再继续，需要跳转的
            markerAnimator?.cancel()
            markerAnimator = null
            drawArrowImmediately(pos)
        } else {
            drawArrow(pos)
        }
        drawLineAndCircle(pos, loc)

        val shouldFollow = (locationMode == LocationMode.FOLLOW ||
                locationMode == LocationMode.ROTATE) && !isChangeSource
        Trace.d(TAG, "[refresh] isChangeSource: $isChangeSource && shouldFollow: $shouldFollow && locationMode: $locationMode")
        // The camera follows in FOLLOW or ROTATE mode, and on an immediate call in any mode.
        if (shouldFollow || immediately) {
            // 如果正在播放动画，就不要去拉地图
            if (markerAnimator?.isRunning == true) {
                return // 交给 Listener 去移动相机
            }

            // 静止状态下移动相机
            if (canMoveCamera()) {
                // An immediate call leaves the camera alone when needFocusTrackMap is set.
                if (immediately) {
                    if (needFocusTrackMap) {
                        return
                    }
                }

                aMap?.moveCamera(CameraUpdateFactory.newLatLng(pos))
            }
        }
    }

    /**
     * Like refresh but never animates: any running animation is cancelled and the arrow jumps,
     * with no repeat check. isFirst asks for a camera move in any mode unless needFocusTrackMap is
     * set.
     */
    fun refreshImmediately(loc: Location, isChangeSource: Boolean = false, isFirst: Boolean = false) {
        val currentLocation = lastLocation
        if (!LocationUpdateOrder.INSTANCE.accepts(currentLocation?.time, loc.time)) {
            Trace.w(TAG, "[refreshImmediately] ignore stale location time=${loc.time} < ${currentLocation?.time}")
            return
        }

        markerAnimator?.cancel()
        markerAnimator = null

        lastLocation = Location(loc)
        val pos = getLatLng(loc)

        Trace.d(TAG, "[arrow-debug-2] refreshImmediately isFirst=$isFirst isChangeSource=$isChangeSource prevLat=${currentLocation?.latitude} prevLon=${currentLocation?.longitude} nextLat=${pos.latitude} nextLon=${pos.longitude} markerLat=${arrowMark?.position?.latitude} markerLon=${arrowMark?.position?.longitude}")

        if (currentLocation != null) {
            val bearing = calculateBearingWithGCJ02(currentLocation.latitude, currentLocation.longitude, loc.latitude, loc.longitude)
            val speed = loc.speed
            useGpsHeading = speed >= HIGH_SPEED_THRESHOLD
            if (useGpsHeading && bearing >= 0) {
                gpsHeading = validateAndCorrectBearingSimple(bearing.toFloat(), loc)
                updateArrowRotation()
            } else {
                useGpsHeading = false
            }
        } else {
            useGpsHeading = false
        }

        drawArrowImmediately(pos)
        drawLineAndCircle(pos, loc)

        val shouldFollow = (locationMode == LocationMode.FOLLOW ||
                locationMode == LocationMode.ROTATE) && !isChangeSource
        if (shouldFollow || isFirst) {
            if (canMoveCamera()) {
                if (isFirst) {
                    if (needFocusTrackMap) {
                        return
                    }
                }

                aMap?.moveCamera(CameraUpdateFactory.newLatLng(pos))
            }
        }
    }

    // 简化的方位角验证和修正方法
    private fun validateAndCorrectBearingSimple(
        rawBearing: Float,
        location: Location): Float {
        // 直接使用计算结果，不做任何反转
        Trace.d(
            TAG,
            "[validateAndCorrectBearingSimple] rawBearing=${rawBearing.toInt()}°, " +
                    "longitude=${location.longitude}, " +
                    "直接使用计算结果不做反转"
        )
        return rawBearing
    }

    // GCJ-02坐标系专用计算方法
    private fun calculateBearingWithGCJ02(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Initial great-circle bearing from point 1 to point 2 after converting both through
        // OverlayUtil.gps84ToGcj02, from 0 to below 360 degrees; two points on one parallel with
        // the second further east give about 90. Any exception yields -1.0, which callers treat as
        // no bearing.
        return try {
            val gcj02Start = OverlayUtil.gps84ToGcj02(lat1, lon1, isGaoDe)
            val gcj02End = OverlayUtil.gps84ToGcj02(lat2, lon2, isGaoDe)

            val lat1Rad = Math.toRadians(gcj02Start.first)
            val lat2Rad = Math.toRadians(gcj02End.first)
            val deltaLonRad = Math.toRadians(gcj02End.second - gcj02Start.second)

            val y = sin(deltaLonRad) * cos(lat2Rad)
            val x = cos(lat1Rad) * sin(lat2Rad) - sin(lat1Rad) * cos(lat2Rad) * cos(deltaLonRad)

            var bearing = atan2(y, x)
            bearing = Math.toDegrees(bearing)
            // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps -90 to 270
            // and leaves 45 at 45.
            bearing = (bearing + 360) % 360

            // 获取方向名称
            val directionName = when {
                // Ranges share their boundaries and the first match wins, so exactly 45° is named
                // north and 135° east.
                bearing in 315.0..360.0 || bearing in 0.0..45.0 -> "北"
                bearing in 45.0..135.0 -> "东"
                bearing in 135.0..225.0 -> "南"
                else -> "西"
            }

            if (debugLogEnabled) {
                Trace.d(
                    TAG,
                    "GCJ-02方位角计算: " +
                            "(${gcj02Start.first},${gcj02Start.second}) -> " +
                            "(${gcj02End.first},${gcj02End.second}) = " +
                            "${bearing.toInt()}° ($directionName), " +
                            "参数: y=${String.format("%.6f", y)}, x=${String.format("%.6f", x)}"
                )
            }

            bearing
        } catch (e: Exception) {
            Trace.e(TAG, "计算GCJ-02方位角失败: ${e.message}")
            -1.0
        }
    }

    // 基于WGS-84的方法，用于对比
    private fun calculateBearingWithWGS84(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Same formula on unconverted coordinates; only debugBearingAnalysis calls it, to log the
        // gap between the two results.
        return try {
            val lat1Rad = Math.toRadians(lat1)
            val lat2Rad = Math.toRadians(lat2)
            val deltaLonRad = Math.toRadians(lon2 - lon1)

            // 使用标准方位角公式
            val y = sin(deltaLonRad) * cos(lat2Rad)
            val x = cos(lat1Rad) * sin(lat2Rad) - sin(lat1Rad) * cos(lat2Rad) * cos(deltaLonRad)

            var bearing = atan2(y, x)
            bearing = Math.toDegrees(bearing)
            (bearing + 360) % 360
        } catch (e: Exception) {
            Trace.e(TAG, "计算WGS-84方位角失败: ${e.message}")
            -1.0
        }
    }

    // 方位角分析：对比GCJ-02与WGS-84的计算结果
    private fun debugBearingAnalysis(currentLocation: Location, newLocation: Location, gcj02Bearing: Float) {
        val wgs84Bearing = calculateBearingWithWGS84(
            currentLocation.latitude, currentLocation.longitude,
            newLocation.latitude, newLocation.longitude
        )

        val speed = newLocation.speed
        Trace.d(TAG, """
            |=== 方位角分析 ===
            |速度: ${speed}m/s (${(speed * 3.6).toInt()}km/h)
            |GCJ-02方位角: ${gcj02Bearing.toInt()}° (当前使用)
            |WGS-84方位角: ${wgs84Bearing.toInt()}° (对比)
            |差异: ${(gcj02Bearing - wgs84Bearing).toInt()}°
            |经度: ${newLocation.longitude}
            |纬度: ${newLocation.latitude}
            |方向: ${when {
            gcj02Bearing in 45.0..135.0 -> "东"
            gcj02Bearing in 225.0..315.0 -> "西"
            gcj02Bearing in 315.0..360.0 || gcj02Bearing in 0.0..45.0 -> "北"
            else -> "南"
        }}
            |================
        """.trimMargin())
    }

    /**
     * Elapsed time of the last full distance-line redraw, for the 200 ms throttle.
     */
    private var lastDistanceDrawTime = 0L

    private fun drawLineAndCircle(pos: LatLng, loc: Location) {
        Trace.d(TAG, "[drawLineAndCircle]")
        drawCircle(pos, loc)
        drawDistanceLine(pos)
    }

    /**
     * Decodes the arrow bitmap once and caches the descriptor; after onDestroy recycles it, the
     * next call decodes again.
     */
    private fun getArrowDescriptor(): BitmapDescriptor {
        return arrowDescriptor ?: BitmapDescriptorFactory
            .fromBitmap(
                NBSBitmapFactoryInstrumentation.decodeResource(
                    mContext.getResources(),
                    R.mipmap.arrow_v2
                )
            )
            .also {
                arrowDescriptor = it
            }
    }

    /**
     * 箭头平滑处理
     * 在 onOrientationChanged 中使用
     */
    private fun normalizeDelta(delta: Float): Float {
        // Wraps a difference into -180..180 so turns take the short way; 350 becomes -10 and -200
        // becomes 160.
        var value = delta
        while (value > 180f) value -= 360f
        while (value < -180f) value += 360f
        return value
    }

    /**
     * Maps any angle to 0 up to below 360; -30 becomes 330 and 725 becomes 5.
     */
    private fun normalizeAngle(angle: Float): Float {
        val normalized = angle % 360f
        return if (normalized < 0f) normalized + 360f else normalized
    }

    /**
     * Smoothing along the shortest arc: from 350° toward 10° with factor 0.4 the delta is 20 and
     * the result 358; toward 30° it is 366, left unwrapped for callers to normalise.
     */
    private fun smoothOrientation(newOrientation: Float, smoothingFactor: Float = 0.4f): Float {
        val delta = normalizeDelta(newOrientation - smoothedOrientation)
        return smoothedOrientation + smoothingFactor * delta
    }

    /**
     * Each camera centre change redraws the distance line from the last fix, subject to its
     * throttle.
     */
    override fun onCenterPointChanged(centerPoint: LatLng) {
        Trace.d(TAG, "[onCenterPointChanged]")
        lastLocation?.let { loc ->
            drawDistanceLine(getLatLng(loc))
        }
    }
    /**
     * Applies the active heading, fix-based or compass, negated and normalised, so heading 90°
     * targets 270°. Gaps over 3° snap, gaps over 1° close by 80% and smaller ones are left, which
     * damps jitter; from 268 with a delta of 2 the angle becomes 269.6.
     */
    private fun updateArrowRotation() {
        val marker = arrowMark ?: return
        val finalAngle = normalizeAngle(-(if (useGpsHeading) gpsHeading else smoothedOrientation))
        val currentAngle = marker.rotateAngle
        val delta = arrowMotion.shortestRotationDelta(currentAngle, finalAngle)

        if (useGpsHeading && debugLogEnabled) {
            Trace.d(
                TAG,
                "[updateArrowRotation] GPS模式: gpsHeading=${gpsHeading.toInt()}°, target=${(-gpsHeading).toInt()}°, final=${finalAngle.toInt()}°, " +
                        "current=${currentAngle.toInt()}°, delta=${delta.toInt()}°, useGpsHeading=$useGpsHeading"
            )
        }

        if (abs(delta) > 3f) {
            marker.rotateAngle = finalAngle
            return
        }

        if (abs(delta) > 1f) {
            marker.rotateAngle = (currentAngle + delta * 0.8f)
        }
    }

    fun getLastLocation(): Location? {
        return lastLocation
    }

    /**
     * Converts a fix the same way the arrow is placed, following the current needTransform.
     */
    fun locationOnMap(loc: Location): LatLng {
        return getLatLng(loc)
    }

    fun needOffset(): Boolean {
        return needTransform
    }

    /**
     * needTransform becomes true only for the category Google, and isGaoDe follows the source
     * name. On a later change the stored fix is replayed as a source change so the arrow jumps to
     * its newly converted spot, and when the flag flipped the camera centre is converted too.
     */
    override fun onMapSourceChanged(mapSource: MapSource, init: Boolean) {
        Trace.d(TAG, "[onMapSourceChanged] isInit: $init")
        val hadTransform = needTransform
        needTransform = mapSource.category == "Google"
        var position: LatLng? = null
        isGaoDe = mapSource.name.contains("高德")
        if (!init) {
            val isSourceChanged = this.needTransform != hadTransform
            if (isSourceChanged) {
                val cameraPos = aMap?.cameraPosition?.target
                if (cameraPos != null) {
                    position = cameraPos
                }
            }

            // 刷新lastLocation
            val lastLocation = lastLocation
            if (lastLocation != null) {
                // Replayed with isChangeSource true, so refresh skips its repeat check and does
                // not pan the camera; the centre conversion below does that instead.
                refresh(lastLocation, true, false)
            }

            if (position != null) {
                // The old centre is converted back when the previous source used conversion and
                // forward otherwise, keeping the view on the same ground point.
                val newPosition =
                    if (hadTransform)
                        OverlayUtil.gcj02ToGps84(position.latitude, position.longitude)
                    else
                        OverlayUtil.gps84ToGcj02(position.latitude, position.longitude)

                val latLng = LatLng(newPosition.first, newPosition.second)
                aMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
            }
        }
    }

    /**
     * Ignores readings while paused or when not finite, smooths with the alpha from settings (0.4
     * by default), reapplies arrow rotation and, in ROTATE mode, may turn the camera.
     */
    override fun onOrientationChanged(orientationToMagneticNorth: Float, source: IOrientationProvider?) {
        if (paused || orientationToMagneticNorth.isNaN() || orientationToMagneticNorth.isInfinite()) {
            return
        }

        val smoothingFactor = SettingsManager.arrow_smoothed?.alpha?.toFloat() ?: 0.4f
        smoothedOrientation = smoothOrientation(orientationToMagneticNorth, smoothingFactor)
        updateArrowRotation()
        if (locationMode == LocationMode.ROTATE) {
            updateRotateModeCameraBearing(false)
        }
    }

    /**
     * Cancelling the animator stops its per-frame camera pans; stopping the provider ends compass
     * callbacks until onResume.
     */
    fun onPause() {
        paused = true
        markerAnimator?.cancel()
        markerAnimator = null
        orientationProvider.stopOrientationProvider()
    }

    fun onResume() {
        paused = false
        orientationProvider.startOrientationProvider(this)
    }

    /**
     * onPause runs first so no animation or compass callback touches the marker after it is
     * removed.
     */
    fun onDestroy() {
        onPause()
        arrowMark?.remove()
        arrowMark = null
        arrowDescriptor?.recycle()
        arrowDescriptor = null
    }

    /**
     * True once any fix has been accepted.
     */
    fun prepared(): Boolean {
        return lastLocation != null
    }

    /**
     * Conversion uses isGaoDe, so onMapSourceChanged must have run for the current source before
     * positions are correct.
     */
    private fun getLatLng(location: Location): LatLng {
        return if (needTransform) {
            val pair = OverlayUtil.gps84ToGcj02(location.latitude, location.longitude, isGaoDe)
            LatLng(pair.first, pair.second)
        } else {
            LatLng(location.latitude, location.longitude)
        }
    }

    /**
     * Switching to FOLLOW or ROTATE recentres on the arrow at once without checking canMoveCamera;
     * ROTATE also forces a bearing update, which does check it.
     */
    fun updateLocationMode(locationMode: LocationMode) {
        Trace.d(TAG, "[updateLocationMode] mode: $locationMode")
        this.locationMode = locationMode
        updateArrowRotation()
        if (this.locationMode == LocationMode.FOLLOW ||
                this.locationMode == LocationMode.ROTATE) {
            arrowMark?.position?.let {
                aMap?.moveCamera(CameraUpdateFactory.newLatLng(it))
            }
            if (this.locationMode == LocationMode.ROTATE) {
                updateRotateModeCameraBearing(true)
            }
        }
    }

    companion object {
        const val TAG = "SelfLocationOverlayV2"
        const val MARKER_TITLE = "arrow_title"
    }
}
