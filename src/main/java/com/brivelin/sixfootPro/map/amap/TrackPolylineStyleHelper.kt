/*
 * Turns a list of track points into AMap polyline options. If the last point's flag is 1.0 or 3.0,
 * the whole run becomes one single-colour line, dotted for 1.0. Flag 2.0 yields nothing. Any other
 * run is coloured point by point from speed or altitude and split wherever the colour changes.
 * Colours come from an eleven-entry table indexed by each value's share of a caller-supplied
 * maximum, so the scale stays the same across calls.
 */
package com.brivelin.sixfootPro.map.amap

import android.graphics.Color
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import kotlin.math.abs

/**
 * 高德地图轨迹分段与描边样式辅助：速度/海拔渐变配色，独立分段（暂停/无信号）单独配色，暂停段为虚线。
 */
object TrackPolylineStyleHelper {

    private val pauseLineColor = Color.parseColor("#999999")
    private val noSignalLineColor = Color.parseColor("#F29A35")

    private val speedColors = arrayOf(
        Color.parseColor("#06c840"),
        Color.parseColor("#2cd036"),
        Color.parseColor("#75df24"),
        Color.parseColor("#99e71b"),
        Color.parseColor("#8bed14"),
        Color.parseColor("#eef906"),
        Color.parseColor("#fee508"),
        Color.parseColor("#febb14"),
        Color.parseColor("#ffa819"),
        Color.parseColor("#ff8423"),
        Color.parseColor("#ff6d29"),
    )

    /**
     * Scales the ratio to tenths and truncates: value 35 with max 50 gives 7, and value 60 gives
     * 12, which is clamped to the last index, 10. Because of abs, a negative value picks from the
     * same table as its positive.
     */
    private fun gradientColor(value: Float, max: Float): Int {
        val index = abs((value / max) * 10f).toInt()
        val clamped = if (index >= speedColors.size) speedColors.size - 1 else index
        return speedColors[clamped]
    }

    /**
     * Only the exact values 1.0 and 3.0 get fixed colours; every other flag falls back to the
     * caller's colour.
     */
    private fun segmentColor(flag: Double, normalColor: Int): Int {
        return when (flag) {
            1.0 -> pauseLineColor
            3.0 -> noSignalLineColor
            else -> normalColor
        }
    }

    data class StyledTrackPoint(
        val latLng: LatLng,
        val speed: Float,
        val altitude: Double,
        val flag: Double,
    )

    /**
     * 将一段轨迹点构建为多段 [PolylineOptions]，颜色变化处断开分段。
     */
    fun buildSegmentPolylineOptions(
        points: List<StyledTrackPoint>,
        lineWidthPx: Float,
        zIndex: Float,
        normalLineColor: Int,
        colorStyle: ColorStyle = ColorStyle.ELEVATION,
        maxSpeed: Float,
        maxAltitude: Float,
    ): List<PolylineOptions> {
        if (points.size < 2) return emptyList()
        /**
         * The last point's flag decides how the whole run is drawn, so the flags of earlier points
         * in the list are never looked at.
         */
        if (points.last().flag == 2.0) return emptyList()

        if (points.last().flag == 1.0 || points.last().flag == 3.0) {
            val opt = PolylineOptions().apply {
                addAll(points.map { it.latLng })
                color(segmentColor(points.last().flag, normalLineColor))
                width(lineWidthPx)
                zIndex(zIndex)
                isDottedLine = points.last().flag == 1.0
            }
            return listOf(opt)
        }

        /**
         * A zero maximum is replaced by 1 so gradientColor never divides by zero.
         */
        val mSpeed = if (maxSpeed != 0f) maxSpeed else 1f
        val mAlt = if (maxAltitude != 0f) maxAltitude else 1f
        val ret = ArrayList<PolylineOptions>()
        /**
         * 0 means "no colour yet", so the first point never closes a run.
         */
        var prevColor = 0
        var currentLatLngs = ArrayList<LatLng>()

        for (p in points) {
            val pointColor = when (colorStyle) {
                ColorStyle.NORMAL -> normalLineColor
                ColorStyle.SPEED -> gradientColor(p.speed, mSpeed)
                ColorStyle.ELEVATION -> gradientColor(p.altitude.toFloat(), mAlt)
            }
            if (prevColor != 0 && prevColor != pointColor && currentLatLngs.isNotEmpty()) {
                // The boundary point ends the closed run and starts the next, so the drawn
                // segments join without gaps. The closed run keeps its own colour.
                currentLatLngs.add(p.latLng)
                ret.add(
                    PolylineOptions().apply {
                        addAll(currentLatLngs)
                        color(prevColor)
                        width(lineWidthPx)
                        zIndex(zIndex)
                        isDottedLine = false
                    }
                )
                currentLatLngs = ArrayList()
                currentLatLngs.add(p.latLng)
            } else {
                currentLatLngs.add(p.latLng)
            }
            prevColor = pointColor
        }
        /**
         * A final run of one point is skipped, because that point already ends the previous
         * polyline and nothing is lost.
         */
        if (currentLatLngs.size >= 2 && prevColor != 0) {
            ret.add(
                PolylineOptions().apply {
                    addAll(currentLatLngs)
                    color(prevColor)
                    width(lineWidthPx)
                    zIndex(zIndex)
                    isDottedLine = false
                }
            )
        }
        return ret
    }
}
