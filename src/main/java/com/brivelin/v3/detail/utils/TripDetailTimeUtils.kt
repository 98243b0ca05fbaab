/*
 * Converts timestamps that may be in seconds or milliseconds to a single unit and formats them.
 * toMillis is the core: normalizeMillis, ensureMillis and asMillis just call it, and toLocalMillis
 * builds on it. Zero or negative input gives 0 or an empty string in every method.
 */
package com.brivelin.v3.detail.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

object TripDetailTimeUtils {
    const val millisThreshold = 1_000_000_000_000L
    const val secondsThreshold = 9_999_999_999L
    const val dateTimePattern = "yyyy.MM.dd HH:mm"
    const val isoUtcPattern = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    // Values up to secondsThreshold are taken as seconds, larger ones as milliseconds.
    @JvmStatic
    fun toMillis(time: Long): Long {
        if (time <= 0) return 0L
        // E.g. 1_700_000_000 seconds becomes 1_700_000_000_000, while a value already in that
        // range is kept.
        return if (time > secondsThreshold) time else time * 1000L
    }

    @JvmStatic
    fun toSeconds(time: Long): Long {
        if (time <= 0) return 0L
        // This uses a different threshold, so values between 9_999_999_999 and 1_000_000_000_000
        // count as seconds here but as milliseconds in toMillis.
        return if (time > millisThreshold) time / 1000L else time
    }

    @JvmStatic
    fun formatDateTime(time: Long): String {
        if (time <= 0) return ""
        // Input must already be milliseconds; nothing converts seconds before formatting.
        val formatter = SimpleDateFormat(dateTimePattern, Locale.getDefault())
        return formatter.format(Date(time))
    }

    @JvmStatic
    fun formatIsoUtc(time: Long): String {
        if (time <= 0) return ""
        // Locale.US keeps ASCII digits, and the UTC zone matches the literal trailing Z.
        val formatter = SimpleDateFormat(isoUtcPattern, Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return formatter.format(Date(time))
    }

    @JvmStatic
    fun normalizeMillis(time: Long): Long = toMillis(time)

    @JvmStatic
    fun ensureMillis(time: Long): Long = toMillis(time)

    // Shifts by the default zone's raw offset (daylight saving not applied).
    @JvmStatic
    fun toLocalMillis(time: Long): Long {
        val millis = toMillis(time)
        if (millis <= 0) return 0L
        val timeZone = TimeZone.getDefault()
        // E.g. a default zone of UTC+8 adds 28_800_000 ms.
        return millis + timeZone.rawOffset
    }

    @JvmStatic
    fun normalizeLocalMillis(time: Long): Long = toLocalMillis(time)

    @JvmStatic
    fun asMillis(time: Long): Long = toMillis(time)
}
