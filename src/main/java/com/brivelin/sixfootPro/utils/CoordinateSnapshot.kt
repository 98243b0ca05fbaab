/*
 * Converts a point given in WGS84, GCJ-02 or BD09 into all three systems at once through
 * fromInput, and keeps the results for display and sharing. Conversions pass through GCJ-02:
 * OverlayUtil links it with WGS84, and OpenNavigationMapUtils links it with BD09, so a WGS84 to
 * BD09 trip takes two steps. The formatting methods read the stored points and print longitude
 * before latitude.
 */
package com.brivelin.sixfootPro.utils

import com.brivelin.sixfoot.utils.OpenNavigationMapUtils
import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil
import java.util.Locale

data class CoordinateSnapshot(
    val inputSystem: CoordinateSystem,
    val inputPoint: CoordinatePoint,
    val wgs84: CoordinatePoint,
    val gcj02: CoordinatePoint,
    val bd09: CoordinatePoint
) {

    /**
     * These labels match the prefixes that buildShareText writes by hand.
     */
    fun labelOf(system: CoordinateSystem): String = when (system) {
        CoordinateSystem.WGS84 -> "WGS84"
        CoordinateSystem.GCJ02 -> "GCJ-02"
        CoordinateSystem.BD09 -> "BD09"
    }

    /**
     * Every enum value is covered, so the when needs no else branch.
     */
    fun pointOf(system: CoordinateSystem): CoordinatePoint = when (system) {
        CoordinateSystem.WGS84 -> wgs84
        CoordinateSystem.GCJ02 -> gcj02
        CoordinateSystem.BD09 -> bd09
    }

    fun formatRow(system: CoordinateSystem): String {
        return "${labelOf(system)}：${formatPoint(pointOf(system))}"
    }

    /**
     * Longitude comes first, with six decimals, and the fixed locale keeps the decimal point a
     * period on any device locale; latitude 39.9 and longitude 116.4 print as "116.400000,
     * 39.900000".
     */
    fun formatPoint(point: CoordinatePoint): String {
        return String.format(Locale.CHINA, "%.6f, %.6f", point.longitude, point.latitude)
    }

    fun buildShareText(address: String): String {
        // A blank address, including an empty one, still yields an address line with a
        // placeholder, so the text is always four lines.
        val addressLine = if (address.isBlank()) {
            "地址：未获取到"
        } else {
            "地址：$address"
        }

        return listOf(
            "WGS84：${formatPoint(wgs84)}",
            "GCJ-02：${formatPoint(gcj02)}",
            "BD09：${formatPoint(bd09)}",
            addressLine
        ).joinToString("\n")
    }

    companion object {
        fun fromInput(
            inputSystem: CoordinateSystem,
            latitude: Double,
            longitude: Double
        ): CoordinateSnapshot {
            // GCJ-02 is resolved first because the WGS84 result for BD09 input and the BD09 result
            // for WGS84 input are both derived from it.
            val inputPoint = CoordinatePoint(latitude, longitude)
            val gcj02 = when (inputSystem) {
                CoordinateSystem.WGS84 -> {
                    val (lat, lng) = OverlayUtil.gps84ToGcj02(latitude, longitude)
                    CoordinatePoint(lat, lng)
                }
                CoordinateSystem.GCJ02 -> inputPoint
                CoordinateSystem.BD09 -> bd09ToGcj02(latitude, longitude)
            }
            val wgs84 = when (inputSystem) {
                CoordinateSystem.WGS84 -> inputPoint
                CoordinateSystem.GCJ02 -> {
                    val (lat, lng) = OverlayUtil.gcj02ToGps84(latitude, longitude)
                    CoordinatePoint(lat, lng)
                }
                CoordinateSystem.BD09 -> {
                    val (lat, lng) = OverlayUtil.gcj02ToGps84(gcj02.latitude, gcj02.longitude)
                    CoordinatePoint(lat, lng)
                }
            }
            val bd09 = when (inputSystem) {
                CoordinateSystem.WGS84 -> gcj02ToBd09(gcj02.latitude, gcj02.longitude)
                CoordinateSystem.GCJ02 -> gcj02ToBd09(latitude, longitude)
                CoordinateSystem.BD09 -> inputPoint
            }

            return CoordinateSnapshot(
                inputSystem = inputSystem,
                inputPoint = inputPoint,
                wgs84 = wgs84,
                gcj02 = gcj02,
                bd09 = bd09
            )
        }

        /**
         * Bounds are inclusive, so 90 and -180 pass; NaN fails both comparisons and is rejected.
         */
        fun isValid(latitude: Double, longitude: Double): Boolean {
            return latitude in -90.0..90.0 && longitude in -180.0..180.0
        }

        fun bd09ToGcj02(latitude: Double, longitude: Double): CoordinatePoint {
            val converted = OpenNavigationMapUtils.bd09ToGcj02(latitude, longitude)
            return CoordinatePoint(converted[1], converted[0])
        }

        fun gcj02ToBd09(latitude: Double, longitude: Double): CoordinatePoint {
            // The converter takes longitude first
            val converted = OpenNavigationMapUtils.gcj02ToBd09(longitude, latitude)
            // The result array holds longitude then latitude, like the argument order.
            return CoordinatePoint(converted[1], converted[0])
        }

        /**
         * Goes through GCJ-02; the Pair from OverlayUtil is read as latitude first, as in
         * fromInput.
         */
        fun wgs84ToBd09(latitude: Double, longitude: Double): CoordinatePoint {
            val gcj02 = OverlayUtil.gps84ToGcj02(latitude, longitude)
            return gcj02ToBd09(gcj02.first, gcj02.second)
        }

        /**
         * Reverse path of wgs84ToBd09: BD09 to GCJ-02, then GCJ-02 to WGS84.
         */
        fun bd09ToWgs84(latitude: Double, longitude: Double): CoordinatePoint {
            val gcj02 = bd09ToGcj02(latitude, longitude)
            val wgs84 = OverlayUtil.gcj02ToGps84(gcj02.latitude, gcj02.longitude)
            return CoordinatePoint(wgs84.first, wgs84.second)
        }
    }
}
