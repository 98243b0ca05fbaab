package com.brivelin.v2.recording.runtime;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.jetbrains.annotations.NotNull;

/**
 * Freezes pipeline entry and tracks entries that were admitted before the freeze.
 *
 * Entering the pipeline takes the same lock that freeze uses.
 * The gate does not wait for a stalled entry forever.
 */
@StabilityInferred(parameters = 0)
public final class RecordingPointPipelineGate {

    public static final int $stable = 8;

    @NotNull
    private final ReentrantLock lock = new ReentrantLock();

    private final Condition idle = lock.newCondition();

    /**
     * Admitted entries that have not yet left, guarded by lock.
     */
    private int activePipelineCount;

    private boolean frozen;

    /**
     * @return false when entry was already frozen.
     */
    public boolean tryEnter() {
        lock.lock();
        try {
            if (frozen) return false;
            activePipelineCount = activePipelineCount + 1;
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Must be called after [tryEnter] returned true.
     */
    public void leave() {
        lock.lock();
        try {
            // Checked before decrementing, so an unmatched call leaves the count unchanged.
            if (activePipelineCount <= 0) throw new IllegalStateException("point pipeline leave without enter");
            activePipelineCount = activePipelineCount - 1;
            // Wakes freezeAndAwait only when the last admitted entry leaves.
            if (activePipelineCount == 0) idle.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Atomically closes future entry and waits until all admitted entries have left.
     *
     * @return true when the pipeline is quiescent; false when [timeoutMillis] expires first or the wait is interrupted.
     */
    public boolean freezeAndAwait(final long timeoutMillis) {
        if (timeoutMillis < 0L) throw new IllegalArgumentException("Failed requirement.");
        lock.lock();
        try {
            // Set before waiting, so nothing is admitted during the wait. A timeout or interrupt
            // leaves the gate frozen until reopen.
            frozen = true;
            long remainingNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMillis);
            // Rechecks after every wake-up, while awaitNanos releases the lock so leave can run. A
            // zero timeout returns true only if nothing is active.
            while (activePipelineCount > 0) {
                if (remainingNanos <= 0L) return false;
                try {
                    remainingNanos = this.idle.awaitNanos(remainingNanos);
                } catch (final InterruptedException exception) {
                    // Restores the interrupt flag for the caller.
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public void reopen() {
        lock.lock();
        try {
            // Only clears the freeze. Entries still active after a timed-out freeze keep counting.
            frozen = false;
        } finally {
            lock.unlock();
        }
    }
}
