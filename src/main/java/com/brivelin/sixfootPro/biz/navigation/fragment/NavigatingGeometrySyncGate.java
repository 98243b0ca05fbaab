/*
 * Tracks whether navigation geometry is ready and combines that flag with map, layout, lifecycle
 * and visibility conditions to decide whether a sync may run. markReady sets the flag, and
 * invalidate and reset both clear it.
 */
package com.brivelin.sixfootPro.biz.navigation.fragment;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 0)
public final class NavigatingGeometrySyncGate {
   public static final int $stable = 8;
   public boolean geometryReady;

   public final boolean isGeometryReady() {
      return this.geometryReady;
   }

   public final void markReady() {
      this.geometryReady = true;
   }

   public final void invalidate() {
      this.geometryReady = false;
   }

   /**
    * All five conditions must hold: the flag is set, the view is visible, the map is ready, layout
    * is done and destroyed is false. Any single failing input gives false.
    */
   public final boolean canSync(boolean mapReady, boolean laidOut, boolean destroyed, boolean isVisible) {
      boolean result;
      if (this.geometryReady && isVisible && mapReady && laidOut && !destroyed) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   // isVisible defaults to true when bit 8 of mask is set.
   public static boolean canSync$default(NavigatingGeometrySyncGate gate, boolean mapReady, boolean laidOut, boolean destroyed, boolean isVisible, int mask, Object marker) {
      // Bit 8 stands for the fourth parameter. For example, with the flag set, mapReady and
      // laidOut true and destroyed false, mask 8 returns true whatever isVisible was passed.
      if ((mask & 8) != 0) {
         isVisible = true;
      }

      return gate.canSync(mapReady, laidOut, destroyed, isVisible);
   }

   public final void reset() {
      this.geometryReady = false;
   }
}
