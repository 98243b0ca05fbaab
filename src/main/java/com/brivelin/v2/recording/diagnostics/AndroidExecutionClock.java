/*
 * Implements the execution clock with Android system timers, as one shared instance.
 */
package com.brivelin.v2.recording.diagnostics;

import android.os.Debug;
import android.os.SystemClock;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

/**
 * Android 默认执行时钟。
 */
@StabilityInferred(parameters = 1)
public final class AndroidExecutionClock implements RecordingExecutionClock {
    public static final int $stable = 0;

    @NotNull
    public static final AndroidExecutionClock INSTANCE = new AndroidExecutionClock();

    private AndroidExecutionClock() {
    }

    @Override
    public long cpu() {
        // threadCpuTimeNanos counts nanoseconds, so dividing by 1,000,000 gives whole milliseconds
        // with truncation; 2,499,999 ns becomes 2 ms.
        return Debug.threadCpuTimeNanos() / 1_000_000L;
    }

    @Override
    public long elapsed() {
        // elapsedRealtime keeps counting through deep sleep, while uptimeMillis below stops during
        // deep sleep.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long uptime() {
        return SystemClock.uptimeMillis();
    }
}
