/*
 * Declares a sink that applies one render update and returns nothing.
 */
package com.brivelin.v2.recording.render;

import org.jetbrains.annotations.NotNull;

public interface RecordingRenderPort {
    void apply(@NotNull RecordingRenderUpdate update);
}
