/*
 * Turns a done/total count into a whole percent between 0 and 100.
 */
package com.brivelin.sixfootPro.biz.tracksync;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class FootprintTransferProgressPolicy {
   @NotNull
   public static final FootprintTransferProgressPolicy INSTANCE = new FootprintTransferProgressPolicy();
   public static final int STABILITY_FLAG = 0;

   public static int toPercent(int done, int total) {
      // A total of zero or less yields 0, which avoids division by zero.
      if (total <= 0) {
         return 0;
      } else {
         // done is clamped first, so 12 of 10 gives 100; 1 of 3 gives 33.33, which rounds to 33,
         // and 1 of 8 gives 12.5, which rounds up to 13.
         int safeDone = RangesKt.coerceIn(done, 0, total);
         double ratio = (double)safeDone / (double)total;
         return RangesKt.coerceIn(MathKt.roundToInt(ratio * (double)100), 0, 100);
      }
   }
}
