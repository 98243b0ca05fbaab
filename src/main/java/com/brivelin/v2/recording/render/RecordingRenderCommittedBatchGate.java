/*
 * Declares a gate that takes the current gate state and a committed batch and returns a non-null
 * gate result.
 */
package com.brivelin.v2.recording.render;

import org.jetbrains.annotations.NotNull;

public interface RecordingRenderCommittedBatchGate {
    @NotNull
    RecordingRenderCommittedBatchGateResult accept(
            @NotNull RecordingRenderCommittedBatchGateState state,
            @NotNull RecordingRenderCommittedBatch batch
    );
}
