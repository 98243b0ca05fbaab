/*
 * Takes legacy and candidate snapshots through separate calls, plus a finish call, and each call
 * returns a non-null pairing update.
 */
package com.brivelin.v2.recording.experiment;

import com.brivelin.v2.recording.model.RecordingSnapshot;

import org.jetbrains.annotations.NotNull;

public interface RecordingShadowPairer {
    @NotNull
    PairingUpdate offerLegacy(@NotNull LegacyRecordingSnapshot snapshot);

    @NotNull
    PairingUpdate offerCandidate(@NotNull RecordingSnapshot snapshot);

    @NotNull
    PairingUpdate finish();
}
