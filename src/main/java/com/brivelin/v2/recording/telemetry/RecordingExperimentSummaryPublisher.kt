/*
 * Publishes an experiment summary to a required local sink and then an optional secondary sink.
 * Each sink receives the summary as already adjusted for earlier failures. Every result is
 * collected in emit order. If the local write succeeds but the secondary write fails, the local
 * sink is written again so that it stores that failure.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentDecision
import com.brivelin.v2.recording.experiment.RecordingExperimentReason
import com.brivelin.v2.recording.experiment.RecordingExperimentSummary

class RecordingExperimentSummaryPublisher(
    private val localSink: RecordingExperimentSink,
    private val secondarySink: RecordingExperimentSink? = null
) {
    /**
     * Any Exception from emit becomes a failed SINK_RUNTIME_ERROR result named after the sink's
     * runtime class, so a throwing sink does not stop publish.
     */
    private fun emitSafely(
        sink: RecordingExperimentSink,
        summary: RecordingExperimentSummary
    ): RecordingExperimentSinkResult {
        return try {
            sink.emit(summary)
        } catch (_: Exception) {
            RecordingExperimentSinkResult(
                sinkName = sink.javaClass.simpleName,
                success = false,
                reasonCode = "SINK_RUNTIME_ERROR"
            )
        }
    }

    private fun withSinkFailureIfNeeded(
        summary: RecordingExperimentSummary,
        result: RecordingExperimentSinkResult
    ): RecordingExperimentSummary {
        if (result.success) return summary
        // Each failure adds one to sinkErrorCount. Only PASS changes, becoming HOLD with
        // SINK_ERROR, and other decisions keep their reason. For example, PASS with 0 errors
        // becomes HOLD with 1 error.
        return summary.copy(
            sinkErrorCount = summary.sinkErrorCount + 1L,
            decision = if (summary.decision == RecordingExperimentDecision.PASS) {
                RecordingExperimentDecision.HOLD
            } else {
                summary.decision
            },
            reason = if (summary.decision == RecordingExperimentDecision.PASS) {
                RecordingExperimentReason.SINK_ERROR
            } else {
                summary.reason
            }
        )
    }

    fun publish(summary: RecordingExperimentSummary): RecordingExperimentPublication {
        val results = mutableListOf<RecordingExperimentSinkResult>()
        val localResult = emitSafely(localSink, summary)
        results += localResult
        var updatedSummary = withSinkFailureIfNeeded(summary, localResult)

        // This is null when no secondary sink is configured.
        val secondaryResult = secondarySink?.let { sink ->
            emitSafely(sink, updatedSummary).also { result ->
                results += result
                updatedSummary = withSinkFailureIfNeeded(updatedSummary, result)
            }
        }

        // Secondary sink failed after a successful local write: record the failure locally again.
        if (localResult.success && secondaryResult != null && !secondaryResult.success) {
            // If this write also fails, the summary gains another error.
            val fallbackResult = emitSafely(localSink, updatedSummary)
            results += fallbackResult
            updatedSummary = withSinkFailureIfNeeded(updatedSummary, fallbackResult)
            // Success here reflects the retry, not the first local write.
            return RecordingExperimentPublication(
                updatedSummary,
                fallbackResult.success,
                results
            )
        }

        // This is reached when there is no secondary sink, the secondary write succeeded, or the
        // local write failed. Success follows the first local write.
        return RecordingExperimentPublication(
            updatedSummary,
            localResult.success,
            results
        )
    }
}
