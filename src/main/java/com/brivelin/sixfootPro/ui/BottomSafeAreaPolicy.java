/*
 * Integer helpers for bottom padding around the navigation bar, reached through INSTANCE; each
 * clamps negative inputs to zero and routes through addInset.
 */
package com.brivelin.sixfootPro.ui;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class BottomSafeAreaPolicy {
   public static final int $stable = 0;
   @NotNull
   public static final BottomSafeAreaPolicy INSTANCE = new BottomSafeAreaPolicy();
   private static final int EDGE_TO_EDGE_ENFORCED_API = 35;

   private BottomSafeAreaPolicy() {
   }

   /**
    * The sum is taken in long, so two large ints cannot wrap before the Integer.MAX_VALUE bound is
    * applied.
    */
   public final int addInset(int base, int inset) {
      return (int) RangesKt.coerceAtMost((long) RangesKt.coerceAtLeast(base, 0) + RangesKt.coerceAtLeast(inset, 0), Integer.MAX_VALUE);
   }

   public final int fixedBottomBarContentPadding(int contentBottomPadding, int navBarInset, boolean fixedContentInset) {
      // An unfixed content inset drops the navigation bar inset: padding 16 with inset 48 gives
      // 16.
      if (!fixedContentInset) {
         navBarInset = 0;
      }

      return this.addInset(contentBottomPadding, navBarInset);
   }

   public final int navigationBarInsetForEdgeToEdge(int sdkInt, int navBarInset) {
      int inset;
      // Below API 35 the inset is always 0, so sdk 34 with inset 48 yields 0.
      if (sdkInt >= EDGE_TO_EDGE_ENFORCED_API) {
         inset = RangesKt.coerceAtLeast(navBarInset, 0);
      } else {
         inset = 0;
      }

      return inset;
   }

   public final int replaceInset(int base, int oldInset, int newInset) {
      // The old inset is removed and the remainder floored at zero before the new one is added:
      // base 72, old 48, new 24 gives 48.
      return this.addInset(RangesKt.coerceAtLeast(base - RangesKt.coerceAtLeast(oldInset, 0), 0), newInset);
   }
}
