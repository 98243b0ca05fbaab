/*
 * Contract that maps a nullable activity type string to a recording mode. The result is never
 * null.
 */
package com.brivelin.v2.recording.policy;

import com.brivelin.v2.recording.model.RecordingMode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordingModeMapper {
    @NotNull
    RecordingMode map(@Nullable String activityType);
}
