/*
 * IllegalStateException with a fixed message about video length and playback speed; every instance
 * carries that same message.
 */
package com.brivelin.v3.detail.track3d;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ReplayExportDurationException extends IllegalStateException {
    public static final int $stable = 0;

    public ReplayExportDurationException() {
        super("Video exceeds 10 minutes; increase playback speed");
    }
}
