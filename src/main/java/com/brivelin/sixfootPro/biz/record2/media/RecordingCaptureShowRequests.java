/*
 * Mutable counter that tags show requests: nextSequence issues a new tag, isLatest accepts only
 * the newest one, and advance invalidates all outstanding tags without issuing a new one.
 */
package com.brivelin.sixfootPro.biz.record2.media;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class RecordingCaptureShowRequests {
    public static final int STABILITY_MARKER = 8;

    public long sequence;

    public final long nextSequence() {
        return ++sequence;
    }

    public final boolean isLatest(long requestSequence) {
        return requestSequence == sequence;
    }

    public final void advance() {
        sequence++;
    }
}
