/*
 * Converts download timestamps to milliseconds. When a companion timestamp is given, it keeps the
 * raw value or a local-time-shifted value, whichever lies within one minute of the companion, else
 * the raw value.
 */
package com.brivelin.sixfootPro.biz.tracksync

import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object TrackDownloadTimeNormalizer {
    private const val TOLERANCE_MILLIS = 60_000L
    private const val EPOCH_SECONDS_LIMIT = 9_999_999_999L

    /**
     * Values below 9_999_999_999 count as seconds, so 1_700_000_000 becomes 1_700_000_000_000.
     */
    fun toMillis(timestamp: Long): Long =
        if (timestamp < EPOCH_SECONDS_LIMIT) timestamp * 1000 else timestamp

    fun normalizeTimestamp(
        value: Long?,
        companionValue: Long?,
        timeZoneId: String,
    ): Long? {
        val rawMillis = toMillis(value ?: return null).takeIf { it > 0 } ?: return null
        val companionMillis = companionValue?.let(::toMillis)?.takeIf { it > 0 } ?: return rawMillis
        if (abs(companionMillis - rawMillis) < TOLERANCE_MILLIS) return rawMillis

        val localMillis = rawMillis + resolveTimeZone(timeZoneId).getOffset(rawMillis)
        return if (abs(companionMillis - localMillis) < TOLERANCE_MILLIS) localMillis else rawMillis
    }

    private fun resolveTimeZone(timeZoneId: String): TimeZone {
        if (timeZoneId.isBlank()) return TimeZone.getDefault()
        val resolved = TimeZone.getTimeZone(timeZoneId)
        val normalized = timeZoneId.trim().uppercase(Locale.US)
        val utcAliases = setOf("GMT", "UTC", "ETC/GMT")
        // getTimeZone returns GMT for unknown ids, so an unrecognized id that isn't a UTC alias
        // falls back to the device zone.
        return if (resolved.id == "GMT" && normalized !in utcAliases) {
            TimeZone.getDefault()
        } else {
            resolved
        }
    }
}
