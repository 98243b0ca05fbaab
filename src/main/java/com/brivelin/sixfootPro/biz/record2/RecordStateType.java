/*
 * Four marker classes implement RecordStateType, each without fields and each with one shared
 * INSTANCE. None overrides equals, so comparisons fall back to identity, and a separately
 * constructed object would not equal its INSTANCE. Callers can tell states apart with instanceof
 * or reference checks against these singletons.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

public interface RecordStateType {
    @StabilityInferred(parameters = 1)
    public static final class Init implements RecordStateType {
        public static final int $stable = 0;
        @NotNull
        public static final Init INSTANCE = new Init();
    }

    @StabilityInferred(parameters = 1)
    public static final class Pause implements RecordStateType {
        public static final int $stable = 0;
        @NotNull
        public static final Pause INSTANCE = new Pause();
    }

    @StabilityInferred(parameters = 1)
    public static final class Record implements RecordStateType {
        public static final int $stable = 0;
        @NotNull
        public static final Record INSTANCE = new Record();
    }

    @StabilityInferred(parameters = 1)
    public static final class Stop implements RecordStateType {
        public static final int $stable = 0;
        @NotNull
        public static final Stop INSTANCE = new Stop();
    }
}
