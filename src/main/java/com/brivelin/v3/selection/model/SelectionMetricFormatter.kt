/*
 * Turns distances, durations and plain numbers into a number string plus unit for display; each
 * helper picks the unit by magnitude and routes numbers through formatNumber.
 */
package com.brivelin.v3.selection.model

import java.util.Locale
import kotlin.math.absoluteValue

object SelectionMetricFormatter {
    data class DisplayValue(
        val number: String,
        val unit: String
    )

    fun formatDistance(meters: Double): DisplayValue {
        /**
         * At 9999.5 m the value switches to km: 9999.4 prints "9999" m, 12345 prints "12.3" km.
         */
        val useKilometers = meters.absoluteValue >= 9999.5
        val value = if (useKilometers) meters / 1000.0 else meters
        return DisplayValue(
            number = formatNumber(value),
            unit = if (useKilometers) "km" else "m"
        )
    }

    fun formatDistanceKm(distanceKm: Double): DisplayValue {
        return DisplayValue(
            number = formatNumber(distanceKm),
            unit = "km"
        )
    }

    fun formatDuration(seconds: Long): DisplayValue {
        // Negative input is clamped to zero.
        val totalSeconds = seconds.coerceAtLeast(0L)
        val minutes = totalSeconds / 60
        val hours = minutes / 60
        val remainingMinutes = minutes % 60
        val remainingSeconds = totalSeconds % 60

        return when {
            // Under an hour shows minutes and seconds: 125 s gives "02:05".
            totalSeconds < 3600 ->
                DisplayValue(String.format(Locale.CHINA, "%02d:%02d", remainingMinutes, remainingSeconds), "min:s")

            // Under a day shows hours and minutes, dropping seconds: 3725 s gives "1:02".
            totalSeconds < 86400 ->
                DisplayValue(String.format(Locale.CHINA, "%d:%02d", hours, remainingMinutes), "h:min")

            else ->
                DisplayValue(formatNumber(totalSeconds / 86400.0), "d")
        }
    }

    // Fewer decimals for larger values; trailing zeros and a dangling point are dropped
    fun formatNumber(value: Double): String {
        val decimals = when {
            value.absoluteValue < 10.0 -> 2
            value.absoluteValue < 100.0 -> 1
            else -> 0
        }
        val formatted = String.format(Locale.CHINA, "%.${decimals}f", value)
        // Zero decimals skip trimming so "100" keeps its zeros; 2.50 becomes "2.5", 3.00 becomes
        // "3".
        return if (decimals == 0) formatted else formatted.trimEnd('0').trimEnd('.')
    }
}
