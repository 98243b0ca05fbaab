/*
 * Converts track segment types between their string names and numeric codes held as doubles. The
 * two methods are inverses for the four named types, and a null, unknown name or unknown code
 * falls back to normal (0.0).
 */
package com.brivelin.sixfootPro.gpx.geobuf;

import java.util.Locale;

public final class TrackSegmentConstants {
   public static final String TYPE_NORMAL = "normal";
   public static final String TYPE_USER_PAUSE = "user_pause";
   public static final String TYPE_NO_SIGNAL = "no_signal";
   public static final String TYPE_BOUNDARY = "boundary";
   public static final double CODE_NORMAL = 0.0;
   public static final double CODE_USER_PAUSE = 1.0;
   public static final double CODE_BOUNDARY = 2.0;
   public static final double CODE_NO_SIGNAL = 3.0;

   /**
    * Codes are compared exactly, so any code other than 1.0, 2.0 or 3.0 (for example 0.5 or NaN)
    * gives "normal".
    */
   public static String toSegmentType(double code) {
      if (code == CODE_USER_PAUSE) {
         return "user_pause";
      } else if (code == CODE_NO_SIGNAL) {
         return "no_signal";
      } else {
         return code == CODE_BOUNDARY ? "boundary" : "normal";
      }
   }

   public static double toSegmentCode(String type) {
      if (type == null) {
         return CODE_NORMAL;
      } else {
         // The name is lowercased with the device's default locale before matching.
         String lowerType = type.toLowerCase(Locale.getDefault());
         if (lowerType.equals("user_pause")) {
            return CODE_USER_PAUSE;
         } else {
            return lowerType.equals("no_signal") ? CODE_NO_SIGNAL : (lowerType.equals("boundary") ? CODE_BOUNDARY : CODE_NORMAL);
         }
      }
   }
}
