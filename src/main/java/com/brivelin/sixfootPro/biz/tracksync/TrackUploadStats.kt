/*
 * Holds a recorded track's summary statistics and flattens them into a string-keyed map of upload
 * form fields. toFormFields writes the optional start and end fields only when they are present
 * and valid, then sends each numeric statistic through putDouble. putDouble picks either the
 * class's own value or an entry of sourcePreservedValues stored under a different key. When
 * sourcePreservedValues is non-null, the numeric fields come only from that map, and segments are
 * sent as an empty list.
 */
package com.brivelin.sixfootPro.biz.tracksync

data class TrackUploadStats(
    val startTimeMillis: Long? = null,
    val endTimeMillis: Long? = null,
    val startPlaceName: String? = null,
    val endPlaceName: String? = null,
    val startLon: Double? = null,
    val startLat: Double? = null,
    val endLon: Double? = null,
    val endLat: Double? = null,
    val distanceMeters: Double = 0.0,
    val totalDurationSeconds: Double = 0.0,
    val moveDurationSeconds: Double = 0.0,
    val restDurationSeconds: Double = 0.0,
    val maxSpeedKmh: Double = 0.0,
    val moveAverageSpeedKmh: Double = 0.0,
    val totalAverageSpeedKmh: Double = 0.0,
    val maxAltitudeMeters: Double = 0.0,
    val minAltitudeMeters: Double = 0.0,
    val ascentMeters: Double = 0.0,
    val descentMeters: Double = 0.0,
    val averagePaceSecondsPerKilometer: Double = 0.0,
    val fastestPaceSecondsPerKilometer: Double = 0.0,
    val climbDistanceMeters: Double = 0.0,
    val descentDistanceMeters: Double = 0.0,
    val flatDistanceMeters: Double = 0.0,
    val segments: List<TrackUploadFormSegment> = emptyList(),
    val sourcePreservedValues: Map<String, Double>? = null,
) {
    fun toFormFields(): Map<String, Any> {
        val source = sourcePreservedValues
        return buildMap {
            // Null timestamps and those of zero or below are left out, so startTimeMillis = 0
            // produces no start_time_millis key.
            startTimeMillis?.takeIf { it > 0 }?.let { put("start_time_millis", it) }
            endTimeMillis?.takeIf { it > 0 }?.let { put("end_time_millis", it) }
            startPlaceName?.let { put("start_place_name", it) }
            endPlaceName?.let { put("end_place_name", it) }
            // NaN or infinite coordinates are dropped, so only finite numbers reach the form.
            startLon?.takeIf { it.isFinite() }?.let { put("start_lon", it) }
            startLat?.takeIf { it.isFinite() }?.let { put("start_lat", it) }
            endLon?.takeIf { it.isFinite() }?.let { put("end_lon", it) }
            endLat?.takeIf { it.isFinite() }?.let { put("end_lat", it) }

            // Each call passes the form key, the key in the preserved map and the computed value.
            // With preserved {"distance" to 1200.0}, distance_meters becomes 1200.0 whatever
            // distanceMeters holds.
            putDouble("distance_meters", "distance", distanceMeters)
            putDouble("total_duration_seconds", "duration", totalDurationSeconds)
            putDouble("move_duration_seconds", "move_duration", moveDurationSeconds)
            putDouble("rest_duration_seconds", "rest_duration", restDurationSeconds)
            putDouble("max_speed_kmh", "speed_max", maxSpeedKmh)
            putDouble("move_average_speed_kmh", "move_avgc", moveAverageSpeedKmh)
            putDouble("total_average_speed_kmh", "avgc", totalAverageSpeedKmh)
            putDouble("max_altitude_meters", "elevation_max", maxAltitudeMeters)
            putDouble("min_altitude_meters", "elevation_min", minAltitudeMeters)
            putDouble("ascent_meters", "accum_uphill", ascentMeters)
            putDouble("descent_meters", "accum_downhill", descentMeters)
            // Pace bypasses putDouble because its preserved value needs a unit conversion, so a
            // preserved pace of 5.5 becomes 330.0.
            if (source == null) {
                put("average_pace_seconds_per_kilometer", averagePaceSecondsPerKilometer)
            } else {
                // The preserved pace is in minutes per kilometer.
                source["pace"]
                    ?.takeIf { value -> value.isFinite() }
                    ?.let { value -> put("average_pace_seconds_per_kilometer", value * 60.0) }
            }
            putDouble("fastest_pace_seconds_per_kilometer", "fastest_pace", fastestPaceSecondsPerKilometer)
            putDouble("climb_distance_meters", "climb_distance", climbDistanceMeters)
            putDouble("descent_distance_meters", "descent_distance", descentDistanceMeters)
            putDouble("flat_distance_meters", "flat_distance", flatDistanceMeters)
            // With preserved values, segments become an empty list even when the segments list is
            // non-empty.
            put("segments", if (source == null) segments.map(TrackUploadFormSegment::toFormFields) else emptyList<Any>())
        }
    }

    // Uses the preserved source value when there are preserved values, skipping non-finite ones.
    private fun MutableMap<String, Any>.putDouble(key: String, sourceKey: String, value: Double) {
        val source = sourcePreservedValues
        // Without preserved values the computed value is always written, including NaN, infinity
        // or the 0.0 default.
        if (source == null) {
            put(key, value)
            return
        }

        // A missing key omits the form field entirely rather than falling back to the computed
        // value.
        source[sourceKey]
            ?.takeUnless { it.isInfinite() || it.isNaN() }
            ?.let { put(key, it) }
    }
}
