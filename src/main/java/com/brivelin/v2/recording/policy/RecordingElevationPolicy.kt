package com.brivelin.v2.recording.policy

/**
 * Elevation filter settings of one recording mode: the exponential smoothing factor for raw
 * altitudes, the distance the filtered altitude must move back from its running extreme before the
 * climb/descent trend flips, and the largest vertical speed a raw altitude step may show.
 */
data class RecordingElevationPolicy(
    val smoothingAlpha: Double,
    val reversalThresholdMeters: Double,
    val maxVerticalSpeedMetersPerSecond: Double,
) {
    init {
        require(smoothingAlpha > 0.0 && smoothingAlpha <= 1.0)
        require(reversalThresholdMeters.isFinite() && reversalThresholdMeters >= 0.0)
        require(maxVerticalSpeedMetersPerSecond.isFinite() && maxVerticalSpeedMetersPerSecond > 0.0)
    }
}
