/*
 * Builds a RecordingShadowSession for a non-null session id behind a replaceable interface.
 */
package com.brivelin.v2.recording.bridge;

import com.brivelin.v2.recording.experiment.RecordingShadowSession;

import org.jetbrains.annotations.NotNull;

public interface RecordingShadowSessionFactory {
    @NotNull
    RecordingShadowSession create(@NotNull String sessionId);
}
