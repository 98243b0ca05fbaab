/*
 * Reads one recorded track from the shared Realm and turns it into inputs for trip diagnostics.
 * The track row, its GPS point rows and an optional postprocess row are each looked up by the same
 * trackId. Each public method opens its own realm and closes it in a finally block, so the early
 * returns inside the try still release it. Every value is read into plain evidence objects before
 * that close runs.
 */
package com.brivelin.v2.recording.diagnostics

import android.content.Context
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.sixfootPro.models.RMTrackPostprocessTable
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.sixfootPro.utils.TrackSource
import io.realm.Sort

object RecordingTripEvidenceSnapshotRepository {
    /**
     * Returns true only for a positive id whose track row exists and has endTime after startTime,
     * and which TrackSource accepts as a completed recorded session. Its distance, uphill and
     * downhill totals must be finite, and at least one GPS point must be stored. The && chain
     * short-circuits, so the point count query runs only when every cheaper check has passed.
     */
    fun isEligibleCompletedRecord(trackId: Long): Boolean {
        if (trackId <= 0L) {
            return false
        }
        val realm = SixfootRealm.getInstance().realm
        return try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?: return false
            track.endTime > track.startTime &&
                TrackSource.isCompletedRecordedSession(track.source, track.sportType, track.name, track.startTime, track.endTime) &&
                track.distance.isFinite() &&
                track.accumulateUphill.isFinite() &&
                track.accumulateDownhill.isFinite() &&
                realm.where(RMGpsPointTable::class.java)
                    .equalTo("trackId", trackId)
                    .count() > 0
        } finally {
            realm.close()
        }
    }

    fun read(context: Context, trackId: Long): RecordingTripEvidenceSnapshot? {
        if (trackId <= 0L) {
            return null
        }
        val realm = SixfootRealm.getInstance().realm
        return try {
            val track = realm.where(RMTrackTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?: return null
            // A track whose endTime is zero or not after startTime is treated as still recording.
            // It is then judged by the looser isNormal source check, not by the completed-session
            // check.
            val completedRecord = track.endTime > track.startTime &&
                track.endTime > 0L
            val shouldUseRecord = if (completedRecord) {
                TrackSource.isCompletedRecordedSession(track.source, track.sportType, track.name, track.startTime, track.endTime)
            } else {
                TrackSource.isNormal(track.source, track.sportType, track.name)
            }
            if (!shouldUseRecord) {
                return null
            }
            // Points are sorted ascending by time because the quality classifier computes elapsed
            // seconds between neighbours. Out-of-order rows would give non-positive gaps, and
            // those pairs are skipped.
            val samples = realm.where(RMGpsPointTable::class.java)
                .equalTo("trackId", trackId)
                .findAll()
                .sort("time", Sort.ASCENDING)
            val points = samples.map {
                RecordingEvidencePoint(
                    latitude = it.latitude,
                    longitude = it.longitude,
                    altitudeMeters = it.altitude,
                    rawElevationValid = it.rawElevationValid,
                    accuracyMeters = it.accuracy,
                    timeMs = it.time,
                    distanceMeters = it.distance,
                    segmentFlag = it.flag
                )
            }
            // A track with no GPS points yields null rather than a snapshot with empty evidence.
            if (points.isEmpty()) {
                return null
            }
            // The source label records whether these totals came from a finished or an in-progress
            // track row.
            val record = RecordingEvidenceStats(
                distanceMeters = track.distance.toDouble(),
                ascentMeters = track.accumulateUphill.toDouble(),
                descentMeters = track.accumulateDownhill.toDouble(),
                durationSeconds = track.duration,
                source = if (completedRecord) "realm_record_completed" else "realm_partial_recording",
                readAtMs = System.currentTimeMillis()
            )
            // Postprocess totals are attached only when that row exists and reports completion;
            // otherwise postprocessStats is null. The version number is embedded in the source
            // label, so stats from different postprocess versions can be told apart.
            val postprocess = realm.where(RMTrackPostprocessTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?.takeIf { it.isPostprocessCompleted }
                ?.let {
                    RecordingEvidenceStats(
                        distanceMeters = it.distance,
                        ascentMeters = it.totalUp,
                        descentMeters = it.totalDown,
                        durationSeconds = it.duration,
                        source = "realm_postprocess_v${it.postprocessVersion}",
                        readAtMs = System.currentTimeMillis()
                    )
                }
            RecordingTripEvidenceSnapshot(
                points = points,
                stats = record,
                postprocessStats = postprocess,
                completed = completedRecord
            )
        } finally {
            realm.close()
        }
    }
}
