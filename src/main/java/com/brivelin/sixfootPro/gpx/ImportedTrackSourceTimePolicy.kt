/*
 * Decides which original per-point timestamps, in milliseconds, an export may use for a track,
 * giving null where no source time exists. Non-imported tracks use their stored point times.
 * Imported tracks need a spatialImportTimeline in their GeoJSON, which is checked point by point
 * against the persisted times; without one, orderStatus decides through resolveSegmentTimes. Any
 * mismatch ends in ImportedTrackTimeUnavailableException rather than a partial result.
 */
package com.brivelin.sixfootPro.gpx

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.utils.TrackSource
import kotlin.math.roundToLong

object ImportedTrackSourceTimePolicy {
    fun getSegmentTimes(
        track: RMTrackTable?,
        segments: List<List<RMGpsPointTable>>,
        orderStatus: String?
    ): List<List<Long?>> {
        if (track == null) return nullTimesForSegments(segments)
        // Times of zero or below are treated as missing.
        if (TrackSource.isImported(track.source, track.sportType).not()) return segments.map { segment ->
            segment.map { point -> point.time.takeIf { it > 0L } }
        }
        val geoJson = track.segmentedTrackGeoJson
        if (geoJson.isNullOrBlank()) return resolveSegmentTimes(orderStatus, segments)
        try {
            val root = JsonParser.parseString(geoJson).asJsonObject
            val timelineElement = root["spatialImportTimeline"]
            if (timelineElement == null) {
                // An order version without a timeline fails here and surfaces as
                // ImportedTrackTimeUnavailableException.
                require(root.has("spatialImportOrderVersion").not())
                return resolveSegmentTimes(orderStatus, segments)
            }
            val timeline = timelineElement.asJsonObject
            val source = timeline["source"].asString
            require(source in setOf("source", "source+estimated", "masterInferred", "estimated"))
            val originalSegments = timeline.getAsJsonArray("original")
            val effectiveSegments = timeline.getAsJsonArray("effective")
            require(originalSegments.size() == segments.size && effectiveSegments.size() == segments.size)
            var realCount = 0; var estimatedCount = 0
            // Stored timeline must match the persisted point times exactly
            val times = segments.mapIndexed { segmentIndex, segment ->
                val originalPoints = originalSegments[segmentIndex].asJsonArray
                val effectivePoints = effectiveSegments[segmentIndex].asJsonArray
                require(originalPoints.size() == segment.size && effectivePoints.size() == segment.size)
                segment.mapIndexed { pointIndex, point ->
                    val original = parseSeconds(originalPoints[pointIndex])
                    val effective = parseSeconds(effectivePoints[pointIndex])
                    // Effective seconds must round to the stored milliseconds, e.g. 12.3456 s
                    // gives 12346 ms; a null effective value requires point.time to be 0.
                    require(((effective?.times(1000.0))?.roundToLong() ?: 0L) == point.time)
                    // A point with an original time must keep it as its effective time and counts
                    // as real; one with only an effective time counts as estimated, which a
                    // "source" timeline may not contain.
                    if (original != null) { require(original == effective && source in setOf("source", "source+estimated")); realCount++ }
                    else if (effective != null) { require(source != "source"); estimatedCount++ }
                    // Only original times are returned, so estimated points yield null.
                    original?.let { (it * 1000.0).roundToLong() }
                }
            }
            require(timeline["realCount"].asInt == realCount && timeline["estimatedCount"].asInt == estimatedCount)
            // An estimated or masterInferred order status may not coexist with any real source
            // time.
            require(orderStatus !in setOf("estimated", "masterInferred") || realCount == 0)
            return times
        } catch (e: Exception) {
            throw ImportedTrackTimeUnavailableException(e)
        }
    }

    private fun parseSeconds(element: com.google.gson.JsonElement): Double? {
        if (element.isJsonNull) return null
        require(element.isJsonPrimitive && element.asJsonPrimitive.isNumber)
        // Rejects zero, negative, NaN and infinite values, and values whose milliseconds would
        // overflow Long.
        return element.asDouble.also { require(it.isFinite() && it > 0.0 && (it * 1000.0) < Long.MAX_VALUE) }
    }

    private fun resolveSegmentTimes(orderStatus: String?, segments: List<List<RMGpsPointTable>>): List<List<Long?>> {
        if (orderStatus == "source") return segments.map { segment ->
            segment.map { point -> point.time.takeIf { it > 0L } }
        }
        // Without provenance, stored positive times are accepted only for a "source" status; e.g.
        // a null status with one point at 5000 ms throws, while "estimated" returns all nulls.
        if (orderStatus !in setOf("estimated", "masterInferred") && segments.any { segment -> segment.any { it.time > 0L } }) {
            throw ImportedTrackTimeUnavailableException(IllegalArgumentException("Missing original time provenance"))
        }
        return nullTimesForSegments(segments)
    }

    private fun nullTimesForSegments(segments: List<List<RMGpsPointTable>>) = segments.map { segment -> segment.map { null } }

}
