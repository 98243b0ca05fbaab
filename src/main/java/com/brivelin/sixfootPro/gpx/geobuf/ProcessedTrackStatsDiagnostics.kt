/*
 * Records what was found while reading a processed track's stats: whether the stats field exists
 * and parsed, the raw type and distance read for the climb, descent and flat fields, and raw
 * versus parsed segment counts. toMap flattens all of this into a string-keyed map.
 */
package com.brivelin.sixfootPro.gpx.geobuf

internal data class ProcessedTrackStatsDiagnostics(
    val statsFieldPresent: Boolean,
    val statsRawType: String,
    val statsParsed: Boolean,
    val relatedFieldNames: List<String>,
    val climbFieldName: String?,
    val climbRawType: String,
    val climbDistanceMeters: Float?,
    val descentFieldName: String?,
    val descentRawType: String,
    val descentDistanceMeters: Float?,
    val flatFieldName: String?,
    val flatRawType: String,
    val flatDistanceMeters: Float?,
    val segmentsRawType: String,
    val segmentsRawCount: Int?,
    val segmentsParsedCount: Int
) {
    fun toMap(): Map<String, Any?> {
        // linkedMapOf keeps insertion order, so keys come out in the order listed. Absent field
        // names become "missing" and an empty related list becomes "none". Null distances and a
        // null raw segment count stay null in the map.
        return linkedMapOf(
            "statsFieldPresent" to statsFieldPresent,
            "statsRawType" to statsRawType,
            "statsParsed" to statsParsed,
            "relatedFields" to relatedFieldNames.joinToString(",").ifEmpty { "none" },
            "climbField" to (climbFieldName ?: "missing"),
            "climbRawType" to climbRawType,
            "climbMeters" to climbDistanceMeters,
            "descentField" to (descentFieldName ?: "missing"),
            "descentRawType" to descentRawType,
            "descentMeters" to descentDistanceMeters,
            "flatField" to (flatFieldName ?: "missing"),
            "flatRawType" to flatRawType,
            "flatMeters" to flatDistanceMeters,
            "segmentsRawType" to segmentsRawType,
            "segmentsRawCount" to segmentsRawCount,
            "segmentsParsedCount" to segmentsParsedCount
        )
    }
}
