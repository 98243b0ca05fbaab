/*
 * Draws the navigation route held in NavigationStore on AMap, with start, end and
 * destination-banner markers. It also keeps a dashed line from the user's location to the route's
 * last point, with a distance label. drawRouter clears and rebuilds everything and stores an
 * immutable snapshot tagged with routeVersion. refreshSelfLocation finds the nearest segment on
 * Dispatchers.Default and then switches to Main. There it drops the result if clearRouter has
 * bumped the version in the meantime. onMapSourceChanged sets the coordinate conversion that
 * drawRouter, refreshSelfLocation and setSelectedPoint use.
 */
package com.brivelin.sixfootPro.map.amap.overlay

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
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.navigation.NavigationStore
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.NavigationRouteStyle
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackDataFormater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Returns null below two points, because a route needs at least one segment. toList copies the
 * points, so clearing routerLatLngList later does not change a snapshot that an async computation
 * still holds.
 */
fun <T> snapshotNavigationRoute(points: List<T>, version: Long): NavigationRouteSnapshot<T>? =
    if (points.size < 2) null else NavigationRouteSnapshot(points.toList(), version)

/**
 *
 * 导航路线overlay
 *
 */
internal class NavigationRouteOverlay(
    private val aMap: AMap,
    private val context: Context,
    private val callback: NavigatingCallback
) : AMapEventListener {

    private val overlaySettingsViewModel: OverlaySettingsViewModel by lazy {
        SixfootApp.getApp().overlaySettingsViewModel
    }

    // 轨迹line
    private val polylines: MutableList<Polyline> = ArrayList()

    // markers 包括起点、终点和目的地横幅
    private val markers: MutableList<Marker> = ArrayList()

    // 导航点列表
    private var routerLatLngList: MutableList<LatLng> = ArrayList()

    // 导航路线版本号，每次清除路线时递增
    private var routeVersion = 0L

    // 当前导航路线的不可变点集，供异步定位计算使用。
    private var routeSnapshot: NavigationRouteSnapshot<LatLng>? = null

    // 点到轨迹的导航虚线
    private var dottedLine: Polyline? = null

    // 选中点marker和距离marker
    private var selectedPoint: Marker? = null
    private var distanceMarker: Marker? = null

    private var markerView: View? = null
    private var tvMarker: TextView? = null

    // 是否需要转换坐标系统
    private var needTransform = true
    // 导航虚线上次刷新时间
    private var lastRefreshTime = 0L
    private val MAX_DISTANCE = 10

    // 是否为高德地图类型
    private var isOfficeMap = false

    private var lastLocation: Location? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    private val selectedMarkerDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(
                SixfootLibApplication.getInstance(),
                R.drawable.reference_selected_point
            )
        )
    }

    private val startMarkerDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(
                SixfootLibApplication.getInstance(),
                R.drawable.reference_start_point
            )
        )
    }

    private val endMarkerDescriptor: BitmapDescriptor by lazy {
        BitmapDescriptorFactory.fromBitmap(
            OverlayUtil.getBitmapFromVectorDrawable(
                SixfootLibApplication.getInstance(),
                R.drawable.reference_end_point
            )
        )
    }

    // Built on first use and reused for every drawRouter call, so the banner bitmap is composed
    // only once.
    private val destinationBannerMarker: DestinationBannerMarker by lazy {
        createDestinationBannerMarker()
    }


    /**
     * 目的地横幅只渲染一次，文字和横幅图标合成在同一张位图中。
     */
    @SuppressLint("InflateParams")
    private fun createDestinationBannerMarker(): DestinationBannerMarker {
        val navigationBanner = OverlayUtil.getBitmapFromVectorDrawable(SixfootLibApplication.getInstance(), R.mipmap.navigation_banner)
        val destinationMarkerView = LayoutInflater.from(context).inflate(R.layout.marker_distance, null).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            findViewById<TextView>(R.id.marker_text).text = "目的地"
        }
        val destinationText = OverlayUtil.viewToBitmap(destinationMarkerView)
        val bannerData = context.resources.displayMetrics.let { metrics ->
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, metrics).toInt()
        }
        // Example: text 80 px wide and banner 60 px wide give a bitmap 80 px wide; the text starts
        // at 0 and the banner at 10, so both are centered.
        val bannerWidth = maxOf(destinationText.width, navigationBanner.width)
        val bannerHeight = destinationText.height + bannerData + navigationBanner.height
        val bitmap = Bitmap.createBitmap(bannerWidth, bannerHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val textLeft = (bannerWidth - destinationText.width) / 2f
        val navigationBannerLeft = (bannerWidth - navigationBanner.width) / 2f
        // The anchor is a fraction of bitmap height. With text 40 px, gap 2 px and banner 60 px:
        // (40 + 2 + 30) / 102 ≈ 0.71.
        val anchorY = (destinationText.height + bannerData + navigationBanner.height / 2f) / bannerHeight

        canvas.drawBitmap(destinationText, textLeft, 0f, null)
        canvas.drawBitmap(navigationBanner, navigationBannerLeft, (destinationText.height + bannerData).toFloat(), null)
        destinationText.recycle()
        navigationBanner.recycle()

        return DestinationBannerMarker(
            descriptor = BitmapDescriptorFactory.fromBitmap(bitmap),
            anchorY = anchorY
        )
    }


    @SuppressLint("SetTextI18n", "InflateParams")
    private fun drawDestDistance(distance: String, latLng: LatLng) {
        try {
            val trackZIndex = overlaySettingsViewModel.settingsFlow.value.trackZIndex
            distanceMarker?.remove()
            if (null == markerView) {
                val actInstance = context as Activity
                markerView =
                    actInstance.layoutInflater.inflate(R.layout.marker_distance, null).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )

                    }
                tvMarker = markerView?.findViewById(R.id.marker_text)
                tvMarker?.text = "${distance}km"
            } else {
                tvMarker?.text = "${distance}km"
            }

            aMap.addMarker(
                MarkerOptions().position(latLng)
                    .icon(OverlayUtil.viewToBitmap(markerView?: return)
                        .let { BitmapDescriptorFactory.fromBitmap(it) })
                    .anchor(0.5f, 1f)
                    .zIndex(trackZIndex + 6f)
            )?.let { distanceMarker = it }
        } catch (ex: Exception) {

        }
    }

    /**
     * 绘制起点和终点
     */
    private fun drawStartAndEndPoint(startPt: LatLng, endPt: LatLng) {

        // Z-order above trackZIndex: route +1, dashed line +2, start and end +4, banner +5,
        // distance label and selected point +6.
        val trackZIndex = overlaySettingsViewModel.settingsFlow.value.trackZIndex

        // 添加一个起点
        val startMarker = MarkerOptions()
            .position(startPt)
            .anchor(0.5f, 0.5f)
            .icon(startMarkerDescriptor)
            .zIndex(trackZIndex + 4f)
        markers.add(aMap.addMarker(startMarker))

        // 添加一个结束终点
        val endMarker = MarkerOptions()
            .position(endPt)
            .anchor(0.5f, 0.5f)
            .icon(endMarkerDescriptor)
            .zIndex(trackZIndex + 4f)
        markers.add(aMap.addMarker(endMarker))

        // 目的地横幅marker
        val distanceMarker = MarkerOptions()
            .position(endPt)
            .anchor(0.5f, destinationBannerMarker.anchorY)
            .icon(destinationBannerMarker.descriptor)
            .zIndex(trackZIndex + 5f)
        markers.add(aMap.addMarker(distanceMarker))
    }

    // Looks up a reference track matching NavigationStore.id, by trackId for local tracks and by
    // webTrackId otherwise. An id of 0 or below counts as no match. use closes the Realm instance
    // after the count.
    private fun isCurrentNavigationTrackHandledByReferenceOverlay(): Boolean {
        val trackId = NavigationStore.id
        if (trackId <= 0) {
            return false
        }

        val realm = SixfootRealm.getInstance().getRealm()
        return realm.use { localRealm ->
            val query = localRealm.where(RMReferenceTrackTable::class.java)
            if (NavigationStore.isLocal) {
                query.equalTo("trackId", trackId)
            } else {
                query.equalTo("webTrackId", trackId)
            }
            query.count() > 0L
        }
    }

    fun clear() {
        clearRouter()
        clearDottedLine()
    }

    fun clearDottedLine() {
        // 删除点到轨迹的虚线
        dottedLine?.remove()
        distanceMarker?.remove()
        distanceMarker = null
    }

    // Bumping routeVersion invalidates any refreshSelfLocation result still in flight for the old
    // route.
    fun clearRouter() {
        // 删除路线
        routeVersion++
        for (item in polylines) {
            item.remove()
        }
        polylines.clear()

        // 删除所有markers
        for (marker in markers) {
            marker.remove()
        }
        markers.clear()
        routerLatLngList.clear()
        routeSnapshot = null
    }

    /**
     * 绘制全路线，包括起终点
     */
    fun drawRouter() {
        // Clearing first lets drawRouter be called repeatedly without stacking lines or markers.
        clearRouter()
        if (NavigationStore.hasNavigation()) {

            val latLngList = mutableListOf<LatLng>()
            for (item in NavigationStore.points) {

                val ll = AMapUtils.toLatLngFromCoords(needTransform, item[0], item[1])

                latLngList.add(ll)
            }

            // 初始化routerList
            if (latLngList.size > 1) {
                routerLatLngList.addAll(latLngList)
                routeSnapshot = snapshotNavigationRoute(routerLatLngList, routeVersion)
            }

            // 参考轨迹overlay已绘制该轨迹时只刷新定位
            if (isCurrentNavigationTrackHandledByReferenceOverlay()) {
                lastLocation?.let(::refreshSelfLocation)
                return
            }

            if (latLngList.isEmpty()) {
                lastLocation?.let(::refreshSelfLocation)
                return
            }

            // 绘制轨迹
            val trackZIndex = overlaySettingsViewModel.settingsFlow.value.trackZIndex
            // Each returned option is added, and the polylines AMap returns are kept so
            // clearRouter can remove them.
            NavigationRouteStyle.sourceLines(
                lineLatLngs = latLngList,
                addrs = NavigationStore.points,
                zIndex = trackZIndex + 1f,
                lineColor = NavigationStore.color,
            ).forEach { polyline ->
                aMap.addPolyline(polyline)?.let { polylines.add(it) }
            }

            drawStartAndEndPoint(latLngList.first(), latLngList.last())
            lastLocation?.let(::refreshSelfLocation)
        }
    }

    // Only updates the conversion flags and redraws the dashed line; the route points already
    // drawn are not converted again here.
    override fun onMapSourceChanged(mapSource: MapSource, doNotChangeFlag: Boolean) {
        needTransform = mapSource.category == "Google"
        val sourceName = mapSource.name
        isOfficeMap = sourceName.contains("高德")

        if (!doNotChangeFlag) {
            lastLocation?.let(::refreshSelfLocation)
        }
    }

    /**
     * 刷新我的当前位置
     */
    fun refreshSelfLocation(newLocation: Location) {
        // The location is stored before the snapshot check, so drawRouter and onMapSourceChanged
        // can replay it later. The snapshot and needTransform are read into locals, so a change
        // during the background computation does not mix state.
        lastLocation = newLocation
        val snapshot = routeSnapshot
        if (snapshot == null) {
            clearDottedLine()
            return
        }

        val transformNeeded = needTransform
        scope.launch(Dispatchers.Default) {
            val currentLocation =
                AMapUtils.toLatLngFromCoords(transformNeeded, newLocation.latitude, newLocation.longitude)
            val nearest = AMapUtils.nearestSegment(currentLocation, snapshot.points)
            withContext(Dispatchers.Main) {
                // A version mismatch means clearRouter ran during the computation, so the stale
                // line and label are not drawn.
                if (!snapshot.isCurrent(routeVersion)) {
                    return@withContext
                }

                dottedLine?.remove()

                callback.distanceToRoute(nearest.first)

                val lastPoint = snapshot.points.last()

                // The dashed line goes from the user's location to the route's last point, not to
                // the nearest segment.
                val options = PolylineOptions()
                    .add(currentLocation, lastPoint)
                    .width(6f)
                    .color(NavigationRouteStyle.dashedLineColor)
                    .setDottedLine(true)
                    .geodesic(true)
                    .zIndex(overlaySettingsViewModel.settingsFlow.value.trackZIndex + 2f)

                dottedLine = aMap.addPolyline(options)

                // 200 ms
                if (System.currentTimeMillis() - lastRefreshTime > 200) {
                    lastRefreshTime = System.currentTimeMillis()

                    val distanceResults: FloatArray = floatArrayOf(0f)
                    Location.distanceBetween(
                        currentLocation.latitude,
                        currentLocation.longitude,
                        lastPoint.latitude,
                        lastPoint.longitude,
                        distanceResults
                    )
                    val distanceToEnd = distanceResults[0]

                    val distanceStr: String =
                        TrackDataFormater.formatDistanceKm(distanceToEnd)

                    val midLatLng = LatLng(
                        (currentLocation.latitude + lastPoint.latitude) / 2,
                        (currentLocation.longitude + lastPoint.longitude) / 2
                    )

                    drawDestDistance(distanceStr, midLatLng)
                }
            }
        }
    }

    /**
     * 绘制轨迹中的可选定点并返回该点的LatLng
     */
    fun setSelectedPoint(selectedPoint: List<Double>): LatLng? {
        if (selectedPoint.size < 2) {
            this.selectedPoint?.remove()
            this.selectedPoint = null
            return null
        }

        val pt = AMapUtils.toLatLngFromCoords(needTransform, selectedPoint[0], selectedPoint[1])

        if (null == this.selectedPoint) {

            this.selectedPoint = aMap.addMarker(
                MarkerOptions().position(pt)
                    .icon(selectedMarkerDescriptor)
                    .anchor(
                        0.5f,
                        0.5f
                    )
                    .zIndex(overlaySettingsViewModel.settingsFlow.value.trackZIndex + 6f)
            )
        } else {
            this.selectedPoint?.position = pt
        }

        return pt
    }
}
