package com.brivelin.sixfootPro.map.amap

import android.animation.ValueAnimator
import android.content.Context
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.gpx.geobuf.GeobufFeature
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.Haversine
import com.brivelin.sixfootPro.utils.PhotoFootprintLocationResolver
import com.brivelin.sixfootPro.utils.ext.getLatLng
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import com.brivelin.v3.detail.model.TrackDetailFootprintRenderState
import com.brivelin.v3.detail.model.TrackPreviewHint
import com.brivelin.v3.detail.model.TrackPreviewMapGeometry
import io.realm.RealmResults
import org.velrolor.osm.util.GeoPoint

/**
 * 在高德地图上绘制轨迹线、脚印与里程标记。
 */
class OverlayDecoratorsV3(
    val mContext: Context,
    val amap: AMap?,
    val isLocal: Boolean,
    val listener: FootprintClickListenerV3?
) : AMapEventListener {

    private var needTransform = false

    private var isGaoDe = false

    private var mColorStyle = ColorStyle.NORMAL

    private var mFootprintMarkers: MutableMap<Int, Marker> =
        HashMap()

    private var mDistanceMarkers: MutableMap<Int, Marker> =
        HashMap()

    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null

    private var mRemotePoints: ResponseWayPoints? = null

    private var mLocalFootprint: List<RMFootprintTable>? = null

    private var mRemoteFootprint: List<ResponseFootprintDetail>? = null

    /** Geobuf 解析结果 */
    private var mRemoteGeobuf: GeobufResult? = null

    /**
     * Guards mDistanceMarkers.
     */
    private val mDistanceMarkersLock = Any()

    /** 照片脚印定位使用的轨迹点 */
    private var footprintTrackPoints: List<PhotoFootprintLocationResolver.Point> = emptyList()

    private val resolvedFootprintCoordinates = mutableMapOf<String, CachedFootprintCoordinate>()

    private var isDisplayFootprint: Boolean = false

    private val footprintRenderState = TrackDetailFootprintRenderState()

    private var automaticInitialCameraEnabled: Boolean = true

    /**
     * Volatile so a write from one thread is seen by readers on another.
     */
    @Volatile
    private var cachedLocalPoint: List<Map<String, Any>>? = null

    private var startMarker: Marker? = null

    private var endMarker: Marker? = null

    private var analysisCursorMarker: Marker? = null

    private var replayAnimator: ValueAnimator? = null

    /**
     * 轨迹变化时清除旧的脚印、缓存数据与图层。
     */
    internal fun bindTrack(
        trackId: Long?
    ) {
        // When the render state reports no change for this track id and isLocal, return at once.
        // Markers, caches and polylines already drawn are all kept.
        if (!footprintRenderState.updateRequest(trackId, isLocal)) {
            return
        }

        resetFootprintSelection()

        clearAllMarkers()
        footprintTrackPoints = emptyList()
        resolvedFootprintCoordinates.clear()
        mRemoteFootprint = null
        mLocalFootprint = null
        mRemoteGeobuf = null
        mRemotePoints = null
        mLocalPoints = null
        cachedLocalPoint = null
        // Clear these caches so updatePolylineColors and getBounds can't reuse the previous
        // track's geometry.
        cachedGeoPointList = null
        cachedLatLngs = null
        cachedPolylineDataList = null
        clearPolyLines()
        clearDistanceMarkers()
        startMarker?.remove()
        endMarker?.remove()
    }

    /**
     * 使当前轨迹请求失效。
     */
    internal fun cancelPendingDraws() {
        // This only bumps the geometry generation. Markers and caches already on the map stay.
        footprintRenderState.bumpGeometryGeneration()
    }

    internal fun setAutomaticInitialCameraEnabled(enabled: Boolean) {
        automaticInitialCameraEnabled = enabled
    }

    fun isDisplayFootprint(): Boolean {
        return isDisplayFootprint
    }

    fun isDisplayKmMarkers(): Boolean {
        return isDisplayKmMarkers
    }

    fun needTransform(): Boolean {
        return needTransform
    }

    fun is3DReplayPlaying(): Boolean {
        return replayAnimator?.isRunning == true
    }

    private var cachedPolylineDataList: List<PolylineData>? = null

    private var cachedGeoPointList: List<GeoPoint>? = null

    private var cachedLatLngs: List<LatLng>? = null

    private var cachedMaxSpeed = 0f

    private var cachedMaxElevation = 0f

    private var mBottomPadding: Int = 0

    private var customTrackLineColor: Int? = null

    private var currentSportType: String? = null

    fun setCustomTrackLineColor(customTrackLineColor: Int?) {
        this.customTrackLineColor = customTrackLineColor
    }

    fun setSportType(sportType: String?) {
        currentSportType = sportType
    }

    val colorStyle: ColorStyle
        get() = mColorStyle

    fun changeSpeedAttColor() {
        // The colour modes cycle NORMAL, SPEED, ELEVATION, then back to NORMAL, so three calls
        // return to the start.
        mColorStyle = when (mColorStyle) {
            ColorStyle.NORMAL -> ColorStyle.SPEED
            ColorStyle.SPEED -> ColorStyle.ELEVATION
            ColorStyle.ELEVATION -> ColorStyle.NORMAL
        }
        Trace.log("OverlayDecoratorsV3", "changeSpeedAttColor: $mColorStyle")

        // 重新生成彩色轨迹线
        updatePolylineColors()
    }

    /**
     * 更新轨迹线颜色
     */
    private fun updatePolylineColors() {
        // Geobuf data takes priority and is always redrawn from the parsed result, never from the
        // cached lists below.
        if (mRemoteGeobuf != null) {
            drawRemoteLocationLineAsync()
            return
        }

        val currentGeoPointList = cachedGeoPointList
        val currentLatLngs = cachedLatLngs
        val currentMaxSpeed = cachedMaxSpeed
        val currentMaxElevation = cachedMaxElevation

        // Both cached lists are required. Old polylines are cleared first so recoloring doesn't
        // stack a second set of lines.
        if (currentGeoPointList != null && currentLatLngs != null) {
            clearPolyLines()

            toAMapColorLineTrackPoints(
                currentGeoPointList,
                currentLatLngs,
                currentMaxSpeed,
                currentMaxElevation
            ).forEach { polylineOptions ->
                amap?.addPolyline(polylineOptions)?.let { polyline ->
                    addPolyLine(polyline)
                }
            }
            addArrow(currentGeoPointList, currentLatLngs)
            addStraightLines(currentGeoPointList, currentLatLngs)
            return
        }

        // There is no cached geometry, so redraw from the stored source data.
        if (isLocal) {
            drawLocalLocationLineFromDataAsync(emptyList())
        } else {
            drawRemoteLocationLineAsync()
        }
    }

    fun deleteFootprint(
        remoteFootprintId: Int,
        kind: Int
    ) {
        mFootprintMarkers[remoteFootprintId]?.remove()
        mFootprintMarkers.remove(remoteFootprintId)
        // The snippet is compared with kind, so the selection is cleared when the selected
        // marker's snippet matches the deleted kind.
        if (selectedMarker?.snippet == kind.toString())
            clearSelection()
    }

    /**
     * 获取轨迹的边界区域，用于地图自动缩放
     * @return LatLngBounds 轨迹的边界，如果没有数据则返回 null
     */
    fun getBounds(): LatLngBounds? {
        val latLngList = cachedLatLngs

        // Cached LatLngs are already converted, so they are used before any stored points are
        // converted again.
        if (latLngList != null && latLngList.isNotEmpty()) {
            val builder = LatLngBounds.Builder()
            latLngList.forEach { builder.include(it) }
            return builder.build()
        }

        val latLngPoints = ArrayList<LatLng>()

        if (isLocal) {
            mLocalPoints?.forEach {
                latLngPoints.add(getLatLng(it.latitude, it.longitude, needTransform, isGaoDe))
            }
        } else {
            val geo = mRemoteGeobuf
            if (geo != null) {
                // For every feature except the last, its final coordinate is added a second time.
                // With three features, the ends of features 0 and 1 appear twice. A repeated point
                // leaves the bounds unchanged.
                geo.featureList?.forEachIndexed { i, feature: GeobufFeature ->
                    feature.coordinates.forEach {
                        latLngPoints.add(getLatLng(it.lat, it.lng, needTransform, isGaoDe))
                    }

                    if (i < (mRemoteGeobuf?.featureList?.lastIndex ?: -1)) {
                        feature.coordinates.takeIf { it.isNotEmpty() }?.last()?.let {
                            latLngPoints.add(getLatLng(it.lat, it.lng, needTransform, isGaoDe))
                        }
                    }
                }
            } else {
                mRemotePoints?.data?.forEach {
                    // Each row needs entries 1 and 2. Entry 6 is optional and falls back to 0.0.
                    val gpPoint = GeoPoint.m(it[1], it[2], it.getOrNull(6) ?: 0.0)
                    latLngPoints.add(
                        getLatLng(
                            gpPoint.v(),
                            gpPoint.x(),
                            needTransform,
                            isGaoDe
                        )
                    )
                }
            }
        }

        // Return null when there are no points, so scaleMapToFullTrack and scaleMapToTopViewport
        // leave the camera alone.
        if (latLngPoints.isEmpty()) {
            return null
        }

        val builder = LatLngBounds.Builder()
        latLngPoints.forEach { builder.include(it) }
        return builder.build()
    }

    /**
     * 底图切换时，坐标系变化后按新坐标系重绘轨迹与脚印。
     */
    override fun onMapSourceChanged(source: MapSource, transformParams: Boolean) {
        super.onMapSourceChanged(source, transformParams)
        val needTransformOld = needTransform
        val isGaoDeOld = isGaoDe

        // A Google source sets needTransform. The AMap flag comes from the source name. Both flags
        // feed getLatLng.
        needTransform = (source.c() == "Google")
        isGaoDe = source.name.contains("高德")

        // Redraw only when the transform or AMap flag actually changed, and only when
        // transformParams is false.
        if (!transformParams && (needTransform != needTransformOld || isGaoDe != isGaoDeOld)) {
            if (isLocal) {
                drawLocalLocationLineFromDataAsync(emptyList())
                drawLocalFootprints()
            } else {
                drawRemoteLocationLineAsync()
                drawRemoteFootprints()
            }
        }
    }

    internal fun scaleMapToPreviewHint(
        hint: TrackPreviewHint,
        topPadding: Int,
        bottomPadding: Int,
        mapWidth: Int,
        mapHeight: Int
    ): Boolean {
        val amap = amap ?: return false
        val bounds = hint.resolveBounds() ?: return false
        val previewBounds = TrackPreviewMapGeometry.projectBounds(
            bounds = bounds,
            needTransform = needTransform,
            isGaoDe = isGaoDe,
            transformToGcj = { latitude, longitude, transform, gaoDe ->
                val latLng = getLatLng(latitude, longitude, transform, gaoDe)
                Pair(latLng.latitude, latLng.longitude)
            },
        ) ?: return false
        // The Haversine result is multiplied by 1000, so it is treated as kilometres.
        // distanceMeters is the diagonal of the projected bounds in metres.
        val distanceMeters = Haversine.distance(
            previewBounds.minLatitude,
            previewBounds.minLongitude,
            previewBounds.maxLatitude,
            previewBounds.maxLongitude
        ) * 1000
        val padding = dpToPx(40, mContext)
        // If the diagonal is under 1 m, for example a single point, the bounds are replaced by a
        // box built around their centre from the map size and paddings. Return false if that box
        // can't be built.
        val previewBounds1 = if (distanceMeters < 1){
            val axis = TrackPreviewMapGeometry.boundsForViewport(
                lat = (previewBounds.minLatitude + previewBounds.maxLatitude) / 2,
                lng = (previewBounds.minLongitude + previewBounds.maxLongitude) / 2,
                mapWidth = mapWidth,
                mapHeight = mapHeight,
                padding = padding,
                top = topPadding,
                bottom = bottomPadding
            ) ?: return false
            axis
        } else previewBounds
        val latLngBounds = LatLngBounds.Builder()
            .include(LatLng(previewBounds1.minLatitude, previewBounds1.minLongitude))
            .include(LatLng(previewBounds1.maxLatitude, previewBounds1.maxLongitude))
            .build()
        // Any exception from animateCamera is caught and reported as false.
        return runCatching {
            amap.animateCamera(
                CameraUpdateFactory.newLatLngBoundsRect(
                    latLngBounds,
                    padding,
                    padding,
                    topPadding,
                    bottomPadding
                )
            )
        }.isSuccess
    }

    fun scaleMapToFullTrack(bottomPadding: Int) {
        val bounds = getBounds() ?: return
        mBottomPadding = bottomPadding
        Trace.log("OverlayDecoratorsV3", "[scaleMapToFullTrack] bottomPadding: $bottomPadding")
        amap?.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                dpToPx(40, mContext),
                dpToPx(40, mContext),
                mBottomPadding / 2,
                mBottomPadding
            )
        )
    }

    fun scaleMapToTopViewport(pad: Double, headerHeightPx: Int) {
        val bounds = getBounds() ?: return
        amap?.animateCamera(
            CameraUpdateFactory.newLatLngBoundsRect(
                bounds,
                dpToPx(40, mContext),
                dpToPx(40, mContext),
                headerHeightPx,
                pad.toInt()
            )
        )
    }

    private var isDisplayKmMarkers = false

    fun handleDisplayKM() {
        isDisplayKmMarkers = !isDisplayKmMarkers
        // Access to mDistanceMarkers goes through mDistanceMarkersLock. mFootprintMarkers below is
        // toggled without a lock.
        synchronized(mDistanceMarkersLock) {
            mDistanceMarkers.values.forEach { marker ->
                marker.isVisible = isDisplayKmMarkers
            }
        }
    }

    fun handleDisplayFootprint() {
        isDisplayFootprint = !isDisplayFootprint
        mFootprintMarkers.values.forEach { marker ->
            marker.isVisible = isDisplayFootprint
        }
    }

    // Camera Position tracking
    private var previousCameraPosition: CameraPosition? = null

    private var currentSelectedFootprint: Int = -1

    fun clearSelection() {
        if (selectedMarker != null) {
            // Restore the unselected icon and the camera saved before selection. The listener is
            // notified only when a marker was actually selected.
            selectedMarkerIcon?.let { selectedMarker?.setIcon(it) }
            selectedMarker = null

            previousCameraPosition?.let {
                amap?.animateCamera(CameraUpdateFactory.newCameraPosition(it))
            }
            // -1 means no footprint is selected.
            currentSelectedFootprint = -1
            listener?.onFootprintDeselected()
        }
    }

    private var selectedMarker: Marker? = null

    private var selectedMarkerIcon: BitmapDescriptor? = null

    override fun onMapClicked(latLng: LatLng) {
        super.onMapClicked(latLng)
        clearSelection()
    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
        handleMarkerClick(marker)
    }

    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super.onMapCameraChange(cameraPosition)
        // 地图移动中，把选中 Marker 的屏幕位置通知给监听者
        val marker = selectedMarker ?: return
        // If the projection is unavailable, report 0,0. The last argument is the height of the
        // marker's first icon, or 0.
        val point = amap?.projection?.toScreenLocation(marker.position)
        listener?.onCenterPointChanged(
            point?.x ?: 0,
            point?.y ?: 0,
            0,
            marker.icons.getOrNull(0)?.height ?: 0
        )
    }


    fun hintZoomControl() {
        amap?.uiSettings?.isZoomControlsEnabled = false
    }

    fun release() {
        footprintRenderState.release()
        footprintTrackPoints = emptyList()
        resolvedFootprintCoordinates.clear()

        // 停止 3D 回放
        stop3DReplay()

        clearAllMarkers()
        clearDistanceMarkers()

        startMarker?.remove()
        endMarker?.remove()

        analysisCursorMarker?.remove()

        // 回收自定义 Marker Bitmap
        getMarkerIconPic().recycle()
        getMarkerIconAudio().recycle()
        getMarkerIconVideo().recycle()
        getMarkerIconText().recycle()
        getMarkerIconSelected().recycle()

        selectedMarkerIcon?.recycle()
    }
}
