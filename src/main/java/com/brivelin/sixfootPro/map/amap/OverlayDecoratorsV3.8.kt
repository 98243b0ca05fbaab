package com.brivelin.sixfootPro.map.amap

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color

import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfootPro.gpx.geobuf.GeobufResult
import com.brivelin.sixfootPro.map.amap.listener.AMapEventListener
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.utils.Haversine

import io.realm.RealmResults

import org.velrolor.osm.util.GeoPoint

/**
 * AMap Map Overlay Decorator.
 *
 * Responsibilities:
 * - Footprint markers and the analysis cursor marker
 * - Track segment colors (pause/no-signal), track distance and km marker positions
 */
class OverlayDecoratorsV3(
    private val mContext: Context,
    private val amap: AMap?,
    private val isLocal: Boolean
) : AMapEventListener {

    // === 判断是否需要GPS坐标转换 ===
    private var needTransform: Boolean = true

    // === 用户脚印 Marker ===
    private var mFootprintMarkers: MutableMap<Int, Marker> = mutableMapOf()

    private var replayAnimator: ValueAnimator? = null
    private var analysisCursorMarker: Marker? = null

    private var mLocalPoints: RealmResults<RMGpsPointTable>? = null
    private var mRemotePoints: ResponseWayPoints? = null
    private var mRemoteGeobuf: GeobufResult? = null

    /**
     * 设置高亮标记
     * @param newIndex 新选中的标记索引
     * @param preIndex 之前选中的标记索引（-1表示无）
     */
    fun setTapId(newIndex: Int, preIndex: Int) {

        // A negative index clears the selection. A new marker is highlighted only when nothing was
        // selected before (preIndex == -1).
        if (newIndex < 0) {
            clearSelection()
            return
        }
        if (preIndex == -1) {
            val pre = mFootprintMarkers[newIndex]
            pre?.let { handleMarkerClick(it) }
        }
    }

    /**
     * A negative index removes the cursor. If a valid index finds no point, the current cursor is
     * left where it is.
     */
    fun showAnalysisCursorPoint(offsetPointIndex: Int) {
        if (offsetPointIndex < 0) {
            analysisCursorMarker?.remove()
            analysisCursorMarker = null
            return
        }

        val target = if (isLocal) {
            mLocalPoints?.getOrNull(offsetPointIndex)?.let { point ->
                if (needTransform) {
                    // Raw points are WGS-84 and are converted to GCJ-02 before being placed on the
                    // map.
                    val gcj = OverlayUtil.gps84ToGcj02(point.latitude, point.longitude)
                    LatLng(gcj.first, gcj.second)
                } else {
                    LatLng(point.latitude, point.longitude)
                }
            }
        } else {
                // Remote rows are read as point[1] = latitude and point[2] = longitude.
                val target = mRemotePoints?.data?.getOrNull(offsetPointIndex)?.let { point ->
                if (needTransform) {
                        val gcj = OverlayUtil.gps84ToGcj02(point[1], point[2])
                    LatLng(gcj.first, gcj.second)
                } else {
                        LatLng(point[1], point[2])
                }
                }
                // Way points missing: count through the geobuf features instead
                target ?: (mRemoteGeobuf?.let { geobuf ->
                    var pointIndex = 0
                    var fallbackTarget: LatLng? = null
                    // The index counts through all feature coordinates in order, as if the
                    // features were one joined list.
                    for (feature in geobuf.featureList) {
                        for (ll in feature.coordinates) {
                            if (pointIndex == offsetPointIndex) {
                                fallbackTarget = if (needTransform) {
                                    val gcj = OverlayUtil.gps84ToGcj02(ll.lat, ll.lng)
                                    LatLng(gcj.first, gcj.second)
                                } else {
                                    LatLng(ll.lat, ll.lng)
                                }
                                break
                            }
                            pointIndex++
                        }
                        if (fallbackTarget != null) break
                    }
                    fallbackTarget
                })
        }

        target?.let { position ->
            analysisCursorMarker?.remove()
            val markerView = createMarkerBitmap(mContext, "", R.drawable.shape_circle_purple)
            amap?.addMarker(
                MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerView))
                    .anchor(0.5f, 0.5f)
                    .zIndex(100f)
            )?.let { analysisCursorMarker = it }
        }
    }

    fun showNextCollectedFootprint(index: Int) {
        // The size check bounds the index, but keys can have gaps, so a missing key is skipped by
        // the null check.
        if (index >= 0 && index < mFootprintMarkers.values.size) {
            val marker = mFootprintMarkers[index]
            if (marker != null) {
                handleMarkerClick(marker, isOpen = false)
            }
        }
    }

    fun showPreviousCollectedFootprint(index: Int) {
        if (index >= 0 && index < mFootprintMarkers.values.size) {
            val marker = mFootprintMarkers[index]
            if (marker != null) {
                handleMarkerClick(marker, isOpen = false)
            }
        }
    }

    fun stop3DReplayIfPlaying() {
        if (replayAnimator?.isRunning == true) {
            stop3DReplay()
        }
    }

    fun updateFootprint(index: Int, newData: ResponseFootprintDetail) {
        // Does nothing if no marker exists for this index.
        val marker = mFootprintMarkers[index]
        if (marker != null) {
            marker.setPosition(LatLng(newData.latitude, newData.longitude))
            marker.setTitle(newData.title)
            marker.setIcon(getMarkerIcon(newData.content_type))
        }
    }

    data class FootprintMarkerSpec(
        val position: Int,
        val cacheKey: String,
        val latitude: Double,
        val longitude: Double,
        val altitude: Double,
        val timeMillis: Long,
        val type: String ,
        val kind: Byte ,
        val snippet: String
    )

    data class PolylineData(
        val points: List<LatLng>,
        val flag: Double,
        val startIndex: Int,
        val endIndex: Int
    )

    data class CachedFootprintCoordinate(
        val sourceLatitude: Double,
        val sourceLongitude: Double,
        val sourceTimeMillis: Long,
        val coordinate: Pair<Double, Double>
    )

    companion object {
        private val NO_SIGNAL_LINE_COLOR = Color.parseColor("#00E5FF")
        private val PAUSE_LINE_COLOR = Color.parseColor("#FF4D4D")

        /**
         * Only pause segments (flag 1.0) are dashed. No-signal segments are recoloured but stay
         * solid.
         */
        private fun isDashedFlag(flag: Double): Boolean = (flag == 1.0)
        /**
         * Flags are compared exactly: 1.0 is pause, 3.0 is no signal, and any other value keeps
         * the default colour.
         */
        private fun segmentColor(flag: Double, defaultColor: Int): Int {
            return when (flag) {
                1.0 -> PAUSE_LINE_COLOR
                3.0 -> NO_SIGNAL_LINE_COLOR
                else -> defaultColor
            }
        }

        /**
         * The interval grows with the track length so long tracks get fewer markers. For example,
         * 45000 m is 45 km, which gives a 2 km interval, and anything over 300 km gives 25.
         */
        private fun kmMarkerIntervalKm(distanceMeters: Float): Int {
            val distanceKm = distanceMeters / 1000f
            return when {
                distanceKm <= 30f -> 1
                distanceKm <= 80f -> 2
                distanceKm <= 150f -> 5
                distanceKm <= 300f -> 10
                else -> 25
            }
        }

        /**
         * Places a marker at the first point where the counted distance reaches each multiple of
         * the interval. Each marker is labelled with its nominal distance in metres (nextKm *
         * 1000), not the exact accumulated value. At most one marker is added per segment, so one
         * long segment that crosses several thresholds advances nextKm only once.
         */
        internal fun calculateKmMarkerPositions(
            latLngs: List<LatLng>,
            geoPointList: List<GeoPoint> = emptyList()
        ): List<Pair<LatLng, Float>> {
            if (latLngs.size < 2) return emptyList()

            val results = mutableListOf<Pair<LatLng, Float>>()
            val totalDistance = calculateTrackDistanceMeters(latLngs, geoPointList)
            val intervalKm = kmMarkerIntervalKm(totalDistance)
            var accumulated = 0f
            var nextKm = intervalKm
            // The 2.0 flags apply only when geoPointList matches latLngs one for one. With the
            // empty default, every segment is counted.
            val isFilled = geoPointList.size == latLngs.size

            for (i in 1 until latLngs.size) {
                // Segments touching a point flagged 2.0 are not counted
                if (isFilled &&
                    (geoPointList[i - 1].u() == 2.0 || geoPointList[i].u() == 2.0)
                ) {
                    continue
                }
                // The Haversine result is scaled by 1000 so it adds up in metres. The km
                // thresholds above depend on that unit.
                val segment = Haversine.distance(
                    latLngs[i - 1].latitude,
                    latLngs[i - 1].longitude,
                    latLngs[i].latitude,
                    latLngs[i].longitude
                ) * 1000.0
                accumulated += segment.toFloat()

                // The km value is truncated. With a 2 km interval, 1999 m gives 1 and no marker,
                // while 2000 m gives 2 and a marker at latLngs[i].
                if ((accumulated / 1000).toInt() >= nextKm) {
                    results.add(latLngs[i] to (nextKm * 1000f))
                    nextKm += intervalKm
                }
            }

            return results
        }

        /**
         * Skips the same 2.0-flagged segments as calculateKmMarkerPositions, so the total matches
         * the one used to pick the marker interval.
         */
        internal fun calculateTrackDistanceMeters(
            latLngs: List<LatLng>,
            geoPointList: List<GeoPoint> = emptyList()
        ): Float {
            // With fewer than two points there is no segment, so the total is 0.
            if (latLngs.size < 2) return 0f

            var total = 0f
            val isFilled = geoPointList.size == latLngs.size

            for (i in 1 until latLngs.size) {
                // Segments touching a point flagged 2.0 are not counted
                if (isFilled &&
                    (geoPointList[i - 1].u() == 2.0 || geoPointList[i].u() == 2.0)
                ) {
                    continue
                }
                val segment = Haversine.distance(
                    latLngs[i - 1].latitude,
                    latLngs[i - 1].longitude,
                    latLngs[i].latitude,
                    latLngs[i].longitude
                ) * 1000f
                total += segment.toFloat()
            }

            return total
        }
    }
}
