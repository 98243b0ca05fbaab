/*
 * Static check on a byte state code: only 2 and 3 count as active, and any other value, negative
 * ones included, does not. JvmStatic lets Java call it without INSTANCE.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordStartupPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final RecordStartupPolicy INSTANCE = new RecordStartupPolicy();

    @JvmStatic
    public static final boolean isActiveState(byte stateType) {
        return stateType == 2 || stateType == 3;
    }
}
