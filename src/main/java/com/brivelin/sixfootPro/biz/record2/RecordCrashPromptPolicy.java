/*
 * Pure time-window check on crash and prompt timestamps, using a 604800000 ms (seven-day) crash
 * window and an 86400000 ms (one-day) minimum spacing between prompts.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class RecordCrashPromptPolicy {
    public static final int $stable = 0;
    @NotNull
    public static final RecordCrashPromptPolicy INSTANCE = new RecordCrashPromptPolicy();
    public static final long maxPromptWindowMillis = 604800000;
    public static final long minIntervalMillis = 86400000;

    // Prompt only for a recent crash newer than the last prompt, and not more than once per interval.
    public final boolean shouldShowPrompt(long crashedAtMillis, long lastPromptedAtMillis, long nowMillis, boolean hasPendingCrash) {
        // A crash time later than now fails the now >= crashed test, and a lastPrompted of 0 or
        // less skips the spacing test; e.g. crash at 5000, never prompted, now 5000 + 86400000
        // gives true.
        return hasPendingCrash && crashedAtMillis > 0
                && crashedAtMillis > lastPromptedAtMillis
                && nowMillis >= crashedAtMillis
                && nowMillis - crashedAtMillis <= maxPromptWindowMillis
                && (lastPromptedAtMillis <= 0 || nowMillis - lastPromptedAtMillis >= minIntervalMillis);
    }
}
