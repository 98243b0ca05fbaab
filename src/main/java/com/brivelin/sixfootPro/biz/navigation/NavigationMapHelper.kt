/*
 * Draws an estimated navigation route on an AMap map and keeps a dashed line and a distance bubble
 * from the user's position to the route's last point up to date. showRoute stores the route data,
 * follow flag and location, clears earlier overlays, adds the route polylines, endpoint markers
 * and a destination banner, fits the camera, then forces refreshRoute, which hands off to
 * drawDottedLine. drawDottedLine computes the distance on a background coroutine and adds the
 * dashed polyline and bubble back on the main thread. The stored inputs let onMapSourceChanged
 * redraw in the new coordinate system. The destroyed flag and a null estimatedData stop later
 * drawing, and destroy cancels the coroutine scope.
 */
package com.brivelin.sixfootPro.biz.navigation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.NavigationRouteStyle
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.utils.TrackDataFormater

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 导后地图视图助手，封装所有地图渲染细节
 *
 * 持有地图引用，负责路线、标记、虚线与距离气泡的绘制。
 */
class NavigationMapHelper(
    private val context: Context,
    private val map: AMap?,
) : AMapEventListener {

    // ═══════════════════════════════════════════════════
    // 常量
    // ═══════════════════════════════════════════════════

    companion object {
        /**
         * Route polylines sit at 10 and the dashed line at 11, so the dashed line draws above the
         * route. resetLineZIndex restores these values.
         */
        const val LINE_Z_INDEX = 10f
        const val SELECTED_LINE_Z_INDEX = 11f

        /**
         * These values are in dp and go through dpToPx before zoomToRoute uses them as left/right,
         * top and bottom insets. The bottom inset reserves a 300 dp band under the fitted route.
         */
        const val BOUNDS_PADDING_SIDE = 48f
        const val BOUNDS_PADDING_TOP = 96f
        const val BOUNDS_PADDING_BOTTOM = 300f
    }

    // ═══════════════════════════════════════════════════
    // 成员变量
    // ═══════════════════════════════════════════════════

    data class DestinationBannerMarker(
        val descriptor: BitmapDescriptor,
        val anchorY: Float,
    )

    /**
     * Set while a route draw or a dotted-line refresh is running, and showRoute returns early
     * while it is true. drawDottedLine clears it when the dashed-line work finishes or is skipped.
     */
    private var isDrawing = false
    /**
     * Volatile so the check inside the coroutine's main-thread block sees a write from destroy.
     * Once it is true, the drawing methods return without touching the map.
     */
    @Volatile
    private var destroyed = false
    /**
     * Inflated once in showDistanceMarker and reused; later refreshes only change the text in
     * distanceText.
     */
    private var distanceView: View? = null

    private var distanceText: TextView? = null
    private var locationMarker: Marker? = null
    private var destinationMarker: Marker? = null
    private var dottedLine: Polyline? = null
    /**
     * estimatedData, followFlag and lastLocation keep the last showRoute inputs so
     * onMapSourceChanged can redraw. A null estimatedData also means no route is shown.
     */
    private var estimatedData: NavigationEstimatedData? = null
    private var followFlag: Boolean? = null
    private var lastLocation: Location? = null
    /**
     * Passed to every AMapUtils.toLatLngFromCoords call. It starts true and is updated from the
     * map source category in onMapSourceChanged.
     */
    private var isGoogleSource: Boolean = true

    /**
     * These are the overlays of the current route. clearOverlays removes them from the map and
     * empties these lists.
     */
    private val routeLines = mutableListOf<Polyline>()
    private val distanceMarkers = mutableListOf<Marker>()
    private val endpointMarkers = mutableListOf<Marker>()

    private val minPointCount = 50
    /**
     * The SupervisorJob keeps one failing distance job from cancelling the scope. destroy cancels
     * the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Only the newest dotted-line job matters, so drawDottedLine cancels the previous one before
     * it launches a new one.
     */
    private var dottedJob: Job? = null

    /**
     * Built on the first getDestinationBanner call and reused after that, so the banner bitmap is
     * composed at most once per helper.
     */
    private val destinationBannerLazy = lazy { createDestinationBanner() }

    /**
     * Each removal runs inside runCatching so one failure does not stop the rest. The dashed line
     * is not touched here, so callers remove it separately.
     */
    private fun clearOverlays() {
        routeLines.forEach { runCatching { it.remove() } }
        distanceMarkers.forEach { runCatching { it.remove() } }
        endpointMarkers.forEach { runCatching { it.remove() } }
        runCatching { destinationMarker?.remove() }
        destinationMarker = null

        routeLines.clear()
        distanceMarkers.clear()
        endpointMarkers.clear()
    }

    /**
     * 清除路线相关的所有覆盖物及虚线。
     */
    fun clearRoute() {
        if (destroyed) return
        clearOverlays()
        // The dashed line is outside clearOverlays, so it is removed here. Nulling estimatedData
        // makes refreshRoute and any pending dotted-line job stop.
        runCatching { dottedLine?.remove() }
        dottedLine = null
        estimatedData = null
    }

    // ═══════════════════════════════════════════════════
    // 路线展示
    // ═══════════════════════════════════════════════════

    /**
     * 在地图上绘制预估路线，并设定导航模式相机姿态。
     */
    fun showRoute(data: NavigationEstimatedData, follow: Boolean, location: Location) {
        // isDrawing stops a new draw from starting while one is in progress. A reload from
        // onMapSourceChanged resets it first.
        if (destroyed || isDrawing || map == null || data.points.isEmpty()) return
        // The flag is cleared again just before refreshRoute, which sets it for the dotted-line
        // work.
        isDrawing = true

        estimatedData = data
        followFlag = follow
        lastLocation = location

        // Old overlays are removed first so repeated calls do not stack routes. The existing
        // dashed line is replaced later by drawDottedLine.
        clearOverlays()

        // Each point is read as entries 0 and 1 and converted for the current source, so every
        // point needs at least two entries here.
        val rawPoints = data.points.map {
            AMapUtils.toLatLngFromCoords(isGoogleSource, it[0], it[1])
        }

        if (rawPoints.isEmpty()) { isDrawing = false; return }

        // sourceLines receives both the converted and the raw points and may return several
        // options. Each polyline that is added is tracked so clearOverlays can remove it.
        NavigationRouteStyle.sourceLines(
            rawPoints, data.points,
            LINE_Z_INDEX, data.color,
        ).forEach { options ->
            map.addPolyline(options)?.let { routeLines.add(it) }
        }

        // 起点/终点标记
        addEndpointMarkers(
            rawPoints.first(),
            rawPoints.last(),
        )

        // 缩放视野到完整路线
        fitBounds(rawPoints)

        // 目的地标记
        destinationMarker = map.addMarker(
            MarkerOptions()
                .position(rawPoints.last())
                .anchor(0.5f, getDestinationBanner().anchorY)
                .icon(getDestinationBanner().descriptor)
                .zIndex(9999f),
        )

        // Cleared before refreshRoute, so from here on the flag reflects only the dotted-line
        // work.
        isDrawing = false

        // force is needed because lastLocation was just set to this same location, and the
        // equality check in refreshRoute would otherwise skip the draw.
        refreshRoute(location, force = true)
    }

    /**
     * 根据当前位置刷新到路线终点的虚线与距离气泡；位置未变化且非强制时跳过。
     */
    fun refreshRoute(selfLocation: Location, force: Boolean = false) {
        // Returns when no route is shown. After destroy or clearRoute,
        // estimatedData is null, so this also stops refreshes.
        if (destroyed || estimatedData == null) return
        // A refresh is skipped only on exact coordinate equality with the previous fix. A null
        // lastLocation never matches, so the first refresh always draws.
        if (!force) {
            if (selfLocation.latitude == lastLocation?.latitude &&
                selfLocation.longitude == lastLocation?.longitude
            ) {
                return
            }
        }
        lastLocation = selfLocation
        isDrawing = true
        // The non-null assertion relies on the check above. The route's last raw point becomes the
        // end of the dashed line and is converted the same way as the route.
        val data = estimatedData!!
        val lastPoint = data.points.last()
        drawDottedLine(
            selfLocation,
            AMapUtils.toLatLngFromCoords(isGoogleSource, lastPoint[0], lastPoint[1]),
        )
    }

    // ═══════════════════════════════════════════════════
    // 标记绘制
    // ═══════════════════════════════════════════════════

    /**
     * 从当前位置到终点绘制虚线，并在中点显示距离气泡。
     */
    fun drawDottedLine(selfLocation: Location, last: LatLng) {
        if (destroyed) return
        val start = AMapUtils.toLatLngFromCoords(isGoogleSource, selfLocation.latitude, selfLocation.longitude)
        // A converted latitude of exactly 0.0 counts as having no fix: the flag is cleared and
        // nothing is redrawn.
        if (start.latitude == 0.0) {
            isDrawing = false
            return
        }
        // Old bubbles and the dashed line leave the map at once, before the new distance is known.
        // dottedLine keeps its old reference until the job assigns a new one.
        distanceMarkers.forEach { it.remove() }
        distanceMarkers.clear()
        dottedLine?.remove()

        dottedJob?.cancel()
        dottedJob = scope.launch(Dispatchers.Default) {
            val results = floatArrayOf(0f)
            // distanceBetween writes the distance in metres into results[0], and formatDistanceKm
            // turns that value into the bubble text.
            Location.distanceBetween(start.latitude, start.longitude, last.latitude, last.longitude, results)
            val distance = TrackDataFormater.formatDistanceKm(results[0])
            withContext(Dispatchers.Main) {
                // destroy or clearRoute may run while the distance is being computed, so this is
                // checked again before touching the map.
                if (destroyed || estimatedData == null) {
                    isDrawing = false
                    return@withContext
                }
                val options = PolylineOptions()
                    .add(start, last)
                    .width(6f)
                    .color(NavigationRouteStyle.dashedLineColor)
                    .setDottedLine(true)
                    .geodesic(true)
                    .zIndex(SELECTED_LINE_Z_INDEX)
                dottedLine = map?.addPolyline(options)
                // This is a plain average of the endpoints, not the geodesic midpoint. For
                // example, (30.0, 120.0) and (30.2, 120.4) give (30.1, 120.2).
                val middle = LatLng(
                    (start.latitude + last.latitude) / 2,
                    (start.longitude + last.longitude) / 2,
                )
                showDistanceMarker(distance, last, middle)
                isDrawing = false
            }
        }
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    private fun showDistanceMarker(distance: String, target: LatLng, position: LatLng) {
        // Any exception is swallowed and no bubble is added. This includes the cast failing when
        // context is not an Activity.
        try {
            if (distanceView == null) {
                val inflater = (context as Activity).layoutInflater
                distanceView = inflater.inflate(R.layout.marker_distance, null)
                distanceView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                )
                distanceText = distanceView?.findViewById(R.id.marker_text)
                // The unit suffix is appended here, so distance must be a bare number string.
                distanceText?.text = distance + "km"
            } else {
                distanceText?.text = distance + "km"
            }
            map?.let { aMap ->
                val options = MarkerOptions().position(position)
                // Each refresh renders a new bitmap from the reused view. Anchor (0.5, 1) puts the
                // bubble's bottom centre on the midpoint.
                aMap.addMarker(
                    options.icon(BitmapDescriptorFactory.fromBitmap(OverlayUtil.viewToBitmap(distanceView!!)))
                        .anchor(0.5f, 1f)
                        .zIndex(999f),
                )?.let { distanceMarkers.add(it) }
            }
        } catch (e: Exception) {
            // 气泡绘制失败时忽略，不影响导航
        }
    }

    /**
     * 生成目的地横幅图标：上方为文字气泡，下方为横幅图片。
     */
    @SuppressLint("InflateParams")
    fun createDestinationBanner(): DestinationBannerMarker {
        // The banner image loads through the application instance, while the label view is
        // inflated with the helper's context.
        val bannerBitmap = OverlayUtil.getBitmapFromVectorDrawable(
            SixfootLibApplication.getInstance(),
            R.mipmap.navigation_banner,
        )
        val view = LayoutInflater.from(context).inflate(R.layout.marker_distance, null)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        view.findViewById<TextView>(R.id.marker_text).text = "目的地"
        val textBitmap = OverlayUtil.viewToBitmap(view)
        // Adds a 2 dp gap between the label and the banner, for example 4 px at density 2.
        val gap = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 2f,
            context.resources.displayMetrics,
        ).toInt()
        // The canvas takes the wider of the two widths and each part is centred in it. For
        // example, widths 80 and 60 put the banner at left 10.
        val width = maxOf(textBitmap.width, bannerBitmap.width)
        val height = textBitmap.height + gap + bannerBitmap.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val textLeft = (width - textBitmap.width) / 2f
        val bannerLeft = (width - bannerBitmap.width) / 2f
        // The anchor is the vertical middle of the banner part, measured from the top of the
        // combined bitmap. Example: text 40 px, gap 4 px and banner 60 px give height 104 and
        // anchorY (40 + 4 + 30) / 104.
        val anchorY = (textBitmap.height + gap + bannerBitmap.height / 2f) / height
        canvas.drawBitmap(textBitmap, textLeft, 0f, null)
        canvas.drawBitmap(bannerBitmap, bannerLeft, (textBitmap.height + gap).toFloat(), null)
        // Both source bitmaps are recycled after being drawn into result, so only result backs the
        // descriptor.
        textBitmap.recycle()
        bannerBitmap.recycle()
        return DestinationBannerMarker(BitmapDescriptorFactory.fromBitmap(result), anchorY)
    }

    /**
     * 生成带文字的圆形标记图片。
     */
    fun createCircleTextBitmap(context: Context, text: String, backgroundRes: Int): Bitmap {
        // The view is measured and laid out as an exact 20 dp square before drawing, so the
        // background and label render at that size whatever the layout declares.
        val view = LayoutInflater.from(context).inflate(R.layout.marker_circle_text, null)
        view.findViewById<TextView>(com.velneria.ads.R.id.tv_marker_text).text = text
        view.setBackgroundResource(backgroundRes)
        val size = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20f,
            context.resources.displayMetrics,
        ).toInt()
        view.measure(
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY),
        )
        view.layout(0, 0, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 添加起点/终点标记。
     */
    fun addEndpointMarkers(start: LatLng, end: LatLng) {
        if (map == null) return
        // Both markers are centred on their points at z-index 99, below the destination banner at
        // 9999.
        val startBitmap = createCircleTextBitmap(context, "起", R.drawable.shape_circle_green)
        val startOptions = MarkerOptions()
            .position(start)
            .icon(BitmapDescriptorFactory.fromBitmap(startBitmap))
            .anchor(0.5f, 0.5f)
            .zIndex(99f)
        map.addMarker(startOptions)?.let { endpointMarkers.add(it) }

        val endBitmap = createCircleTextBitmap(context, "终", R.drawable.shape_circle_red)
        val endOptions = MarkerOptions()
            .position(end)
            .icon(BitmapDescriptorFactory.fromBitmap(endBitmap))
            .anchor(0.5f, 0.5f)
            .zIndex(99f)
        map.addMarker(endOptions)?.let { endpointMarkers.add(it) }
    }

    fun getDestinationBanner(): DestinationBannerMarker = destinationBannerLazy.value

    // ═══════════════════════════════════════════════════
    // 坐标移动、缩放视野
    // ═══════════════════════════════════════════════════

    /**
     * 移动地图到指定位置。
     */
    fun moveCameraTo(location: LatLng) {
        if (destroyed) return
        // The zoom level comes from AMapUtils.clampZoom, given the map's current minimum and
        // maximum zoom.
        map?.moveCamera(
            CameraUpdateFactory.newLatLngZoom(
                location,
                AMapUtils.clampZoom(map.minZoomLevel, map.maxZoomLevel),
            ),
        )
    }

    /**
     * 按预估路线数据缩放视野，忽略坐标不完整的点。
     */
    fun zoomToEstimatedRoute(data: NavigationEstimatedData) {
        // At least two points are required both before and after points with fewer than two
        // coordinates are dropped, since one point gives no area to fit.
        if (destroyed || map == null || data.points.size < 2) return
        val points = data.points.mapNotNull {
            if (it.size >= 2) AMapUtils.toLatLngFromCoords(isGoogleSource, it[0], it[1]) else null
        }
        if (points.size >= 2) {
            zoomToRoute(points)
        }
    }

    /**
     * 缩放视野到完整路线。
     */
    fun zoomToRoute(boundsList: List<LatLng>) {
        if (destroyed || map == null) return
        val boundsBuilder = LatLngBounds.Builder().apply {
            boundsList.forEach { include(it) }
        }.build()
        // newLatLngBoundsRect takes separate side, top and bottom padding. If that call throws,
        // the camera falls back to newLatLngBounds with only the side padding on every edge.
        runCatching {
            map!!.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    boundsBuilder,
                    dpToPx(BOUNDS_PADDING_SIDE),
                    dpToPx(BOUNDS_PADDING_SIDE),
                    dpToPx(BOUNDS_PADDING_TOP),
                    dpToPx(BOUNDS_PADDING_BOTTOM),
                ),
            )
        }.onFailure {
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder, dpToPx(BOUNDS_PADDING_SIDE)))
        }
    }

    // ═══════════════════════════════════════════════════
    // 资源释放、地图源变更回调
    // ═══════════════════════════════════════════════════

    /**
     * 释放所有资源，防止内存泄漏。
     */
    fun destroy() {
        // Set first so coroutine work that resumes later sees it. scope.cancel then stops the
        // pending distance job, and the scope cannot launch again.
        destroyed = true
        scope.cancel()
        isDrawing = false
        clearOverlays()
        runCatching { locationMarker?.remove() }
        locationMarker = null
        runCatching { dottedLine?.remove() }
        dottedLine = null
        estimatedData = null
        followFlag = null
        lastLocation = null
    }

    /**
     * 地图源变更：
     * 1. 更新内部缓存的坐标系类型
     * 2. 若需要重新加载且已有路线数据，按新坐标系重绘路线
     */
    override fun onMapSourceChanged(source: MapSource, reload: Boolean) {
        if (!destroyed) {
            // Only the exact category "Google" selects the Google conversion path. Any other
            // category uses the other path.
            isGoogleSource = (source.category == "Google")
            if (reload) {
                val data = estimatedData
                // A redraw needs all three stored values, which only an earlier showRoute
                // provides. isDrawing is cleared so showRoute does not return early.
                if (data != null && lastLocation != null && followFlag != null) {
                    isDrawing = false
                    showRoute(data, followFlag!!, lastLocation!!)
                }
            }
        }
    }

    // ═══════════════════════════════════════════════════
    // 层级与视野
    // ═══════════════════════════════════════════════════

    fun resetLineZIndex() {
        if (destroyed) return
        // Puts route lines back under the dashed line after anything else has changed their
        // layering.
        routeLines.forEach { it.zIndex = LINE_Z_INDEX }
        dottedLine?.zIndex = SELECTED_LINE_Z_INDEX
    }

    /**
     * Uses a fixed 100 px padding on all sides, unlike the dp-based insets of zoomToRoute.
     * showRoute calls this right after adding the route.
     */
    fun fitBounds(points: List<LatLng>) {
        if (destroyed || points.size < 2) return
        val boundsBuilder = LatLngBounds.Builder().apply {
            points.forEach { include(it) }
        }.build()
        map?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(boundsBuilder, 100),
        )
    }

    /**
     * The result is truncated to an int, for example 300 dp at density 2.625 gives 787.5, which
     * becomes 787 px.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dp,
            context.resources.displayMetrics,
        ).toInt()
    }
}
