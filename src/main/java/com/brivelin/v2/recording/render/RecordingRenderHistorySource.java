/*
 * Declares loading one non-null history page for each request.
 */
package com.brivelin.v2.recording.render;

import org.jetbrains.annotations.NotNull;

public interface RecordingRenderHistorySource {
    @NotNull
    RecordingRenderHistoryPage loadPage(@NotNull RecordingRenderHistoryRequest request);
}
