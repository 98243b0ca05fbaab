/*
 * Holds an immutable snapshot of a recorded track's distance, connection and elevation metrics,
 * validated when it is built. The init block rejects non-finite or negative values and enforces
 * nesting among the counters, so a bad combination throws IllegalArgumentException instead of
 * producing an object. excludedGapMeters sums the three excluded gap distances each time it is
 * read.
 */
package com.brivelin.v2.recording.model

data class TrackMetricsSnapshot(
    val distanceMeters: Double = 0.0,
    val normalDistanceMeters: Double = 0.0,
    val excludedPauseGapMeters: Double = 0.0,
    val excludedNoSignalGapMeters: Double = 0.0,
    val excludedRecoveryGapMeters: Double = 0.0,
    val acceptedPointCount: Long = 0,
    val connectionCount: Long = 0,
    val gapCount: Long = 0,
    val recoveryCount: Long = 0,
    val elevationGainMeters: Double = 0.0,
    val elevationLossMeters: Double = 0.0,
    val elevationMinMeters: Double? = null,
    val elevationMaxMeters: Double? = null,
    val filteredAltitudeMeters: Double? = null,
    val elevationExtremeMeters: Double? = null,
    val lastRawAltitudeMeters: Double? = null,
    val lastAltitudeElapsedRealtimeMs: Long? = null,
    val elevationTrend: ElevationTrend = ElevationTrend.FLAT,
    val altitudeAcceptedPointCount: Long = 0,
    val altitudeRejectedPointCount: Long = 0,
    val altitudeMissingPointCount: Long = 0
) {
    init {
        require(distanceMeters.isFinite() && distanceMeters >= 0.0)
        require(normalDistanceMeters.isFinite() && normalDistanceMeters >= 0.0)
        require(excludedPauseGapMeters.isFinite() && excludedPauseGapMeters >= 0.0)
        require(excludedNoSignalGapMeters.isFinite() && excludedNoSignalGapMeters >= 0.0)
        require(excludedRecoveryGapMeters.isFinite() && excludedRecoveryGapMeters >= 0.0)
        require(acceptedPointCount >= 0)
        // Counters nest: connections never exceed accepted points, gaps never exceed connections,
        // and recoveries never exceed gaps; for example, 10 points, 9 connections, 2 gaps and 1
        // recovery pass.
        require(connectionCount in 0..acceptedPointCount)
        require(gapCount in 0..connectionCount)
        require(recoveryCount in 0..gapCount)
        require(elevationGainMeters.isFinite() && elevationGainMeters >= 0.0)
        require(elevationLossMeters.isFinite() && elevationLossMeters >= 0.0)
        elevationMinMeters?.let { require(it.isFinite()) }
        elevationMaxMeters?.let { require(it.isFinite()) }
        if (elevationMinMeters != null && elevationMaxMeters != null) {
            require(elevationMinMeters <= elevationMaxMeters)
        }
        filteredAltitudeMeters?.let { require(it.isFinite()) }
        elevationExtremeMeters?.let { require(it.isFinite()) }
        lastRawAltitudeMeters?.let { require(it.isFinite()) }
        require(lastAltitudeElapsedRealtimeMs == null || lastAltitudeElapsedRealtimeMs >= 0L)
        require(altitudeAcceptedPointCount >= 0)
        require(altitudeRejectedPointCount >= 0)
        require(altitudeMissingPointCount >= 0)
        // The accepted, rejected and missing altitude counts together stay within
        // acceptedPointCount; with 10 points, 6 accepted and 3 rejected leave room for at most 1
        // missing.
        require(altitudeAcceptedPointCount <= acceptedPointCount)
        require(altitudeRejectedPointCount <= acceptedPointCount - altitudeAcceptedPointCount)
        require(
            altitudeMissingPointCount <=
                acceptedPointCount - altitudeAcceptedPointCount - altitudeRejectedPointCount
        )
        // Min and max elevation are set together, so a range exists only once both are known.
        require((elevationMinMeters == null) == (elevationMaxMeters == null))
        // The altitude filter state is either fully set or fully absent.
        val altitudeStateFields = listOf(
            filteredAltitudeMeters,
            elevationExtremeMeters,
            lastRawAltitudeMeters,
            lastAltitudeElapsedRealtimeMs
        )
        val altitudeStateCount = altitudeStateFields.count { it != null }
        require(altitudeStateCount == 0 || altitudeStateCount == altitudeStateFields.size)
        // A trend other than FLAT is allowed only once a filtered altitude exists.
        require(
            filteredAltitudeMeters != null ||
                elevationTrend == ElevationTrend.FLAT
        )
    }

    /**
     * This value is computed on each access and not stored, so it is left out of equals, hashCode,
     * copy and toString.
     */
    val excludedGapMeters: Double
        get() = excludedPauseGapMeters +
            excludedNoSignalGapMeters +
            excludedRecoveryGapMeters
}
