/*
 * Classifies a drag on a collected card and decides when a swipe dismisses it. classifyGesture
 * settles the axis once movement passes the touch slop, and isSwipeDismissed applies the distance
 * threshold for a leftward swipe.
 */
package com.brivelin.sixfootPro.biz.collection;

import org.jetbrains.annotations.NotNull;

public final class CollectedCardSwipePolicyKt {
   @NotNull
   public static final CollectedCardGestureDirection classifyGesture(float dx, float dy, float touchSlop) {
      CollectedCardGestureDirection direction;
      // Non-positive slop always gives UNDECIDED; otherwise both axes must stay within slop, e.g.
      // dx=5, dy=-7, slop=8 is UNDECIDED.
      if (touchSlop <= 0.0F || Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
         direction = CollectedCardGestureDirection.UNDECIDED;
      } else if (Math.abs(dx) > Math.abs(dy)) {
         direction = CollectedCardGestureDirection.HORIZONTAL;
      } else {
         direction = CollectedCardGestureDirection.VERTICAL;
      }

      return direction;
   }

   public static final boolean isSwipeDismissed(float translation, float width) {
      boolean dismissed;
      // Only leftward moves count: width 300 dismisses at translation -150 but not at -149, and
      // positive translation never dismisses.
      if (width > 0.0F && translation <= -width / 2.0F) {
         dismissed = true;
      } else {
         dismissed = false;
      }

      return dismissed;
   }
}
