/*
 * Stateless singleton holding capture timing constants and checks: it maps a press duration to
 * photo or video, validates required text, and checks a clip length against the 15-second cap.
 */
package com.brivelin.sixfootPro.biz.record2.media;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.LongRange;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingCapturePolicy {
    public static final long PHOTO_TAP_LIMIT_MS = 400L;

    public static final long VIDEO_HOLD_MS = 600L;

    public static final long VIDEO_MAX_HOLD_MS = 740L;

    public static final long VIDEO_MIN_MS = VIDEO_HOLD_MS - 60L;

    public static final long SHUTTER_DEBOUNCE_MS = 140L;

    public static final int MAX_CLIP_SECONDS = 15;

    public static final long MAX_CLIP_MS = MAX_CLIP_SECONDS * 1000L;

    public static final int STABILITY_MARKER = 0;

    @NotNull
    public static final RecordingCapturePolicy INSTANCE = new RecordingCapturePolicy();

    @NotNull
    public final RecordingCaptureAction chooseCaptureAction(long durationMs) {
        // The 540 ms threshold equals VIDEO_MIN_MS (600 - 60). A 539 ms press gives Photo, 540 ms
        // or longer gives Video, and negative values give Photo.
        if (durationMs >= 540L) {
            return RecordingCaptureAction.Video;
        }
        return RecordingCaptureAction.Photo;
    }

    public final boolean isValidOptionalText(boolean isOptional, @Nullable String value) {
        // Optional text passes whatever its value. Required text that is null or blank fails.
        if (isOptional) return true;
        if (value != null ? !StringsKt.isBlank(value) : false) return true;
        return false;
    }

    public final boolean isDurationInRange(@Nullable Long durationMs) {
        if (durationMs == null) return false;
        // Both bounds are inclusive: 0 and 15000 pass, while 15001, any negative value and null
        // fail.
        return new LongRange(0L, MAX_CLIP_MS).contains(durationMs.longValue());
    }
}
