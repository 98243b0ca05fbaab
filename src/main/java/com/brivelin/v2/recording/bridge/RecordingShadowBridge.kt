package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.RecordingSessionConfig
import com.brivelin.v2.recording.model.RecordingShadowCheckpoint
import com.brivelin.v2.recording.model.TrackMetricsSnapshot

/**
 * Every time argument is named elapsedRealtimeMs and passed as a Double in milliseconds.
 */
interface RecordingShadowBridge {
    fun checkpoint(): RecordingShadowCheckpoint?
    fun pause(elapsedRealtimeMs: Double): RecordingShadowUpdate
    fun resume(elapsedRealtimeMs: Double): RecordingShadowUpdate
    fun finish(elapsedRealtimeMs: Double): RecordingExperimentSummary
    fun gpsLost(elapsedRealtimeMs: Double): RecordingShadowUpdate
    fun gpsRecovered(elapsedRealtimeMs: Double): RecordingShadowUpdate

    /**
     * By default the restored session is active and carries no paused or GPS-lost time.
     */
    fun restore(
        sessionId: String,
        config: RecordingSessionConfig,
        firstAcceptedPoint: RecordingPoint?,
        metricsSnapshot: TrackMetricsSnapshot,
        elapsedRealtimeMs: Double,
        active: Boolean = true,
        pausedDurationMs: Double = 0.0,
        gpsLostDurationMs: Double = 0.0
    ): RecordingShadowUpdate

    fun start(
        sessionId: String,
        config: RecordingSessionConfig,
        elapsedRealtimeMs: Double,
        pausedDurationMs: Double = 0.0,
        gpsLostDurationMs: Double = 0.0
    ): RecordingShadowUpdate

    /**
     * Unlike the other durations, pausedDurationMs has no default and must always be supplied.
     */
    fun acceptedPoint(
        point: RecordingPoint,
        pausedDurationMs: Double,
        gpsLostDurationMs: Double = 0.0,
        postPauseGuardRemainingMs: Double = 0.0
    ): RecordingShadowUpdate

    /**
     * The failure reports below take only a track id and return a summary, with no disposition.
     */
    fun shadowQueueDropped(
        trackId: Long
    ): RecordingExperimentSummary

    fun commandReceiptPersistenceFailed(
        trackId: Long
    ): RecordingExperimentSummary

    fun sessionIdentityPersistenceFailed(
        trackId: Long
    ): RecordingExperimentSummary

    fun legacyCommandUsed(
        trackId: Long
    ): RecordingExperimentSummary

    fun postPersistenceEffectFailed(
        trackId: Long
    ): RecordingExperimentSummary

    fun engineError(
        trackId: Long
    ): RecordingExperimentSummary

    fun checkpointPersistenceFailed(
        trackId: Long
    ): RecordingExperimentSummary
}
