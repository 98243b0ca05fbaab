/*
 * Declares how one pending command's evidence is checked against an authoritative snapshot, with
 * the possible answers given by RecordingCommandSnapshotResolutionReason.
 */
package com.brivelin.v2.recording.transport;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 Compares an unresolved command with an authoritative snapshot and returns the reason it is
 resolved, or null when it stays pending.
 */
public interface RecordingCommandSnapshotReconciler {
    @Nullable
    RecordingCommandSnapshotResolutionReason resolution(
        @NotNull RecordingPendingCommandEvidence pendingCommand,
        @NotNull RecordingAuthoritativeCommandSnapshot snapshot
    );
}
