package com.brivelin.v2.recording.render

/**
 * One render point. [sequence] is the recording sequence; [wallTimeMs] is the
 * sample wall clock time.
 */
data class RecordingRenderPoint(
    val sequence: Long,
    val latitude: Double,
    val longitude: Double,
    val wallTimeMs: Long,
) {
    init {
        require(sequence >= 0)
        // Both ranges are inclusive, so the poles and longitude ±180 are accepted.
        require(latitude in -90.0..90.0)
        require(longitude in -180.0..180.0)
        require(wallTimeMs >= 0)
    }
}
