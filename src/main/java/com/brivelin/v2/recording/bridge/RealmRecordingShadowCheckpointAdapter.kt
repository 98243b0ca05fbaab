/*
 * Stores one checkpoint row per trackId in Realm and reads or deletes it, holding recording
 * metrics and an optional location-quality payload. upsertWithinTransaction writes inside a
 * transaction the caller already opened. load rebuilds a checkpoint only when session, versions,
 * mode, elevation state version and update timestamp all match exactly; otherwise it returns no
 * checkpoint. deleteWithDiagnostic removes the row only when its sessionId matches. Nullable
 * metrics are stored as 0 plus a presence flag and come back as null on load.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.sixfootPro.models.RMRecordingShadowCheckpointTable
import com.brivelin.sixfootPro.realm.SixfootRealm
import com.brivelin.v2.recording.model.ElevationTrend
import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.model.RecordingShadowCheckpoint
import com.brivelin.v2.recording.model.RecordingShadowCheckpointLoadResult
import com.brivelin.v2.recording.model.TrackMetricsSnapshot
import com.brivelin.v2.recording.runtime.RecordingCheckpointCleanup
import io.realm.Realm

/**
 * Persists shadow recording checkpoints in Realm, one row per track.
 */
class RealmRecordingShadowCheckpointAdapter(private val realmForCleanup: () -> Realm = { SixfootRealm.getInstance().realm }) {

    // Only SUCCESS gives true, and a missing row or a row from another session also counts as
    // SUCCESS, because nothing failed.
    fun delete(trackId: Long, sessionId: String): Boolean =
        deleteWithDiagnostic(trackId, sessionId).status == RecordingCheckpointCleanup.Status.SUCCESS

    // Opens a Realm from the constructor's provider, deletes in its own transaction and closes it;
    // the stage value "open", "delete" or "close" tells where a failure happened.
    fun deleteWithDiagnostic(trackId: Long, sessionId: String): RecordingCheckpointCleanup.Result {
        val realm = try {
            realmForCleanup()
        } catch (error: RuntimeException) {
            // Returns at once because there is no Realm to close.
            return RecordingCheckpointCleanup.Result(
                RecordingCheckpointCleanup.Status.FAILED,
                stage = "open",
                exceptionType = error::class.java.simpleName
            )
        }
        var result = RecordingCheckpointCleanup.Result(RecordingCheckpointCleanup.Status.SUCCESS)
        try {
            // The row is removed only when its sessionId matches, so a row that another session
            // has since written for the same track is kept; when no row exists, the transaction
            // does nothing and the result stays SUCCESS.
            realm.executeTransaction { transactionRealm ->
                transactionRealm.where(RMRecordingShadowCheckpointTable::class.java)
                    .equalTo("trackId", trackId)
                    .findFirst()
                    ?.takeIf { it.sessionId == sessionId }
                    ?.deleteFromRealm()
            }
        } catch (error: RuntimeException) {
            result = RecordingCheckpointCleanup.Result(
                RecordingCheckpointCleanup.Status.FAILED,
                stage = "delete",
                exceptionType = error::class.java.simpleName
            )
        }
        finally {
            try {
                realm.close()
            } catch (error: RuntimeException) {
                // A close failure is reported only if the delete succeeded, so the stage of the
                // first failure is kept.
                if (result.status == RecordingCheckpointCleanup.Status.SUCCESS) {
                    result = RecordingCheckpointCleanup.Result(
                        RecordingCheckpointCleanup.Status.FAILED,
                        stage = "close",
                        exceptionType = error::class.java.simpleName
                    )
                }
            }
        }
        return result
    }

    fun load(
        trackId: Long,
        sessionId: String,
        candidateVersion: String,
        policyVersion: String,
        mode: RecordingMode,
        expectedUpdatedAtWallTimeMs: Long
    ): RecordingShadowCheckpointLoadResult {
        // Bad arguments count as a persistence failure, not as "no checkpoint"; for example,
        // expectedUpdatedAtWallTimeMs of 0 gives a null checkpoint with persistenceFailureCount 1.
        if (trackId < 0L || sessionId.isBlank() || candidateVersion.isBlank() || policyVersion.isBlank() || expectedUpdatedAtWallTimeMs <= 0L) {
            return RecordingShadowCheckpointLoadResult(null, persistenceFailureCount = 1)
        }
        val realm = try {
            // load always opens the Realm through SixfootRealm, not through the constructor's
            // provider.
            SixfootRealm.getInstance().realm
        } catch (error: RuntimeException) {
            return RecordingShadowCheckpointLoadResult(null, persistenceFailureCount = 1)
        }
        return try {
            // A missing row gives a null checkpoint with no failure count, which keeps "nothing
            // saved" apart from a failure; the early return still runs the finally block and
            // closes the Realm.
            val table = realm.where(RMRecordingShadowCheckpointTable::class.java)
                .equalTo("trackId", trackId)
                .findFirst()
                ?: return RecordingShadowCheckpointLoadResult(null)
            // Any mismatch marks the row as stale, not failed, so the caller must pass the exact
            // updatedAtWallTimeMs it expects the stored row to carry.
            if (
                table.sessionId != sessionId ||
                table.candidateVersion != candidateVersion ||
                table.policyVersion != policyVersion ||
                table.mode != mode.name ||
                table.elevationStateVersion != ELEVATION_STATE_VERSION ||
                table.updatedAtWallTimeMs != expectedUpdatedAtWallTimeMs
            ) return RecordingShadowCheckpointLoadResult(null)
            // Presence flags turn stored zeros back into nulls: when hasElevationExtremes is
            // false, min and max load as null even though 0.0 is stored. A null trend becomes
            // FLAT, and an unknown trend name makes valueOf throw, which the catch below reports
            // as a failure.
            val metrics = TrackMetricsSnapshot(
                distanceMeters = table.distanceMeters,
                normalDistanceMeters = table.normalDistanceMeters,
                excludedPauseGapMeters = table.excludedPauseGapMeters,
                excludedNoSignalGapMeters = table.excludedNoSignalGapMeters,
                excludedRecoveryGapMeters = table.excludedRecoveryGapMeters,
                acceptedPointCount = table.acceptedPointCount,
                connectionCount = table.connectionCount,
                gapCount = table.gapCount,
                recoveryCount = table.recoveryCount,
                elevationGainMeters = table.elevationGainMeters,
                elevationLossMeters = table.elevationLossMeters,
                elevationMinMeters = table.elevationMinMeters.takeIf { table.hasElevationExtremes },
                elevationMaxMeters = table.elevationMaxMeters.takeIf { table.hasElevationExtremes },
                filteredAltitudeMeters = table.filteredAltitudeMeters.takeIf { table.hasElevationBaseline },
                elevationExtremeMeters = table.elevationExtremeMeters.takeIf { table.hasElevationBaseline },
                lastRawAltitudeMeters = table.lastRawAltitudeMeters.takeIf { table.hasElevationBaseline },
                lastAltitudeElapsedRealtimeMs = table.lastAltitudeElapsedRealtimeMs.takeIf { table.hasElevationBaseline },
                elevationTrend = table.elevationTrend?.let(ElevationTrend::valueOf) ?: ElevationTrend.FLAT,
                altitudeAcceptedPointCount = table.altitudeAcceptedPointCount,
                altitudeRejectedPointCount = table.altitudeRejectedPointCount,
                altitudeMissingPointCount = table.altitudeMissingPointCount
            )
            // table.mode already equals mode.name from the check above, so valueOf gets a name
            // that exists.
            RecordingShadowCheckpointLoadResult(
                RecordingShadowCheckpoint(
                    sessionId = table.sessionId,
                    candidateVersion = table.candidateVersion,
                    policyVersion = table.policyVersion,
                    mode = RecordingMode.valueOf(table.mode),
                    metrics = metrics,
                    updatedAtWallTimeMs = table.updatedAtWallTimeMs,
                    locationQualityCheckpointPayload = table.locationQualityCheckpointPayload
                        ?.takeIf {
                            // The payload is kept only if it was written under the current
                            // version, is not blank and is at most 32,768 characters; otherwise
                            // the checkpoint loads without it.
                            table.locationQualityStateVersion ==
                                LOCATION_QUALITY_STATE_VERSION &&
                                it.isNotBlank() &&
                                it.length <= MAX_LOCATION_QUALITY_PAYLOAD_CHARS
                        }
                )
            )
        } catch (error: RuntimeException) {
            // Any runtime exception while reading or converting the row counts as one persistence
            // failure.
            RecordingShadowCheckpointLoadResult(null, persistenceFailureCount = 1)
        } finally {
            realm.close()
        }
    }

    // The caller must already be in a transaction, or check throws IllegalStateException, and a
    // negative trackId makes require throw IllegalArgumentException. Because the writes join the
    // caller's transaction, they commit or roll back with the rest of its writes.
    fun upsertWithinTransaction(realm: Realm, trackId: Long, checkpoint: RecordingShadowCheckpoint) {
        check(realm.isInTransaction()) { "checkpoint requires the point Realm transaction" }
        require(trackId >= 0L)
        // When no row exists, one is created with trackId as its primary key.
        val table = realm.where(RMRecordingShadowCheckpointTable::class.java)
            .equalTo("trackId", trackId)
            .findFirst()
            ?: realm.createObject(RMRecordingShadowCheckpointTable::class.java, trackId)
        // The write is skipped when identity, mode and payload match and the stored
        // acceptedPointCount is at least the incoming one. For example, stored 120 and incoming
        // 120 skip the write, so other metrics and updatedAtWallTimeMs keep their old values, and
        // load must then be given the stored timestamp.
        if (table.sessionId == checkpoint.sessionId &&
            table.candidateVersion == checkpoint.candidateVersion &&
            table.policyVersion == checkpoint.policyVersion &&
            table.mode == checkpoint.mode.name &&
            table.acceptedPointCount >= checkpoint.metrics.acceptedPointCount &&
            table.locationQualityCheckpointPayload == checkpoint.locationQualityCheckpointPayload
        ) return
        table.sessionId = checkpoint.sessionId
        table.candidateVersion = checkpoint.candidateVersion
        table.policyVersion = checkpoint.policyVersion
        table.mode = checkpoint.mode.name
        table.distanceMeters = checkpoint.metrics.distanceMeters
        table.normalDistanceMeters = checkpoint.metrics.normalDistanceMeters
        table.excludedPauseGapMeters = checkpoint.metrics.excludedPauseGapMeters
        table.excludedNoSignalGapMeters = checkpoint.metrics.excludedNoSignalGapMeters
        table.excludedRecoveryGapMeters = checkpoint.metrics.excludedRecoveryGapMeters
        table.acceptedPointCount = checkpoint.metrics.acceptedPointCount
        table.connectionCount = checkpoint.metrics.connectionCount
        table.gapCount = checkpoint.metrics.gapCount
        table.recoveryCount = checkpoint.metrics.recoveryCount
        // Stamps the current elevation layout so load rejects rows written under any other
        // version.
        table.elevationStateVersion = ELEVATION_STATE_VERSION
        table.elevationGainMeters = checkpoint.metrics.elevationGainMeters
        table.elevationLossMeters = checkpoint.metrics.elevationLossMeters
        // The flag is true only when both values are present; for example, a min of 10.0 with a
        // null max stores 10.0 and 0.0 but loads both as null.
        table.hasElevationExtremes =
            checkpoint.metrics.elevationMinMeters != null && checkpoint.metrics.elevationMaxMeters != null
        table.elevationMinMeters = checkpoint.metrics.elevationMinMeters ?: 0.0
        table.elevationMaxMeters = checkpoint.metrics.elevationMaxMeters ?: 0.0
        // All four baseline values must be present; if any one is null, all four load as null.
        table.hasElevationBaseline = checkpoint.metrics.filteredAltitudeMeters != null &&
            checkpoint.metrics.elevationExtremeMeters != null &&
            checkpoint.metrics.lastRawAltitudeMeters != null &&
            checkpoint.metrics.lastAltitudeElapsedRealtimeMs != null
        table.filteredAltitudeMeters = checkpoint.metrics.filteredAltitudeMeters ?: 0.0
        table.elevationExtremeMeters = checkpoint.metrics.elevationExtremeMeters ?: 0.0
        table.lastRawAltitudeMeters = checkpoint.metrics.lastRawAltitudeMeters ?: 0.0
        table.lastAltitudeElapsedRealtimeMs = checkpoint.metrics.lastAltitudeElapsedRealtimeMs ?: 0L
        table.elevationTrend = checkpoint.metrics.elevationTrend.name
        table.altitudeAcceptedPointCount = checkpoint.metrics.altitudeAcceptedPointCount
        table.altitudeRejectedPointCount = checkpoint.metrics.altitudeRejectedPointCount
        table.altitudeMissingPointCount = checkpoint.metrics.altitudeMissingPointCount
        // Version 0 marks "no payload"; load would reject it anyway, because 0 differs from
        // LOCATION_QUALITY_STATE_VERSION.
        table.locationQualityStateVersion = if (checkpoint.locationQualityCheckpointPayload == null) {
            0
        } else {
            LOCATION_QUALITY_STATE_VERSION
        }
        table.locationQualityCheckpointPayload = checkpoint.locationQualityCheckpointPayload
        // load matches this timestamp exactly, so it identifies which write a caller can restore.
        table.updatedAtWallTimeMs = checkpoint.updatedAtWallTimeMs
    }

    // These versions are written on upsert and compared on load, so changing one makes older rows
    // load as stale or without payload.
    private companion object {
        const val ELEVATION_STATE_VERSION = 1
        const val LOCATION_QUALITY_STATE_VERSION = 1
        const val MAX_LOCATION_QUALITY_PAYLOAD_CHARS = 32_768
    }
}
