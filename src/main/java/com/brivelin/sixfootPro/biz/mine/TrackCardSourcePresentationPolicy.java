/*
 * Decides whether a track card shows its source.
 */
package com.brivelin.sixfootPro.biz.mine;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class TrackCardSourcePresentationPolicy {
    public static final int STABILITY_VERSION = 0;

    @NotNull
    public static final TrackCardSourcePresentationPolicy INSTANCE = new TrackCardSourcePresentationPolicy();

    public final boolean shouldShowSource(boolean localOnly, boolean cloudReady) {
        // Only a local-only card whose cloud is not ready hides the source: localOnly=true with
        // cloudReady=false gives false, and every other pair gives true.
        return !localOnly || cloudReady;
    }
}
