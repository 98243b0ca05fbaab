/*
 * Decides whether a finished recording qualifies for automatic feedback.
 */
package com.brivelin.v2.biz.flutter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.brivelin.sixfootPro.utils.TrackSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class AutomaticRecordingFeedbackPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final AutomaticRecordingFeedbackPolicy INSTANCE = new AutomaticRecordingFeedbackPolicy();

    private AutomaticRecordingFeedbackPolicy() {
    }

    /**
     * All checks are joined by short-circuit &&. The recorded flag, a positive duration,
     * recordedAtMs greater than the duration, and a finite distance above 500 m are all checked
     * before TrackSource is consulted. For example, a 400 m track fails whatever its source.
     */
    public final boolean eligible(int sourceType, @Nullable String title, @Nullable String subtitle, long durationMs, long recordedAtMs, float distanceMeters, boolean isRecorded) {
        return isRecorded && durationMs > 0 && recordedAtMs > durationMs && !Float.isInfinite(distanceMeters) && !Float.isNaN(distanceMeters) && ((double) distanceMeters) > 500.0d && TrackSource.isCompletedRecordedSession(sourceType, title, subtitle, durationMs, recordedAtMs);
    }
}
