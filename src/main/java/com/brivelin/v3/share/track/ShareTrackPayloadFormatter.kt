/*
 * Turns a track's summary numbers into display strings for a share payload, with one overload
 * reading a local track table and one reading a server track detail for each metric. Each function
 * returns a fixed fallback when the source is null or the value is unusable: an empty string for
 * most metrics, "0.00" for distance and "—" for duration. Numbers are formatted with Locale.US, so
 * the decimal separator is always a dot. Pace and speed text comes from TrackDataFormater, while
 * duration and date text comes from the two private helpers at the end.
 */
package com.brivelin.v3.share.track

import com.brivelin.sixfoot.http.response.ResponseTrackDetail
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.TrackDataFormater
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToLong

internal object ShareTrackPayloadFormatter {

    fun formatUphill(table: RMTrackTable?): String {
        if (table == null) return ""
        val u = table.accumulateUphill
        if (u.isNaN()) return ""
        // "%.0f" rounds half up, so 12.5 gives "13"; only NaN is rejected, so a negative value is
        // still printed.
        return String.format(Locale.US, "%.0f", u)
    }

    fun formatUphill(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val u = detail.accum_uphill
        if (u.isNaN()) return ""
        return String.format(Locale.US, "%.0f", u.toDouble())
    }

    fun formatPace(table: RMTrackTable?): String {
        if (table == null) return ""
        val pace = table.speedPace
        // Zero or negative pace counts as missing; the table value goes to
        // TrackDataFormater.formatPace unchanged.
        if (pace <= 0) return ""
        return TrackDataFormater.formatPace(pace)
    }

    fun formatPace(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val pm = detail.pace
        // Seconds per km from the pace in minutes, else from the average speed in km/h.
        val secondsPerKm: Double = when {
            // A usable pace wins, e.g. 5.5 becomes 330 seconds; otherwise avgc of 12 gives 3600 /
            // 12 = 300 seconds.
            pm.isInfinite() || pm.isNaN() || pm <= 0.0 -> {
                val avg = detail.avgc
                if (avg.isInfinite() || avg.isNaN() || avg <= 0.0) return ""
                3600.0 / avg
            }
            else -> pm * 60.0
        }
        // roundToLong throws on NaN, so non-finite values are turned into an empty string first.
        if (secondsPerKm.isInfinite() || secondsPerKm.isNaN()) return ""
        // roundToLong would clamp larger values to Long.MAX_VALUE, so these give an empty string
        // instead of a clamped number.
        if (secondsPerKm >= Long.MAX_VALUE.toDouble()) return ""
        val seconds = secondsPerKm.roundToLong()
        // A tiny result such as 0.4 rounds to 0 and is treated as missing.
        if (seconds <= 0L) return ""
        return TrackDataFormater.formatPace(seconds)
    }

    fun formatAvgSpeed(table: RMTrackTable?): String {
        if (table == null) return ""
        val s = table.speedAvg
        if (s.isNaN() || s <= 0) return ""
        return TrackDataFormater.formatSpeed(table.speedAvg)
    }

    fun formatAvgSpeed(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val avgKmh = detail.avgc
        if (avgKmh.isNaN() || avgKmh <= 0) return ""
        // Unlike the table overload, the detail value is divided by 3.6 before formatting, e.g. 18
        // gives 5.0.
        return TrackDataFormater.formatSpeed((avgKmh / 3.6).toFloat())
    }

    fun formatDownhill(table: RMTrackTable?): String {
        if (table == null) return ""
        val d = table.accumulateDownhill
        if (d.isNaN()) return ""
        return String.format(Locale.US, "%.0f", d)
    }

    fun formatDownhill(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val d = detail.accum_downhill
        if (d.isNaN()) return ""
        return String.format(Locale.US, "%.0f", d.toDouble())
    }

    fun formatDistance(table: RMTrackTable?): String {
        if (table == null) return "0.00"
        val d = table.distance
        if (d.isNaN() || d <= 0) return "0.00"
        // Meters become kilometers with two decimals, e.g. 5000 gives "5.00".
        return String.format(Locale.US, "%.2f", d / 1000.0)
    }

    fun formatDistance(detail: ResponseTrackDetail?): String {
        if (detail == null) return "0.00"
        val d = detail.distance
        if (d.isNaN() || d <= 0) return "0.00"
        return String.format(Locale.US, "%.2f", d / 1000.0)
    }

    fun formatDuration(table: RMTrackTable?): String {
        if (table == null) return "—"
        return formatDurationSeconds(table.duration)
    }

    fun formatDuration(detail: ResponseTrackDetail?): String {
        if (detail == null) return "—"
        return formatDurationSeconds(detail.duration)
    }

    fun formatDate(table: RMTrackTable?): String {
        if (table == null) return ""
        // End time is preferred; start time is used only when the end time is not positive.
        if (table.endTime > 0) return formatDateMillis(table.endTime)
        if (table.startTime > 0) return formatDateMillis(table.startTime)
        return ""
    }

    fun formatDate(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val t = detail.occurtime
        if (t <= 0) return ""
        // occurtime may come in seconds or in milliseconds
        val millis = (if (t >= 1_000_000_000_000L) t / 1000 else t) * 1000
        return formatDateMillis(millis)
    }

    /**
     * Hours are not wrapped at 24: 3725 gives "01:02:05" and 90000 gives "25:00:00".
     */
    private fun formatDurationSeconds(seconds: Long): String {
        if (seconds <= 0L) return "—"
        val h = (seconds / 3600L).toInt()
        val m = ((seconds % 3600L) / 60L).toInt()
        val s = (seconds % 60L).toInt()
        return String.format(Locale.US, "%02d:%02d:%02d", h, m, s)
    }

    private fun formatDateMillis(millis: Long): String {
        // The calendar uses the device's default time zone, so the same instant can fall on
        // different days on different devices; MONTH is zero-based, hence the + 1.
        val cal = Calendar.getInstance()
        cal.timeInMillis = millis
        return String.format(
            Locale.US,
            "%04d-%02d-%02d",
            cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH) + 1,
            cal.get(Calendar.DAY_OF_MONTH),
        )
    }

    fun formatElevationMax(table: RMTrackTable?): String {
        if (table == null) return ""
        val value = table.elevationMax
        if (value.isNaN() || value <= 0) return ""
        return String.format(Locale.US, "%.0f", value)
    }

    fun formatElevationMax(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val value = detail.elevation_max
        // Unlike the table overload, there is no NaN check and no rounding: toString prints the
        // field as its own type renders it.
        if (value <= 0) return ""
        return value.toString()
    }

    fun formatSpeedMax(table: RMTrackTable?): String {
        if (table == null) return ""
        val value = table.speedMax
        if (value.isNaN() || value <= 0) return ""
        return TrackDataFormater.formatSpeed(table.speedMax)
    }

    fun formatSpeedMax(detail: ResponseTrackDetail?): String {
        if (detail == null) return ""
        val value = detail.speed_max
        if (value.isNaN() || value <= 0) return ""
        // Divided by 3.6 before formatting, matching the detail overload of the average speed.
        return TrackDataFormater.formatSpeed((value / 3.6).toFloat())
    }
}
