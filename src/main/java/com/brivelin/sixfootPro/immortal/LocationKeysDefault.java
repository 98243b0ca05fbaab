/*
 * Default values for location settings, named after the keys in LocationKeys. The types vary among
 * int, float, long, double and boolean, so each default must be read with its own type.
 */
package com.brivelin.sixfootPro.immortal;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class LocationKeysDefault {
   public static final int $stable = 0;
   @NotNull
   public static final LocationKeysDefault INSTANCE = new LocationKeysDefault();
   public static final int LOCATION_CHANNEL_DEFAULT = 0;
   public static final int LOCATION_INTERVAL = 2000;
   /**
    * Equal to LOCATION_INTERVAL, both 2000.
    */
   public static final int MIN_TIME_ALLOW = 2000;
   public static final int MIN_DISTANCE_ALLOW = 3;
   public static final float MIN_SPEED_ALLOW = 0.0F;
   public static final float MAX_SPEED_ALLOW = 100.0F;
   public static final int MAX_ACCURACY_ALLOW = 50;
   public static final float ELEVATION_THRESHOLD = 7.0F;
   public static final float ELEVATION_THRESHOLD_IMPORT = 2.0F;
   public static final float SLOPE_THRESHOLD = 120.0F;
   public static final float SLOPE_THRESHOLD_IMPORT = 300.0F;
   public static final float MAX_ELEVATION_SPEED = 6.0F;
   public static final float MAX_ELEVATION_SPEED_IMPORT = 20.0F;
   public static final float MAX_ERROR_TIPS_FACTOR = 1.0F;
   public static final float MAX_ERROR_DISTANCE_TIPS = 50.0F;
   public static final int MAX_ERROR_DURATION_TIPS = 60;
   public static final int MAX_TIME_FOR_LOST_GPS = 60;
   public static final float STATIONARY_DISTANCE_THRESHOLD = 5.0F;
   /**
    * This and the next four constants have no matching key in LocationKeys.
    */
   public static final float STATIONARY_ACCEL_THRESHOLD = 0.15F;
   /**
    * 2500, in milliseconds by its name.
    */
   public static final long STATIONARY_CONFIRMATION_MS = 2500L;
   public static final int MIN_REQUIRED_POINTS = 4;
   public static final int WINDOW_SIZE = 10;
   public static final double MOVE_SPEED_THRESHOLD = 0.05;
   public static final boolean ENABLE_DEBUG_GPX = false;

   private LocationKeysDefault() {
   }
}
