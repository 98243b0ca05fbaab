/*
 * Decides each recording experiment's state for a context from a stable bucket of the install id
 * and experiment id. METRICS_V2 runs in SHADOW on internal builds, and SAMPLING_V2 and RENDER_V2
 * turn ON on internal builds only below their bucket thresholds. Every other case is OFF.
 */
package com.brivelin.v2.recording.experiment

class Week1RecordingExperimentConfigProvider(
    private val bucketer: StableExperimentBucketer,
    private val overrides: Map<RecordingExperiment, ExperimentState> = emptyMap(),
) : RecordingExperimentConfigProvider {
    override fun assignment(
        experiment: RecordingExperiment,
        context: ExperimentContext,
    ): ExperimentAssignment {
        val bucket = bucketer.bucket(context.anonymousInstallId, experiment.id)
        val state = when {
            experiment == RecordingExperiment.METRICS_V2 && context.isInternalBuild -> ExperimentState.SHADOW
            experiment == RecordingExperiment.SAMPLING_V2 &&
                context.isInternalBuild &&
                bucket < SAMPLING_ON_BUCKET_COUNT -> ExperimentState.ON
            experiment == RecordingExperiment.RENDER_V2 &&
                context.isInternalBuild &&
                bucket < RENDER_ON_BUCKET_COUNT -> ExperimentState.ON
            else -> ExperimentState.OFF
        }
        // An override wins over the computed state, while the cohort always reflects the bucket;
        // for example, bucket 42 gives b0042.
        return ExperimentAssignment(
            experiment = experiment,
            state = overrides[experiment] ?: state,
            cohort = "b${bucket.toString().padStart(4, '0')}",
        )
    }

    private companion object {
        const val SAMPLING_ON_BUCKET_COUNT = 5_000
        const val RENDER_ON_BUCKET_COUNT = 5_000
    }
}
