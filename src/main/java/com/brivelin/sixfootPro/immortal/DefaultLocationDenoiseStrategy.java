/*
 * Decides whether a raw GPS fix is kept and, if it is, passes it through the environment's
 * smoother. process calls shouldFilter, which runs ordered checks: null, accuracy, minimum
 * interval, first point, time order, minimum distance and slope. It then calls
 * detectLocationDrift, and on a drift hit records the event and lets shouldFilterDriftLocation
 * decide by severity. Thresholds and the last accepted fix are only read from
 * LocationFilterEnvironment. Its only writes go through log and markDriftEvent.
 */
package com.brivelin.sixfootPro.immortal;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DefaultLocationDenoiseStrategy implements LocationDenoiseStrategy {
   /**
    * Returns true at the first suspicious sign, in this order: distance, speed, accuracy jump,
    * change of speed, sharp turn at speed, then jitter while stationary. shouldFilter has already
    * made timeGap positive.
    */
   private boolean detectLocationDrift(Location location, Location lastAcceptedLocation, float distance, float speed, long timeGap, LocationFilterEnvironment environment) {
      // Equal counts as drift: with a standard of 50, a hop of exactly 50 m is flagged.
      if (distance >= environment.getErrorStandard()) {
         environment.log("[detectLocationDrift] \u8ddd\u79bb\u5f02\u5e38: " + String.format("%.2f", Float.valueOf(distance)) + "m >= " + environment.getErrorStandard() + "m");
         return true;
      } else {
         float maxReasonableSpeed = environment.getMaxReasonableSpeed();
         if (speed > maxReasonableSpeed) {
            environment.log("[detectLocationDrift] \u901f\u5ea6\u5f02\u5e38: " + String.format("%.2f", Float.valueOf(speed)) + "m/s > " + String.format("%.2f", Float.valueOf(maxReasonableSpeed)) + "m/s");
            return true;
         } else {
            if (lastAcceptedLocation.hasAccuracy() && location.hasAccuracy()) {
               float accuracyChange = Math.abs(location.getAccuracy() - lastAcceptedLocation.getAccuracy());
               // A jump of over 30 m is flagged only when the new fix is itself worse than 20 m.
               // For example, 5 m then 40 m is flagged, but 45 m then 10 m is not.
               if (accuracyChange > 30.0F && location.getAccuracy() > 20.0F) {
                  environment.log("[detectLocationDrift] \u7cbe\u5ea6\u7a81\u53d8: " + String.format("%.2f", Float.valueOf(accuracyChange)) + "m");
                  return true;
               }
            }

            if (lastAcceptedLocation.hasSpeed() && location.hasSpeed()) {
               // Change in reported speed per second: 2 m/s to 14 m/s over 1000 ms gives 12, which
               // is above the limit of 10.
               float speedAccel = Math.abs(location.getSpeed() - lastAcceptedLocation.getSpeed()) / ((float)timeGap / 1000.0F);
               if (speedAccel > 10.0F) {
                  environment.log("[detectLocationDrift] \u52a0\u901f\u5ea6\u5f02\u5e38: " + String.format("%.2f", Float.valueOf(speedAccel)) + "m/s\u00b2");
                  return true;
               }
            }

            if (lastAcceptedLocation.hasBearing() && location.hasBearing()) {
               float bearingChange = Math.abs(location.getBearing() - lastAcceptedLocation.getBearing());
               // Use the smaller angle between the two bearings
               if (bearingChange > 180.0F) {
                  // For example, bearings of 350 and 10 differ by 340, which folds to 20.
                  bearingChange = 360.0F - bearingChange;
               }

               // A turn of more than 90 degrees counts only when the computed speed is above 5
               // m/s, so slow turns pass.
               if (speed > 5.0F && bearingChange > 90.0F) {
                  environment.log("[detectLocationDrift] \u65b9\u5411\u7a81\u53d8: " + String.format("%.2f", Float.valueOf(bearingChange)) + "\u5ea6");
                  return true;
               }
            }

            // While the environment reports stationary, moves below its threshold are treated as
            // drift rather than movement.
            if (environment.isStationary() && distance < environment.getStationaryDistanceThreshold()) {
               environment.log("[detectLocationDrift] \u9759\u6b62\u72b6\u6001\u4e0b\u8fc7\u6ee4\u6f02\u79fb: " + String.format("%.2f", Float.valueOf(distance)) + "m");
               return true;
            } else {
               return false;
            }
         }
      }
   }

   /**
    * Returns true to drop the fix. The cheap accuracy and timing checks run before any distance
    * work. With no last accepted fix, a fix that meets accuracy and timing passes without
    * comparison.
    */
   private boolean shouldFilter(Location location, LocationFilterEnvironment environment) {
      if (location == null) {
         environment.log("[locationFilter] location is null");
         return true;
      } else if (location.getAccuracy() > environment.getMaxAccuracyAllow()) {
         environment.log("[locationFilter] \u7cbe\u5ea6\u8fc7\u5dee\uff0c\u8fc7\u6ee4: " + location.getAccuracy() + "m (\u9608\u503c: " + environment.getMaxAccuracyAllow() + "m)");
         return true;
      } else {
         long currentTime = environment.now();
         // The interval uses environment.now() against the last add time, not the fix's own
         // timestamp. With a 2000 ms minimum, a call 1500 ms after the last add is dropped.
         if (currentTime - environment.getLastAddLocationTime() < environment.getMinTimeAllowMs()) {
            environment.log("[locationFilter] \u65f6\u95f4\u95f4\u9694\u8fc7\u77ed\uff0c\u8fc7\u6ee4: " + (currentTime - environment.getLastAddLocationTime()) + "ms");
            return true;
         } else {
            Location lastAcceptedLocation = environment.getLastAcceptedLocation();
            if (lastAcceptedLocation == null) {
               environment.log("[locationFilter] \u9996\u4e2a\u4f4d\u7f6e\u70b9\uff0c\u901a\u8fc7");
               return false;
            } else {
               float distance = lastAcceptedLocation.distanceTo(location);
               long timeGap = location.getTime() - lastAcceptedLocation.getTime();
               // timeGap uses the fixes' own timestamps. A zero or negative gap (a repeated or
               // out-of-order fix) is dropped, which also keeps the later divisions by timeGap
               // away from zero.
               if (timeGap <= 0L) {
                  environment.log("[locationFilter] \u65f6\u95f4\u5f02\u5e38\uff0c\u8fc7\u6ee4: timeGap=" + timeGap);
                  return true;
               } else if (distance < environment.getMinDistanceAllow()) {
                  environment.log("[locationFilter] \u8ddd\u79bb\u8fc7\u5c0f\uff0c\u8fc7\u6ee4: " + String.format("%.2f", distance) + "m");
                  return true;
               } else {
                  // Average speed in m/s between the two fixes: 30 m over 10000 ms gives 3 m/s.
                  float speed = distance / ((float)timeGap / 1000.0F);
                  // The distance > 0 guard keeps the slope division defined when the minimum
                  // distance allowed is 0.
                  if (location.hasAltitude() && lastAcceptedLocation.hasAltitude() && distance > 0.0F) {
                     double altitudeDiff = location.getAltitude() - lastAcceptedLocation.getAltitude();
                     // Slope as a percentage of horizontal distance
                     double slope = Math.abs(altitudeDiff) * 100.0 / distance;
                     // For example, a 12 m rise over 10 m gives 120 %.
                     if (slope > environment.getSlopeThresholdPercent()) {
                        environment.log("[locationFilter] \u9ad8\u5ea6/\u5761\u5ea6\u5f02\u5e38\uff0c\u7591\u4f3c\u6f02\u79fb\uff0c\u8fc7\u6ee4: \u0394h=" + String.format("%.2f", altitudeDiff) + "m, \u8ddd\u79bb=" + String.format("%.2f", distance) + "m, \u5761\u5ea6=" + String.format("%.2f", slope) + "%%");
                        return true;
                     }
                  }

                  if (detectLocationDrift(location, lastAcceptedLocation, distance, speed, timeGap, environment)) {
                     // The drift event is always recorded, even when shouldFilterDriftLocation
                     // then keeps the fix.
                     environment.markDriftEvent(environment.now());
                     return shouldFilterDriftLocation(distance, speed, location.getAccuracy(), environment);
                  } else if (location.hasSpeed() && location.getSpeed() < 0.0F) {
                     environment.log("[locationFilter] \u901f\u5ea6\u5f02\u5e38\uff0c\u8fc7\u6ee4: " + location.getSpeed() + "m/s");
                     return true;
                  } else {
                     environment.log("[locationFilter] \u4f4d\u7f6e\u901a\u8fc7\u8fc7\u6ee4 - \u8ddd\u79bb: " + String.format("%.2f", Float.valueOf(distance)) + "m, \u901f\u5ea6: " + String.format("%.2f", Float.valueOf(speed)) + "m/s, \u7cbe\u5ea6: " + String.format("%.2f", Float.valueOf(location.getAccuracy())) + "m");
                     return false;
                  }
               }
            }
         }
      }
   }

   /**
    * Grades a flagged fix by severity. A fix beyond twice the error standard or twice the maximum
    * speed is always dropped. Beyond the single limits, it is dropped only when accuracy is worse
    * than 30 m; otherwise it is kept. With a standard of 50, a 120 m hop is dropped and a 70 m hop
    * at 15 m accuracy is kept. Drift flagged only by the later checks never exceeds the single
    * limits, so those fixes are kept.
    */
   private boolean shouldFilterDriftLocation(float distance, float speed, float accuracy, LocationFilterEnvironment environment) {
      if (!(distance > (float)(environment.getErrorStandard() * 2)) && !(speed > environment.getMaxReasonableSpeed() * 2.0F)) {
         if (!(distance > (float)environment.getErrorStandard()) && !(speed > environment.getMaxReasonableSpeed())) {
            return false;
         } else if (accuracy > 30.0F) {
            return true;
         } else {
            environment.log("[shouldFilterDriftLocation] \u4e2d\u7b49\u6f02\u79fb\u4f46\u7cbe\u5ea6\u53ef\u63a5\u53d7\uff0c\u4fdd\u7559: \u7cbe\u5ea6=" + accuracy + "m");
            return false;
         }
      } else {
         return true;
      }
   }

   @Override
   @Nullable
   public Location process(@NonNull Location location, @NonNull LocationFilterEnvironment environment) {
      // In debug builds no filter runs, and every fix goes straight to the smoother.
      if (!environment.isDebugBuild() && this.shouldFilter(location, environment)) {
         return null;
      } else {
         // If the smoother returns null, the raw fix is returned, so a fix that passed filtering
         // is not lost.
         Location smoothedLocation = environment.getLocationSmoother().process(location);
         if (smoothedLocation != null) {
            return smoothedLocation;
         } else {
            return location;
         }
      }
   }
}
