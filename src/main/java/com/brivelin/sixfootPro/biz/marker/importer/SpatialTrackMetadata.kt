/*
 * Holds metadata for an imported spatial track, read and written by Gson under the SerializedName
 * keys, while the two Transient flags are left out of serialization. Free numeric values live as
 * strings in summary and are looked up by key, and beginTime and endTime run the positive lookup
 * and then toSeconds.
 */
package com.brivelin.sixfootPro.biz.marker.importer

import com.google.gson.annotations.SerializedName

/**
 * Metadata of an imported spatial track.
 *
 * Tolerance principles:
 *  - Numeric-like free values are normalized through [findDouble].
 *  - Time-like values given in epoch milliseconds are normalized to seconds on read.
 */
data class SpatialTrackMetadata(
    @SerializedName("isOnlineTrack") val isOnlineTrack: Boolean = false,
    @SerializedName("title") val title: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("activity") val activity: String? = null,
    @SerializedName("difficulty") val difficulty: String? = null,
    @SerializedName("startPlaceName") val startPlaceName: String? = null,
    @SerializedName("endPlaceName") val endPlaceName: String? = null,
    @SerializedName("creator") val creator: String? = null,
    @SerializedName("rootVersion") val rootVersion: String? = null,
    @SerializedName("rootNamespace") val rootNamespace: String? = null,
    @SerializedName("summary") val summary: Map<String, String> = emptyMap(),
    @SerializedName("originalKmlDifficulty") val originalKmlDifficulty: ImportedKmlDifficulty? = null,
    @Transient val preserveKmlSourceTimes: Boolean = false,
    @Transient val preserveKmlSourceData: Boolean = false,
) {
    /**
     * Tries keys in order, lowercasing each before lookup, so summary keys must be stored
     * lowercase; unparsable, NaN or infinite entries are skipped, and null is returned if none
     * qualify.
     */
    fun findDouble(vararg keys: String): Double? {
        for (key in keys) {
            val raw = summary[key.lowercase()] ?: continue
            val value = raw.toDoubleOrNull()
            if (value != null && !value.isInfinite() && !value.isNaN()) return value
        }
        return null
    }

    /**
     * Also skips zero and negatives, so begintime "0" falls through to the next key.
     */
    fun findPositiveDouble(vararg keys: String): Double? {
        for (key in keys) {
            val raw = summary[key.lowercase()] ?: continue
            val value = raw.toDoubleOrNull()
            if (value != null && !value.isInfinite() && !value.isNaN() && value > 0.0) return value
        }
        return null
    }

    /**
     * Example: begintime "1700000000000" parses to 1.7E12, which is at least 1E11, so it becomes
     * 1.7E9.
     */
    fun beginTime(): Double? = findPositiveDouble("begintime", "occurtime")?.let { toSeconds(it) }
    fun endTime(): Double? = findPositiveDouble("endtime", "end_time")?.let { toSeconds(it) }

    /**
     * Values below 1E11 are returned unchanged, so 5E10 stays 5E10.
     */
    companion object {
        /** Values that look like epoch milliseconds are converted to seconds. */
        fun toSeconds(value: Double): Double =
            if (value >= 1E11) value / 1000.0 else value
    }
}
