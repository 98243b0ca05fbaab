/*
 * Decides which elevation previews the paused screen may show and formats the accepted values.
 * Each real change of the active flag bumps version, so a check made with an older version fails.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfootPro.trackprocessor.RecordingElevationPreview
import com.brivelin.sixfootPro.utils.TrackDataFormater
import kotlin.math.abs

class PausedElevationProjection {
    var version = 0L
        private set

    private var active = false

    fun setActive(active: Boolean) {
        if (this.active == active) return
        this.active = active
        version += 1L
    }

    fun isValidCandidate(
        candidate: RecordingElevationPreview,
        expectedVersion: Long,
        expectedTrackId: Long,
    ): Boolean {
        if (!active || version != expectedVersion) return false
        if (candidate.trackId != expectedTrackId) return false
        // A preview is rejected if it has fewer than two points, or if either total is non-finite
        // or negative.
        if (candidate.pointCount < 2) return false
        return candidate.ascentMeters.isFinite() &&
            candidate.descentMeters.isFinite() &&
            candidate.ascentMeters >= 0f &&
            candidate.descentMeters >= 0f
    }

    fun formatElevations(ascent: Float, descent: Float): Pair<String, String> =
        TrackDataFormater.formatElevation(ascent) to TrackDataFormater.formatElevation(abs(descent))
}
