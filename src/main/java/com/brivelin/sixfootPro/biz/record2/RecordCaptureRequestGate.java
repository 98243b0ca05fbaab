/*
 * A one-slot flag: tryAcquire claims the slot and returns true only when it is free, and later
 * calls return false until release clears it.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class RecordCaptureRequestGate {
    public static final int $stable = 8;
    public boolean requested;

    public final boolean tryAcquire() {
        if (this.requested) {
            return false;
        }
        this.requested = true;
        return true;
    }

    public final void release() {
        this.requested = false;
    }
}
