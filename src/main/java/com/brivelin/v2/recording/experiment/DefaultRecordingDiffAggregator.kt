/*
 * Collects counters and the newest paired snapshot diff for one recording session and candidate
 * version, then turns them into a summary with a distance verdict and an elevation verdict.
 * Callers can invoke the on* callbacks in any order. Each callback adds a non-negative count to
 * its own counter, and onPair also keeps the diff and candidate with the highest sequence seen so
 * far. summary() reads this state without resetting it, so calling it again after more events
 * reflects those events. decide checks failure counters first, then hold counters, then distance
 * tolerances, while decideElevation checks sample size and altitude quality before gain and loss
 * tolerances.
 */
package com.brivelin.v2.recording.experiment

import com.brivelin.v2.recording.model.RecordingSnapshot
import java.security.MessageDigest

/**
 * The ratio thresholds are fractions rather than percentages: 0.03 means three percent of the
 * compared value, and maxUnpairedRatio is measured against the total input event count.
 */
class DefaultRecordingDiffAggregator(
    private val sessionId: String,
    private val candidateVersion: String,
    private val normalDistanceToleranceRatio: Double = 0.03,
    private val smallDistanceToleranceMeters: Double = 1.0,
    private val maxUnpairedRatio: Double = 0.01,
    private val gapExplanationToleranceMeters: Double = 1.0,
    private val elevationToleranceRatio: Double = 0.15,
    private val elevationAbsoluteToleranceMeters: Double = 5.0,
    private val minimumElevationSamples: Long = 10,
    private val maximumAltitudeIssueRatio: Double = 0.20,
) : RecordingDiffAggregator {
    /**
     * A blank id, a negative tolerance, a non-positive sample minimum or an issue ratio outside
     * zero to one throws IllegalArgumentException at construction.
     */
    init {
        require(sessionId.isNotBlank())
        require(candidateVersion.isNotBlank())
        require(normalDistanceToleranceRatio >= 0.0)
        require(smallDistanceToleranceMeters >= 0.0)
        require(maxUnpairedRatio >= 0.0)
        require(gapExplanationToleranceMeters >= 0.0)
        require(elevationToleranceRatio >= 0.0)
        require(elevationAbsoluteToleranceMeters >= 0.0)
        require(minimumElevationSamples > 0)
        require(maximumAltitudeIssueRatio in 0.0..1.0)
    }

    /**
     * Each bit is set in integrityViolationMask when its counter is non-zero. For example, an
     * engine error plus a checkpoint failure gives 1 or 64 = 65.
     */
    private companion object {
        const val ENGINE_ERROR_BIT = 1L shl 0
        const val PAIRING_INTEGRITY_BIT = 1L shl 1
        const val NON_ZERO_GAP_BIT = 1L shl 2
        const val SESSION_IDENTITY_BIT = 1L shl 3
        const val COMMAND_RECEIPT_BIT = 1L shl 4
        const val POST_PERSISTENCE_EFFECT_BIT = 1L shl 5
        const val CHECKPOINT_PERSISTENCE_BIT = 1L shl 6
    }

    /**
     * This is computed once, after the constructor properties are set, so every summary from this
     * instance carries the same id. Another instance with the same session and candidate version
     * gets the same id too.
     */
    private val stableSummaryEventId = createSummaryEventId()
    private var inputEventCount = 0L
    private var pairedSnapshotCount = 0L
    private var unpairedSnapshotCount = 0L
    private var engineErrorCount = 0L
    private var integrityViolationCount = 0L
    private var nonZeroGapContributionCount = 0L
    private var shadowQueueDropCount = 0L
    private var sessionIdentityPersistenceFailureCount = 0L
    private var commandReceiptPersistenceFailureCount = 0L
    private var postPersistenceEffectFailureCount = 0L
    private var legacyCommandCount = 0L
    private var checkpointPersistenceFailureCount = 0L
    private var restoreCheckpointMissingCount = 0L
    /**
     * onPair always assigns lastDiff and lastCandidate together, so they are either both null or
     * both set.
     */
    private var lastDiff: RecordingSnapshotDiff? = null
    private var lastCandidate: RecordingSnapshot? = null

    /**
     * This total is the denominator of the unpaired ratio in decide.
     */
    override fun onInputEvent(count: Long) {
        require(count >= 0L)
        inputEventCount += count
    }

    override fun onPair(
        diff: RecordingSnapshotDiff,
        candidate: RecordingSnapshot,
    ) {
        // A mismatched session or sequence throws before any counter changes, so a rejected pair
        // leaves the state as it was.
        require(diff.sessionId == sessionId)
        require(candidate.sessionId == sessionId)
        require(diff.sequence == candidate.sequence)

        pairedSnapshotCount += 1L
        // Any positive magnitude counts here. For example, -0.5 becomes 0.5 and is counted, and
        // NaN or infinity is also counted through absoluteOrInfinity.
        if (diff.gapContributionMeters.absoluteOrInfinity() > 0.0) {
            nonZeroGapContributionCount += 1L
        }

        // Using >= lets an equal sequence replace the stored pair. An older pair that arrives late
        // is still counted but does not replace the newer one.
        if (lastDiff == null || diff.sequence >= lastDiff!!.sequence) {
            lastDiff = diff
            lastCandidate = candidate
        }
    }

    /**
     * This total is the numerator of the unpaired ratio in decide.
     */
    override fun onUnpaired(count: Long) {
        require(count >= 0L)
        unpairedSnapshotCount += count
    }

    override fun onEngineError(count: Long) {
        require(count >= 0L)
        engineErrorCount += count
    }

    override fun onIntegrityViolation(count: Long) {
        require(count >= 0L)
        integrityViolationCount += count
    }

    override fun onShadowQueueDrop(count: Long) {
        require(count >= 0L)
        shadowQueueDropCount += count
    }

    override fun onSessionIdentityPersistenceFailure(count: Long) {
        require(count >= 0L)
        sessionIdentityPersistenceFailureCount += count
    }

    override fun onCommandReceiptPersistenceFailure(count: Long) {
        require(count >= 0L)
        commandReceiptPersistenceFailureCount += count
    }

    override fun onPostPersistenceEffectFailure(count: Long) {
        require(count >= 0L)
        postPersistenceEffectFailureCount += count
    }

    override fun onLegacyCommand(count: Long) {
        require(count >= 0L)
        legacyCommandCount += count
    }

    override fun onCheckpointPersistenceFailure(count: Long) {
        require(count >= 0L)
        checkpointPersistenceFailureCount += count
    }

    override fun onRestoreCheckpointMissing(count: Long) {
        require(count >= 0L)
        restoreCheckpointMissingCount += count
    }

    /**
     * With no pair, the distance and elevation fields fall back to 0.0, while distanceDeltaRatio,
     * policyVersion and selectedMode stay null.
     */
    override fun summary(): RecordingExperimentSummary {
        val diff = lastDiff
        val candidate = lastCandidate
        val decision = decide(diff)
        val elevationDecision = decideElevation(diff, candidate)
        return RecordingExperimentSummary(
            summaryEventId = stableSummaryEventId,
            sessionId = sessionId,
            candidateVersion = candidateVersion,
            policyVersion = candidate?.policyVersion,
            selectedMode = candidate?.mode,
            inputEventCount = inputEventCount,
            pairedSnapshotCount = pairedSnapshotCount,
            unpairedSnapshotCount = unpairedSnapshotCount,
            legacyDistanceMeters = diff?.legacyDistanceMeters ?: 0.0,
            candidateDistanceMeters = diff?.candidateDistanceMeters ?: 0.0,
            distanceDeltaMeters = diff?.candidateMinusLegacyMeters ?: 0.0,
            distanceDeltaRatio = diff?.candidateMinusLegacyRatio,
            excludedPauseGapMeters = candidate?.metrics?.excludedPauseGapMeters ?: 0.0,
            excludedNoSignalGapMeters = candidate?.metrics?.excludedNoSignalGapMeters ?: 0.0,
            excludedRecoveryGapMeters = candidate?.metrics?.excludedRecoveryGapMeters ?: 0.0,
            normalSegmentDistanceMeters = candidate?.metrics?.normalDistanceMeters ?: 0.0,
            gapCount = candidate?.metrics?.gapCount ?: 0L,
            recoveryCount = candidate?.metrics?.recoveryCount ?: 0L,
            engineErrorCount = engineErrorCount,
            integrityViolationCount = integrityViolationCount,
            nonZeroGapContributionCount = nonZeroGapContributionCount,
            shadowQueueDropCount = shadowQueueDropCount,
            sessionIdentityPersistenceFailureCount = sessionIdentityPersistenceFailureCount,
            commandReceiptPersistenceFailureCount = commandReceiptPersistenceFailureCount,
            postPersistenceEffectFailureCount = postPersistenceEffectFailureCount,
            legacyCommandCount = legacyCommandCount,
            checkpointPersistenceFailureCount = checkpointPersistenceFailureCount,
            restoreCheckpointMissingCount = restoreCheckpointMissingCount,
            decision = decision.first,
            reason = decision.second,
            acceptedPointCount = candidate?.metrics?.acceptedPointCount ?: 0L,
            integrityViolationMask = integrityViolationMask(),
            legacyElevationGainMeters = diff?.legacyElevationGainMeters ?: 0.0,
            candidateElevationGainMeters = diff?.candidateElevationGainMeters ?: 0.0,
            elevationGainDeltaMeters = diff?.elevationGainDeltaMeters ?: 0.0,
            legacyElevationLossMeters = diff?.legacyElevationLossMeters ?: 0.0,
            candidateElevationLossMeters = diff?.candidateElevationLossMeters ?: 0.0,
            elevationLossDeltaMeters = diff?.elevationLossDeltaMeters ?: 0.0,
            altitudeAcceptedPointCount =
                candidate?.metrics?.altitudeAcceptedPointCount ?: 0L,
            altitudeRejectedPointCount =
                candidate?.metrics?.altitudeRejectedPointCount ?: 0L,
            altitudeMissingPointCount =
                candidate?.metrics?.altitudeMissingPointCount ?: 0L,
            elevationDecision = elevationDecision.first,
            elevationReason = elevationDecision.second,
        )
    }

    private fun decide(
        diff: RecordingSnapshotDiff?,
    ): Pair<RecordingExperimentDecision, RecordingExperimentReason> =
        when {
            // The first matching branch wins, and every FAIL branch comes before every HOLD
            // branch. For example, an engine error together with a shadow queue drop reports FAIL
            // with ENGINE_ERROR.
            engineErrorCount > 0L ->
                fail(RecordingExperimentReason.ENGINE_ERROR)
            sessionIdentityPersistenceFailureCount > 0L ->
                fail(RecordingExperimentReason.SESSION_IDENTITY_PERSISTENCE_FAILED)
            commandReceiptPersistenceFailureCount > 0L ->
                fail(RecordingExperimentReason.COMMAND_RECEIPT_PERSISTENCE_FAILED)
            postPersistenceEffectFailureCount > 0L ->
                fail(RecordingExperimentReason.POST_PERSISTENCE_EFFECT_FAILED)
            checkpointPersistenceFailureCount > 0L ->
                fail(RecordingExperimentReason.CHECKPOINT_PERSISTENCE_FAILED)
            integrityViolationCount > 0L ->
                fail(RecordingExperimentReason.INTEGRITY_VIOLATION)
            nonZeroGapContributionCount > 0L ->
                fail(RecordingExperimentReason.NON_ZERO_GAP_CONTRIBUTION)
            shadowQueueDropCount > 0L ->
                hold(RecordingExperimentReason.SHADOW_QUEUE_DROPPED)
            legacyCommandCount > 0L ->
                hold(RecordingExperimentReason.LEGACY_COMMAND_USED)
            restoreCheckpointMissingCount > 0L ->
                hold(RecordingExperimentReason.RESTORE_CHECKPOINT_MISSING)
            // This check sits below the counter checks, so a counter-based reason is reported even
            // when no snapshot was ever paired.
            diff == null ->
                hold(RecordingExperimentReason.NO_PAIRED_SNAPSHOT)
            (
                if (inputEventCount == 0L) {
                    // With zero input events, any unpaired snapshot makes the ratio infinite and
                    // forces a hold, while zero unpaired snapshots gives 0.0. With input events, 2
                    // unpaired out of 100 gives 0.02, which exceeds the default of 0.01 and holds.
                    if (unpairedSnapshotCount == 0L) 0.0 else Double.POSITIVE_INFINITY
                } else {
                    unpairedSnapshotCount.toDouble() / inputEventCount.toDouble()
                }
            ) > maxUnpairedRatio ->
                hold(RecordingExperimentReason.UNPAIRED_RATIO_EXCEEDED)
            // A pass here means the candidate is shorter than the legacy distance by about the
            // excluded gap. For example, legacy 1000 and candidate 900 give a delta of -100, and
            // an excluded gap of 98 gives |100 - 98| = 2. That is within max(1.0, 98 × 0.03 =
            // 2.94), so the result is GAP_EXPLAINED.
            diff.excludedGapMeters > 0.0 &&
                kotlin.math.abs(-diff.candidateMinusLegacyMeters - diff.excludedGapMeters) <=
                    maxOf(
                        gapExplanationToleranceMeters,
                        diff.excludedGapMeters * normalDistanceToleranceRatio,
                    ) ->
                pass(RecordingExperimentReason.GAP_EXPLAINED)
            else -> {
                // When the ratio is null, the absolute meter delta is compared instead. A delta of
                // 0.8 passes against the default limit of 1.0, and 1.5 holds.
                val ratio = diff.candidateMinusLegacyRatio
                if (ratio == null) {
                    if (kotlin.math.abs(diff.candidateMinusLegacyMeters) <=
                        smallDistanceToleranceMeters
                    ) {
                        pass(RecordingExperimentReason.DISTANCE_WITHIN_TOLERANCE)
                    } else {
                        hold(RecordingExperimentReason.UNEXPLAINED_DISTANCE_DELTA)
                    }
                } else if (kotlin.math.abs(ratio) <= normalDistanceToleranceRatio) {
                    // A ratio of -0.025 passes against the default 0.03, and 0.04 holds.
                    pass(RecordingExperimentReason.DISTANCE_WITHIN_TOLERANCE)
                } else {
                    hold(RecordingExperimentReason.UNEXPLAINED_DISTANCE_DELTA)
                }
            }
        }

    private fun decideElevation(
        diff: RecordingSnapshotDiff?,
        candidate: RecordingSnapshot?,
    ): Pair<RecordingElevationDecision, RecordingElevationReason> {
        // A missing pair or too few accepted altitude points holds before any quality check runs.
        // For example, 9 accepted points against the default minimum of 10 holds.
        if (
            diff == null ||
            candidate == null ||
            candidate.metrics.altitudeAcceptedPointCount < minimumElevationSamples
        ) {
            return RecordingElevationDecision.HOLD to
                RecordingElevationReason.INSUFFICIENT_ALTITUDE_SAMPLE
        }
        val issueCount = candidate.metrics.altitudeRejectedPointCount +
            candidate.metrics.altitudeMissingPointCount
        val denominator = candidate.metrics.altitudeAcceptedPointCount + issueCount
        // Rejected and missing points are measured against all altitude points. For example, 80
        // accepted, 15 rejected and 10 missing gives 25 / 105 ≈ 0.238, which exceeds 0.20 and
        // holds. The denominator test keeps the division from running on a non-positive total.
        if (denominator <= 0L || issueCount.toDouble() / denominator > maximumAltitudeIssueRatio) {
            return RecordingElevationDecision.HOLD to
                RecordingElevationReason.ALTITUDE_QUALITY_INSUFFICIENT
        }

        // Each tolerance is the larger of the absolute floor and the ratio applied to the legacy
        // value. With the defaults, a legacy gain of 20 gives max(5, 3) = 5, and a legacy gain of
        // 100 gives 15.
        val gainTolerance = maxOf(
            elevationAbsoluteToleranceMeters,
            diff.legacyElevationGainMeters * elevationToleranceRatio,
        )
        val lossTolerance = maxOf(
            elevationAbsoluteToleranceMeters,
            diff.legacyElevationLossMeters * elevationToleranceRatio,
        )
        // Both gain and loss must be within tolerance, so either one alone exceeding its limit
        // gives ELEVATION_DELTA_EXCEEDED.
        if (
            kotlin.math.abs(diff.elevationGainDeltaMeters) <= gainTolerance &&
            kotlin.math.abs(diff.elevationLossDeltaMeters) <= lossTolerance
        ) {
            return RecordingElevationDecision.PASS to
                RecordingElevationReason.WITHIN_TOLERANCE
        }
        return RecordingElevationDecision.HOLD to
            RecordingElevationReason.ELEVATION_DELTA_EXCEEDED
    }

    /**
     * Only the counters that lead to FAIL in decide are mapped to bits. Shadow queue drops, legacy
     * commands and missing restore checkpoints never appear in the mask.
     */
    private fun integrityViolationMask(): Long {
        var mask = 0L
        if (engineErrorCount > 0L) {
            mask = mask or ENGINE_ERROR_BIT
        }
        if (integrityViolationCount > 0L) {
            mask = mask or PAIRING_INTEGRITY_BIT
        }
        if (nonZeroGapContributionCount > 0L) {
            mask = mask or NON_ZERO_GAP_BIT
        }
        if (sessionIdentityPersistenceFailureCount > 0L) {
            mask = mask or SESSION_IDENTITY_BIT
        }
        if (commandReceiptPersistenceFailureCount > 0L) {
            mask = mask or COMMAND_RECEIPT_BIT
        }
        if (postPersistenceEffectFailureCount > 0L) {
            mask = mask or POST_PERSISTENCE_EFFECT_BIT
        }
        if (checkpointPersistenceFailureCount > 0L) {
            mask = mask or CHECKPOINT_PERSISTENCE_BIT
        }
        return mask
    }

    /**
     * These helpers pair a decision with its reason so that each branch of decide reads as a
     * single call.
     */
    private fun pass(reason: RecordingExperimentReason) =
        RecordingExperimentDecision.PASS to reason

    private fun hold(reason: RecordingExperimentReason) =
        RecordingExperimentDecision.HOLD to reason

    private fun fail(reason: RecordingExperimentReason) =
        RecordingExperimentDecision.FAIL to reason

    /**
     * Mapping NaN and infinity to positive infinity makes them compare greater than zero; a NaN
     * compared with > 0.0 would be false.
     */
    private fun Double.absoluteOrInfinity(): Double =
        if (isInfinite() || isNaN()) {
            Double.POSITIVE_INFINITY
        } else {
            kotlin.math.abs(this)
        }

    // Deterministic id: first 24 hex chars of SHA-256 over session and candidate version.
    private fun createSummaryEventId(): String {
        val input = "$sessionId:recording_metrics_v2:$candidateVersion"
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray(Charsets.UTF_8))
        // Masking with 0xff turns negative bytes into 0..255, so -1 renders as "ff". The 32-byte
        // digest gives 64 hex characters, and take(24) keeps the first 12 bytes.
        return digest.joinToString(separator = "") { byte ->
            "%02x".format(byte.toInt() and 0xff)
        }.take(24)
    }
}
