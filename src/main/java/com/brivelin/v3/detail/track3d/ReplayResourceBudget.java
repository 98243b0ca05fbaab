/*
 * Stateless singleton that turns an int into a byte budget, with a lower cap when full screen is
 * active.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 回放资源内存预算（字节）：取 allocatedBytes / 8，限制在 24MB 到 64MB（全屏）或 96MB（非全屏）之间。
 */
@StabilityInferred(parameters = 1)
public final class ReplayResourceBudget {
    public static final int $stable = 0;
    @NotNull
    public static final ReplayResourceBudget INSTANCE = new ReplayResourceBudget();

    public final long computeBudgetBytes(int allocatedBytes, boolean isFullScreenActive) {
        // Integer division truncates before clamping; 400 gives 50, within 24 to 64, so the result
        // is 50 * 1024 * 1024 = 52,428,800 bytes.
        long budgetMb = RangesKt.coerceIn(allocatedBytes / 8, 24, isFullScreenActive ? 64 : 96);
        long kilo = 1024;
        return budgetMb * kilo * kilo;
    }
}
