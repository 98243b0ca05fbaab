/*
 * Keeps a generation counter and a prompted flag, so at most one prompt is granted for each
 * generation.
 */
package com.brivelin.v2.recording.diagnostics;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * 每次从后台返回时开启新的单调 epoch；旧 epoch 的候选不能占用新回合的唯一提示名额。
 *
 * invalidate 只推进 epoch，不重置提示状态。
 */
@StabilityInferred(parameters = 0)
public final class RecordingBackgroundAnomalyPromptGate {
    public static final int $stable = 8;

    private long generation;
    private boolean prompted;

    /**
     * Example: after beginReturn returns 3, markPrompted(3) succeeds once and then fails, and
     * markPrompted(2) always fails.
     */
    public final long beginReturn() {
        generation += 1;
        prompted = false;
        return generation;
    }

    public final boolean canCheck(long expectedGeneration) {
        return expectedGeneration == generation && !prompted;
    }

    public final boolean markPrompted(long expectedGeneration) {
        if (!canCheck(expectedGeneration)) return false;
        prompted = true;
        return true;
    }

    /**
     * After this call no generation already handed out matches, so every pending check fails until
     * beginReturn returns a new one.
     */
    public final void invalidate() {
        generation += 1;
    }
}
