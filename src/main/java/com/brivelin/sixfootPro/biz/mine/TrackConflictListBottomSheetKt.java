/*
 * Computes where a chunk ends for stepping through a range.
 */
package com.brivelin.sixfootPro.biz.mine;

import kotlin.ranges.RangesKt;

public final class TrackConflictListBottomSheetKt {
    public static final int computeChunkEnd(int chunkIndex, int start, int chunkSize, int end) {
        // The long product avoids int overflow, and the cap is end, or start if end is smaller.
        // For example, start 0, chunkIndex 3, chunkSize 50 and end 120 gives min(150, 120) = 120.
        return (int) Math.min(start + ((long) chunkIndex * chunkSize), RangesKt.coerceAtLeast(end, start));
    }
}
