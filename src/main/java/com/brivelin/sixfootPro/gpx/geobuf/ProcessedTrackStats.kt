/*
 * Turns the loosely typed map of a decoded track into a typed, all-nullable stats record. The
 * factory reads the map's "stats" entry, fills each field through key lookups, and builds the
 * per-segment list from the nested "segments" list. The record is immutable and holds no shared
 * state, so nothing depends on call order.
 */
package com.brivelin.sixfootPro.gpx.geobuf

import com.brivelin.v3.detail.model.AuthoritativeTrackDetailFieldSource
import com.brivelin.v3.detail.model.TrackDetailSegment

/**
 * Every property overrides a member of AuthoritativeTrackDetailFieldSource, and every one is
 * nullable, so a value absent from the source stays null instead of becoming a default such as
 * zero. Because it is a data class, equality compares all 28 values, including the segment list
 * element by element.
 */
data class ProcessedTrackStats(
    override val trackId: Long?,
    override val trackName: String?,
    override val creatorId: Long?,
    override val creatorName: String?,
    override val creatorAvatarUrl: String?,
    override val sourcePlatformName: String?,
    override val isImported: Boolean?,
    override val startTimeMillis: Long?,
    override val endTimeMillis: Long?,
    override val startPlaceName: String?,
    override val endPlaceName: String?,
    override val distanceMeters: Float?,
    override val totalDurationSeconds: Long?,
    override val moveDurationSeconds: Long?,
    override val restDurationSeconds: Long?,
    override val maxSpeedKmh: Float?,
    override val moveAverageSpeedKmh: Float?,
    override val totalAverageSpeedKmh: Float?,
    override val maxAltitudeMeters: Float?,
    override val minAltitudeMeters: Float?,
    override val ascentMeters: Float?,
    override val descentMeters: Float?,
    override val averagePaceSecondsPerKilometer: Int?,
    override val fastestPaceSecondsPerKilometer: Int?,
    override val climbDistanceMeters: Float?,
    override val descentDistanceMeters: Float?,
    override val flatDistanceMeters: Float?,
    override val segments: List<TrackDetailSegment>?
) : AuthoritativeTrackDetailFieldSource {

    /**
     * Only the factory lives here and it keeps no state between calls, so it can be called from
     * any thread and any number of times.
     */
    companion object {
        // Reads the "stats" object of a decoded track; segments missing an index or distance are skipped.
        fun fromMap(map: Map<String, Any?>?): ProcessedTrackStats? {
            // The whole record is null, rather than a record with all fields null, when the input
            // map is null or the helper cannot give a string-keyed map for "stats".
            val stats = asStringKeyedMap(map?.get("stats")) ?: return null
            // The total is read once, under both its snake_case and camelCase spellings, and then
            // passed to each of the three split-distance lookups below, so climb, descent and flat
            // all get the same total.
            val distance = getFloat(stats, "distance_meters", "distanceMeters")
            // Most fields are read under a single snake_case key. Only the total and the three
            // split distances are given alternative spellings, and each split also gets groups of
            // meter, kilometer and unitless key names.
            return ProcessedTrackStats(
                trackId = getLong(stats, "track_id"),
                trackName = getString(stats, "track_name"),
                creatorId = getLong(stats, "creator_id"),
                creatorName = getString(stats, "creator_name"),
                creatorAvatarUrl = getString(stats, "creator_avatar_url"),
                sourcePlatformName = getString(stats, "source_platform_name"),
                isImported = getBoolean(stats, "is_imported"),
                startTimeMillis = getLong(stats, "start_time_millis"),
                endTimeMillis = getLong(stats, "end_time_millis"),
                startPlaceName = getString(stats, "start_place_name"),
                endPlaceName = getString(stats, "end_place_name"),
                distanceMeters = distance,
                totalDurationSeconds = getLong(stats, "total_duration_seconds"),
                moveDurationSeconds = getLong(stats, "move_duration_seconds"),
                restDurationSeconds = getLong(stats, "rest_duration_seconds"),
                maxSpeedKmh = getFloat(stats, "max_speed_kmh"),
                moveAverageSpeedKmh = getFloat(stats, "move_average_speed_kmh"),
                totalAverageSpeedKmh = getFloat(stats, "total_average_speed_kmh"),
                maxAltitudeMeters = getFloat(stats, "max_altitude_meters"),
                minAltitudeMeters = getFloat(stats, "min_altitude_meters"),
                ascentMeters = getFloat(stats, "ascent_meters"),
                descentMeters = getFloat(stats, "descent_meters"),
                averagePaceSecondsPerKilometer = getInt(stats, "average_pace_seconds_per_kilometer"),
                fastestPaceSecondsPerKilometer = getInt(stats, "fastest_pace_seconds_per_kilometer"),
                climbDistanceMeters = getDistanceMeters(stats,
                    arrayOf("climb_distance_meters", "climbDistanceMeters"),
                    arrayOf("climb_distance_kilometers", "climbDistanceKilometers", "climb_distance_km", "climbDistanceKm"),
                    arrayOf("climb_distance", "climbDistance"), distance),
                descentDistanceMeters = getDistanceMeters(stats,
                    arrayOf("descent_distance_meters", "descentDistanceMeters"),
                    arrayOf("descent_distance_kilometers", "descentDistanceKilometers", "descent_distance_km", "descentDistanceKm"),
                    arrayOf("descent_distance", "descentDistance"), distance),
                flatDistanceMeters = getDistanceMeters(stats,
                    arrayOf("flat_distance_meters", "flatDistanceMeters"),
                    arrayOf("flat_distance_kilometers", "flatDistanceKilometers", "flat_distance_km", "flatDistanceKm"),
                    arrayOf("flat_distance", "flatDistance"), distance),
                segments = (stats["segments"] as? List<*>)?.mapNotNull { item ->
                    val s = asStringKeyedMap(item) ?: return@mapNotNull null
                    // When "segments" is missing or is not a List, the field is null. If it is a
                    // list but every item is dropped, the field is an empty list instead. Kept
                    // items stay in their input order, and an item that is not a map is dropped
                    // just like one that lacks an index or distance.
                    TrackDetailSegment(
                        index = getInt(s, "index") ?: return@mapNotNull null,
                        distanceMeters = getFloat(s, "distance_meters") ?: return@mapNotNull null,
                        elapsedDurationSeconds = getInt(s, "elapsed_duration_seconds"),
                        moveDurationSeconds = getInt(s, "move_duration_seconds"),
                        ascentMeters = getFloat(s, "ascent_meters"),
                        descentMeters = getFloat(s, "descent_meters"),
                        paceSecondsPerKilometer = getInt(s, "pace_seconds_per_kilometer")
                    )
                }
            )
        }
    }
}
