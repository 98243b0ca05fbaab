package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingSnapshot

/**
 * One shadow comparison run: legacy and candidate snapshots go in, failures are counted, and the
 * summary can be read at any time and is final after finish. A count left out means one event.
 */
interface RecordingShadowSession {
    fun onLegacyCommand(count: Long = 1L)

    fun onInputEvent(count: Long = 1L)

    fun onLegacySnapshot(snapshot: LegacyRecordingSnapshot)

    fun onCandidateSnapshot(snapshot: RecordingSnapshot)

    fun onIntegrityViolation(count: Long = 1L)

    fun onShadowQueueDrop(count: Long = 1L)

    fun onEngineError(count: Long = 1L)

    fun onCheckpointPersistenceFailure(count: Long = 1L)

    fun onPostPersistenceEffectFailure(count: Long = 1L)

    fun onCommandReceiptPersistenceFailure(count: Long = 1L)

    fun onSessionIdentityPersistenceFailure(count: Long = 1L)

    fun onRestoreCheckpointMissing(count: Long = 1L)

    fun currentSummary(): RecordingExperimentSummary

    fun finish(): RecordingExperimentSummary
}
