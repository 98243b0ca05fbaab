package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingSnapshot

/**
 * Collects the counts and the latest compared pair of one shadow session and turns them into the
 * session's experiment summary. A count left out means one event.
 */
interface RecordingDiffAggregator {
    fun onInputEvent(count: Long = 1L)

    fun onPair(diff: RecordingSnapshotDiff, candidate: RecordingSnapshot)

    fun onUnpaired(count: Long = 1L)

    fun onEngineError(count: Long = 1L)

    fun onIntegrityViolation(count: Long = 1L)

    fun onShadowQueueDrop(count: Long = 1L)

    fun onSessionIdentityPersistenceFailure(count: Long = 1L)

    fun onCommandReceiptPersistenceFailure(count: Long = 1L)

    fun onPostPersistenceEffectFailure(count: Long = 1L)

    fun onLegacyCommand(count: Long = 1L)

    fun onCheckpointPersistenceFailure(count: Long = 1L)

    fun onRestoreCheckpointMissing(count: Long = 1L)

    fun summary(): RecordingExperimentSummary
}
