/*
 * Runs a shadow recording pipeline beside the live recorder: each public call turns a recording
 * event into a task for a serial dispatcher backed by one daemon worker thread, where a lazily
 * built bridge processes it. Each resulting summary is enriched with runtime diagnostics, location
 * topology, the sampling experiment settings and location-quality experiment counts, then
 * formatted into latestDebugSummary. Tasks check the volatile flags initialized and closed, so
 * events handled before initialize has run or after finish has run are dropped without effect.
 * Rejected enqueues and dispatcher failures are counted on caller threads and reported to the
 * bridge on the worker before the next event. finish publishes the final summary, sets closed and
 * shuts the executor down; finishAndAwait lets a caller block on that.
 */
package com.brivelin.v2.recording.bridge

import android.content.Context
import android.location.Location
import android.os.SystemClock
import android.util.Log

import androidx.compose.runtime.internal.StabilityInferred

import com.brivelin.v2.recording.debug.SingleLineRecordingExperimentDebugFormatter
import com.brivelin.v2.recording.engine.DefaultRecordingEngine
import com.brivelin.v2.recording.engine.RecordingLocationSample
import com.brivelin.v2.recording.experiment.BoundedRecordingShadowPairer
import com.brivelin.v2.recording.experiment.DefaultRecordingDiffAggregator
import com.brivelin.v2.recording.experiment.DefaultRecordingLocationQualityExperimentCoordinator
import com.brivelin.v2.recording.experiment.DefaultRecordingLocationTopologyEvaluator
import com.brivelin.v2.recording.experiment.DefaultRecordingShadowComparator
import com.brivelin.v2.recording.experiment.DefaultRecordingShadowSession
import com.brivelin.v2.recording.experiment.ExperimentState
import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import com.brivelin.v2.recording.experiment.RecordingLocationQualityExperimentCoordinator
import com.brivelin.v2.recording.model.RecordingEventDisposition
import com.brivelin.v2.recording.model.RecordingMode
import com.brivelin.v2.recording.model.RecordingPoint
import com.brivelin.v2.recording.model.RecordingSessionConfig
import com.brivelin.v2.recording.model.RecordingShadowCheckpoint
import com.brivelin.v2.recording.model.RecordingShadowCheckpointLoadResult
import com.brivelin.v2.recording.model.TrackMetricsSnapshot
import com.brivelin.v2.recording.policy.RecordingLocationConnectionParameters
import com.brivelin.v2.recording.policy.RecordingLocationQualityPolicy
import com.brivelin.v2.recording.policy.RecordingSamplingParameters
import com.brivelin.v2.recording.port.RecordingLocationSourceId
import com.brivelin.v2.recording.runtime.RecordingDispatchResult
import com.brivelin.v2.recording.runtime.RecordingRuntimeEvent
import com.brivelin.v2.recording.runtime.RecordingRuntimeEventPriority
import com.brivelin.v2.recording.runtime.SerialRecordingEventDispatcher
import com.brivelin.v2.recording.telemetry.DefaultRecordingRuntimeDiagnostics
import com.brivelin.v2.recording.telemetry.LocalRecordingAnalyticsEventSink
import com.brivelin.v2.recording.telemetry.LocalRecordingExperimentSink
import com.brivelin.v2.recording.telemetry.RecordingExperimentSummaryPublisher

import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Takes Lazy holders so the companion's create can defer building the location-quality coordinator
 * and the summary publisher until a task first reads them; the public constructor wraps ready
 * instances with lazyOf instead.
 */
@StabilityInferred(parameters = 0)
class SixfootRecordingShadowController private constructor(
    private val mode: RecordingMode,
    private val sessionId: String,
    private val samplingExperimentState: ExperimentState,
    private val samplingCohort: String,
    private val samplingAssignmentIdentityPersisted: Boolean,
    private val samplingPolicyVersion: String,
    private val samplingParameters: RecordingSamplingParameters,
    locationQualityExperimentLazy: Lazy<RecordingLocationQualityExperimentCoordinator>,
    summaryPublisherLazy: Lazy<RecordingExperimentSummaryPublisher>,
) {
    /**
     * Read on the worker in tasks, but also on caller threads in locationQualityCandidate and in
     * the dispatcher's failure callback, so the first access may happen on any of those threads.
     */
    private val locationQualityExperiment by locationQualityExperimentLazy
    private val summaryPublisher by summaryPublisherLazy
    /**
     * One daemon thread, so pending shadow work never keeps the process alive; finish calls
     * shutdown on it once its task is enqueued.
     */
    private val executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "recording-v2-shadow").apply { isDaemon = true }
    }
    /**
     * Built on first use inside a task; the session factory receives the session id chosen by the
     * bridge and tags the aggregator with CANDIDATE_VERSION.
     */
    private val bridge: RecordingShadowBridge by lazy {
        DefaultRecordingShadowBridge(
            engine = DefaultRecordingEngine(),
            sessionFactory = { sid ->
                DefaultRecordingShadowSession(
                    pairer = BoundedRecordingShadowPairer(sessionId = sid),
                    comparator = DefaultRecordingShadowComparator(),
                    aggregator = DefaultRecordingDiffAggregator(
                        sessionId = sid,
                        candidateVersion = CANDIDATE_VERSION,
                    ),
                )
            },
            clock = AndroidRecordingClock,
        )
    }
    private val formatter: SingleLineRecordingExperimentDebugFormatter by lazy {
        SingleLineRecordingExperimentDebugFormatter()
    }
    private val runtimeDiagnostics: DefaultRecordingRuntimeDiagnostics by lazy {
        DefaultRecordingRuntimeDiagnostics()
    }
    private val locationTopologyEvaluator: DefaultRecordingLocationTopologyEvaluator by lazy {
        DefaultRecordingLocationTopologyEvaluator()
    }
    /**
     * Lifetime count of rejected offers, returned by getShadowQueueDropCount and never reset.
     */
    private val queueDropCounter = AtomicLong(0L)
    /**
     * Same drops as queueDropCounter, but cleared each time drainShadowHealthCounters hands them
     * to the bridge.
     */
    private val pendingQueueDropCounter = AtomicLong(0L)
    /**
     * Incremented by the dispatcher's failure callback and cleared when the errors are reported
     * through bridge.engineError.
     */
    private val pendingRuntimeErrorCounter = AtomicLong(0L)
    /**
     * Flipped once by compareAndSet in finish, so only the first finish call enqueues anything.
     */
    private val finishRequested = AtomicBoolean(false)
    /**
     * Becomes true only when the finish task ran after initialization and the publisher reported
     * localPersisted.
     */
    private val finishSucceeded = AtomicBoolean(false)
    /**
     * Released exactly once per finish path: by the finish task's finally block, or directly when
     * the finish task could not be enqueued.
     */
    private val finishCompleted = CountDownLatch(1)

    /**
     * Set only by the finish task; enqueue reads it on caller threads to refuse work once the
     * session has been published.
     */
    @Volatile private var closed = false
    /**
     * Set only at the end of the initialize task, after the bridge has started or restored the
     * session.
     */
    @Volatile private var initialized = false
    /**
     * Written both on the worker and on caller threads (HOLD and FAIL messages), so the last
     * writer decides what it shows.
     */
    @Volatile var latestDebugSummary: String? = null
        private set

    /**
     * Before each payload runs, the consumer reports pending drops and runtime errors, so they
     * reach the bridge ahead of the event that follows them.
     */
    private val dispatcher = SerialRecordingEventDispatcher<() -> Unit>(
        256,
        executor = executor,
        consumer = { event ->
            drainShadowHealthCounters()
            event.payload.invoke()
        },
        onFailure = { _ ->
            pendingRuntimeErrorCounter.incrementAndGet()
            locationQualityExperiment.markIncomplete()
            latestDebugSummary = "METRICS V2 FAIL:RUNTIME_ERROR"
        },
    )

    /**
     * Accepts already-built collaborators, which enrich and finish then use directly.
     */
    constructor(
        mode: RecordingMode,
        sessionId: String,
        samplingExperimentState: ExperimentState,
        samplingCohort: String,
        samplingAssignmentIdentityPersisted: Boolean,
        samplingPolicyVersion: String,
        samplingParameters: RecordingSamplingParameters,
        locationQualityExperiment: RecordingLocationQualityExperimentCoordinator,
        summaryPublisher: RecordingExperimentSummaryPublisher,
    ) : this(
        mode = mode,
        sessionId = sessionId,
        samplingExperimentState = samplingExperimentState,
        samplingCohort = samplingCohort,
        samplingAssignmentIdentityPersisted = samplingAssignmentIdentityPersisted,
        samplingPolicyVersion = samplingPolicyVersion,
        samplingParameters = samplingParameters,
        locationQualityExperimentLazy = lazyOf(locationQualityExperiment),
        summaryPublisherLazy = lazyOf(summaryPublisher),
    )

    /**
     * Blank identifiers throw IllegalArgumentException at construction, before any task can be
     * queued.
     */
    init {
        require(sessionId.isNotBlank())
        require(samplingCohort.isNotBlank())
        require(samplingPolicyVersion.isNotBlank())
    }

    /**
     * Returns a future that is always completed: with a checkpoint when the bridge applied the
     * point, otherwise with null.
     */
    fun acceptedPoint(
        location: Location,
        distanceMeters: Double,
        movingSeconds: Double,
        maxSpeedMps: Double,
    ): CompletableFuture<RecordingShadowCheckpoint?> {
        val future = CompletableFuture<RecordingShadowCheckpoint?>()
        // Converted on the caller's thread so the task holds plain values rather than the caller's
        // Location object.
        val acceptedPoint = location.toRecordingPoint()
        val result = enqueue(RecordingRuntimeEventPriority.SHADOW_DIAGNOSTIC) {
            try {
                if (initialized && !closed) {
                    val update = bridge.acceptedPoint(
                        point = acceptedPoint,
                        distanceMeters = distanceMeters,
                        movingSeconds = movingSeconds,
                        maxSpeedMps = maxSpeedMps,
                    )
                    // Only an APPLIED disposition produces a checkpoint; any other disposition
                    // completes the future with null.
                    future.complete(
                        if (update.disposition == RecordingEventDisposition.APPLIED) {
                            checkpointWithLocationQuality()
                        } else {
                            null
                        },
                    )
                    // The debug summary is updated after the future completes, so a waiter may see
                    // the result before the summary changes.
                    latestDebugSummary = formatter.format(enrich(update.summary))
                }
            } finally {
                // Callers always get an answer, even if the task skipped or failed.
                future.complete(null)
            }
        }
        // A rejected offer means the task never runs, so the future is completed here; complete on
        // an already completed future has no effect.
        if (result != RecordingDispatchResult.ENQUEUED) {
            future.complete(null)
        }
        return future
    }

    /**
     * Non-positive counts are ignored without enqueueing, here and in the other failure-count
     * methods.
     */
    fun checkpointPersistenceFailed(failureCount: Long) {
        if (failureCount <= 0L) return
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                latestDebugSummary = formatter.format(
                    enrich(bridge.checkpointPersistenceFailed(failureCount)),
                )
            }
        }
    }

    /**
     * Attaches the quality experiment's payload to the bridge checkpoint; returns null when the
     * bridge has none, and on any exception logs only the stage and exception type and returns
     * null.
     */
    private fun checkpointWithLocationQuality(): RecordingShadowCheckpoint? =
        runCatching {
            bridge.checkpoint()?.copy(
                locationQualityCheckpointPayload = locationQualityExperiment.checkpointPayload(),
            )
        }.onFailure { error ->
            Log.w("RecordService", "[RecordingV2] checkpoint creation failed: stage=assemble type=${error.javaClass.simpleName}")
        }.getOrNull()

    fun commandReceiptPersistenceFailed(failureCount: Long) {
        if (failureCount <= 0L) return
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                latestDebugSummary = formatter.format(
                    enrich(bridge.commandReceiptPersistenceFailed(failureCount)),
                )
            }
        }
    }

    /**
     * Offers a task to the dispatcher and returns the dispatcher's result; after finish it refuses
     * with REJECTED_RUNTIME_UNAVAILABLE without touching the counters or the summary.
     */
    private fun enqueue(
        priority: RecordingRuntimeEventPriority,
        shadowTask: () -> Unit,
    ): RecordingDispatchResult {
        if (closed) return RecordingDispatchResult.REJECTED_RUNTIME_UNAVAILABLE
        val result = dispatcher.offer(
            RecordingRuntimeEvent(
                priority = priority,
                payload = shadowTask,
            ),
        )
        // Any non-ENQUEUED result counts as a drop in both counters, and the summary shows HOLD
        // with the result's name, e.g. METRICS V2 HOLD: followed by the rejection constant.
        if (result != RecordingDispatchResult.ENQUEUED) {
            queueDropCounter.incrementAndGet()
            pendingQueueDropCounter.incrementAndGet()
            latestDebugSummary = "METRICS V2 HOLD:" + result
        }
        return result
    }

    /**
     * Shared path for bridge calls that return a RecordingShadowUpdate, whose summary is enriched
     * and formatted.
     */
    private fun enqueueCommand(command: () -> RecordingShadowUpdate) {
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                latestDebugSummary = formatter.format(enrich(command().summary))
            }
        }
    }

    /**
     * Skipped before initialization, so drops and errors counted earlier stay pending and are
     * reported on the first event after initialize.
     */
    private fun drainShadowHealthCounters() {
        if (!initialized || closed) return
        // getAndSet takes and clears in one step, so a drop added by a caller thread meanwhile
        // lands in the next drain instead of being lost; e.g. three rejected offers give
        // shadowQueueDropped(3), then 0 until more occur.
        val queueDrops = pendingQueueDropCounter.getAndSet(0L)
        if (queueDrops > 0L) {
            latestDebugSummary = formatter.format(
                enrich(bridge.shadowQueueDropped(queueDrops)),
            )
        }
        // Reported after drops, so when both are pending the summary ends up showing the
        // engine-error result.
        val runtimeErrors = pendingRuntimeErrorCounter.getAndSet(0L)
        if (runtimeErrors > 0L) {
            latestDebugSummary = formatter.format(
                enrich(bridge.engineError(runtimeErrors)),
            )
        }
    }

    /**
     * Copies the summary with the runtime snapshot, a topology decision from the source counts,
     * the fixed sampling settings and the quality experiment snapshot; without a quality summary
     * its counts become 0, its policy version null and its reason counts empty.
     */
    private fun enrich(summary: RecordingExperimentSummary): RecordingExperimentSummary {
        // The summary's accepted point count feeds the snapshot, which derives rate figures such
        // as effective points per hour.
        val runtime = runtimeDiagnostics.snapshot(
            elapsedRealtimeMs = AndroidRecordingClock.elapsedRealtimeMs(),
            acceptedPointCount = summary.acceptedPointCount,
        )
        val topology = locationTopologyEvaluator.evaluate(
            runtime.primaryLocationSourceCount,
            runtime.auxiliaryLocationSourceCount,
            runtime.unknownLocationSourceCount,
        )
        val qualitySnapshot = locationQualityExperiment.snapshot()
        val qualitySummary = qualitySnapshot.summary
        return summary.copy(
            locationSourceStartCount = runtime.locationSourceStartCount,
            locationCallbackCount = runtime.locationCallbackCount,
            primaryLocationSourceCount = runtime.primaryLocationSourceCount,
            auxiliaryLocationSourceCount = runtime.auxiliaryLocationSourceCount,
            unknownLocationSourceCount = runtime.unknownLocationSourceCount,
            systemGpsLocationCallbackCount = runtime.systemGpsLocationCallbackCount,
            amapLocationCallbackCount = runtime.amapLocationCallbackCount,
            locationHelperGpsCallbackCount = runtime.locationHelperGpsCallbackCount,
            locationHelperNetworkCallbackCount = runtime.locationHelperNetworkCallbackCount,
            unknownLocationCallbackCount = runtime.unknownLocationCallbackCount,
            locationTopologyDecision = topology.decision,
            locationTopologyReason = topology.reason,
            wakeLockHeldMs = runtime.wakeLockHeldMs,
            recordingDurationMs = runtime.recordingDurationMs,
            effectivePointsPerHour = runtime.effectivePointsPerHour,
            persistenceLagP90Ms = runtime.persistenceLagP90Ms,
            experimentState = samplingExperimentState,
            experimentCohort = samplingCohort,
            experimentAssignmentIdentityPersisted = samplingAssignmentIdentityPersisted,
            locationPolicyVersion = samplingPolicyVersion,
            sourceRequestIntervalMs = samplingParameters.sourceRequestIntervalMs,
            acceptanceMinIntervalMs = samplingParameters.acceptanceMinIntervalMs,
            acceptanceMinDistanceMeters = samplingParameters.acceptanceMinDistanceMeters,
            maxAccuracyM = samplingParameters.maxAccuracyMeters,
            locationQualityStateComplete = qualitySnapshot.stateComplete,
            locationQualityPolicyVersion = qualitySummary?.policyVersion,
            locationQualityCandidateCount = qualitySummary?.candidateCount ?: 0L,
            locationQualityLegacyAcceptedCount = qualitySummary?.legacyAcceptedCount ?: 0L,
            locationQualityCandidateAcceptedCount = qualitySummary?.candidateAcceptedCount ?: 0L,
            locationQualityCandidateRejectedCount = qualitySummary?.candidateRejectedCount ?: 0L,
            locationQualityAgreementCount = qualitySummary?.agreementCount ?: 0L,
            locationQualityLegacyOnlyAcceptedCount = qualitySummary?.legacyOnlyAcceptedCount ?: 0L,
            locationQualityCandidateOnlyAcceptedCount = qualitySummary?.candidateOnlyAcceptedCount ?: 0L,
            locationQualityBoundaryAcceptedCount = qualitySummary?.boundaryAcceptedCount ?: 0L,
            locationQualityReanchorAcceptedCount = qualitySummary?.reanchorAcceptedCount ?: 0L,
            locationQualityReasonCounts = qualitySummary?.reasonCounts.orEmpty(),
        )
    }

    /**
     * Enqueues the final publication once; repeated calls return immediately because
     * finishRequested is already set.
     */
    fun finish(finalDistanceMeters: Double) {
        if (!finishRequested.compareAndSet(false, true)) return
        val enqueueResult = enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            try {
                // Before initialization the task only releases the latch, so finishSucceeded stays
                // false and finishAndAwait returns false.
                if (initialized && !closed) {
                    val enriched = enrich(bridge.finish(finalDistanceMeters))
                    val publication = summaryPublisher.publish(enriched)
                    latestDebugSummary = formatter.format(publication.summary)
                    finishSucceeded.set(publication.localPersisted)
                    // Setting closed here makes every task still queued skip its work and makes
                    // later enqueue calls refuse.
                    closed = true
                }
            } finally {
                finishCompleted.countDown()
            }
        }
        if (enqueueResult == RecordingDispatchResult.ENQUEUED) {
            // shutdown stops the executor from taking new submissions while previously submitted
            // tasks still run, so the finish task is not cut off.
            executor.shutdown()
        } else {
            // When the task was refused, nothing else will count down, so the latch is released
            // here and waiters return without waiting out the timeout.
            finishCompleted.countDown()
        }
    }

    /**
     * True only if the finish task completed within timeoutMs and the summary was persisted
     * locally; a timeout of 0 checks the latch once without waiting.
     */
    fun finishAndAwait(finalDistanceMeters: Double, timeoutMs: Long): Boolean {
        require(timeoutMs >= 0L)
        // A second call does not enqueue again; it waits on the same latch and returns the earlier
        // outcome.
        finish(finalDistanceMeters)
        return try {
            finishCompleted.await(timeoutMs, TimeUnit.MILLISECONDS) &&
                finishSucceeded.get()
        } catch (_: InterruptedException) {
            // Restores the interrupt flag for the caller and reports failure.
            Thread.currentThread().interrupt()
            false
        }
    }

    /**
     * Counts every rejected offer since construction, including those already reported to the
     * bridge.
     */
    fun getShadowQueueDropCount(): Long =
        queueDropCounter.get()

    /**
     * Forwarded through enqueueCommand, so the result is dropped before initialization and after
     * finish.
     */
    fun gpsLost(distanceMeters: Double) {
        enqueueCommand { bridge.gpsLost(distanceMeters) }
    }

    fun gpsRecovered(distanceMeters: Double) {
        enqueueCommand { bridge.gpsRecovered(distanceMeters) }
    }

    /**
     * Queued like any other task, so events queued ahead of it are skipped by their initialized
     * check.
     */
    fun initialize(
        startLocation: Location?,
        currentDistanceMeters: Double,
        movingSeconds: Double,
        maxSpeedMps: Double,
        checkpointLoadResult: RecordingShadowCheckpointLoadResult,
    ) {
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            // A second initialize, or one after finish, does nothing.
            if (initialized || closed) return@enqueue
            val config = RecordingSessionConfig(
                mode = mode,
                enginePolicyVersion = POLICY_VERSION,
                metricsVersion = CANDIDATE_VERSION,
            )
            // Diagnostics start timing before the session starts, so recording duration covers the
            // whole session.
            runtimeDiagnostics.start(AndroidRecordingClock.elapsedRealtimeMs())
            val hasInitialLocation = startLocation != null
            // The checkpoint's quality payload is null when no checkpoint was loaded, in which
            // case the experiment starts without restored state.
            locationQualityExperiment.initialize(
                hadInitialLocation = hasInitialLocation,
                checkpointPayload = checkpointLoadResult.checkpoint?.locationQualityCheckpointPayload,
                nowElapsedRealtimeMs = SystemClock.elapsedRealtime(),
            )
            // Without a start location the session starts fresh; with one it is restored around
            // that point.
            val update = if (startLocation == null) {
                bridge.start(
                    sessionId = sessionId,
                    config = config,
                    currentDistanceMeters = currentDistanceMeters,
                    movingSeconds = movingSeconds,
                    maxSpeedMps = maxSpeedMps,
                )
            } else {
                val checkpoint = checkpointLoadResult.checkpoint
                bridge.restore(
                    sessionId = sessionId,
                    config = config,
                    point = startLocation.toRecordingPoint(),
                    metrics = checkpoint?.metrics ?: TrackMetricsSnapshot(
                        distanceMeters = currentDistanceMeters.safeDistanceMeters(),
                        acceptedPathDistanceMeters = currentDistanceMeters.safeDistanceMeters(),
                    ),
                    previousDistanceMeters = currentDistanceMeters,
                    hasPreviousDistance = checkpoint != null,
                    movingSeconds = movingSeconds,
                    maxSpeedMps = maxSpeedMps,
                )
            }
            // When loading recorded persistence failures, the summary from reporting them replaces
            // the start or restore summary for display.
            val enrichedSummary = if (checkpointLoadResult.persistenceFailureCount > 0L) {
                bridge.checkpointPersistenceFailed(
                    checkpointLoadResult.persistenceFailureCount,
                )
            } else {
                update.summary
            }
            // Set only after start or restore returns; if either throws, the flag stays false and
            // later tasks keep skipping.
            initialized = true
            latestDebugSummary = formatter.format(enrich(enrichedSummary))
        }
    }

    /**
     * Ignores non-positive counts; otherwise reports legacy command use to the bridge after
     * initialization.
     */
    fun legacyCommandUsed(count: Long) {
        if (count <= 0L) return
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                latestDebugSummary = formatter.format(
                    enrich(bridge.legacyCommandUsed(count)),
                )
            }
        }
    }

    fun locationCallback(sourceId: String) {
        // The wire name is parsed on the caller's thread; the task only records the callback.
        val recordingSourceId = RecordingLocationSourceId.fromWireName(sourceId)
        enqueue(RecordingRuntimeEventPriority.SHADOW_DIAGNOSTIC) {
            if (initialized && !closed) {
                runtimeDiagnostics.onLocationCallback(recordingSourceId)
            }
        }
    }

    /**
     * Feeds a raw location to the quality experiment, marking the experiment incomplete whenever a
     * sample cannot be delivered.
     */
    fun locationQualityCandidate(
        location: Location,
        sourceId: String,
        lifecycleActive: Boolean,
    ) {
        // A blank source id cannot be attributed, so the sample is discarded and the experiment
        // flagged incomplete right away on the caller's thread.
        if (sourceId.isBlank()) {
            locationQualityExperiment.markIncomplete()
            return
        }
        val sample = location.toLocationQualitySample(sourceId)
        val result = enqueue(RecordingRuntimeEventPriority.SHADOW_DIAGNOSTIC) {
            if (initialized && !closed) {
                locationQualityExperiment.observe(sample, lifecycleActive)
            }
        }
        // A refused offer loses the sample, so the experiment is flagged incomplete rather than
        // silently missing it.
        if (result != RecordingDispatchResult.ENQUEUED) {
            locationQualityExperiment.markIncomplete()
        }
    }

    /**
     * Queued as a business command, unlike per-callback diagnostics, which use SHADOW_DIAGNOSTIC.
     */
    fun locationSourceStarted(sourceId: String) {
        val recordingSourceId = RecordingLocationSourceId.fromWireName(sourceId)
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                runtimeDiagnostics.onLocationSourceStarted(recordingSourceId)
            }
        }
    }

    /**
     * Emits a loss and a recovery back to back within one task, passing gapMs to both; only the
     * recovery's summary is shown.
     */
    fun noSignalBoundary(gapMs: Double) {
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                bridge.gpsLost(gapMs)
                latestDebugSummary = formatter.format(
                    enrich(bridge.gpsRecovered(gapMs).summary),
                )
            }
        }
    }

    /**
     * Forwarded through enqueueCommand; the pause duration is passed on unchanged.
     */
    fun pause(pauseDurationMs: Double) {
        enqueueCommand { bridge.pause(pauseDurationMs) }
    }

    /**
     * Negative lag is discarded on the caller's thread; zero is recorded.
     */
    fun persistenceCommitted(lagMs: Long) {
        if (lagMs < 0L) return
        enqueue(RecordingRuntimeEventPriority.SHADOW_DIAGNOSTIC) {
            if (initialized && !closed) {
                runtimeDiagnostics.onPersistenceCommitted(lagMs)
            }
        }
    }

    /**
     * Ignores non-positive counts; otherwise reports post-persistence failures to the bridge after
     * initialization.
     */
    fun postPersistenceEffectFailed(failureCount: Long) {
        if (failureCount <= 0L) return
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                latestDebugSummary = formatter.format(
                    enrich(bridge.postPersistenceEffectFailed(failureCount)),
                )
            }
        }
    }

    /**
     * Forwarded through enqueueCommand; the paused duration is passed on unchanged.
     */
    fun resume(pausedDurationMs: Double) {
        enqueueCommand { bridge.resume(pausedDurationMs) }
    }

    /**
     * Ignores non-positive counts; otherwise reports session identity persistence failures to the
     * bridge after initialization.
     */
    fun sessionIdentityPersistenceFailed(failureCount: Long) {
        if (failureCount <= 0L) return
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                latestDebugSummary = formatter.format(
                    enrich(bridge.sessionIdentityPersistenceFailed(failureCount)),
                )
            }
        }
    }

    /**
     * The caller supplies the timestamp, so held time is measured on the caller's clock readings.
     */
    fun wakeLockAcquired(elapsedRealtimeMs: Long) {
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                runtimeDiagnostics.onWakeLockAcquired(elapsedRealtimeMs)
            }
        }
    }

    /**
     * Pairs with wakeLockAcquired; diagnostics derive wakeLockHeldMs from these calls.
     */
    fun wakeLockReleased(elapsedRealtimeMs: Long) {
        enqueue(RecordingRuntimeEventPriority.BUSINESS_COMMAND) {
            if (initialized && !closed) {
                runtimeDiagnostics.onWakeLockReleased(elapsedRealtimeMs)
            }
        }
    }

    /**
     * Altitude becomes null when absent or non-finite; a time of 0 or less falls back to the wall
     * clock, and elapsed time is nanoseconds divided down, e.g. 5_000_000_000 ns gives 5000 ms, or
     * the current elapsedRealtime when the nanos are 0.
     */
    private fun Location.toRecordingPoint(): RecordingPoint =
        RecordingPoint(
            latitude = latitude,
            longitude = longitude,
            altitude = altitude.takeIf { hasAltitude() && it.isFinite() },
            timestampMs = time.takeIf { it > 0L } ?: System.currentTimeMillis(),
            elapsedRealtimeMs = elapsedRealtimeNanos
                .takeIf { it > 0L }
                ?.div(1_000_000L)
                ?: SystemClock.elapsedRealtime(),
        )

    /**
     * NaN, infinite and negative distances all become 0.0; finite non-negative values pass
     * through.
     */
    private fun Double.safeDistanceMeters(): Double =
        takeIf { it.isFinite() && it >= 0.0 } ?: 0.0

    /**
     * Unlike toRecordingPoint, the system time is kept as given even when 0, while accuracy and
     * speed become null when absent or non-finite.
     */
    private fun Location.toLocationQualitySample(sourceId: String): RecordingLocationSample =
        RecordingLocationSample(
            latitude = latitude,
            longitude = longitude,
            altitudeMeters = altitude.takeIf { hasAltitude() && it.isFinite() },
            accuracyMeters = accuracy.toDouble().takeIf { hasAccuracy() && it.isFinite() },
            speedMps = speed.toDouble().takeIf { hasSpeed() && it.isFinite() },
            systemTimeMs = time,
            elapsedRealtimeMs = elapsedRealtimeNanos
                .takeIf { it > 0L }
                ?.div(1_000_000L)
                ?: SystemClock.elapsedRealtime(),
            sourceId = sourceId,
        )

    /**
     * Supplies the bridge and diagnostics with elapsed time since boot, which keeps running in
     * deep sleep, and with wall-clock time.
     */
    object AndroidRecordingClock : RecordingClock {
        override fun elapsedRealtimeMs(): Long = SystemClock.elapsedRealtime()

        override fun wallTimeMs(): Long = System.currentTimeMillis()
    }

    /**
     * The two public version strings are stamped into the session config and the diff aggregator.
     */
    companion object {
        const val CANDIDATE_VERSION = "metrics-v2-w1-elevation1"
        const val POLICY_VERSION = "metrics-policy-w1-elevation1"
        private const val QUALITY_POLICY_VERSION =
            "quality-shadow-uniform-legacy-baseline-v1"

        /**
         * Builds sampling parameters once, shared by enrich and the quality policy, and defers
         * both collaborators; only the application context is captured, for the publisher's
         * directories.
         */
        @JvmStatic
        fun create(
            context: Context,
            mode: RecordingMode,
            sessionId: String,
            samplingExperimentState: ExperimentState,
            samplingCohort: String,
            samplingAssignmentIdentityPersisted: Boolean,
            samplingPolicyVersion: String,
            sourceRequestIntervalMs: Long,
            acceptanceMinIntervalMs: Long,
            acceptanceMinDistanceMeters: Double,
            maxAccuracyMeters: Double,
            connectionDistanceMeters: Double,
            connectionIntervalMs: Long,
        ): SixfootRecordingShadowController {
            val appContext = context.applicationContext
            val samplingParameters = RecordingSamplingParameters(
                sourceRequestIntervalMs = sourceRequestIntervalMs,
                acceptanceMinIntervalMs = acceptanceMinIntervalMs,
                acceptanceMinDistanceMeters = acceptanceMinDistanceMeters,
                maxAccuracyMeters = maxAccuracyMeters,
            )
            return SixfootRecordingShadowController(
                mode = mode,
                sessionId = sessionId,
                samplingExperimentState = samplingExperimentState,
                samplingCohort = samplingCohort,
                samplingAssignmentIdentityPersisted = samplingAssignmentIdentityPersisted,
                samplingPolicyVersion = samplingPolicyVersion,
                samplingParameters = samplingParameters,
                locationQualityExperimentLazy = lazy {
                    DefaultRecordingLocationQualityExperimentCoordinator(
                        policy = createLocationQualityPolicyOrNull(
                            mode = mode,
                            parameters = samplingParameters,
                            connectionDistanceMeters = connectionDistanceMeters,
                            connectionIntervalMs = connectionIntervalMs,
                        ),
                    )
                },
                summaryPublisherLazy = lazy {
                    // Local summaries go under filesDir/recording-experiment and analytics
                    // previews under its analytics-preview subdirectory.
                    RecordingExperimentSummaryPublisher(
                        localSink = LocalRecordingExperimentSink(
                            File(appContext.filesDir, "recording-experiment"),
                        ),
                        analyticsSink = LocalRecordingAnalyticsEventSink(
                            File(appContext.filesDir, "recording-experiment/analytics-preview"),
                        ),
                    )
                },
            )
        }

        /**
         * Any exception from constructing the policy or its connection parameters yields null,
         * which is handed to the coordinator instead of failing create.
         */
        private fun createLocationQualityPolicyOrNull(
            mode: RecordingMode,
            parameters: RecordingSamplingParameters,
            connectionDistanceMeters: Double,
            connectionIntervalMs: Long,
        ): RecordingLocationQualityPolicy? =
            runCatching {
                RecordingLocationQualityPolicy(
                    policyVersion = QUALITY_POLICY_VERSION,
                    mode = mode,
                    parameters = parameters,
                    connectionParameters = RecordingLocationConnectionParameters(
                        maxDistanceMeters = connectionDistanceMeters,
                        maxIntervalMs = connectionIntervalMs,
                    ),
                )
            }.getOrNull()
    }
}
