/*
 * Maps the current engine state plus one event to a non-null engine result, in the shape of a
 * reducer.
 */
package com.brivelin.v2.recording.engine;

import com.brivelin.v2.recording.model.RecordingEngineResult;
import com.brivelin.v2.recording.model.RecordingEngineState;
import com.brivelin.v2.recording.model.RecordingEvent;

import org.jetbrains.annotations.NotNull;

public interface RecordingEngine {
    @NotNull
    RecordingEngineResult reduce(@NotNull RecordingEngineState state, @NotNull RecordingEvent event);
}
