/*
 * Stateless singleton rules for recording a track video: fitting a source size to a capture size,
 * and turning a screen-projection consent outcome into a decision.
 */
package com.brivelin.v3.detail.fragment;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class TrackVideoRecordingPolicy {
    public static final int MAX_DIMENSION = 1920;
    public static final int ALIGNMENT = 8;
    public static final int $stable = 0;
    @NotNull
    public static final TrackVideoRecordingPolicy INSTANCE = new TrackVideoRecordingPolicy();

    // Rounds down to a multiple of 8, but never below 8.
    public final int alignToBlock(int i) {
        // Example: 1083 becomes 1080, while 5 and 0 both become 8.
        return RangesKt.coerceAtLeast((i / 8) * 8, 8);
    }

    @NotNull
    public final TrackVideoCaptureSize fitCaptureSize(int sourceWidth, int sourceHeight) {
        if (sourceWidth > 0 && sourceHeight > 0) {
            // Only downscales: 2160x3840 gives a scale of 0.5 and becomes 1080x1920, while
            // 1000x601 keeps scale 1 and aligns to 1000x600. Rounding down keeps both sides at or
            // below 1920. A non-positive side returns the 1080x1920 default.
            float scale = Math.min(1.0f, (float) MAX_DIMENSION / Math.max(sourceWidth, sourceHeight));
            return new TrackVideoCaptureSize(alignToBlock((int) (sourceWidth * scale)), alignToBlock((int) (sourceHeight * scale)));
        }
        return new TrackVideoCaptureSize(1080, MAX_DIMENSION);
    }

    @NotNull
    public final ProjectionConsentDecision decideProjectionConsent(boolean resultOk, boolean hasProjectionData, boolean busy) {
        // Busy wins over everything, so even a successful result with projection data is not
        // started while busy.
        if (busy) {
            return ProjectionConsentDecision.BUSY;
        }
        if (resultOk && hasProjectionData) {
            return ProjectionConsentDecision.START;
        }
        return ProjectionConsentDecision.CANCELED;
    }
}
