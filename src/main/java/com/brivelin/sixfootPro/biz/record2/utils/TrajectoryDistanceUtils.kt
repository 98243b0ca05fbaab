/*
 * Measures how far a photo's location lies from a recorded track, in meters. Each coordinate is
 * projected onto a flat plane scaled at the photo's latitude. minDistanceToTrajectory then takes
 * the smallest point-to-segment distance over consecutive pairs of track points.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import com.brivelin.sixfoot.beans.ImageInfo
import com.brivelin.sixfootPro.models.RMGpsPointTable
import io.realm.RealmResults
import kotlin.math.cos
import kotlin.math.hypot

object TrajectoryDistanceUtils {
    
    private const val EARTH_RADIUS_METERS = 6378137.0

    data class Point(val x: Double, val y: Double)

    /**
     * 计算图片点到轨迹的最短距离
     */
    fun minDistanceToTrajectory(point: ImageInfo, trajectory: RealmResults<RMGpsPointTable>): Double {
        val refLatitude = point.latitude.toDouble()
        val projectedPoint = project(point.latitude.toDouble(), point.longitude.toDouble(), refLatitude)
            ?: return Double.MAX_VALUE

        var minDistance = Double.MAX_VALUE
        /**
         * With fewer than two points the loop does not run and Double.MAX_VALUE is returned; pairs
         * with a missing coordinate are skipped.
         */
        val lastIndex = trajectory.size - 1

        for (i in 0 until lastIndex) {
            val p1 = project(
                trajectory.getOrNull(i)?.latitude, 
                trajectory.getOrNull(i)?.longitude, 
                refLatitude
            )
            val p2 = project(
                trajectory.getOrNull(i + 1)?.latitude, 
                trajectory.getOrNull(i + 1)?.longitude, 
                refLatitude
            )

            if (p1 != null && p2 != null) {
                val dist = distanceToSegment(projectedPoint, p1, p2)
                if (dist < minDistance) {
                    minDistance = dist
                }
            }
        }
        return minDistance
    }

    /**
     * 将经纬度投影到平面坐标系
     */
    fun project(latitude: Double?, longitude: Double?, refLatitude: Double): Point? {
        if (latitude == null || longitude == null) {
            return null
        }
        val latRad = Math.toRadians(latitude)
        val lonRad = Math.toRadians(longitude)
        val refLatRad = Math.toRadians(refLatitude)
        
        // Longitude is shrunk by the cosine of the reference latitude. At 60° one degree of
        // longitude is about 55,660 m, while one degree of latitude is about 111,319 m.
        val x = EARTH_RADIUS_METERS * lonRad * cos(refLatRad)
        val y = EARTH_RADIUS_METERS * latRad
        
        return Point(x, y)
    }

    /**
     * 计算二维平面中，点到线段的最短距离
     */
    fun distanceToSegment(p: Point, v: Point, w: Point): Double {
        val l2 = (v.x - w.x) * (v.x - w.x) + (v.y - w.y) * (v.y - w.y)
        if (l2 == 0.0) return hypot(p.x - v.x, p.y - v.y)

        // t is the position of the perpendicular foot along v to w, clamped to the segment. For
        // p=(3,1), v=(0,0), w=(2,0): l2=4, and t=1.5 becomes 1, giving the point (2,0) and a
        // distance of about 1.414.
        val t = (((p.x - v.x) * (w.x - v.x) + (p.y - v.y) * (w.y - v.y)) / l2).coerceIn(0.0, 1.0)

        val projectionX = v.x + t * (w.x - v.x)
        val projectionY = v.y + t * (w.y - v.y)

        return hypot(p.x - projectionX, p.y - projectionY)
    }
}
