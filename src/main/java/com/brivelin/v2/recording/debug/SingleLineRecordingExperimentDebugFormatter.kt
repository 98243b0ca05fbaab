/*
 * Renders an experiment summary as one pipe-separated METRICS line for debug output. Distances go
 * from meters to kilometers and wake-lock time from milliseconds to minutes. Several fields are
 * sums of summary counters. Locale.US keeps the decimal separator a point whatever the device
 * language is.
 */
package com.brivelin.v2.recording.debug

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import java.util.Locale

class SingleLineRecordingExperimentDebugFormatter : RecordingExperimentDebugFormatter {
    /**
     * The arguments must follow the placeholders in exact order, with integer types for %d and
     * floating values for %.nf, or String.format throws at run time. GAP adds the pause, no-signal
     * and recovery gaps, so 300, 150 and 50 m print as 0.50km. PAIRED prints paired over paired
     * plus unpaired, for example 8/10. Q ends with the agreement count and the sum of both
     * one-sided accepted counts. The boolean flags print as the single letters P/U and C/I, and a
     * missing mode prints UNKNOWN.
     */
    override fun format(summary: RecordingExperimentSummary): String = String.format(
        Locale.US,
        "METRICS V2 %s | %s | SAMP %s:%s:%s | OLD %.2fkm | V2 %.2fkm | GAP %.2fkm | PAIRED %d/%d | SRC %d=%dP+%dA+%dU | CB %d=%d/%d/%d/%d/%d | LOC %s:%s | WL %.1fmin | PPH %.0f | DROP %d | SIDP %d | ACKP %d | EFFECT %d | LEGACY %d | ELE %.0f/%.0f %.0f/%.0f | EPTS %d/%d/%d | ELEV %s:%s | Q %s:%d=%d/%d | CKPTF %d | CKPTM %d | P90 %dms | SINK %d | %s",
        summary.candidateVersion,
        summary.selectedMode?.name ?: "UNKNOWN",
        summary.samplingExperimentState.name,
        summary.samplingCohort,
        if (summary.samplingAssignmentIdentityPersisted) "P" else "U",
        summary.legacyDistanceMeters / 1_000.0,
        summary.candidateDistanceMeters / 1_000.0,
        (
            summary.excludedPauseGapMeters +
                summary.excludedNoSignalGapMeters +
                summary.excludedRecoveryGapMeters
            ) / 1_000.0,
        summary.pairedSnapshotCount,
        summary.pairedSnapshotCount + summary.unpairedSnapshotCount,
        summary.locationSourceStartCount,
        summary.primaryLocationSourceCount,
        summary.auxiliaryLocationSourceCount,
        summary.unknownLocationSourceCount,
        summary.locationCallbackCount,
        summary.systemGpsLocationCallbackCount,
        summary.amapLocationCallbackCount,
        summary.locationHelperGpsCallbackCount,
        summary.locationHelperNetworkCallbackCount,
        summary.unknownLocationCallbackCount,
        summary.locationTopologyDecision.name,
        summary.locationTopologyReason.name,
        summary.wakeLockHeldMs / 60_000.0,
        summary.effectivePointsPerHour,
        summary.shadowQueueDropCount,
        summary.sessionIdentityPersistenceFailureCount,
        summary.commandReceiptPersistenceFailureCount,
        summary.postPersistenceEffectFailureCount,
        summary.legacyCommandCount,
        summary.legacyElevationGainMeters,
        summary.candidateElevationGainMeters,
        summary.legacyElevationLossMeters,
        summary.candidateElevationLossMeters,
        summary.altitudeAcceptedPointCount,
        summary.altitudeRejectedPointCount,
        summary.altitudeMissingPointCount,
        summary.elevationDecision.name,
        summary.elevationReason.name,
        if (summary.locationQualityStateComplete) "C" else "I",
        summary.locationQualityCandidateCount,
        summary.locationQualityAgreementCount,
        summary.locationQualityLegacyOnlyAcceptedCount +
            summary.locationQualityCandidateOnlyAcceptedCount,
        summary.checkpointPersistenceFailureCount,
        summary.restoreCheckpointMissingCount,
        summary.persistenceLagP90Ms,
        summary.sinkErrorCount,
        "${summary.decision}:${summary.reason}"
    )
}
