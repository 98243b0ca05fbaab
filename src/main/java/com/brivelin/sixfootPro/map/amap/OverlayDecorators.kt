/*
 * Draws a recorded track and its footprint markers on an AMap and manages which marker is
 * selected. Footprints and track points arrive through drawFootprints and drawLocationLine and are
 * kept in fields, so each draw method can clear its previous overlays and rebuild them from the
 * stored data. A track becomes colored polyline runs, one arrow-textured line, a camera fit and
 * start/end markers. A footprint becomes a marker whose title holds its position in the track. A
 * tap swaps that marker to the selected icon, centers it and reports it through a StateFlow and
 * the listener, and a map tap undoes this. The shared needTransform flag decides whether every
 * coordinate passes through OverlayUtil.gps84ToGcj02, and a map source change that flips it
 * redraws everything.
 */
package com.brivelin.sixfootPro.map.amap

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.maps.model.TileOverlay
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMFootprintTable
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.sixfootPro.utils.ext.createScaledIcon
import com.brivelin.sixfootPro.utils.ext.mapFootprintMarkerSizePx
import com.brivelin.sixfootPro.utils.ext.mapFootprintSelectedMarkerSizePx
import com.brivelin.v3.detail.listener.FootprintClickListenerV3
import io.realm.RealmResults
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.velrolor.osm.util.GeoPoint

/**
 * 描绘者
 */
class OverlayDecorators(
    val mContext: Context, val amap: AMap?,
    private val isLocal: Boolean, val listener: FootprintClickListenerV3?
) : AMapEventListener {

    /**
     * Inputs are stored rather than only drawn, so a map source switch or a gradient toggle can
     * redraw from them with the new settings.
     */
    private var mLocalFootprint: List<RMFootprintTable>? = null
    private var mRemoteFootprint: List<ResponseFootprintDetail>? = null
    /**
     * Only stored by the local drawLocationLine; the local track is drawn from it when the map
     * source switches or the gradient setting changes.
     */
    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null
    private var mRemotePoints: ResponseWayPoints? = null
    /**
     * Each redraw of the start and end markers removes these first, so repeated redraws leave one
     * pair on the map.
     */
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null

    // 自定义marker，key为footprint在轨迹中的位置信息
    private var markers = mutableMapOf<Int, Marker>()
    // 自定义参考点，下标为参考轨迹，map的key为footprint在轨迹中的位置信息
    private val referenceMarkers = mutableListOf<MutableMap<Int, Marker>>()
    /**
     * Holds both the colored track runs and the arrow line, so one remove-and-clear at the start
     * of each track draw removes all of them.
     */
    private val polyLines = mutableListOf<Polyline>()

    /**
     * Used as the initial visibility of every new footprint marker, so markers rebuilt after
     * setDisplayFootprint(false) stay hidden.
     */
    private var isDisplayFootprint = true
    // 是否根据海拔变化颜色渲染轨迹
    private var useElevationGradientColor = false
    // 谷歌地图需要做坐标转换，国内地图不需要
    private var needTransform = true

    private val tileOverlayList = ArrayList<TileOverlay>()

    companion object {
        private const val TAG = "OverlayDecorators"
    }

    /**
     * Icons are built on first use; release() recycles each one, which also creates any that were
     * never shown.
     */
    private val markerIconPic: BitmapDescriptor by lazy {
        createScaledIcon(
            mContext,
            R.drawable.footprint_icon_image_v2,
            mapFootprintMarkerSizePx()
        )
    }

    private val markerIconAudio: BitmapDescriptor by lazy {
        createScaledIcon(
            mContext,
            R.drawable.icon_poi_footprint_audio,
            mapFootprintMarkerSizePx()
        )
    }

    private val markerIconVideo: BitmapDescriptor by lazy {
        createScaledIcon(
            mContext,
            R.drawable.footprint_icon_video_v2,
            mapFootprintMarkerSizePx()
        )
    }

    private val markerIconText: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.footprint_icon_txt_v2, mapFootprintMarkerSizePx())
    }

    /**
     * Uses the larger selected size; it replaces the tapped marker's icon until the selection is
     * cleared or moves.
     */
    private val markerIconSelected: BitmapDescriptor by lazy {
        createScaledIcon(
            mContext,
            R.drawable.ic_footprint_marker_selected, mapFootprintSelectedMarkerSizePx()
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

    // 标记当前选中的point，如果没有选值为-1
    private var currentSelectedFootprint: Int = -1
    // 标记当前选中的参考线的footprint，如果没有选值为(-1,-1): first -> 轨迹 id, second -> footprint id
    private var currentSelectedReferenceFootprint = Pair(-1, -1)

    /**
     * Saved on each marker tap before the camera is centered; clearSelection animates back to it.
     */
    private var previousCameraPosition: CameraPosition? = null
    private var previousZoomLevel: Float? = null

    /**
     * 轨迹显示设置（线宽、层级）
     */
    private val overlaySettingsViewModel: OverlaySettingsViewModel by lazy {
        // trackWidth and trackZIndex are read each time a track is drawn, so changed settings show
        // only after the next redraw.
        SixfootApp.getApp().overlaySettingsViewModel
    }

    init {
        amap?.uiSettings?.setLogoBottomMargin(-100)
    }

    /**
     * 是否开启颜色渐变
     */
    fun isUseElevationGradientColor() = useElevationGradientColor

    /**
     * The one marker currently shown with markerIconSelected; it can be a track footprint or a
     * reference marker.
     */
    private var selectedMarker: Marker? = null

    // 用于存储原始图标
    private var selectedMarkerIcon: BitmapDescriptor? = null

    /**
     * True when the current map source category is "Google"; it is updated in onMapSourceChanged.
     */
    fun needTransform(): Boolean {
        return needTransform
    }

    // 选中的marker发生改变，返回marker position
    private val _selectedPosition = MutableStateFlow(-1)
    /**
     * Emits the track index of each tapped track marker; clearSelection leaves the value
     * unchanged.
     */
    val selectedPosition: StateFlow<Int> = _selectedPosition


    // 参考轨迹选中的轨迹id和footprint id
    private val _selectedReferencePosition = MutableStateFlow(Pair(-1, -1))
    val selectedReferencePosition: StateFlow<Pair<Int, Int>> = _selectedReferencePosition

    /**
     * 绘制footprint
     */
    fun drawFootprints(footprints: List<ResponseFootprintDetail>) {
        // Replaces the stored remote list and redraws every footprint marker at once.
        mRemoteFootprint = footprints
        drawRemoteFootprints()
    }

    /**
     * 绘制轨迹
     */
    fun drawLocationLine(points: ResponseWayPoints) {
        // Unlike the local overload, the remote track is drawn immediately.
        mRemotePoints = points
        drawRemoteLocationLine()
    }

    fun getSelectedPosition(): Int {
        // Returns -1 when nothing is selected; handleMarkerClick sets it and clearSelection resets
        // it.
        return currentSelectedFootprint;
    }

    /**
     * 绘制footprint
     */
    fun drawFootprints(mFootPrints: RealmResults<RMFootprintTable>) {
        // Replaces the stored local list and redraws every footprint marker at once.
        mLocalFootprint = mFootPrints
        drawLocalFootprints()
    }

    /**
     * 设置本地轨迹点
     */
    fun drawLocationLine(points: RealmResults<RMGpsPointTable>) {
        // Stores the points only and draws nothing.
        mLocalPoints = points
    }

    /**
     * The draw methods add footprint markers only while this is true.
     */
    private var mShowAllPrintFoot: Boolean = true

    /**
     * 添加footprint标记
     */
    private fun addFootprintMarker(index: Int, footprint: ResponseFootprintDetail) {
        val markerOptions = MarkerOptions()
        // The same needTransform rule is applied to track points, so markers and track line share
        // one coordinate system.
        val poiPoint = if (needTransform) {
            val poilatLng = OverlayUtil.gps84ToGcj02(footprint.latitude, footprint.longitude)
            LatLng(poilatLng.first, poilatLng.second)
        } else {
            LatLng(footprint.latitude, footprint.longitude)
        }
        markerOptions.position(poiPoint)
        // Also records the drawn position in footprintPointArray.
        footprintPointArray.add(poiPoint)
        val footPrintType = footprint.content_type
        markerOptions.icon(getMarkerIcon(footPrintType))
        markerOptions.anchor(0.5f, 1.0f)
        markerOptions.visible(isDisplayFootprint)

        // footprint在轨迹中的位置信息，非唯一id
        markerOptions.title(index.toString())
        // The title carries the index as digits, which handleMarkerClick uses to tell track
        // markers from reference markers; for remote markers the snippet carries the content type.
        markerOptions.snippet(footprint.content_type)

        // Markers are keyed by track index; when amap is null nothing is added and the key stays
        // absent.
        amap?.addMarker(markerOptions)?.let {
            markers[index] = it
        }
    }

    // 根据类型获取对应的 BitmapDescriptor 图标
    private fun getMarkerIcon(footprintType: String): BitmapDescriptor {
        // Matching ignores case, so "Video" gives the video icon; any other or empty type falls
        // back to the picture icon.
        return when (footprintType.lowercase()) {
            "pic" -> markerIconPic
            "txt" -> markerIconText
            "audio" -> markerIconAudio
            "video" -> markerIconVideo
            else -> markerIconPic // 如果类型未知，使用默认图标
        }
    }

    /**
     * 添加footprint标记
     */
    private fun addFootprintMarker(index: Int, footprint: RMFootprintTable) {
        val markerOptions = MarkerOptions()
        // The local kind is mapped to the same type strings as remote content_type; a null mapping
        // makes the !! below throw.
        val footPrintType = RecordHelper.getLocalFootprintType(footprint.kind)
        val poiPoint = if (needTransform) {
            val poilatLng = OverlayUtil.gps84ToGcj02(footprint.latitude, footprint.longitude)
            LatLng(poilatLng.first, poilatLng.second)
        } else {
            LatLng(footprint.latitude, footprint.longitude)
        }
        markerOptions.position(poiPoint)
        footprintPointArray.add(poiPoint)
        markerOptions.icon(getMarkerIcon(footPrintType!!))
        markerOptions.anchor(0.5f, 1.0f)
        markerOptions.visible(isDisplayFootprint)

        // footprint在轨迹中的位置信息，非唯一id
        markerOptions.title(index.toString())
        // Local markers carry the footprint id as snippet, not a type string.
        markerOptions.snippet(footprint.id.toString())

        amap?.addMarker(markerOptions)?.let {
            markers[index] = it
        }
    }

    /**
     * Adds one extra polyline over the track that shows the arrow texture, wider than the track
     * and drawn at zIndex 99 with color 0. The segment texture indices use 0 on every fourth
     * segment and 1 otherwise, so six points (five segments) give [0,1,1,1,0]. Fewer than two
     * points give an empty index list.
     */
    private fun addArrow(aMapPoints: List<LatLng>) {
        val descriptor = BitmapDescriptorFactory.fromResource(R.drawable.arrow_right)
        val textureIndexList = mutableListOf<Int>()
        // One texture index per segment, so the count is one less than the number of points.
        for (j in 0 until aMapPoints.size - 1) {
            // 添加纹理 索引数组
            if (j % 4 == 0) {
                textureIndexList.add(0)
            } else {
                textureIndexList.add(1)
            }
        }
        val polylineOptions = PolylineOptions()
            .addAll(aMapPoints)
            .width((overlaySettingsViewModel.settingsFlow.value.trackWidth + 6))
            .zIndex(99f)
            .setCustomTextureList(listOf(descriptor))
            .setCustomTextureIndex(textureIndexList)
            .setUseTexture(true)
            .color(0)

        // 将 Polyline 添加到地图上
        val polyline = amap?.addPolyline(polylineOptions)
        polyline?.let {
            polyLines.add(it)
        }
    }

    /**
     * 绘制轨迹的起点和终点
     * 在轨迹的起点和终点上绘制指定的Marker
     *
     * @param gcj02Points 轨迹点列表，包含经纬度信息
     */
    private fun addStartAndEndPoint(gcj02Points: List<LatLng>) {
        // 如果之前已经绑定过 startMarker 和 endMarker，先将它们从地图上移除
        startMarker?.remove()
        // With an empty point list the old pair is still removed and no new pair is added; a
        // single point puts both markers on the same spot.
        endMarker?.remove()
        // 确保gcj02Points列表中有足够的点来绘制起点和终点
        if (gcj02Points.isNotEmpty()) {
            // 在起点位置绘制Marker
            val startBitmap = createMarkerBitmap(
                mContext, "起", R.drawable.shape_circle_green
            )
            // Both markers use the same 20dp circle bitmap, centered on the point and placed above
            // the track at zIndex 99.
            var markerOptions = MarkerOptions()
                .position(gcj02Points.first())
                .icon(
                    BitmapDescriptorFactory.fromBitmap(startBitmap)
                )
                .anchor(0.5f, 0.5f)
                .zIndex(99f)

            amap?.addMarker(markerOptions)?.let {
                startMarker = it
            }

            val endBitmap =
                createMarkerBitmap(mContext, "终", R.drawable.shape_circle_red)

            markerOptions = MarkerOptions()
                .position(gcj02Points.last())
                .icon(
                    BitmapDescriptorFactory.fromBitmap(endBitmap)
                )
                .anchor(0.5f, 0.5f)
                .zIndex(99f)
            amap?.addMarker(markerOptions)?.let {
                endMarker = it
            }
        }
    }

    /**
     * Converts the marker to a screen point, moves that point 100dp up, turns it back into a
     * LatLng and animates the camera there. The marker then sits 100dp below the map center.
     */
    private fun centerMapOnMarker(marker: Marker) {
        // 获取地图投影
        val projection = amap?.projection
        // 将 marker 的地理坐标转换为屏幕坐标
        val screenCenter = projection?.toScreenLocation(marker.position)
        // 在该屏幕坐标基础上向上偏移 dy
        screenCenter?.let {
            val dyInDp = 100 // 偏移量（dp）
            val dyInPx = dpToPx(dyInDp, mContext) // 转换为 px 值
            // Screen y grows downward, so subtracting moves the target point up.
            screenCenter.y = screenCenter.y - dyInPx
            // 地图的摄像机将移动到计算出的坐标
            val newLatLng = projection?.fromScreenLocation(screenCenter)
            amap?.animateCamera(
                CameraUpdateFactory.newLatLng(newLatLng)
            )
        }
    }

    /**
     * 清除地图上所有现有的marker
     * 该方法用于从地图上移除所有已添加的标记，并清空标记存储列表（如果有的话）
     */
    private fun clearAllMarkers() {
        // 遍历markers对象中的所有地图标记，并逐个从地图上移除
        markers.values.forEach {
            it.remove()
        }
        // 清空标记存储对象
        markers.clear()
        // Drops the selection reference but keeps currentSelectedFootprint, so the draw methods
        // can re-select that index after rebuilding the markers.
        selectedMarker = null
    }

    /**
     * 创建标记位图
     * 该函数用于创建带有文本和背景的圆形标记位图
     *
     * @param context 用于加载布局和资源的上下文
     * @param text 标记上显示的文本
     * @param backgroundResId 标记背景的资源ID
     * @return 返回创建的位图，用于地图标记的显示
     */
    private fun createMarkerBitmap(
        context: Context,
        text: String,
        backgroundResId: Int
    ): Bitmap {
        // 加载布局
        val view = LayoutInflater.from(context).inflate(R.layout.marker_circle_text, null)
        // 设置文本
        view.findViewById<TextView>(com.velneria.ads.R.id.tv_marker_text).text = text
        // 设置背景
        view.setBackgroundResource(backgroundResId)

        // 计算期望的exact size（20dp）
        val exactSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            context.resources.displayMetrics
        ).toInt()

        // 使用固定的大小进行测量，确保有直径数值
        view.measure(
            View.MeasureSpec.makeMeasureSpec(exactSize, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(exactSize, View.MeasureSpec.EXACTLY)
        )
        // Measure and layout must both run before draw, or the view has no size and renders
        // nothing; at density 3 the bitmap is 60 by 60 px.
        view.layout(0, 0, exactSize, exactSize)

        // 创建位图
        val bitmap = Bitmap.createBitmap(exactSize, exactSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // 绘制布局到位图
        view.draw(canvas)

        return bitmap

    }

    /**
     * 绘制本地存储footprint点
     */
    private fun drawLocalFootprints() {
        // Returns early when no list was stored. A kept selection is re-applied through setTapId,
        // which recenters the camera and calls the listener again.
        val mFootPrints = mLocalFootprint ?: return
        // 清除之前的标记
        clearAllMarkers()
        if (mShowAllPrintFoot) {
            //添加新的标记
            for (i in mFootPrints.indices) {
                addFootprintMarker(i, mFootPrints[i])
            }
            if (getSelectedPosition() >= 0) {
                setTapId(getSelectedPosition())
            }
        }
    }

    // footprint标记的坐标
    private val footprintPointArray = ArrayList<LatLng>()

    /**
     * 绘制本地存储轨迹点
     */
    private fun drawLocalLocationLine() {
        // Builds index-aligned lists, pois with raw values and latLngs with display coordinates,
        // because the color split reads speed and altitude from one and positions from the other
        // at the same index.
        Trace.d(TAG, "drawLocalLocationLine: ${mLocalPoints?.size}")

        // Old track polylines are removed only when there are points to redraw.
        val gpsList = mLocalPoints ?: return
        // 清除之前的轨迹线
        polyLines.forEach { it.remove() }
        polyLines.clear()
        val pois: MutableList<GeoPoint> = ArrayList<GeoPoint>()
        val latLngs: MutableList<LatLng> = ArrayList<LatLng>()
        var maxLatTemp = -10000f
        var minLatTemp = Float.MAX_VALUE
        var minLonTemp = Float.MAX_VALUE
        var maxLonTemp = -10000f
        var maxSpeedTemp = 0f
        var maxAltitudeTemp = 0f
        for (gpsPoint in gpsList) {
            val geoPoint = GeoPoint.fromDouble(
                gpsPoint.latitude,
                gpsPoint.longitude
            )
            val latLng =
                if (needTransform) {
                    val latLng = OverlayUtil.gps84ToGcj02(
                        gpsPoint.latitude, gpsPoint.longitude
                    )
                    LatLng(latLng.first, latLng.second)
                } else {
                    LatLng(gpsPoint.latitude, gpsPoint.longitude)
                }
            latLngs.add(latLng)
            geoPoint.accuracy = 0f
            geoPoint.bearing = 0f
            geoPoint.speed = gpsPoint.speed
            geoPoint.altitude = gpsPoint.altitude
            geoPoint.time = gpsPoint.time
            pois.add(geoPoint)
            if (minLatTemp > gpsPoint.latitude) minLatTemp = gpsPoint
                .latitude.toFloat()
            if (minLonTemp > gpsPoint.latitude) minLonTemp = gpsPoint
                .latitude.toFloat()
            if (maxLatTemp < gpsPoint.latitude) maxLatTemp = gpsPoint
                .latitude.toFloat()
            if (maxLonTemp < gpsPoint.longitude) maxLonTemp =
                gpsPoint.longitude.toFloat()
            // The maxima start at 0 and become the divisors in the color calculation.
            if (maxSpeedTemp < gpsPoint.speed) maxSpeedTemp = gpsPoint.speed
            if (maxAltitudeTemp < gpsPoint.altitude) {
                maxAltitudeTemp = gpsPoint.altitude.toFloat()
            }
        }

        // Passes true, so the local track is always colored by altitude whatever
        // useElevationGradientColor holds.
        val list =
            toAMapColorLineTrackPoints(
                pois, latLngs,
                true, maxSpeedTemp, maxAltitudeTemp
            )
        // After the colored runs come the arrow line, the camera fit to all points and the
        // start/end markers, in that order.
        for (options in list) {
            // 将 Polyline 添加到地图上
            val polyline = amap?.addPolyline(options)
            polyline?.let {
                polyLines.add(it)
            }
        }
        // 添加方向箭头
        addArrow(latLngs)
        // 缩放地图
        scaleMap(latLngs)
        // 添加轨迹起点和终点
        addStartAndEndPoint(latLngs)
    }

    /**
     * 绘制远程服务footprint点
     */
    private fun drawRemoteFootprints() {
        // Like the local version, clears the markers, rebuilds them by index and re-applies any
        // kept selection.
        val mFootPrints = mRemoteFootprint ?: return
        // 清除之前的标记
        clearAllMarkers()
        if (mShowAllPrintFoot) {
            //添加新的标记
            for (i in mFootPrints.indices) {
                if (mFootPrints[i] != null) {
                    addFootprintMarker(i, mFootPrints[i])
                }

            }

            if (getSelectedPosition() >= 0) {
                setTapId(getSelectedPosition())
            }
        }
    }

    /**
     * 绘制远程存储轨迹点
     */
    private fun drawRemoteLocationLine() {
        val gpsList = mRemotePoints ?: return
        // 清除之前的轨迹线
        polyLines.forEach { it.remove() }
        polyLines.clear()
        val pois: MutableList<GeoPoint> = ArrayList<GeoPoint>()
        val latLngs: MutableList<LatLng> = ArrayList<LatLng>()
        var maxLatTemp = -10000f
        var minLatTemp = Float.MAX_VALUE
        var minLonTemp = Float.MAX_VALUE
        var maxLonTemp = -10000f
        var maxSpeedTemp = 0f
        var maxAltitudeTemp = 0f
        val wayPoints = gpsList.data
        // Each waypoint is a numeric array read as [0] time, [1] latitude, [2] longitude, [3]
        // altitude, [4] speed; a null data list draws an empty track.
        wayPoints?.forEach {
            val geoPoint = GeoPoint.fromDouble(
                it[1],
                it[2]
            )

            val latLng =
                if (needTransform) {
                    val latLng = OverlayUtil.gps84ToGcj02(
                        geoPoint.latitude, geoPoint.longitude
                    )
                    LatLng(latLng.first, latLng.second)
                } else {
                    LatLng(geoPoint.latitude, geoPoint.longitude)
                }
            latLngs.add(latLng)
            geoPoint.accuracy = 0f
            geoPoint.bearing = 0f
            geoPoint.speed = it[4].toFloat()
            geoPoint.altitude = it[3]
            geoPoint.time = it[0].toLong()
            pois.add(geoPoint)
            if (minLatTemp > it[1]) minLatTemp = it[1].toFloat()
            if (minLonTemp > it[2]) minLonTemp = it[2].toFloat()
            if (maxLatTemp < it[1]) maxLatTemp = it[1].toFloat()
            if (maxLonTemp < it[2]) maxLonTemp = it[2].toFloat()
            if (maxSpeedTemp < it[4]) maxSpeedTemp = it[4].toFloat()
            if (maxAltitudeTemp < it[3]) {
                maxAltitudeTemp = it[3].toFloat()
            }
        }
        // Here the isColor argument follows useElevationGradientColor, so the remote track is
        // colored by altitude when it is true and by speed otherwise.
        val list =
            toAMapColorLineTrackPoints(
                pois, latLngs,
                useElevationGradientColor, maxSpeedTemp, maxAltitudeTemp
            )
        for (options in list) {
            // 将 Polyline 添加到地图上
            val polyline = amap?.addPolyline(options)
            polyline?.let {
                polyLines.add(it)
            }
        }
        // 添加方向箭头
        addArrow(latLngs)
        // 缩放地图
        scaleMap(latLngs)
        // 添加轨迹起点和终点
        addStartAndEndPoint(latLngs)
    }

    fun hintZoomControl() {
        // Turns off the AMap zoom buttons.
        amap?.uiSettings?.isZoomControlsEnabled = false
    }

    /**
     * Parses a reference title of the form "a.b". For example "2.5" gives (2, 5) when
     * referenceMarkers has an index 2. "7" has no dot and gives null. "2.x" or "1.2.3" fail to
     * parse and give null.
     */
    private fun extractMarker(input: String): Pair<Int, Int>? {
        // 查找点的位置
        val dotIndex = input.indexOf(".")

        // 如果没有找到点，直接返回 null
        if (dotIndex == -1) {
            return null
        }

        return try {
            // 截取点前的部分并转换为 int
            val firstMarker = input.take(dotIndex).toInt()

            // 截取点后的部分并转换为 int
            val secondMarker = input.substring(dotIndex + 1).toInt()

            // 如果firstMarker没有在参考线中
            if (referenceMarkers.getOrNull(firstMarker) == null) {
                return null
            }

            // 返回 Pair
            Pair(firstMarker, secondMarker)
        } catch (e: Exception) {
            // 如果有解析异常，返回 null
            null
        }
    }

    /**
     * The new flag is always stored. With an overlay present nothing is redrawn, so a later change
     * back to the same category will not trigger a redraw either.
     */
    override fun onMapSourceChanged(source: MapSource, hasOverlay: Boolean) {
        super.onMapSourceChanged(source, hasOverlay)
        val tempNeedTransform: Boolean = needTransform // 记录原值
        needTransform = source.category == "Google" // 设置变换
        if (hasOverlay) { // 有叠加时只记录，不重绘
            return
        }
        // For example, going from "Google" to another category with no overlay turns true into
        // false and redraws in the new coordinates.
        if (needTransform != tempNeedTransform) { // 仅在切换时作变换
            // 重新绘制轨迹
            if (isLocal) {
                // The track line is drawn before the footprints.
                drawLocalLocationLine()
                drawLocalFootprints()
            } else {
                drawRemoteLocationLine()
                drawRemoteFootprints()
            }
        }
    }

    override fun onMapCameraChangeFinished(position: CameraPosition) {
        super.onMapCameraChangeFinished(position)

    }

    /**
     * While a marker is selected, each camera move, including the centering animation, reports the
     * marker's screen position and icon height to the listener.
     */
    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super.onMapCameraChange(cameraPosition)
        val currentMarker = selectedMarker ?: return
        val projection = amap!!.projection
        val screenPoint = projection.toScreenLocation(currentMarker.position)

        // 获取 Marker 的图标尺寸
        var iconHeight = currentMarker.icons.getOrNull(0)?.height ?: 0

        // 通知监听者 marker 在屏幕上的位置
        listener?.onCenterPointChanged(
            screenPoint.x,
            screenPoint.y, 0, iconHeight
        )
    }

    override fun onMapClicked(latLng: LatLng) {
        super.onMapClicked(latLng)
        // A tap on empty map clears any selection.
        clearSelection()
    }

    override fun onMapLongPress(latlng: LatLng) {
        super.onMapLongPress(latlng)

    }

    override fun onCenterPointChanged(latlng: LatLng) {
        super.onCenterPointChanged(latlng)

    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
        handleMarkerClick(marker)

    }

    /**
     * Markers without a title, such as the start and end markers, are ignored. Digits-only titles
     * are track markers, and any other title goes to the reference path.
     */
    private fun handleMarkerClick(marker: Marker) {
        if (marker.title == null) return
        if (!TextUtils.isDigitsOnly(marker.title)) { // 判断是否为数字
            handlerReferenceMarkerClick(marker)
            return
        }

        // The new position is emitted before the icons are swapped.
        _selectedPosition.value = marker.title.toInt()

        // 恢复上一次点击的 Marker 的原始图标
        selectedMarkerIcon?.let { originalIcon ->
            selectedMarker?.setIcon(originalIcon)
        }
        // 存储当前 Marker 的图标到变量中
        selectedMarkerIcon = marker.icons.firstOrNull()

        // 记录点击前相机位置
        previousCameraPosition = amap?.cameraPosition
        previousZoomLevel = amap?.cameraPosition?.zoom

        marker.setIcon(markerIconSelected)
        selectedMarker = marker
        // 滑动标记到地图中心
        selectedMarker?.let { centerMapOnMarker(it) }
        currentSelectedFootprint = marker.title.toInt()

        // The second argument is the content type for remote markers and the footprint id for
        // local ones.
        listener?.onFootprintClicked(marker.title.toInt(), marker.snippet)
    }

    /**
     * Unlike the track path, the previous marker's icon is rebuilt from its snippet through
     * getMarkerIcon rather than taken from selectedMarkerIcon.
     */
    private fun handlerReferenceMarkerClick(marker: Marker, bPropagate: Boolean = true) {
        val title = marker.title
        val pair = extractMarker(title) ?: return

        // 记录点击前相机位置
        previousCameraPosition = amap?.cameraPosition
        previousZoomLevel = amap?.cameraPosition?.zoom

        // The "pic" default applies only when nothing was selected, in which case there is no icon
        // to restore.
        val snippet = selectedMarker?.snippet ?: "pic"
        selectedMarker?.setIcon(getMarkerIcon(snippet))
        marker.setIcon(markerIconSelected)
        selectedMarker = marker
        // 滑动标记到地图中心
        selectedMarker?.let { centerMapOnMarker(it) }

        // currentSelectedFootprint is left unchanged here, so track and reference selection are
        // tracked separately.
        currentSelectedReferenceFootprint = pair

        // setTapId passes false, so re-selecting in code does not echo back to the listener.
        if (bPropagate) {
            listener?.onReferenceFootprintSelected(
                pair.first,
                pair.second,
                marker.snippet
            )
        }
    }

    override fun onMapZoomChanged(zoomLevel: Float) {
        super.onMapZoomChanged(zoomLevel)

    }

    override fun onMapScroll() {
        super.onMapScroll()

    }

    override fun onMapScrollStart() {
        super.onMapScrollStart()

    }

    override fun onMapScrollEnd(centerPoint: LatLng) {
        super.onMapScrollEnd(centerPoint)

    }

    override fun onPolylineClick(polyline: Polyline): Boolean {
        return super.onPolylineClick(polyline)

    }

    fun setDisplayFootprint(bShow: Boolean) {
        // Affects existing footprint markers and any added later; the start and end markers are
        // not touched.
        isDisplayFootprint = bShow

        markers.values.forEach { marker ->
            marker.isVisible = bShow
        }
    }

    fun setUseElevationGradientColor(useElevationGradientColor: Boolean) {
        // Only the track is redrawn, since the coloring affects only the polylines.
        this.useElevationGradientColor = useElevationGradientColor
        if (isLocal) {
            drawLocalLocationLine()
        } else {
            drawRemoteLocationLine()
        }
    }

    fun isLocal() = isLocal

    /**
     * 缩放地图以显示全部轨迹点
     */
    private fun scaleMap(latLngs: List<LatLng>) {
        // Fits the camera to the box that holds every track point, leaving 100 of padding around
        // it.
        val latLngBuilder = LatLngBounds.Builder()
        // 添加轨迹点到 Builder 中
        for (point in latLngs) {
            latLngBuilder.include(point)
        }
        val latLngBounds = latLngBuilder.build()
        amap?.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100))
    }

    /**
     * A negative index clears the selection. Track markers are matched by key; reference markers use
     * the iteration position of the map (insertion order), which equals the key only while markers
     * were added for every index from 0 upward. bPropagate is false on the reference path, so no
     * reference callback fires.
     */
    fun setTapId(
        selectedIndex: Int,
        referenceFootprintIndex: Int = -1
    ) {
        // 取消选中
        if (selectedIndex < 0) {
            clearSelection()
            return
        }
        // -1 代表点击轨迹
        if (referenceFootprintIndex == -1) {
            // 按 key 取出 markers 中的标记并处理点击事件
            markers[selectedIndex]?.let { marker ->
                handleMarkerClick(marker)
            }
        } else {
            // An out-of-range referenceFootprintIndex throws here, while an unknown key on the
            // track path simply does nothing.
            referenceMarkers[referenceFootprintIndex].values.forEachIndexed { index, marker ->
                if (index == selectedIndex) {
                    handlerReferenceMarkerClick(marker, false)
                }
            }
        }
    }


    /**
     * Splits the track into runs of equal palette color. The ratio is altitude/maxAltitude when
     * isColor is true and speed/maxSpeed otherwise, and that ratio is multiplied by 10, made
     * absolute, truncated and capped at 10 to pick one of 11 colors. For example, altitude 45 with
     * maximum 100 gives 4.5, so index 4 (fiveColor). Altitude -30 gives index 3. A maximum of 0
     * with value 0 gives NaN, which converts to index 0.
     */
    private fun toAMapColorLineTrackPoints(
        points: List<GeoPoint>?,
        latLngs: List<LatLng>,
        isColor: Boolean,
        maxSpeed: Float,
        maxAltitude: Float
    ): List<PolylineOptions> {
        val polylineOptionsList = mutableListOf<PolylineOptions>()
        val startColor = Color.parseColor("#06c840")
        val twoColor = Color.parseColor("#2cd036")
        val threeColor = Color.parseColor("#75df24")
        val fourColor = Color.parseColor("#99e71b")
        val fiveColor = Color.parseColor("#8bed14")
        val sixColor = Color.parseColor("#eef906")
        val sevenColor = Color.parseColor("#fee508")
        val eightColor = Color.parseColor("#febb14")
        val nineColor = Color.parseColor("#ffa819")
        val tenColor = Color.parseColor("#ff8423")
        val lastColor = Color.parseColor("#ff6d29")
        val list = listOf(
            startColor, twoColor, threeColor, fourColor, fiveColor,
            sixColor, sevenColor, eightColor, nineColor, tenColor, lastColor
        )
        points?.let {
            var pop = 0
            var currentPolyline = mutableListOf<LatLng>()
            it.forEachIndexed { index, geoPoint ->
                // 计算当前点的颜色
                val speed = geoPoint.speed
                val altitude = geoPoint.altitude.toFloat()
                val alpha = if (isColor) altitude / maxAltitude else speed / maxSpeed
                // 计算当前点的颜色
                val color = list[Math.abs(alpha * 10).toInt().coerceAtMost(10)]

                // pop is 0 only before the first point, because every palette color is opaque and
                // therefore non-zero.
                if (pop == 0 || pop == color) {
                    // 如果列表为空或颜色与上一个相同，添加当前点到列表
                    currentPolyline.add(latLngs[index])
                } else {
                    // 颜色改变，结束当前 Polyline 并开始新的 Polyline
                    if (currentPolyline.isNotEmpty()) {
                        // 最后一个点也添加到当前 Polyline 中
                        currentPolyline.add(latLngs[index])
                        // The boundary point ends this run and also starts the next, so
                        // neighboring runs join without a gap.
                        val polylineOptions = PolylineOptions()
                        polylineOptions.addAll(currentPolyline)
                        polylineOptions.color(pop)
                        polylineOptions.width(overlaySettingsViewModel.settingsFlow.value.trackWidth)
                        polylineOptions.zIndex(overlaySettingsViewModel.settingsFlow.value.trackZIndex)
                        polylineOptions.setDottedLine(false) // 不开启虚线
                        polylineOptionsList.add(polylineOptions)

                        // 清空列表并添加当前点
                        currentPolyline = mutableListOf(latLngs[index])
                    }
                }
                // 保存上一个点的颜色
                pop = color
            }

            // 添加最后一个 Polyline
            if (currentPolyline.isNotEmpty() && pop != 0) {
                // Emits the final run. An empty point list produces no options, and a single point
                // produces one run with one point.
                val polylineOptions = PolylineOptions()
                polylineOptions.addAll(currentPolyline)
                polylineOptions.color(pop)
                polylineOptions.width(overlaySettingsViewModel.settingsFlow.value.trackWidth)
                polylineOptions.zIndex(overlaySettingsViewModel.settingsFlow.value.trackZIndex)
                polylineOptions.setDottedLine(false) // 不开启虚线
                polylineOptionsList.add(polylineOptions)
            }
        }
        return polylineOptionsList
    }

    /**
     * Acts only when a marker is selected. It restores the saved icon, animates back to the camera
     * from before the tap, resets the track index and notifies the listener.
     */
    fun clearSelection() {
        // 取消选中
        if (selectedMarker != null) {
            selectedMarkerIcon?.let { originalIcon ->
                selectedMarker?.setIcon(originalIcon)
            }
            selectedMarker = null
            // 将相机移动回点击前的位置
            previousCameraPosition?.let { previousPosition ->
                amap?.animateCamera(CameraUpdateFactory.newCameraPosition(previousPosition))
            }
            currentSelectedFootprint = -1
            listener?.onFootprintDeselected()
        }
    }


    /**
     * Removes the footprint markers and the start/end pair, then recycles the shared icons and the
     * saved original icon.
     */
    fun release() {
        clearAllMarkers()
        // 从地图上移除 startMarker 和 endMarker
        startMarker?.remove()
        endMarker?.remove()

        // 释放的时候回收位图
        markerIconPic.recycle()
        markerIconAudio.recycle()
        markerIconVideo.recycle()
        markerIconText.recycle()
        markerIconSelected.recycle()
        selectedMarkerIcon?.recycle()
    }

    // 更新标记数据的方法
    fun updateFootprint(footprintId: Int, newData: ResponseFootprintDetail) {
        // 找到对应的标记
        val marker = markers[footprintId]
        // The lookup uses the track-position key, and an absent key changes nothing; the snippet
        // is left as it was.
        marker?.let {
            // 更新标记的数据
            it.position = if (needTransform) {
                val poilatLng = OverlayUtil.gps84ToGcj02(newData.latitude, newData.longitude)
                LatLng(poilatLng.first, poilatLng.second)
            } else {
                LatLng(newData.latitude, newData.longitude)
            } // 更新位置
            it.title = footprintId.toString() // 更新标题
            it.setIcon(getMarkerIcon(newData.content_type)) // 更改图标
        }
    }

    /**
     * footprintId is the marker key (track position). The selection is cleared when the selected
     * marker is the deleted one or its snippet equals remoteId as text.
     */
    fun deleteFootprint(footprintId: Int, remoteId: Int) {
        val marker = markers[footprintId]
        marker?.remove()

        // Other keys are not renumbered, so a later setTapId with the deleted index finds no
        // marker.
        markers.remove(footprintId)

        // Local markers carry the footprint id as snippet, so for them the text match compares
        // against that id.
        if (selectedMarker?.snippet == remoteId.toString() || (marker != null && selectedMarker == marker)) {
            clearSelection()
        }
    }
}
