/*
 * Scans one track's stored GPS points in time order and checks each neighbouring pair, tagging it
 * with a connection id built from the two timestamps. The gap check runs first and skips the speed
 * check, so one pair yields at most one anomaly. The Realm handle is opened per call and closed in
 * finally, and the result holds only plain values.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import android.location.Location
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import io.realm.Sort

/**
 * Looks through the points a recording stored while the screen was in the background
 * ([startedAt]..[sourceTime]) for connections a user would notice on the track: a gap without
 * points longer than [NO_SIGNAL_GAP_MS] ("no_signal") or a jump faster than
 * [JUMP_SPEED_METERS_PER_SECOND] ("position_jump").
 */
object RecordingBackgroundAnomalyDetector {
    private const val NO_SIGNAL_GAP_MS = 120_000L
    private const val JUMP_SPEED_METERS_PER_SECOND = 100f

    fun find(context: Context, trackId: Long, startedAt: Long, sourceTime: Long): List<RecordingBackgroundAnomaly> {
        val realm = SixfootRealm.getInstance().realm
        try {
            val points = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .between("time", startedAt, sourceTime)
                .findAll()
                .sort("time", Sort.ASCENDING)
            val result = mutableListOf<RecordingBackgroundAnomaly>()
            val distance = FloatArray(1)
            // Starts at 1 so each point is compared with the one before it; with fewer than two
            // points the loop never runs and the list is empty.
            for (index in 1 until points.size) {
                val previous = points[index - 1] ?: continue
                val current = points[index] ?: continue
                val gapMs = current.time - previous.time
                val connectionId = "${previous.time}-${current.time}"
                if (gapMs > NO_SIGNAL_GAP_MS) {
                    result += RecordingBackgroundAnomaly(trackId.toString(), connectionId, "no_signal")
                    continue
                }
                Location.distanceBetween(previous.latitude, previous.longitude, current.latitude, current.longitude, distance)
                // Speed in m/s, e.g. 5 000 m over a 30 000 ms gap is 5000 / 30 ≈ 166.7, above 100,
                // so a jump; gapMs > 0 skips equal timestamps, which would divide by zero.
                if (gapMs > 0 && distance[0] / (gapMs / 1000f) > JUMP_SPEED_METERS_PER_SECOND) {
                    result += RecordingBackgroundAnomaly(trackId.toString(), connectionId, "position_jump")
                }
            }
            return result
        } finally {
            realm.close()
        }
    }
}
