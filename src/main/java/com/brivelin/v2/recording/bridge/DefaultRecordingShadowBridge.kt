/*
 * Runs a candidate recording engine alongside the legacy recorder and feeds both results into a
 * shadow session for comparison. Each lifecycle call builds a RecordingEvent, and reduceAndCompare
 * passes it through engine.reduce with the current state and stores the new state. When the event
 * applied and yielded a snapshot, it reports the candidate snapshot together with a legacy
 * snapshot built from the caller's distance and the last stored elevation. start or restore must
 * come first, because the other event and counter methods need the shadow session and a session id
 * in state. Either can succeed only once per instance.
 */
package com.brivelin.v2.recording.bridge

import com.brivelin.v2.recording.engine.RecordingEngine
import com.brivelin.v2.recording.experiment.LegacyRecordingSnapshot
import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import com.brivelin.v2.recording.experiment.RecordingShadowSession
import com.brivelin.v2.recording.model.RecordingEngineState
import com.brivelin.v2.recording.model.RecordingEvent
import com.brivelin.v2.recording.model.RecordingEventDisposition
import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.RecordingSessionConfig
import com.brivelin.v2.recording.model.RecordingShadowCheckpoint
import com.brivelin.v2.recording.model.TrackMetricsSnapshot

class DefaultRecordingShadowBridge(
    private val engine: RecordingEngine,
    private val sessionFactory: RecordingShadowSessionFactory,
    private val clock: RecordingClock,
) : RecordingShadowBridge {
    /**
     * Set once by start or restore and never cleared; its presence is what makes a second start or
     * restore fail.
     */
    private var shadowSession: RecordingShadowSession? = null
    /**
     * Engine state, replaced after each reduce that returns. Its sessionId and lastSequence supply
     * the id and next sequence for later events.
     */
    private var state = RecordingEngineState()
    /**
     * Legacy elevation from the latest start, restore or acceptedPoint call. Pause, resume, GPS
     * and finish events reuse these values in their legacy snapshots.
     */
    private var latestLegacyElevationGainMeters: Double = 0.0
    private var latestLegacyElevationLossMeters: Double = 0.0

    override fun start(
        sessionId: String,
        config: RecordingSessionConfig,
        legacyDistanceMeters: Double,
        legacyElevationGainMeters: Double,
        legacyElevationLossMeters: Double,
    ): RecordingShadowUpdate {
        check(shadowSession == null) { "shadow session already started" }
        // Stored before reduceAndCompare, since the legacy snapshot built there reads these
        // fields. The session is likewise created first because reduceAndCompare requires it.
        updateLegacyElevation(legacyElevationGainMeters, legacyElevationLossMeters)
        shadowSession = sessionFactory.create(sessionId)
        return reduceAndCompare(
            event = RecordingEvent.Started(
                sessionId = sessionId,
                sequence = 1L,
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
                config = config,
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    override fun restore(
        sessionId: String,
        config: RecordingSessionConfig,
        anchorPoint: RecordingPoint?,
        persistedMetrics: TrackMetricsSnapshot,
        legacyDistanceMeters: Double,
        checkpointFound: Boolean,
        legacyElevationGainMeters: Double,
        legacyElevationLossMeters: Double,
    ): RecordingShadowUpdate {
        check(shadowSession == null) { "shadow session already started" }
        updateLegacyElevation(legacyElevationGainMeters, legacyElevationLossMeters)
        shadowSession = sessionFactory.create(sessionId)
        // A missing checkpoint is only recorded on the session; the restore still proceeds with
        // whatever anchor and metrics were passed.
        if (!checkpointFound) {
            requiredShadowSession().onRestoreCheckpointMissing()
        }
        // The result of RestoreStarted (sequence 1) is dropped. Only RestoreCompleted (sequence 2)
        // is returned, so the first event shows up only through what it reported to the session.
        reduceAndCompare(
            event = RecordingEvent.RestoreStarted(
                sessionId = sessionId,
                sequence = 1L,
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
                config = config,
                lastPersistedPoint = anchorPoint,
                persistedMetrics = persistedMetrics,
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
        return reduceAndCompare(
            event = RecordingEvent.RestoreCompleted(
                sessionId = sessionId,
                sequence = 2L,
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    override fun acceptedPoint(
        point: RecordingPoint,
        legacyDistanceMeters: Double,
        legacyElevationGainMeters: Double,
        legacyElevationLossMeters: Double,
    ): RecordingShadowUpdate {
        updateLegacyElevation(legacyElevationGainMeters, legacyElevationLossMeters)
        // Timestamps come from the point itself, not from the clock.
        return reduceAndCompare(
            event = RecordingEvent.AcceptedPoint(
                sessionId = requiredSessionId(),
                sequence = nextSequence(),
                wallTimeMs = point.wallTimeMs,
                elapsedRealtimeMs = point.elapsedRealtimeMs,
                point = point,
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    override fun pause(legacyDistanceMeters: Double): RecordingShadowUpdate {
        return reduceAndCompare(
            event = RecordingEvent.Paused(
                sessionId = requiredSessionId(),
                sequence = nextSequence(),
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    override fun resume(legacyDistanceMeters: Double): RecordingShadowUpdate {
        return reduceAndCompare(
            event = RecordingEvent.Resumed(
                sessionId = requiredSessionId(),
                sequence = nextSequence(),
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    /**
     * GPS loss and recovery carry no point; the legacy distance passed here still goes into any
     * snapshot the engine produces.
     */
    override fun gpsLost(legacyDistanceMeters: Double): RecordingShadowUpdate {
        return reduceAndCompare(
            event = RecordingEvent.GpsLost(
                sessionId = requiredSessionId(),
                sequence = nextSequence(),
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    override fun gpsRecovered(legacyDistanceMeters: Double): RecordingShadowUpdate {
        return reduceAndCompare(
            event = RecordingEvent.GpsRecovered(
                sessionId = requiredSessionId(),
                sequence = nextSequence(),
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
    }

    /**
     * The Finished update is discarded and the session's final summary is returned instead.
     * shadowSession is not cleared, so a later start on this instance still fails.
     */
    override fun finish(legacyDistanceMeters: Double): RecordingExperimentSummary {
        reduceAndCompare(
            event = RecordingEvent.Finished(
                sessionId = requiredSessionId(),
                sequence = nextSequence(),
                wallTimeMs = clock.wallTimeMs(),
                elapsedRealtimeMs = clock.elapsedRealtimeMs(),
            ),
            legacyDistanceMeters = legacyDistanceMeters,
        )
        return requiredShadowSession().finish()
    }

    /**
     * Returns null until state holds a session id, a config and a last accepted point. The
     * timestamp is that point's wall time, not the current clock time.
     */
    override fun checkpoint(): RecordingShadowCheckpoint? {
        val sessionId = state.sessionId ?: return null
        val config = state.config ?: return null
        val anchorPoint = state.lastAcceptedPoint ?: return null
        return RecordingShadowCheckpoint(
            sessionId = sessionId,
            candidateVersion = config.candidateVersion,
            policyVersion = config.policyVersion,
            mode = config.mode,
            metrics = state.metrics,
            updatedAtWallTimeMs = anchorPoint.wallTimeMs,
        )
    }

    /**
     * Each failure hook adds count to the matching session counter and returns the updated
     * summary; all of them throw if no session has started.
     */
    override fun shadowQueueDropped(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onShadowQueueDrop(count)
        return requiredShadowSession().currentSummary()
    }

    override fun checkpointPersistenceFailed(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onCheckpointPersistenceFailure(count)
        return requiredShadowSession().currentSummary()
    }

    override fun commandReceiptPersistenceFailed(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onCommandReceiptPersistenceFailure(count)
        return requiredShadowSession().currentSummary()
    }

    override fun sessionIdentityPersistenceFailed(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onSessionIdentityPersistenceFailure(count)
        return requiredShadowSession().currentSummary()
    }

    override fun postPersistenceEffectFailed(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onPostPersistenceEffectFailure(count)
        return requiredShadowSession().currentSummary()
    }

    override fun engineError(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onEngineError(count)
        return requiredShadowSession().currentSummary()
    }

    override fun legacyCommandUsed(count: Long): RecordingExperimentSummary {
        requiredShadowSession().onLegacyCommand(count)
        return requiredShadowSession().currentSummary()
    }

    /**
     * Counts the input before reducing, so an event that makes the engine throw is still counted.
     */
    private fun reduceAndCompare(
        event: RecordingEvent,
        legacyDistanceMeters: Double,
    ): RecordingShadowUpdate {
        val session = requiredShadowSession()
        session.onInputEvent()
        val result = try {
            engine.reduce(state, event)
        } catch (e: RuntimeException) {
            session.onEngineError()
            return RecordingShadowUpdate(
                disposition = RecordingEventDisposition.IGNORED_INVALID_STATE,
                summary = session.currentSummary(),
            )
        }
        state = result.state
        // State is taken even when the result is not APPLIED; such a result counts as an integrity
        // violation and no snapshots are reported.
        if (result.disposition != RecordingEventDisposition.APPLIED) {
            session.onIntegrityViolation()
        } else {
            result.snapshot?.let { snapshot ->
                session.onCandidateSnapshot(snapshot)
                // The legacy snapshot copies the candidate's session id and sequence, so both
                // carry the same keys. Distance comes from this call and elevation from the last
                // stored values.
                session.onLegacySnapshot(
                    LegacyRecordingSnapshot(
                        sessionId = snapshot.sessionId,
                        sequence = snapshot.sequence,
                        distanceMeters = legacyDistanceMeters,
                        elevationGainMeters = latestLegacyElevationGainMeters,
                        elevationLossMeters = latestLegacyElevationLossMeters,
                    ),
                )
            }
        }
        return RecordingShadowUpdate(
            disposition = result.disposition,
            summary = session.currentSummary(),
        )
    }

    /**
     * Non-finite or negative values become 0.0. For example, NaN gain or -3.5 loss is stored as
     * 0.0, while 12.0 is kept.
     */
    private fun updateLegacyElevation(gainMeters: Double, lossMeters: Double) {
        latestLegacyElevationGainMeters = gainMeters.takeIf { it.isFinite() && it >= 0.0 } ?: 0.0
        latestLegacyElevationLossMeters = lossMeters.takeIf { it.isFinite() && it >= 0.0 } ?: 0.0
    }

    /**
     * Reads the id from engine state, so it fails before start and also if the engine never stored
     * an id.
     */
    private fun requiredSessionId(): String = state.sessionId ?: error("shadow session has not started")

    private fun requiredShadowSession(): RecordingShadowSession =
        shadowSession ?: error("shadow session has not started")

    /**
     * One past the last sequence in state: if the engine stored 2 after restore, the first point
     * gets 3. Because a throwing reduce leaves state unchanged, the next event then reuses the
     * same sequence.
     */
    private fun nextSequence(): Long = state.lastSequence + 1L
}
