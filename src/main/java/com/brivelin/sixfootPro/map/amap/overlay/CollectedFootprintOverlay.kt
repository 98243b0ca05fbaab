/*
 * Draws the user's collected footprints as markers on an AMap and manages selecting one of them.
 * `load()` reads each footprint's id and coordinates on a background thread, then adds markers on
 * the main thread in batches, with the `drawing` flag blocking overlapping loads. Each marker
 * carries the title "collect" and the footprint id in its snippet, which `onMarkerClick` parses to
 * look up the record, swap icons, remember and then move the camera, and notify the listener. A
 * map source change sets the coordinate conversion flags and reloads. A map click clears the
 * selection and restores the saved camera.
 */
package com.brivelin.sixfootPro.map.amap.overlay

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.ads.base.utils.Trace
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfootPro.biz.record2.utils.AMapUtils
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.ext.createScaledIcon
import com.brivelin.sixfootPro.utils.ext.mapFootprintMarkerSizePx
import com.brivelin.sixfootPro.utils.ext.mapFootprintSelectedMarkerSizePx

import io.realm.RealmResults

/**
 * When `aMap` is null, no marker is added and each attempt logs an error. A negative
 * `objFootprintId` makes `showCollectedFootprint` do nothing.
 */
class CollectedFootprintOverlay(
    private val mContext: Context,
    private val aMap: AMap?,
    val listener: FootprintClickListener?,
    val objFootprintId: Long
) : AMapEventListener {
    companion object {
        private const val TAG = "CollectedFootprintOverlay"
        const val TITLE_COLLECT = "collect"
    }

    private var listData: RealmResults<RMCollectedFootprintTable>? = null
    /**
     * Holds every marker this overlay added. `clearAllMarkers` removes them from the map, and
     * `showCollectedFootprint` searches them by snippet.
     */
    private val markers = mutableListOf<Marker>()
    /**
     * Lazy, so each scaled icon is built on first use and then shared by all markers. The selected
     * icon uses its own size.
     */
    private val markerIconSelected: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.ic_footprint_marker_selected, mapFootprintSelectedMarkerSizePx())
    }
    private val markerIconCollected: BitmapDescriptor by lazy {
        createScaledIcon(mContext, R.drawable.icon_poi_footprint_collected, mapFootprintMarkerSizePx())
    }

    private var selectedMarker: Marker? = null
    /**
     * Captured at each selection before centering, and restored by `clearSelection`. After
     * switching from one marker to another, it holds the view from just before the latest click.
     */
    private var previousCameraPosition: CameraPosition? = null

    /**
     * Set by `load` and cleared after the last batch or when the setting is off. While it is set,
     * `load` returns at once, so a source change during drawing does not redraw.
     */
    private var drawing = false
    /**
     * Starts true, and after any source change it is true only for the "Google" category.
     */
    private var needTransform = true
    private var isGaoDe = false

    /** 根据 GPS 坐标添加收藏脚印 marker */
    private fun addFootprintMarker(data: RMCollectedFootprintTable) {
        Log.d(TAG, "添加收藏脚印 markerId=${data.id} lat=${data.latitude} lon=${data.longitude}")
        val options = MarkerOptions()
        val coords = if (needTransform) {
            val (lat, lon) = OverlayUtil.gps84ToGcj02(data.latitude, data.longitude)
            LatLng(lat, lon)
        } else {
            LatLng(data.latitude, data.longitude)
        }
        options.position(coords)
        // 使用收藏脚印图标，底边居中对齐以尖端标记实际位置
        options.icon(markerIconCollected)
        options.anchor(0.5f, 1f)
        // 使用自定义标题标识为收藏脚印
        options.title(TITLE_COLLECT)
        // 将脚印ID存入snippet以便点击时查询
        options.snippet("${data.id}")

        aMap?.addMarker(options)?.let { marker ->
            markers.add(marker)
            Log.d(TAG, "收藏脚印 marker 添加成功 id=${data.id}, markers=${markers.size}")
        } ?: Log.e(TAG, "收藏脚印 marker 添加失败 id=${data.id}")
    }

    /** 根据数据快照添加收藏脚印 marker（不访问 Realm 对象） */
    private fun addFootprintMarkerFromData(id: Long, lat: Double, lon: Double) {
        Log.d(TAG, "添加收藏脚印(marker-from-data) id=$id lat=$lat lon=$lon")
        val options = MarkerOptions()
        val coords = if (needTransform) {
            val (outLat, outLon) = OverlayUtil.gps84ToGcj02(lat, lon, isGaoDe)
            LatLng(outLat, outLon)
        } else {
            LatLng(lat, lon)
        }
        options.position(coords)
        options.icon(markerIconCollected)
        options.anchor(0.5f, 1f)
        options.title(TITLE_COLLECT)
        options.snippet("$id")

        aMap?.addMarker(options)?.let { marker ->
            markers.add(marker)
            Log.d(TAG, "收藏脚印 marker 添加成功 id=$id, markers=${markers.size}")
        } ?: Log.e(TAG, "收藏脚印 marker 添加失败 id=$id")
    }

    /** 将地图中心移动到指定 marker */
    private fun centerMapOnMarker(marker: Marker) {
        // Converts the position to screen coordinates and back, then animates only the center,
        // leaving the zoom unchanged.
        val markerScreenLocation = aMap?.projection?.toScreenLocation(marker.position)
        val center = aMap?.projection?.fromScreenLocation(markerScreenLocation)
        aMap?.animateCamera(CameraUpdateFactory.newLatLng(center))
    }

    /** 清除所有收藏脚印 marker */
    private fun clearAllMarkers() {
        // Removing each marker before clearing the list keeps none orphaned on the map. The saved
        // camera position is kept.
        markers.forEach { it.remove() }
        markers.clear()
        selectedMarker = null
    }

    private fun drawing() = drawing
    private fun startDraw() {
        drawing = true
    }
    internal fun stopDraw() {
        drawing = false
    }

    /** 取消选中收藏脚印，恢复到之前的相机位置 */
    fun clearSelection() {
        // Does nothing when no marker is selected, so a map click without a selection neither
        // moves the camera nor notifies the listener.
        selectedMarker?.let { previousSelected ->
            previousSelected.setIcon(markerIconCollected)
            selectedMarker = null
            previousCameraPosition?.let { previousCamera ->
                aMap?.animateCamera(CameraUpdateFactory.newCameraPosition(previousCamera))
            }
            listener?.onFootprintDeselected()
        }
    }

    /** 加载所有收藏脚印并绘制到地图上 */
    fun load() {
        if (drawing()) return
        Log.d(TAG, "开始绘制收藏脚印 needTransform=$needTransform")
        startDraw()
        // Clearing before the settings check means that turning the setting off removes the
        // markers already drawn.
        clearAllMarkers()

        if (!AMapUtils.isCollectedFootprintShown()) {
            Log.d(TAG, "用户设置未开启收藏脚印显示")
            stopDraw()
            return
        }

        // 在后台线程读取 Realm 数据到普通列表，避免跨线程访问 RealmObject
        Thread {
            // The Realm is opened and closed on this worker thread. Values are copied into Triples
            // first, because managed objects cannot be used after close or on another thread.
            val realm = SixfootRealm.getInstance().getRealm()
            val realmData = realm.where(RMCollectedFootprintTable::class.java).findAll()
            Trace.debug(TAG, "收藏脚印点数(查询线程): ${realmData?.size}")
            val dataList = realmData!!.map { Triple(it.id, it.latitude, it.longitude) }
            realm.close()

            // 分批添加 marker 到地图
            val mainHandler = Handler(Looper.getMainLooper())
            // `index` lives across posts of the same Runnable. For example, 120 footprints give
            // three batches: 0–49, 50–99 (after 50 ms) and 100–119 (after another 50 ms).
            var index = 0
            val batchSize = 50
            mainHandler.post(object : Runnable {
                override fun run() {
                    val end = minOf(index + batchSize, dataList.size)
                    for (i in index until end) {
                        val (id, lat, lon) = dataList[i]
                        addFootprintMarkerFromData(id, lat, lon)
                    }
                    index = end
                    if (index < dataList.size) {
                        // The delay returns control to the main thread between batches, so large
                        // lists do not block the UI.
                        mainHandler.postDelayed(this, 50)
                    } else {
                        stopDraw()
                        Log.d(TAG, "绘制收藏脚印完成, 当前markers=${markers.size}")
                    }
                }
            })
        }.start()
    }

    /**
     * While a marker is selected, reports its screen x and y and its icon height, so the listener
     * can keep UI aligned with the marker. Each value falls back to 0 when it is unavailable.
     */
    override fun onMapCameraChange(cameraPosition: CameraPosition) {
        super.onMapCameraChange(cameraPosition)
        selectedMarker?.let { marker ->
            val markerScreenLocation = aMap?.projection?.toScreenLocation(marker.position)
            listener?.onCenterPointChanged(
                markerScreenLocation?.x ?: 0,
                markerScreenLocation?.y ?: 0,
                0,
                marker.icons.getOrNull(0)?.height ?: 0
            )
        }
    }

    override fun onMapClicked(latLng: LatLng) {
        super.onMapClicked(latLng)
        Log.d(TAG, "Map被点击")
        clearSelection()
    }

    override fun onMapSourceChanged(source: MapSource, forceUpdate: Boolean) {
        // `isGaoDe` becomes true when the source name contains the literal checked here.
        needTransform = source.category == "Google"
        isGaoDe = source.name.contains("高德")
        // If a draw is still running, this reload is skipped.
        load()
    }

    override fun onMarkerClick(marker: Marker) {
        super.onMarkerClick(marker)
        if(marker.title == TITLE_COLLECT) {
            marker.snippet?.let {
                // A snippet that is not numeric, or an id with no stored record, leaves the
                // selection unchanged.
                val id = it.toLongOrNull()
                id?.let { fid ->
                    val realm = SixfootRealm.getInstance()
                        .getRealm()
                    val collectedFootprintTable =
                        realm.where(RMCollectedFootprintTable::class.java).equalTo("id", fid).findFirst()
                    collectedFootprintTable?.let { data ->
                        previousCameraPosition = aMap?.cameraPosition
                        selectedMarker?.setIcon(markerIconCollected)
                        marker.setIcon(markerIconSelected)
                        selectedMarker = marker
                        centerMapOnMarker(marker)
                        listener?.onFootprintSelected(
                            -1,
                            marker.snippet,
                            data
                        )
                    }
                    if(!realm.isClosed) realm.close()
                }
            }
            return
        }
        // A click on any other marker resets the selected icon without restoring the camera or
        // calling `onFootprintDeselected`.
        selectedMarker?.setIcon(markerIconCollected)
        selectedMarker = null
    }

    fun showCollectedFootprint() {
        // Works only once the batches have added the target marker. Called right after `load`,
        // `markers` is still empty and only the "not found" line is logged.
        if(objFootprintId < 0) return
        Log.d(TAG, "尝试定位收藏脚印 objFootprintId=$objFootprintId markers=${markers.size}")
        // Matches by comparing the snippet string with the id as text, which is how
        // `addFootprintMarkerFromData` stored it.
        markers.firstOrNull { it.snippet == "$objFootprintId"  }?.let {
            onMarkerClick(it)
        } ?: Log.d(TAG, "未找到指定收藏脚印 objFootprintId=$objFootprintId")
    }
}
