/*
 * Keeps a requested preview index inside a list's bounds.
 */
package com.brivelin.sixfootPro.biz.record2;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.Nullable;

public final class FootprintPreviewPolicyKt {
    @Nullable
    public static final Integer clampFootprintIndex(int requestedIndex, int itemCount) {
        // An empty or negative-size list has no valid index, so null is returned.
        if (itemCount <= 0) {
            return null;
        }
        // With 5 items, 7 becomes 4 and -2 becomes 0.
        return RangesKt.coerceIn(requestedIndex, 0, itemCount - 1);
    }
}
