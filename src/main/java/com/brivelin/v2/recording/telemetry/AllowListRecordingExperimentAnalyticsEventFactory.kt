/*
 * Turns a recording experiment summary into a single analytics event whose attributes come only
 * from a fixed set of keys. Each create call builds a fresh map: required summary fields are
 * always written, enums appear as their name, and five optional values are added only when present
 * and usable. Keys use snake_case with unit suffixes, so summary properties in meters go to keys
 * ending in _m and those in milliseconds to keys ending in _ms. The event name is a private
 * constant, so every event from this factory has the same name.
 */
package com.brivelin.v2.recording.telemetry

import com.brivelin.v2.recording.experiment.RecordingExperimentSummary
import com.brivelin.v2.recording.model.RecordingMode
import java.util.Locale

/**
 * 显式 allow-list 转换器：只有这里列出的字段会进入事件。
 * 每次调用都创建新 map。
 */
class AllowListRecordingExperimentAnalyticsEventFactory : RecordingExperimentAnalyticsEventFactory {

    /**
     * Nothing is read from the summary except the properties named below. Adding a summary field
     * does not put it in the event until a key is added here.
     */
    override fun create(summary: RecordingExperimentSummary): RecordingAnalyticsEvent {
        // mutableMapOf keeps insertion order, and the Map<String, Any> type means each required
        // value must be non-null at compile time. A nullable summary property has to go through
        // the conditional additions after this map instead.
        val attributes = mutableMapOf<String, Any>(
            "schema_version" to "6",
            "experiment_id" to "recording_metrics_v2",
            "sampling_experiment_state" to summary.samplingExperimentState.name,
            "sampling_cohort" to summary.samplingCohort,
            "sampling_assignment_identity_persisted" to summary.samplingAssignmentIdentityPersisted,
            "sampling_source_request_interval_ms" to summary.samplingSourceRequestIntervalMs,
            "sampling_acceptance_min_interval_ms" to summary.samplingAcceptanceMinIntervalMs,
            "sampling_acceptance_min_distance_m" to summary.samplingAcceptanceMinDistanceMeters,
            "sampling_max_accuracy_m" to summary.samplingMaxAccuracyMeters,
            "location_quality_state_complete" to summary.locationQualityStateComplete,
            "location_quality_candidate_count" to summary.locationQualityCandidateCount,
            "location_quality_legacy_accepted_count" to summary.locationQualityLegacyAcceptedCount,
            "location_quality_candidate_accepted_count" to summary.locationQualityCandidateAcceptedCount,
            "location_quality_candidate_rejected_count" to summary.locationQualityCandidateRejectedCount,
            "location_quality_agreement_count" to summary.locationQualityAgreementCount,
            "location_quality_legacy_only_accepted_count" to summary.locationQualityLegacyOnlyAcceptedCount,
            "location_quality_candidate_only_accepted_count" to summary.locationQualityCandidateOnlyAcceptedCount,
            "location_quality_boundary_accepted_count" to summary.locationQualityBoundaryAcceptedCount,
            "location_quality_reanchor_accepted_count" to summary.locationQualityReanchorAcceptedCount,
            "summary_event_id" to summary.summaryEventId,
            "anonymous_session_id" to summary.sessionId,
            "candidate_version" to summary.candidateVersion,
            "input_event_count" to summary.inputEventCount,
            "paired_snapshot_count" to summary.pairedSnapshotCount,
            "unpaired_snapshot_count" to summary.unpairedSnapshotCount,
            "legacy_distance_m" to summary.legacyDistanceMeters,
            "candidate_distance_m" to summary.candidateDistanceMeters,
            "distance_delta_m" to summary.distanceDeltaMeters,
            "legacy_elevation_gain_m" to summary.legacyElevationGainMeters,
            "candidate_elevation_gain_m" to summary.candidateElevationGainMeters,
            "elevation_gain_delta_m" to summary.elevationGainDeltaMeters,
            "legacy_elevation_loss_m" to summary.legacyElevationLossMeters,
            "candidate_elevation_loss_m" to summary.candidateElevationLossMeters,
            "elevation_loss_delta_m" to summary.elevationLossDeltaMeters,
            "altitude_accepted_point_count" to summary.altitudeAcceptedPointCount,
            "altitude_rejected_point_count" to summary.altitudeRejectedPointCount,
            "altitude_missing_point_count" to summary.altitudeMissingPointCount,
            "elevation_decision" to summary.elevationDecision.name,
            "elevation_reason" to summary.elevationReason.name,
            "excluded_pause_gap_m" to summary.excludedPauseGapMeters,
            "excluded_no_signal_gap_m" to summary.excludedNoSignalGapMeters,
            "excluded_recovery_gap_m" to summary.excludedRecoveryGapMeters,
            "normal_segment_distance_m" to summary.normalSegmentDistanceMeters,
            "gap_count" to summary.gapCount,
            "recovery_count" to summary.recoveryCount,
            "engine_error_count" to summary.engineErrorCount,
            "integrity_violation_count" to summary.integrityViolationCount,
            "non_zero_gap_contribution_count" to summary.nonZeroGapContributionCount,
            "shadow_queue_drop_count" to summary.shadowQueueDropCount,
            "session_identity_persistence_failure_count" to summary.sessionIdentityPersistenceFailureCount,
            "command_receipt_persistence_failure_count" to summary.commandReceiptPersistenceFailureCount,
            "post_persistence_effect_failure_count" to summary.postPersistenceEffectFailureCount,
            "legacy_command_count" to summary.legacyCommandCount,
            "checkpoint_persistence_failure_count" to summary.checkpointPersistenceFailureCount,
            "restore_checkpoint_missing_count" to summary.restoreCheckpointMissingCount,
            "location_source_start_count" to summary.locationSourceStartCount,
            "location_callback_count" to summary.locationCallbackCount,
            "primary_location_source_count" to summary.primaryLocationSourceCount,
            "auxiliary_location_source_count" to summary.auxiliaryLocationSourceCount,
            "unknown_location_source_count" to summary.unknownLocationSourceCount,
            "system_gps_location_callback_count" to summary.systemGpsLocationCallbackCount,
            "amap_location_callback_count" to summary.amapLocationCallbackCount,
            "location_helper_gps_callback_count" to summary.locationHelperGpsCallbackCount,
            "location_helper_network_callback_count" to summary.locationHelperNetworkCallbackCount,
            "unknown_location_callback_count" to summary.unknownLocationCallbackCount,
            "location_topology_decision" to summary.locationTopologyDecision.name,
            "location_topology_reason" to summary.locationTopologyReason.name,
            "wake_lock_held_ms" to summary.wakeLockHeldMs,
            "recording_duration_ms" to summary.recordingDurationMs,
            "effective_points_per_hour" to summary.effectivePointsPerHour,
            "accepted_point_count" to summary.acceptedPointCount,
            "persistence_lag_p90_ms" to summary.persistenceLagP90Ms,
            "integrity_violation_mask" to summary.integrityViolationMask,
            "sink_error_count" to summary.sinkErrorCount,
            "decision" to summary.decision.name,
            "reason" to summary.reason.name
        )
        // A null version leaves the key out altogether rather than writing an empty or placeholder
        // value, so consumers must treat these keys as optional.
        summary.locationQualityPolicyVersion?.let {
            attributes["location_quality_policy_version"] = it
        }
        summary.samplingPolicyVersion?.let {
            attributes["sampling_policy_version"] = it
        }
        summary.policyVersion?.let {
            attributes["policy_version"] = it
        }
        // Locale.US keeps the lowercasing independent of the device locale, so an enum name such
        // as FOO_BAR always becomes foo_bar.
        summary.selectedMode?.let {
            attributes["selected_mode"] = it.name.lowercase(Locale.US)
        }
        // NaN and both infinities are dropped along with null, so a ratio taken from a zero legacy
        // distance never reaches the event as a non-finite number.
        summary.distanceDeltaRatio?.takeIf { it.isFinite() }?.let {
            attributes["distance_delta_ratio"] = it
        }
        // The event takes the map built here, which is not used again in this factory after the
        // return.
        return RecordingAnalyticsEvent(EVENT_NAME, attributes)
    }

    private companion object {
        /**
         * Every event from this factory has this name, whatever the summary holds.
         */
        const val EVENT_NAME = "Recording_Experiment_Summary"
    }
}
