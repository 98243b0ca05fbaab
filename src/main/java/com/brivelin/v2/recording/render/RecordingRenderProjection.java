/*
 * Declares projecting an accepted point onto the current projection state, returning a non-null
 * projection result.
 */
package com.brivelin.v2.recording.render;

import org.jetbrains.annotations.NotNull;

public interface RecordingRenderProjection {
    @NotNull
    RecordingRenderProjectionResult project(
            @NotNull RecordingRenderProjectionState state,
            @NotNull RecordingRenderAcceptedPoint point
    );
}
