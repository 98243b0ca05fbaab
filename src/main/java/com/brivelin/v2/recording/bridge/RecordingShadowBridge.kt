package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.RecordingSessionConfig
import com.brivelin.v2.recording.model.RecordingShadowCheckpoint
import com.brivelin.v2.recording.model.TrackMetricsSnapshot

/**
 * Each event takes legacyDistanceMeters, the legacy recorder's distance in meters, which becomes
 * the distance of the legacy snapshot compared with the candidate.
 */
interface RecordingShadowBridge {
    fun checkpoint(): RecordingShadowCheckpoint?
    fun pause(legacyDistanceMeters: Double): RecordingShadowUpdate
    fun resume(legacyDistanceMeters: Double): RecordingShadowUpdate
    fun finish(legacyDistanceMeters: Double): RecordingExperimentSummary
    fun gpsLost(legacyDistanceMeters: Double): RecordingShadowUpdate
    fun gpsRecovered(legacyDistanceMeters: Double): RecordingShadowUpdate

    /**
     * By default a checkpoint counts as found and the legacy elevation gain and loss are 0.
     */
    fun restore(
        sessionId: String,
        config: RecordingSessionConfig,
        anchorPoint: RecordingPoint?,
        persistedMetrics: TrackMetricsSnapshot,
        legacyDistanceMeters: Double,
        checkpointFound: Boolean = true,
        legacyElevationGainMeters: Double = 0.0,
        legacyElevationLossMeters: Double = 0.0
    ): RecordingShadowUpdate

    fun start(
        sessionId: String,
        config: RecordingSessionConfig,
        legacyDistanceMeters: Double,
        legacyElevationGainMeters: Double = 0.0,
        legacyElevationLossMeters: Double = 0.0
    ): RecordingShadowUpdate

    /**
     * Unlike the legacy elevation values, legacyDistanceMeters has no default and must always be
     * supplied.
     */
    fun acceptedPoint(
        point: RecordingPoint,
        legacyDistanceMeters: Double,
        legacyElevationGainMeters: Double = 0.0,
        legacyElevationLossMeters: Double = 0.0
    ): RecordingShadowUpdate

    /**
     * The failure reports below take only a count and return a summary, with no disposition.
     */
    fun shadowQueueDropped(
        count: Long
    ): RecordingExperimentSummary

    fun commandReceiptPersistenceFailed(
        count: Long
    ): RecordingExperimentSummary

    fun sessionIdentityPersistenceFailed(
        count: Long
    ): RecordingExperimentSummary

    fun legacyCommandUsed(
        count: Long
    ): RecordingExperimentSummary

    fun postPersistenceEffectFailed(
        count: Long
    ): RecordingExperimentSummary

    fun engineError(
        count: Long
    ): RecordingExperimentSummary

    fun checkpointPersistenceFailed(
        count: Long
    ): RecordingExperimentSummary
}
