/*
 * Sizes the start and end markers drawn on a shared track poster. layoutMarkers gives both markers
 * one diameter and shrinks only the end marker when the two centres lie closer than that diameter.
 * computeDiameter derives a size from a map dimension, capped by maxSize.
 */
package com.brivelin.v3.share.track

import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * 起 / 终点点位布局计算。
 *
 * - 直径 = min(maxSize, mapDiameter * 0.15)
 * - 两点像素距离 < diameter 时视为重叠（终点缩到 60%）
 */
internal object SharePosterEndpointLayout {

    data class Marker(
        val center: Pair<Float, Float>,
        val diameter: Int,
    )

    data class PairLayout(
        val start: Marker,
        val end: Marker,
        /** 起终两点距离小于直径时为 true */
        val overlaps: Boolean,
    )

    /**
     * 计算起终两点的 center + 直径。
     *
     * @param startCenter 起点坐标
     * @param endCenter   终点坐标
     * @param mapDiameter 点直径，同时作为重叠判定距离
     */
    fun layoutMarkers(
        startCenter: Pair<Float, Float>?,
        endCenter: Pair<Float, Float>?,
        mapDiameter: Int,
    ): PairLayout? {
        /**
         * A missing centre, a non-positive diameter, or a NaN or infinite coordinate yields null
         * instead of a layout.
         */
        if (
            startCenter == null ||
            endCenter == null ||
            mapDiameter <= 0 ||
            !startCenter.first.isFinite()
        ) {
            return null
        }
        if (!startCenter.second.isFinite()) {
            return null
        }
        if (!endCenter.first.isFinite()) {
            return null
        }
        if (!endCenter.second.isFinite()) {
            return null
        }

        val distance = hypot(
            (endCenter.first - startCenter.first).toDouble(),
            (endCenter.second - startCenter.second).toDouble(),
        )
        val overlaps = distance < mapDiameter

        val startDiameter = mapDiameter
        /**
         * For example, a diameter of 40 with centres 30 px apart counts as overlapping, so the end
         * marker shrinks to 24 while the start stays 40.
         */
        val endDiameter = if (overlaps) {
            (mapDiameter * 0.6f).roundToInt().coerceAtLeast(1)
        } else {
            mapDiameter
        }

        return PairLayout(
            start = Marker(startCenter, startDiameter),
            end = Marker(endCenter, endDiameter),
            overlaps = overlaps,
        )
    }

    /**
     * 直径：mapDiameter × 0.15，不超过 maxSize。
     */
    fun computeDiameter(mapDiameter: Int, maxSize: Int): Int {
        val limit = (mapDiameter.coerceAtLeast(0) * 0.15f).toInt()
        // A negative maxSize becomes 0. For example, mapDiameter 400 gives a limit of 60, so
        // maxSize 80 returns 60 and maxSize 50 returns 50.
        return maxSize.coerceAtLeast(0).coerceAtMost(limit)
    }

    const val PRIMARY_COLOR: Int = -11681924 // 0xFF4DBF7C
    const val SECONDARY_COLOR: Int = -222918 // 0xFFFC993A
}
