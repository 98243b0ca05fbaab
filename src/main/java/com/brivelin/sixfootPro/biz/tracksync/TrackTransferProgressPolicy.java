/*
 * Clamps a progress percent into the range 0 to 99, which stops one short of a full 100.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class TrackTransferProgressPolicy {
   @NotNull
   public static final TrackTransferProgressPolicy INSTANCE = new TrackTransferProgressPolicy();
   /**
    * clampPercent uses this as its upper bound, so raising it to 100 would let a full percent
    * through.
    */
   public static final int MAX_PERCENT = 99;
   public static final int STABILITY_FLAG = 0;

   public static int clampPercent(int percent) {
      // Examples: 100 gives 99, -5 gives 0.
      return RangesKt.coerceIn(percent, 0, MAX_PERCENT);
   }
}
