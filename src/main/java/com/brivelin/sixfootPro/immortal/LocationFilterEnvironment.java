/*
 * Supplies a denoise strategy with thresholds, the last accepted fix and the last add time, plus
 * hooks for logging and for recording drift. now() supplies the clock for the minimum-interval
 * check.
 */
package com.brivelin.sixfootPro.immortal;

import android.location.Location;

import androidx.annotation.Nullable;

public interface LocationFilterEnvironment {
   int getMaxAccuracyAllow();

   long getMinTimeAllowMs();

   float getMinDistanceAllow();

   int getErrorStandard();

   float getMaxReasonableSpeed();

   float getStationaryDistanceThreshold();

   double getSlopeThresholdPercent();

   @Nullable
   Location getLastAcceptedLocation();

   long getLastAddLocationTime();

   boolean isStationary();

   boolean isDebugBuild();

   LocationSmoother getLocationSmoother();

   void log(String message);

   void markDriftEvent(long timestamp);

   long now();
}
