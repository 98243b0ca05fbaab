/*
 * Flags consecutive point pairs whose great-circle distance exceeds a threshold, measured with the
 * haversine formula on a sphere of radius 6,371,000 m. The default threshold is 50.
 * getMaxErrorDistance reads a stored value for it from preferences, which a caller can pass as the
 * threshold.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import android.content.Context
import com.amap.api.maps.model.LatLng
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 长直线检测器
 */
internal object StraightLineDetector {

    private const val DEFAULT_DISTANCE = 50.0

    /**
     * 从配置中读取最大容错距离
     */
    fun getMaxErrorDistance(context: Context): Double {
        val prefs = EasySharePreference.getPrefInstance(context)
        // The preference is stored as a float and widened to double. It returns 50 when the key is
        // unset.
        return prefs.getFloat("max_error_distance_tips", DEFAULT_DISTANCE.toFloat()).toDouble()
    }

    /**
     * 检测长直线段
     */
    fun findLongSegments(
        points: List<LatLng>,
        threshold: Double = DEFAULT_DISTANCE
    ): List<Pair<LatLng, LatLng>> {
        // With fewer than two points there are no adjacent pairs to check.
        if (points.size < 2) return emptyList()
        val results = mutableListOf<Pair<LatLng, LatLng>>()
        for (i in 0 until points.size - 1) {
            val dist = haversineDistance(
                points[i].latitude, points[i].longitude,
                points[i + 1].latitude, points[i + 1].longitude
            )
            // The comparison is strict, so a gap exactly equal to the threshold is not reported.
            // Each adjacent pair is judged independently.
            if (dist > threshold) {
                results.add(Pair(points[i], points[i + 1]))
            }
        }
        return results
    }

    /**
     * Haversine 距离计算（米）
     */
    fun haversineDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                sin(dLon / 2) * sin(dLon / 2)
        // This is the angular distance in radians. For example, 0.001° of latitude gives about
        // 1.745e-5 rad, which is about 111.2 m.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }
}
