/*
 * Computes the GPS retry delay as exponential backoff in milliseconds. A negative attempt returns
 * null.
 */
package com.brivelin.v2.recording.policy;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RecordingGpsRetryPolicy {

    public static final int $stable = 0;

    @NotNull
    public static final RecordingGpsRetryPolicy INSTANCE = new RecordingGpsRetryPolicy();

    public static final int MAX_BACKOFF_STEP = 5;

    private RecordingGpsRetryPolicy() {
    }

    @Nullable
    @JvmStatic
    public static final Long delayMs(int attempt) {
        if (attempt < 0) {
            return null;
        }
        // Attempts above MAX_BACKOFF_STEP reuse step 5. Example: attempt 3 gives 1 << 3 = 8 s,
        // which is 8000 ms.
        int boundedAttempt = Math.min(attempt, MAX_BACKOFF_STEP);
        long delaySeconds = 1L << boundedAttempt;
        // Step 5 gives 32000 ms, which this caps to 30000 ms. Every attempt from 5 upward
        // therefore waits 30 s.
        return Math.min(30000L, delaySeconds * 1_000L);
    }
}
