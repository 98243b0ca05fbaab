/*
 * Value pairing nullable snapshot identity fields with counts of service-instance changes,
 * sequence gaps, stale drops, wrong-session drops and protocol rejects.
 */
package com.brivelin.v2.recording.transport

data class RecordingSnapshotMetadataGateSnapshot(
    val serviceInstanceId: String?,
    val sessionId: String?,
    val sequence: Long?,
    val stateVersion: Long?,
    val serviceInstanceChangeCount: Long,
    val snapshotSequenceGapCount: Long,
    val staleSnapshotDropCount: Long,
    val wrongSessionDropCount: Long,
    val protocolRejectCount: Long
)
