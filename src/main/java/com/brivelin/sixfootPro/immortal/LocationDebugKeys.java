/*
 * Holds preference key strings for debug settings: GPX playback simulation (switch, file path,
 * speed multiplier, current index, total duration) and three altitude tuning values. Only the
 * single INSTANCE exists, because the constructor is private; the keys themselves are static
 * constants.
 */
package com.brivelin.sixfootPro.immortal;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class LocationDebugKeys {
   public static final int $stable = 0;
   @NotNull
   public static final LocationDebugKeys INSTANCE = new LocationDebugKeys();
   @NotNull
   public static final String PREF_KEY_GPX_SIMULATION_ENABLED = "gpx_simulation_enabled";
   @NotNull
   public static final String PREF_KEY_GPX_FILE_PATH = "gpx_file_path";
   @NotNull
   public static final String PREF_KEY_GPX_SPEED_MULTIPLIER = "gpx_speed_multiplier";
   @NotNull
   public static final String PREF_KEY_GPX_CURRENT_INDEX = "gpx_current_index";
   @NotNull
   public static final String PREF_KEY_GPX_TOTAL_DURATION = "gpx_total_duration";
   /**
    * These three altitude keys have no default constant in LocationKeysDefault.
    */
   @NotNull
   public static final String PREF_KEY_ALTITUDE_Q_VEL = "altitude_q_vel";
   @NotNull
   public static final String PREF_KEY_ALTITUDE_Q_ALT = "altitude_q_alt";
   @NotNull
   public static final String PREF_KEY_ALTITUDE_CLIMB_THRESHOLD = "altitude_climb_threshold";

   private LocationDebugKeys() {
   }
}
