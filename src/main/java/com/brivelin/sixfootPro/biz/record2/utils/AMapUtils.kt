/*
 * Groups map helpers: reading display toggles and the last zoom level from shared preferences,
 * querying Realm for reference tracks, converting Location or raw coordinates to LatLng, and
 * snapping points to a path. The LatLng conversion can optionally go from GPS to GCJ-02 through
 * OverlayUtil. projectOntoSegment does a flat projection that treats longitude as x and latitude
 * as y. nearestSegment runs that projection over every consecutive pair of path points and
 * measures each result with the AMap distance utility. The "showOrHideReference" key is read by
 * both loadReferenceTracks and isReferenceShown, and both default to true.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.location.Location
import com.ads.base.utils.Trace
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.SixfootLibApplication
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMReferenceTrackTable
import com.brivelin.sixfootPro.models.RMRemoteTrackTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.RealmResults

object AMapUtils {

    private const val TAG = "AMapUtils"

    /**
     * 加载参考轨迹：根据 SharePreference 开关查询 Realm
     * 返回 Pair<是否有参考轨迹, 参考轨迹结果>
     */
    fun loadReferenceTracks(): Pair<Boolean, RealmResults<RMReferenceTrackTable>?> {
        val sf = EasySharePreference.getPrefInstance(
            SixfootLibApplication.getInstance()
        )
        val accessible = sf.getBoolean("showOrHideReference", true)
        if (accessible) {
            val realm: SixfootRealm = SixfootRealm.getInstance()
            return realm.realm.where(RMReferenceTrackTable::class.java)
                .findAll().let { referenceTrackTables ->
                    Trace.debug(TAG, "loadPath referenceTrackTables.size = ${referenceTrackTables.size}" )
                    Pair(referenceTrackTables.isNotEmpty(),referenceTrackTables)
                }
        }
        return Pair(false,null)
    }

    /**
     * 构建带方向箭头纹理的 Polyline 选项
     */
    fun buildArrowPolyline(
        latLngs: List<LatLng>,
        zIndex: Float = 99f,
    ): PolylineOptions {
        // arrow_right is the only entry placed in the texture list below.
        val textureAll = BitmapDescriptorFactory.fromResource(R.drawable.arrow_right)
        val indices: MutableList<Int> = mutableListOf()
        val quarter = 4
        // Adds one texture index per segment, latLngs.size - 1 entries; with fewer than two points
        // the range is empty and no index is added.
        for (i in 0 until latLngs.size - 1) {
            if (i % quarter == 0) {
                indices.add(0)
            } else {
                indices.add(1)
            }
        }
        val textureList: MutableList<BitmapDescriptor> = mutableListOf()
        textureList.add(textureAll)

        return PolylineOptions().addAll(latLngs)
            .width(30f).zIndex(zIndex)
            .setCustomTextureList(textureList)
            .setCustomTextureIndex(indices)
            .setUseTexture(true).color(0)

    }

    /**
     * Case-insensitive extension check: "clip.MP4" gives 1 and "photo.jpg" gives 0; only mp4, mkv
     * and avi count as 1.
     */
    fun getMediaType(fileName: String): Byte = if (fileName.endsWith(".mp4",true)
        || fileName.endsWith(".mkv",true)
        || fileName.endsWith(".avi",true)) 1 else 0

    /**
     * 将 Location 转为 LatLng，`gcj02` 控制坐标系（true=GCJ-02火星坐标系, false=WGS-84原始GPS经纬度）
     */
    fun toLatLng(location: Location, gcj02: Boolean): LatLng =
        if (gcj02) OverlayUtil.gps84ToGcj02(location.latitude, location.longitude)
            .let { LatLng(it.first, it.second) }
        else LatLng(location.latitude, location.longitude)

    /**
     * 从裸经纬度值转为 LatLng
     */
    fun toLatLngFromCoords(gcj02: Boolean, lat: Double, lng: Double): LatLng =
        if (gcj02) OverlayUtil.gps84ToGcj02(lat, lng)
            .let { LatLng(it.first, it.second) }
        else LatLng(lat, lng)

    /**
     * 将点投影到线段上
     */
    fun projectOntoSegment(p: LatLng, a: LatLng, b: LatLng): LatLng {
        val ax = a.longitude
        val ay = a.latitude
        val bx = b.longitude
        val by = b.latitude
        val px = p.longitude
        val py = p.latitude
        val dx = bx - ax
        val dy = by - ay
        val d = (dx * dx + dy * dy).toDouble()
        // t is the position of p's projection along a→b as a fraction of its length: with a=(lng
        // 0, lat 0), b=(lng 2, lat 0) and p=(lng 1, lat 1), dx=2, dy=0, d=4 and t=(1·2+1·0)/4=0.5.
        // A zero-length segment gives t=0, so a is returned.
        val t = if (d <= 0.0) 0.0 else ((px - ax) * dx + (py - ay) * dy) / d
        // Clamping keeps the result on the segment: a point past b gives t>1 and snaps to b, and a
        // point before a snaps to a. The example above returns LatLng(0, 1).
        val tc = t.coerceIn(0.0, 1.0)
        return LatLng(ay + tc * dy, ax + tc * dx)
    }

    /**
     * 统计仍有对应轨迹的参考轨迹数量（本地 + 远程，不删除，仅返回数量）
     */
    fun countLinkedTracks(): Int {
        val realm = SixfootRealm.getInstance().realm
        return try {
            // Each reference is checked against its local track first; webTrackId is consulted
            // only when trackId is not positive, so a reference with both ids counts by its local
            // track alone.
            val tables = realm.where(RMReferenceTrackTable::class.java).findAll()
            // Sets make references that share the same id count once.
            val linkedTrackIds = mutableSetOf<Long>()
            val linkedWebTrackIds = mutableSetOf<Long>()

            tables.forEach { t ->
                when {
                    t.trackId > 0 -> {
                        val tmpLocal = realm.where(RMTrackTable::class.java)
                            .equalTo("trackId", t.trackId)
                            .count()
                        if (tmpLocal > 0) linkedTrackIds.add(t.trackId)
                    }
                    t.webTrackId > 0 -> {
                        val remoteTmp = realm.where(RMRemoteTrackTable::class.java)
                            .equalTo("webTrackId", t.webTrackId)
                            .findFirst()
                        // A remote track counts only if its row exists and its info is set.
                        if (remoteTmp != null && remoteTmp.info != null) {
                            linkedWebTrackIds.add(t.webTrackId)
                        }
                    }
                }
            }
            linkedTrackIds.size + linkedWebTrackIds.size
        } finally {
            // The Realm obtained above is closed even when a query throws.
            realm.close()
        }
    }

    /**
     * 查找距离点最近的路径线段，返回 Pair<距离, 线段起点索引>
     */
    fun nearestSegment(point: LatLng, path: List<LatLng>): Pair<Float, Int> {
        // With fewer than two points the loop does not run and (Float.MAX_VALUE, 0) is returned.
        var bestDist = Float.MAX_VALUE
        var bestIdx = 0
        for (i in 0 until path.size - 1) {
            val a = path[i]
            val b = path[i + 1]
            val p = projectOntoSegment(point, a, b)
            val d = com.amap.api.maps.AMapUtils.calculateLineDistance(
                point,
                p
            )
            // The strict comparison keeps the earliest segment on ties.
            if (d < bestDist) {
                bestDist = d
                bestIdx = i
            }
        }
        return Pair(bestDist, bestIdx)
    }

    /**
     * 读取上次地图缩放级别，并限制在 [minZoom, maxZoom] 内
     */
    fun clampZoom(maxZoom: Float, minZoom: Float): Float {
        // The default is 15, or maxZoom when that is lower; for example, with maxZoom 19 and
        // minZoom 3, no saved value gives 15, a saved 20 gives 19 and a saved 2 gives 3.
        val defaultZoom = if (maxZoom < 15f) maxZoom else 15f
        val sp = EasySharePreference.getPrefInstance(
            SixfootLibApplication.getInstance().applicationContext
        )
        val zoom = sp.getFloat("last_zoom_size", defaultZoom)
        // minZoom must not exceed maxZoom, otherwise coerceIn throws IllegalArgumentException.
        return zoom.coerceIn(minZoom, maxZoom)
    }

    /**
     * Each of these toggles reads its own preference key and counts as shown when it was never
     * set.
     */
    fun isFootprintShown(): Boolean {
        val sf = EasySharePreference.getPrefInstance(
            SixfootLibApplication.getInstance()
        )
        return sf.getBoolean("showFootprint", true)
    }

    fun isCollectedFootprintShown(): Boolean {
        val sf = EasySharePreference.getPrefInstance(
            SixfootLibApplication.getInstance()
        )
        return sf.getBoolean("showCollectedFootprint", true)
    }

    fun isReferenceShown(): Boolean {
        val sf = EasySharePreference.getPrefInstance(
            SixfootLibApplication.getInstance()
        )
        return sf.getBoolean("showOrHideReference", true)
    }
}
