/*
 * Declares a gate that takes the current gate state and a render update and returns a non-null
 * gate result.
 */
package com.brivelin.v2.recording.render;

import org.jetbrains.annotations.NotNull;

public interface RecordingRenderUpdateGate {
    @NotNull
    RecordingRenderUpdateGateResult accept(
            @NotNull RecordingRenderUpdateGateState state,
            @NotNull RecordingRenderUpdate update
    );
}
