/*
 * Forwards a recording experiment summary to remote analytics in three gated steps: a consent
 * check, building an allowlisted event, then claiming a one-time emission slot keyed by the
 * summary's event id before publishing. Exceptions from consent, the event factory and the gate
 * all become failure results. Each outcome is reported under one sink name, and skips count as
 * successful but carry a reason code.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary

/**
 * Sends a privacy-allowlisted remote analytics event only after the recording consent gate grants.
 */
class RemoteRecordingExperimentSink(
    private val consent: RecordingTelemetryConsent,
    private val emissionGate: RecordingSummaryEmissionGate,
    private val publisher: RecordingAnalyticsEventPublisher,
    private val eventFactory: RecordingExperimentAnalyticsEventFactory =
        AllowListRecordingExperimentAnalyticsEventFactory()
) : RecordingExperimentSink {
    override fun emit(summary: RecordingExperimentSummary): RecordingExperimentSinkResult {
        // A consent check that throws is reported as a failure rather than treated as denied.
        val consentResult = runCatching { consent.isGranted() }
        if (consentResult.isFailure) return failure("CONSENT_CHECK_FAILED")
        if (!consentResult.getOrThrow()) return skipped("SKIPPED_PRIVACY_NOT_GRANTED")
        // The event is built before the gate is claimed, so a summary whose payload cannot be
        // built never uses up its emission slot.
        val event = runCatching { eventFactory.create(summary) }.getOrElse {
            return failure("REMOTE_PAYLOAD_INVALID")
        }
        // A gate that throws gives null through getOrNull and is handled exactly like
        // PERSISTENCE_FAILED.
        return when (runCatching { emissionGate.tryAcquire(summary.summaryEventId) }.getOrNull()) {
            RecordingSummaryEmissionGateResult.ACQUIRED -> publish(event)
            RecordingSummaryEmissionGateResult.ALREADY_ACQUIRED -> skipped("SKIPPED_DUPLICATE_SUMMARY")
            RecordingSummaryEmissionGateResult.PERSISTENCE_FAILED,
            null -> failure("EMISSION_GATE_PERSISTENCE_FAILED")
        }
    }

    /**
     * Only Exception subclasses become REMOTE_PUBLISH_FAILED, and the gate slot stays claimed
     * either way.
     */
    private fun publish(event: RecordingAnalyticsEvent): RecordingExperimentSinkResult {
        return try {
            publisher.publish(event)
            success()
        } catch (_: Exception) {
            failure("REMOTE_PUBLISH_FAILED")
        }
    }

    private fun success() = RecordingExperimentSinkResult(SINK_NAME, true)

    /**
     * Skips report true so callers do not treat a missing consent or a duplicate as an error, and
     * the reason tells them apart.
     */
    private fun skipped(reason: String) = RecordingExperimentSinkResult(SINK_NAME, true, reason)

    private fun failure(reason: String) = RecordingExperimentSinkResult(SINK_NAME, false, reason)

    private companion object {
        const val SINK_NAME = "remote_analytics"
    }
}
