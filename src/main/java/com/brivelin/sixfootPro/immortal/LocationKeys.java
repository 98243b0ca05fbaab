/*
 * String keys for location recording settings and stored progress values. Of the 27 keys, 19 have
 * a same-named default constant in LocationKeysDefault, with LOCATION_CHANNEL matched by
 * LOCATION_CHANNEL_DEFAULT. The eight without one are the five LAST_PLAY_VOICE_ keys,
 * VOICE_INTERVAL_COEFFICIENT, ENABLE_LOG and NEED_TO_UPLOAD_ERROR_LOG_TIME.
 */
package com.brivelin.sixfootPro.immortal;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(
   parameters = 1
)
public final class LocationKeys {
   public static final int $stable = 0;
   @NotNull
   public static final LocationKeys INSTANCE = new LocationKeys();
   @NotNull
   public static final String LAST_PLAY_VOICE_DISTANCE = "last_play_voice_distance";
   @NotNull
   public static final String LAST_PLAY_VOICE_TRACK_ID = "last_play_voice_track_id";
   @NotNull
   public static final String LAST_PLAY_VOICE_RISE = "last_play_voice_rise";
   @NotNull
   public static final String LAST_PLAY_VOICE_DOWN = "last_play_voice_down";
   @NotNull
   public static final String LAST_PLAY_VOICE_MOVE_TIME = "last_play_voice_move_time";
   @NotNull
   public static final String LOCATION_INTERVAL = "location_interval";
   /**
    * Its default constant is 2000, the same as LOCATION_INTERVAL.
    */
   @NotNull
   public static final String MIN_TIME_ALLOW = "min_time_allow";
   @NotNull
   public static final String MIN_DISTANCE_ALLOW = "min_distance_allow";
   @NotNull
   public static final String MIN_SPEED_ALLOW = "min_speed_allow";
   @NotNull
   public static final String MAX_SPEED_ALLOW = "max_speed_allow";
   @NotNull
   public static final String MAX_ACCURACY_ALLOW = "max_accuracy_allow";
   /**
    * Each _IMPORT key has a default different from its plain key: elevation threshold 2 versus 7,
    * slope 300 versus 120, and elevation speed 20 versus 6.
    */
   @NotNull
   public static final String ELEVATION_THRESHOLD = "elevation_threshold";
   @NotNull
   public static final String ELEVATION_THRESHOLD_IMPORT = "elevation_threshold_import";
   @NotNull
   public static final String SLOPE_THRESHOLD = "slope_threshold";
   @NotNull
   public static final String SLOPE_THRESHOLD_IMPORT = "slope_threshold_import";
   @NotNull
   public static final String MAX_ELEVATION_SPEED = "max_elevation_speed";
   @NotNull
   public static final String MAX_ELEVATION_SPEED_IMPORT = "max_elevation_speed_import";
   /**
    * The three tips keys default to 1, 50 and 60.
    */
   @NotNull
   public static final String MAX_ERROR_TIPS_FACTOR = "max_error_tips_factor";
   @NotNull
   public static final String MAX_ERROR_DISTANCE_TIPS = "max_error_distance_tips";
   @NotNull
   public static final String MAX_ERROR_DURATION_TIPS = "max_error_duration_tips";
   @NotNull
   public static final String MAX_TIME_FOR_LOST_GPS = "max_time_for_lost_gps";
   /**
    * Defaults to 5. LocationFilterEnvironment exposes a value of the same name through
    * getStationaryDistanceThreshold.
    */
   @NotNull
   public static final String STATIONARY_DISTANCE_THRESHOLD = "stationary_distance_threshold";
   @NotNull
   public static final String VOICE_INTERVAL_COEFFICIENT = "voice_interval_coefficient";
   @NotNull
   public static final String ENABLE_DEBUG_GPX = "enable_debug_gpx";
   @NotNull
   public static final String ENABLE_LOG = "enable_log";
   /**
    * Its default is LOCATION_CHANNEL_DEFAULT (0), the only default constant whose name differs
    * from its key.
    */
   @NotNull
   public static final String LOCATION_CHANNEL = "location_channel";
   @NotNull
   public static final String NEED_TO_UPLOAD_ERROR_LOG_TIME = "need_to_upload_error_log_time";

   private LocationKeys() {
   }
}
