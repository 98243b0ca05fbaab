/*
 * Picks the sampling policy for an activity: the mode always comes from the label, while the
 * parameters come either from a fixed per-mode candidate table or from the legacy parameters the
 * caller passes in. The version string records which of the two sources was used.
 */
package com.brivelin.v2.recording.policy

import com.brivelin.v2.recording.model.RecordingMode

import kotlin.jvm.JvmStatic

object SixfootWeek1SamplingPolicyResolver {
    const val LEGACY_VERSION = "sixfoot-sampling-legacy-runtime"
    const val CANDIDATE_VERSION = "sixfoot-sampling-mode-w1-v1"

    /**
     * Built when the object first loads; complete() throws then if any mode lacks a row. Each row
     * uses the same request and acceptance interval.
     */
    private val candidateTable = RecordingSamplingPolicyTable.complete(
        mapOf(
            RecordingMode.WALKING to sampling(2_000L, 2_000L, 3.0, 50.0),
            RecordingMode.CYCLING to sampling(1_000L, 1_000L, 5.0, 50.0),
            RecordingMode.DRIVING to sampling(1_000L, 1_000L, 8.0, 50.0),
            RecordingMode.MOUNTAINEERING to sampling(2_000L, 2_000L, 3.0, 50.0),
            RecordingMode.RUNNING to sampling(1_000L, 1_000L, 3.0, 40.0),
            RecordingMode.TRAIL_RUNNING to sampling(1_000L, 1_000L, 3.0, 40.0),
            RecordingMode.SIGHTSEEING to sampling(2_000L, 2_000L, 3.0, 50.0),
            RecordingMode.SKIING to sampling(1_000L, 1_000L, 5.0, 50.0),
            RecordingMode.OTHER to sampling(2_000L, 2_000L, 3.0, 50.0),
        )
    )

    @JvmStatic
    fun resolve(
        activityType: String?,
        useCandidate: Boolean,
        legacyParameters: RecordingSamplingParameters,
    ): RecordingSamplingPolicy {
        // Mapped even on the legacy path so the policy still reports the mode.
        val mode = SixfootRecordingModeMapper().map(activityType)
        return RecordingSamplingPolicy(
            version = if (useCandidate) CANDIDATE_VERSION else LEGACY_VERSION,
            mode = mode,
            parameters = if (useCandidate) {
                candidateTable.parametersFor(mode)
            } else {
                legacyParameters
            },
        )
    }

    /**
     * Argument order is request interval, acceptance interval, minimum distance, maximum accuracy;
     * out-of-range values throw from the parameters' init.
     */
    private fun sampling(
        sourceRequestIntervalMs: Long,
        acceptanceMinIntervalMs: Long,
        acceptanceMinDistanceMeters: Double,
        maxAccuracyMeters: Double,
    ): RecordingSamplingParameters {
        return RecordingSamplingParameters(
            sourceRequestIntervalMs = sourceRequestIntervalMs,
            acceptanceMinIntervalMs = acceptanceMinIntervalMs,
            acceptanceMinDistanceMeters = acceptanceMinDistanceMeters,
            maxAccuracyMeters = maxAccuracyMeters,
        )
    }
}
