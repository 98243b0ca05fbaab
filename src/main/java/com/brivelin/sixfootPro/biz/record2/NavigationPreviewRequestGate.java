/*
 * Hands out increasing request ids so that only the latest preview request's result is acted on.
 */
package com.brivelin.sixfootPro.biz.record2;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class NavigationPreviewRequestGate {
    public static final int $stable = 8;
    public int requestCounter;

    /**
     * Pre-increments and returns the new value, so the first call returns 1.
     */
    public final int nextRequestId() {
        int i = this.requestCounter + 1;
        this.requestCounter = i;
        return i;
    }

    /**
     * Advances the counter without handing out an id, so the last id issued stops matching.
     */
    public final void bumpRequestCounter() {
        this.requestCounter++;
    }

    /**
     * True only for the most recently issued id, and only if no later bump or issue has happened.
     */
    public final boolean isCurrentRequest(int candidateRequestId) {
        return candidateRequestId == this.requestCounter;
    }
}
