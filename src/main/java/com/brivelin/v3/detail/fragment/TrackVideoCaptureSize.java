/*
 * Immutable width/height pair produced by TrackVideoRecordingPolicy.fitCaptureSize. It is compared
 * and hashed by both fields, so two sizes with equal dimensions are interchangeable as map keys or
 * in equality checks.
 */
package com.brivelin.v3.detail.fragment;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class TrackVideoCaptureSize {
    public static final int $stable = 0;
    public final int width;
    public final int height;

    /**
     * Mask bit 1 keeps the original width and bit 2 keeps the original height. For example, mask 1
     * with height 720 on 1080x1920 gives 1080x720.
     */
    public static TrackVideoCaptureSize copy$default(TrackVideoCaptureSize size, int width, int height, int mask, Object marker) {
        if ((mask & 1) != 0) {
            width = size.width;
        }
        if ((mask & 2) != 0) {
            height = size.height;
        }
        return size.copy(width, height);
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public TrackVideoCaptureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int component1() {
        return this.width;
    }

    public final int component2() {
        return this.height;
    }

    @NotNull
    public final TrackVideoCaptureSize copy(int width, int height) {
        return new TrackVideoCaptureSize(width, height);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrackVideoCaptureSize)) {
            return false;
        }
        TrackVideoCaptureSize other = (TrackVideoCaptureSize) obj;
        if (this.width != other.width) {
            return false;
        }
        return this.height == other.height;
    }

    @Override
    public int hashCode() {
        // Because the formula is 31 * width + height, 8x16 hashes to 264 and 16x8 to 504, so
        // transposed sizes rarely collide.
        return (Integer.hashCode(this.width) * 31) + Integer.hashCode(this.height);
    }

    @Override
    @NotNull
    public String toString() {
        return "TrackVideoCaptureSize(width=" + this.width + ", height=" + this.height + ')';
    }
}
