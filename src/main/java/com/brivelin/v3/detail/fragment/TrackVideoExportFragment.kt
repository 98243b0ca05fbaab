package com.brivelin.v3.detail.fragment

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/**
 * 在两个点之间插值生成足够密集的坐标点
 * @param points 原始坐标列表
 * @param kmGap 两点之间的最大间隔距离（单位：米）
 * @return 插值后的密集坐标点列表
 */
fun interpolatePoints(points: List<LatLng>, kmGap: Float): List<LatLng> {
    val interpolatedPoints = mutableListOf<LatLng>()
    // Each pass adds only a segment's start point, so shared points appear once. A single point
    // returns just itself; an empty list throws at points.last().
    for (i in 0 until points.size - 1) {
        val point1 = points[i]
        val point2 = points[i + 1]

        // 计算两点之间的距离
        val distance = AMapUtils.calculateLineDistance(point1, point2)

        // 将当前点添加到列表,先保留所有原始点
        interpolatedPoints.add(point1)

        // 如果距离大于间隔值，则进行插值
        if (distance > kmGap) {
            // 计算需要插值的点数
            val segments = (distance / kmGap).toInt()

            // 生成中间点
            for (j in 1..segments) {
                // Points split the segment into segments+1 equal steps, each no longer than kmGap.
                // E.g. 250 m with gap 100: segments 2, ratios 1/3 and 2/3, steps about 83 m.
                val ratio = j.toFloat() / (segments + 1).toFloat()

                val lat = point1.latitude + ratio * (point2.latitude - point1.latitude)
                val lng = point1.longitude + ratio * (point2.longitude - point1.longitude)

                interpolatedPoints.add(LatLng(lat, lng))
            }
        }
    }

    // 添加最后一个点
    interpolatedPoints.add(points.last())

    return interpolatedPoints
}
