/*
 * Numeric helpers that turn track measurements into derived values and display strings for trip
 * stats. Most guard against NaN, infinity and non-positive values before formatting, falling back
 * to zero, "-" or "--". Decimal rounding goes through a BigDecimal built from the float's string
 * form with HALF_UP. formatOrNull is the common gate behind formatOrDash, formatOrDashes and
 * isFormattable, while perKilometer yields seconds per kilometre in the form formatPace and
 * secondsPerKmToKmh take.
 */
package com.brivelin.v3.detail.utils

import com.brivelin.sixfootPro.utils.TrackDataFormater

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

import kotlin.math.roundToInt

object TripDetailStatsFormatter {
    fun metersToKilometers(meters: Float): Float {
        // Negative, NaN and infinite distances become 0 km; e.g. 12345 m gives 12.345, rounded to
        // 12.35.
        val safeMeters = meters.takeIf { it.isFinite() && it >= 0 } ?: 0f
        return BigDecimal((safeMeters / 1000f).toString())
            .setScale(2, RoundingMode.HALF_UP)
            .toFloat()
    }

    /** A speed a track can really have: finite, above 0 and at most 360 km/h (the 100 m/s jump limit of the point filters). */
    fun isPlausibleSpeed(speedKmh: Float): Boolean = speedKmh.isFinite() && speedKmh > 0f && speedKmh <= 360f

    fun perKilometer(meters: Float, totalSeconds: Int): Int {
        // Without positive time and distance it returns totalSeconds unchanged; otherwise 1800 s
        // over 5000 m gives 360 s/km, never below 1.
        if (totalSeconds <= 0 || meters <= 0) return totalSeconds
        return (totalSeconds / (meters / 1000f)).roundToInt().coerceAtLeast(1)
    }

    fun formatStripped(value: Float, scale: Int): String {
        // stripTrailingZeros with toPlainString prints 2.50 as "2.5" and 100.0 as "100" rather
        // than "1E+2".
        return BigDecimal(value.toString())
            .setScale(scale, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
    }

    fun formatFixed(value: Float, scale: Int): String {
        return BigDecimal(value.toString())
            .setScale(scale, RoundingMode.HALF_UP)
            .toPlainString()
    }

    fun formatOrDash(value: Float): String {
        return formatOrNull(value) ?: "-"
    }

    fun formatOrDashes(value: Float): String {
        return formatOrNull(value) ?: "--"
    }

    fun formatOrNull(value: Float): String? {
        if (!value.isFinite()) return null
        // Non-positive values give null, and so do positive values that round to "0.0": 0.04 gives
        // null while 0.05 gives "0.1".
        if (value <= 0f) return null
        val formatted = formatOneDecimal(value)
        return formatted.takeUnless { it == "0.0" }
    }

    fun formatOneDecimal(value: Float): String {
        val safeValue = value.takeIf { it.isFinite() } ?: 0f
        return formatFixed(safeValue.coerceAtLeast(0f), 1)
    }

    fun formatRounded(value: Float): String {
        return if (value.isFinite()) formatFixed(value, 0) else "0"
    }

    fun formatPercent(value: Float): String {
        val valid = value.takeIf { it.isFinite() && it > 0f } ?: 0f
        // Non-positive or non-finite values show as "0%", values above 100 are capped; 45.25 gives
        // "45.3%" and 50 gives "50%".
        return formatStripped(valid.coerceIn(0f, 100f), 1) + "%"
    }

    fun formatAscent(ascentMeters: Float): String {
        return TrackDataFormater.formatElevation(ascentMeters)
    }

    fun formatMinutesSeconds(seconds: Int): String {
        if (seconds <= 0) return "--"
        val minutes = seconds / 60
        val remainSeconds = seconds % 60
        // Minutes are not wrapped into hours, so 3725 s prints 62'05".
        return String.format(Locale.getDefault(), "%d'%02d\"", minutes, remainSeconds)
    }

    fun formatDelta(deltaSeconds: Int): String {
        // Zero gives an empty string so no delta is shown; under a minute only seconds print, e.g.
        // -45 gives (-45") and 90 gives (+1'30").
        if (deltaSeconds == 0) return ""
        val sign = if (deltaSeconds > 0) "+" else "-"
        val absSeconds = kotlin.math.abs(deltaSeconds)
        val value = if (absSeconds >= 60) formatMinutesSeconds(absSeconds) else "${absSeconds}\""
        return "($sign$value)"
    }

    fun isFormattable(value: Float): Boolean {
        return formatOrNull(value) != null
    }

    fun formatDuration(seconds: Int): String {
        val safeSeconds = seconds.coerceAtLeast(0)
        val hour = safeSeconds / 3600
        val min = (safeSeconds % 3600) / 60
        val second = safeSeconds % 60
        // Hours appear only when nonzero: 3725 s gives 1:02:05, 125 s gives 02:05.
        return if (hour > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hour, min, second)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", min, second)
        }
    }

    fun formatPace(secondsPerKm: Int): String {
        val safeSeconds = secondsPerKm.coerceAtLeast(0)
        val hour = safeSeconds / 3600
        val min = (safeSeconds % 3600) / 60
        val second = safeSeconds % 60
        // Minutes are not zero padded here, so 330 s/km gives 5'30".
        return if (hour > 0) {
            String.format(Locale.getDefault(), "%d:%02d'%02d\"", hour, min, second)
        } else {
            String.format(Locale.getDefault(), "%d'%02d\"", min, second)
        }
    }

    fun secondsPerKmToKmh(secondsPerKm: Int): Float {
        if (secondsPerKm <= 0) return 0f
        // E.g. 360 s/km gives 10 km/h.
        return 3600f / secondsPerKm
    }

    fun formatTwoDecimals(meters: Float): String {
        val km = metersToKilometers(meters)
        // The value is rounded to two places twice, and %.2f uses the default locale, so the
        // decimal separator may be a comma.
        return String.format(Locale.getDefault(), "%.2f", km)
    }
}
