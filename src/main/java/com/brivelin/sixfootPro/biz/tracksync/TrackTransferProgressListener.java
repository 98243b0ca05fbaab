/*
 * Callback that receives progress as a transfer phase and a percent value.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import org.jetbrains.annotations.NotNull;

public interface TrackTransferProgressListener {
   void onProgress(@NotNull TrackTransferPhase phase, int percent);
}
