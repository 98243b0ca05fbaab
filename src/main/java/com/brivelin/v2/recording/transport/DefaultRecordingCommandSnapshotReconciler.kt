/*
 * Decides whether a pending command is resolved by an authoritative snapshot, returning the reason
 * or null while it is still outstanding. The checks run in a fixed order and the first match wins.
 * Snapshot requests and START commands resolve before the session comparison, so a changed session
 * id never retires them. Other commands are retired by a session change, ended by FINISHED,
 * satisfied by their target state, or superseded by a newer version.
 */
package com.brivelin.v2.recording.transport

import com.brivelin.v2.recording.protocol.RecordingCommandServiceState
import com.brivelin.v2.recording.protocol.RecordingCommandType

class DefaultRecordingCommandSnapshotReconciler : RecordingCommandSnapshotReconciler {
    override fun resolution(
        pending: RecordingPendingCommandEvidence,
        snapshot: RecordingAuthoritativeCommandSnapshot
    ): RecordingCommandSnapshotResolutionReason? {
        // Any snapshot answers a snapshot request, whatever its state.
        if (pending.type == RecordingCommandType.REQUEST_SNAPSHOT) {
            return RecordingCommandSnapshotResolutionReason.SNAPSHOT_REQUEST_COMPLETED
        }
        if (pending.type == RecordingCommandType.START) {
            return when (snapshot.state) {
                RecordingCommandServiceState.FINISHED ->
                    RecordingCommandSnapshotResolutionReason.TERMINAL_STATE_OBSERVED
                RecordingCommandServiceState.RECORDING, RecordingCommandServiceState.PAUSED ->
                    RecordingCommandSnapshotResolutionReason.TARGET_STATE_OBSERVED
                // IDLE shows the start has not taken effect yet, so it stays pending.
                RecordingCommandServiceState.IDLE -> null
            }
        }

        if (pending.sessionId != snapshot.sessionId) {
            return RecordingCommandSnapshotResolutionReason.RETIRED_SESSION_CHANGED
        }
        // FINISHED is checked before isSatisfiedBy, so a FINISH command here resolves as terminal,
        // not as a target state.
        if (snapshot.state == RecordingCommandServiceState.FINISHED) {
            return RecordingCommandSnapshotResolutionReason.TERMINAL_STATE_OBSERVED
        }
        if (pending.type.isSatisfiedBy(snapshot.state)) {
            return RecordingCommandSnapshotResolutionReason.TARGET_STATE_OBSERVED
        }
        // This applies only within the same service instance and when the command recorded an
        // expected version. For example, expected 4 and snapshot 5 is superseded, while snapshot 4
        // falls through to null.
        if (snapshot.sameServiceInstance &&
            pending.expectedStateVersion != null &&
            snapshot.stateVersion > pending.expectedStateVersion
        ) {
            return RecordingCommandSnapshotResolutionReason.SUPERSEDED_BY_NEWER_VERSION
        }
        return null
    }
}
