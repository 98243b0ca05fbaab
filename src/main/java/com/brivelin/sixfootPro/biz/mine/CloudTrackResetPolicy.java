/*
 * Decides, as one pure boolean check over counts and flags, whether the cloud track list should be
 * reset.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class CloudTrackResetPolicy {
    public static final int STABILITY_VERSION = 0;

    @NotNull
    public static final CloudTrackResetPolicy INSTANCE = new CloudTrackResetPolicy();

    public final boolean shouldResetCloudTrack(boolean enabled, int cloudCount, int localCount, boolean forceReset, @Nullable Integer remoteCount, boolean ready) {
        // A reset needs all four: enabled, at least one cloud item, no local items, and ready. It
        // then fires when forced, when remoteCount is unknown (null), or when remoteCount is
        // positive. For example, cloudCount 3, localCount 0, remoteCount 0 and not forced gives
        // false.
        if (enabled && cloudCount > 0 && localCount <= 0 && ready) {
            return forceReset || remoteCount == null || remoteCount.intValue() > 0;
        }
        return false;
    }
}
