/*
 * Helpers for loosely typed maps keyed by String: they read booleans, trimmed strings and numbers
 * by trying keys in order, and turn distances into meters. The three key arrays list the spellings
 * searched for climb, descent and flat distances, in priority order. createTrackStatsDiagnostics
 * reports how a "stats" entry looked: which spelling matched first, the runtime types of raw
 * values and the parsed meter values.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import kotlin.math.roundToInt
import kotlin.math.roundToLong

val climbDistanceKeys = arrayOf(
    "climb_distance_meters",
    "climbDistanceMeters",
    "climb_distance_kilometers",
    "climbDistanceKilometers",
    "climb_distance_km",
    "climbDistanceKm",
    "climb_distance",
    "climbDistance",
)

val descentDistanceKeys = arrayOf(
    "descent_distance_meters",
    "descentDistanceMeters",
    "descent_distance_kilometers",
    "descentDistanceKilometers",
    "descent_distance_km",
    "descentDistanceKm",
    "descent_distance",
    "descentDistance",
)

val flatDistanceKeys = arrayOf(
    "flat_distance_meters",
    "flatDistanceMeters",
    "flat_distance_kilometers",
    "flatDistanceKilometers",
    "flat_distance_km",
    "flatDistanceKm",
    "flat_distance",
    "flatDistance",
)

/**
 * Non-maps give null. Entries whose key is not a String are dropped, so a map with no String keys
 * yields an empty map rather than null.
 */
internal fun asStringKeyedMap(value: Any?): kotlin.collections.Map<String, Any?>? {
    if (value is kotlin.collections.Map<*, *>) {
        return value.entries
            .mapNotNull { entry ->
                val key = entry.key as? String ?: return@mapNotNull null
                key to entry.value
            }
            .toMap()
    }
    return null
}

/**
 * Numbers are truncated by toInt(), so 0.5 reads as false and 2 as true; strings such as "true"
 * give null.
 */
internal fun getBoolean(map: kotlin.collections.Map<String, Any?>, key: String): Boolean? = when (val value = map[key]) {
    is Boolean -> value
    is Number -> value.toInt() != 0
    else -> null
}

/**
 * A null receiver gives absent names, "null" types and a parsed segment count of 0. Names and raw
 * types come from the "stats" entry, but the meter values and parsed count come from
 * ProcessedTrackStats.fromMap applied to the whole map.
 */
internal fun kotlin.collections.Map<String, Any?>?.createTrackStatsDiagnostics(): ProcessedTrackStatsDiagnostics {
    val statsValue = this?.get("stats")
    val statsMap = asStringKeyedMap(statsValue)
    val stats = ProcessedTrackStats.fromMap(this)
    return ProcessedTrackStatsDiagnostics(
        statsFieldPresent = this?.containsKey("stats") == true,
        statsRawType = statsValue?.let { describeType(it) } ?: "null",
        statsParsed = statsMap != null,
        relatedFieldNames = statsMap?.keys?.filter { key -> isStatsDiagnosticKey(key) } ?: emptyList(),
        climbFieldName = climbDistanceKeys.findFirstKey(statsMap),
        climbRawType = describeType(statsMap.getRawValue(climbDistanceKeys.findFirstKey(statsMap))),
        climbDistanceMeters = stats?.climbDistanceMeters,
        descentFieldName = descentDistanceKeys.findFirstKey(statsMap),
        descentRawType = describeType(statsMap.getRawValue(descentDistanceKeys.findFirstKey(statsMap))),
        descentDistanceMeters = stats?.descentDistanceMeters,
        flatFieldName = flatDistanceKeys.findFirstKey(statsMap),
        flatRawType = describeType(statsMap.getRawValue(flatDistanceKeys.findFirstKey(statsMap))),
        flatDistanceMeters = stats?.flatDistanceMeters,
        segmentsRawType = describeType(statsMap?.get("segments")),
        segmentsRawCount = (statsMap?.get("segments") as? List<*>)?.size,
        segmentsParsedCount = stats?.segments?.size ?: 0,
    )
}

/**
 * A boxed double reports "Double".
 */
private fun describeType(value: Any?): String = value?.let { it.javaClass.simpleName } ?: "null"

// Keys that hint at climb, descent, flat or segment statistics.
private fun isStatsDiagnosticKey(key: String): Boolean {
    // Lowercasing makes the match ignore case, so "SegmentList" matches "segment".
    val normalized = key.lowercase()
    return listOf("climb", "uphill", "ascent", "descent", "downhill", "flat", "level", "slope", "segment")
        .any { keyword -> normalized.contains(keyword) }
}

/**
 * A null key or map gives null; otherwise a present key holding null also gives null.
 */
private fun kotlin.collections.Map<String, Any?>?.getRawValue(key: String?): Any? = if (key == null || this == null) {
    null
} else {
    this[key]
}

/**
 * Non-strings and strings that are empty after trimming give null; "  12 " gives "12".
 */
internal fun getString(map: kotlin.collections.Map<String, Any?>, key: String): String? = (map[key] as? String)?.trim()?.takeIf { it.isNotEmpty() }

/**
 * A key counts as found even when its value is null.
 */
private fun Array<String>.findFirstKey(map: kotlin.collections.Map<String, Any?>?): String? = firstOrNull { map?.containsKey(it) == true }

/**
 * NaN and infinities give null; ties round up, so 2.5 gives 3, and out-of-range values clamp to
 * Int bounds.
 */
internal fun getInt(map: kotlin.collections.Map<String, Any?>, vararg keys: String): Int? = findFirstNumber(map, *keys)?.toDouble()
    ?.takeUnless { it.isInfinite() || it.isNaN() }
    ?.roundToInt()

internal fun getLong(map: kotlin.collections.Map<String, Any?>, vararg keys: String): Long? = findFirstNumber(map, *keys)?.toDouble()
    ?.takeUnless { it.isInfinite() || it.isNaN() }
    ?.roundToLong()

/**
 * There is no NaN or infinity filter here, so such values reach the caller.
 */
internal fun getFloat(map: kotlin.collections.Map<String, Any?>, vararg keys: String): Float? = findFirstNumber(map, *keys)?.toFloat()

/**
 * A key whose value is not a Number is skipped, so a later key can still supply it.
 */
private fun findFirstNumber(map: kotlin.collections.Map<String, Any?>, vararg keys: String): Number? = keys.firstNotNullOfOrNull { key -> map[key] as? Number }

internal fun getDistanceMeters(
    map: kotlin.collections.Map<String, Any?>,
    meterKeys: Array<String>,
    kilometerKeys: Array<String>,
    suffixKmKeys: Array<String>,
    lengthMeters: Float?,
): Float? {
    // Meter keys win over kilometer keys (scaled ×1000), which win over the unit-less keys.
    getFloat(map, *meterKeys)?.let { return it }
    getFloat(map, *kilometerKeys)?.let { return it * 1000f }

    val suffixValue = getFloat(map, *suffixKmKeys) ?: return null
    // Zero, negative or non-finite values return unchanged, without unit guessing.
    if (suffixValue.isInfinite() || suffixValue.isNaN() || suffixValue <= 0f) return suffixValue

    // A missing, non-finite or non-positive length becomes 0, which selects the fixed threshold of
    // 100 below.
    val totalKm = lengthMeters
        ?.takeUnless { it.isInfinite() || it.isNaN() || it <= 0f }
        ?.div(1000f)
        ?: 0f
    // Values of unknown unit that fit within the track length (or below 100 without one) are taken as kilometers.
    val isKilometers = if (totalKm > 0f) suffixValue <= totalKm * 1.5f + 1.0f else suffixValue < 100.0f
    // With a 10 000 m track the threshold is 10×1.5+1 = 16, so 12 becomes 12 000 m and 500 stays
    // 500 m.
    return if (isKilometers) suffixValue * 1000f else suffixValue
}
