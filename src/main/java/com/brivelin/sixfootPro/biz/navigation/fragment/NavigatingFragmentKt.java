package com.brivelin.sixfootPro.biz.navigation.fragment;

import kotlin.ranges.RangesKt;

public final class NavigatingFragmentKt {
   public static final int FLAG_ON = 1;
   public static final int FLAG_OFF = 0;

   /**
    * Position of value past total within the range up to contentSize, clamped to 0.05–0.95.
    * Returns 0.5 when contentSize <= total. Example: total 100, contentSize 300 gives range 200;
    * value 150 gives 0.25, value 90 gives 0.05.
    */
   public static final float clampedFraction(int total, int value, int contentSize) {
      int range = contentSize - total;
      return range <= 0 ? 0.5F : RangesKt.coerceIn((float)(value - total) / (float)range, 0.05F, 0.95F);
   }

   public static final int nonNegativeDifference(int value, int other) {
      return RangesKt.u(value - other, 0);
   }

   /**
    * Returns value itself only when it is above zero; otherwise the result comes from fallback.
    */
   public static final int positiveOrFallback(int value, int fallback) {
      Integer boxed = value;
      if (!(boxed > 0)) {
         boxed = null;
      }

      return boxed != null ? boxed : RangesKt.u(fallback, 0);
   }

   public static final boolean bothTrue(boolean first, boolean second) {
      return first && second;
   }

   /**
    * Returns 6 only when equality may be checked and the two heights match exactly; otherwise
    * returns 4.
    */
   public static final int resolveEqualMode(boolean canCheckEquality, int reportedHeight, int contentHeight) {
      return canCheckEquality && reportedHeight == contentHeight ? 6 : 4;
   }

   public static final int resolveFallbackMode(int prevMode, boolean widerThanHigh) {
      int mode = 4;
      if (prevMode == mode) {
         mode = 4;
      } else if (!widerThanHigh) {
         mode = 6;
      } else if (prevMode == 3) {
         mode = 3;
      } else {
         mode = 6;
      }

      return mode;
   }

   /**
    * Example: with canCheckEquality and highNotSet both true, prevMode 4 gives 6 and any other
    * prevMode gives 3.
    */
   public static final int resolveMode(int prevMode, boolean highNotSet, boolean canCheckEquality) {
      int mode = 4;
      if (!canCheckEquality) {
         if (highNotSet) {
            mode = 6;
         } else {
            mode = 4;
         }
      } else if (highNotSet) {
         if (prevMode == 4) {
            mode = 6;
         } else {
            mode = 3;
         }
      } else if (prevMode == 3) {
         mode = 6;
      } else {
         mode = 4;
      }

      return mode;
   }
}
