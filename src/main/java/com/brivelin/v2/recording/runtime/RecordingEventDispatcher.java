/*
 * Declares offering one runtime event of type T and returning a non-null dispatch result.
 */
package com.brivelin.v2.recording.runtime;

import org.jetbrains.annotations.NotNull;

public interface RecordingEventDispatcher<T> {

    @NotNull
    RecordingDispatchResult offer(@NotNull RecordingRuntimeEvent<T> event);
}
