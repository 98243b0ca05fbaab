/*
 * Records map taps as measurement points while measuring mode is on, draws the path one segment at
 * a time and reports distances in meters. A tap reaches onMapClicked, which calls addPoint.
 * addPoint measures the new segment, notifies IDistanceChange, appends to geoPointList and
 * latLngList, then calls updatePath. updatePath redraws the start and end circles, adds a polyline
 * and an arrow polyline for the newest segment only, and recomputes totalDistance. undo pops the
 * last point and calls drawbackPath, which removes the newest segment's two lines and moves the
 * end circle. The point lists and the line lists must stay in step for this incremental drawing to
 * work.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.graphics.Color
import android.location.Location
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import org.velrolor.osm.util.GeoPoint
import kotlin.math.abs

class DistanceMeasureOverlay(private val aMap: AMap?) : AMapEventListener {

    /**
     * Resolved lazily from the app singleton on first use; it supplies the track width and z-index
     * for each new segment.
     */
    private val overlaySettingsViewModel by lazy {
        SixfootApp.getInstance().overlaySettingsViewModel
    }

    /**
     * Gates onMapClicked. Switching it off through setMeasureTripModel removes the segment lines
     * but keeps the points, the circles and totalDistance.
     */
    private var isMeasureTripModel: Boolean = false
    private val latLngList: MutableList<LatLng> = mutableListOf() // 点的集合
    /**
     * Runs parallel to latLngList: the same points, stamped with the time they were added. undo
     * and containsPoint read this list.
     */
    val geoPointList: ArrayList<GeoPoint> = arrayListOf() // 点的集合
    private var lastGeoPoint: GeoPoint? = null // 最后一个点

    var totalDistance: Float = 0f
        private set // 总距离

    private var lastDistance: Float = 0f // 最后一段距离

    /**
     * Holds at most one polyline per segment, in drawing order, so drawbackPath and
     * onMapSourceChanged can pop the newest segment from the end.
     */
    private val polyLines: MutableList<Polyline> = mutableListOf() // 总的 lines
    private val arrowPolyLines: MutableList<Polyline> = mutableListOf() // 总的箭头 lines
    private var firstMarker: Circle? = null // 第一个点
    private var lastMarker: Circle? = null // 最后一个点
    private var distanceChange: IDistanceChange? = null//监听总距离的变化

    var tripColor: Int = Color.parseColor("#ffA565FE")
        private set

    // 是否需要将 WGS84 坐标转换为 GCJ02 坐标
    private var needTransform = true

    fun setDistanceChange(distanceChange: IDistanceChange) {
        this.distanceChange = distanceChange
    }

    /**
     * Recolors the segment lines already drawn and sets the color for later segments; the arrow
     * lines are left as they are.
     */
    fun setTripLineColor(color: Int) {
        tripColor = color

        polyLines.forEach {
            it.color = tripColor
        }
    }

    private fun setMeasureTripModel(isMeasureTripModel: Boolean) {
        this.isMeasureTripModel = isMeasureTripModel
        if (this.isMeasureTripModel.not()) {
            // 清除 polylines
            polyLines.forEach {
                it.remove()
            }
            polyLines.clear()

            // 清除箭头 Polylines
            arrowPolyLines.forEach {
                it.remove()
            }
            arrowPolyLines.clear()
        }
    }

    /**
     * Incremental: each call draws only the segment between the last two points, so it must run
     * exactly once per added point. A second call without removing the newest line first would
     * stack a duplicate. The start circle is created once with a 10 m radius; the end circle is
     * replaced on every call.
     */
    private fun updatePath() {
        if (latLngList.isNotEmpty()) {
            // 第一个设置绿色的点
            if (firstMarker == null) {
                // 添加第一个圆点
                val circleOptions = CircleOptions()
                    .center(latLngList.first())
                    .radius(10.0)
                    .fillColor(Color.GREEN)
                    .zIndex(20f)
                    .strokeColor(Color.TRANSPARENT)
                    .strokeWidth(0f)
                firstMarker = aMap?.addCircle(circleOptions)
            }

            // 将之前绘制的标记清除
            lastMarker?.remove()

            // 添加最后一个圆点
            val circleOptions = CircleOptions()
                .center(latLngList.last())
                .radius(3.0)
                .fillColor(Color.RED)
                .zIndex(20f)
                .strokeColor(Color.TRANSPARENT)
                .strokeWidth(0f)
            lastMarker = aMap?.addCircle(circleOptions)
        } else {
            firstMarker?.remove()
            lastMarker?.remove()
        }

        // With fewer than two points there is no segment to draw, and totalDistance is not
        // recomputed here.
        if (latLngList.size < 2) {
            return
        }

        // Example: with points A, B, C the list is [B, C], so only the new segment B–C is added.
        val tempList =
            listOf(latLngList[latLngList.size - 2], latLngList[latLngList.lastIndex])

        // 再绘制一条线，只绘制最后两个点之间的线
        val polyLine = PolylineOptions().apply {
            addAll(tempList)
            color(tripColor)
            width(overlaySettingsViewModel.settingsFlow.value.selfTrackWidth)
            zIndex(overlaySettingsViewModel.settingsFlow.value.trackSelfZIndex)
            isDottedLine = false
        }
        aMap?.addPolyline(polyLine)?.let {
            polyLines.add(it)
        }

        // The arrow is a separate transparent polyline textured with arrow_right, placed at
        // z-index 99 so it sits above the track.
        addArrow(tempList)
        // 计算总距离
        calculateTotalDistance()
    }

    /**
     * Builds one texture index for each segment of tempList. For the two-point list from
     * updatePath the result is [0], which selects the only texture supplied.
     */
    private fun addArrow(tempList: List<LatLng>) {
        val bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.arrow_right)
        val texList = mutableListOf<Int>().apply {
            tempList.forEachIndexed { index, latLng ->
                if (index == tempList.lastIndex) return@forEachIndexed

                add(if (index % 4 == 0) 0 else 1)
            }
        }
        val option = PolylineOptions()
            .addAll(tempList)
            .width(30f)
            .zIndex(99f)
            .setCustomTextureList(listOf(bitmapDescriptor)).setCustomTextureIndex(texList)
            .setUseTexture(true)
            .color(Color.TRANSPARENT)
        aMap?.addPolyline(option)?.let {
            arrowPolyLines.add(it)
        }
    }

    /**
     * Sums every consecutive pair from scratch, which replaces the running total built in
     * addPoint. Example: for points P0, P1, P2 the result is d(P0,P1) + d(P1,P2).
     */
    private fun calculateTotalDistance() {
        totalDistance = 0f
        for (i in 1 until latLngList.size) {
            totalDistance += AMapUtils.calculateLineDistance(latLngList[i - 1], latLngList[i])
        }
    }

    /**
     * The segment is measured against lastGeoPoint before the new point is stored, and the
     * listener is told the running total at that moment. updatePath then recomputes totalDistance
     * over latLngList. The first point has no predecessor, so no callback fires for it.
     */
    fun addPoint(latLng: LatLng) {
        val mGeoPoint: GeoPoint = GeoPoint.fromDouble(latLng.latitude, latLng.longitude)
        mGeoPoint.time = System.currentTimeMillis()

        lastGeoPoint.let {
            if (it != null) {
                val segmentDistance = floatArrayOf(0f)
                Location.distanceBetween(
                    it.latitude, it.longitude,
                    mGeoPoint.latitude, mGeoPoint.longitude, segmentDistance
                )
                lastDistance = segmentDistance[0]
                totalDistance += lastDistance
                distanceChange?.onDistanceChange(totalDistance, lastDistance)
            }
        }
        geoPointList.add(mGeoPoint)
        latLngList.add(latLng)

        lastGeoPoint = mGeoPoint
        updatePath()
    }

    /**
     * Undoes one updatePath step. It expects undo to have already removed the point from
     * latLngList. It pops one segment line and one arrow line, then redraws the end circle at the
     * new last point. When no points remain, it removes both circles and clears their references.
     */
    private fun drawbackPath() {
        if (polyLines.size > 0) {
            // 从最后一个 polylines 开始删除
            val polyLine = polyLines[polyLines.size - 1]
            polyLine.remove()
            polyLines.removeAt(polyLines.size - 1)
        }
        if (arrowPolyLines.size > 0) {
            // 从最后一个箭头 polylines 开始删除
            val polyLineArrow = arrowPolyLines[arrowPolyLines.size - 1]
            polyLineArrow.remove()
            arrowPolyLines.removeAt(arrowPolyLines.size - 1)
        }

        if (latLngList.isNotEmpty()) {
            // 添加新的最后一个点
            val lastPoint = latLngList[latLngList.size - 1]
            val circleOptions = CircleOptions()
                .center(lastPoint)
                .radius(3.0)
                .fillColor(Color.RED)
                .zIndex(20f)
                .strokeColor(Color.TRANSPARENT)
                .strokeWidth(0f)
            lastMarker?.remove()
            lastMarker = aMap?.addCircle(circleOptions)
        } else {
            firstMarker?.remove()
            lastMarker?.remove()
            firstMarker = null
            lastMarker = null
        }
    }

    fun containsPoint(): Boolean = geoPointList.size > 0

    /**
     * Removes every line and circle, resets the points and the distance, and notifies the listener
     * with (0, 0). The measuring-mode flag is left unchanged.
     */
    fun clearPath() {
        polyLines.forEach {
            it.remove()
        }
        polyLines.clear()
        // 清除箭头 Polylines
        arrowPolyLines.forEach {
            it.remove()
        }
        arrowPolyLines.clear()
        firstMarker?.remove()
        lastMarker?.remove()
        firstMarker = null
        lastMarker = null
        totalDistance = 0f
        latLngList.clear()
        geoPointList.clear()

        lastGeoPoint = null
        distanceChange?.onDistanceChange(0f, 0f)
    }

    /**
     * Example: with points A, B, C, undo removes C, makes B the last point and subtracts the
     * distance B–C from totalDistance before reporting it. Removing the only point reports (0, 0).
     */
    fun undo() {
        if (geoPointList.size > 0) {
            val toDelPathLocation: GeoPoint = geoPointList.get(geoPointList.size - 1)
            geoPointList.removeAt(geoPointList.size - 1)
            latLngList.removeAt(latLngList.size - 1)
            if (geoPointList.size > 0) {
                val mLastPathLocation: GeoPoint = geoPointList.get(geoPointList.size - 1)
                lastGeoPoint = mLastPathLocation
                val segmentDistance = floatArrayOf(0f)
                Location.distanceBetween(
                    mLastPathLocation.latitude, mLastPathLocation.longitude,
                    toDelPathLocation.latitude, toDelPathLocation.longitude, segmentDistance
                )
                lastDistance = segmentDistance[0]
                totalDistance -= lastDistance
                distanceChange?.onDistanceChange(abs(totalDistance), lastDistance)
            } else {
                lastGeoPoint = null
                distanceChange?.onDistanceChange(0F, 0F)
            }

            drawbackPath()
        }
    }

    /**
     * Both values are in meters: the running total and the length of the segment just added or
     * removed.
     */
    interface IDistanceChange {
        fun onDistanceChange(totalDistance: Float, lastDistance: Float)
    }

    /**
     * needTransform is true only for the "Google" category. When the flag is false, the newest
     * segment is redrawn.
     */
    override fun onMapSourceChanged(mapSource: MapSource, setGoogleTileKey: Boolean) {
        needTransform = mapSource.category == "Google"

        if (setGoogleTileKey.not()) {
            // 先移除最后一段，避免重复绘制
            polyLines.removeLastOrNull()?.remove()
            arrowPolyLines.removeLastOrNull()?.remove()
            updatePath()
        }
    }

    override fun onMapZoomChanged(newZoom: Float) {
        super.onMapZoomChanged(newZoom)
    }

    override fun onMapScrollStart() {
        super.onMapScrollStart()
    }

    override fun onMapScroll() {
        super.onMapScroll()
    }

    override fun onMapScrollEnd(centerPointer: LatLng) {
        super.onMapScrollEnd(centerPointer)
    }

    override fun onCenterPointChanged(reerPointer: LatLng) {
        super.onCenterPointChanged(reerPointer)
    }

    override fun onMapClicked(latlng: LatLng) {
        super.onMapClicked(latlng)
        // Outside measuring mode taps are ignored, so no point is added.
        if (isMeasureTripModel.not()) {
            return
        }

        addPoint(latlng)
    }

    override fun onMapLongPress(lng: LatLng) {
        super.onMapLongPress(lng)
    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
    }

    override fun onPolylineClick(polyline: Polyline): Boolean {
        return super.onPolylineClick(polyline)
    }

    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super.onMapCameraChange(cameraPosition)
    }

    override fun onMapCameraChangeFinished(cameraPosition: CameraPosition) {
        super.onMapCameraChangeFinished(cameraPosition)
    }

    /**
     * Converts WGS84 coordinates to GCJ-02 when needTransform is set; otherwise the coordinates
     * are returned as given.
     */
    private fun getLatLng(x: Double, y: Double): LatLng {
        if (needTransform) {
            val gcj02 = OverlayUtil.gps84ToGcj02(x, y)
            return LatLng(gcj02.first.toDouble(), gcj02.second.toDouble())
        }

        return LatLng(x, y)
    }

    fun isInMeasureTripModel() = isMeasureTripModel

    /**
     * Toggles measuring mode. Turning it off removes the drawn segment lines through
     * setMeasureTripModel.
     */
    fun revertMeasureTripModel() {
        setMeasureTripModel(isMeasureTripModel.not())
    }
}
