/*
 * Checks that a location sample holds only values a quality checkpoint can store, throwing
 * IllegalArgumentException at the first field that fails. The checks run in this order: latitude,
 * longitude, both times, altitude, horizontal accuracy, reported speed and source id. When every
 * check passes, the method simply returns.
 */
package com.brivelin.v2.recording.experiment;

import com.brivelin.v2.recording.engine.RecordingLocationSample;

import kotlin.text.StringsKt;

public final class RecordingLocationQualityShadowKt {
   /**
    * This is a static helper with no result: it either returns normally or throws, so callers use
    * it purely as a guard.
    */
   static final void requireValidCheckpointSample(RecordingLocationSample sample) {
      double latitude = sample.getLatitude();
      Double boxedLatitude = latitude;
      // This starts at 1, meaning invalid, and is set to 0 only when both time values pass.
      byte timeInvalid = 1;
      boolean latitudeValid;
      // NaN and infinities fail before the range test runs. A latitude of 91.0 passes this step
      // but fails the range check below.
      if (!Double.isInfinite(latitude) && !Double.isNaN(latitude)) {
         latitudeValid = true;
      } else {
         latitudeValid = false;
      }

      double value;
      latitudeRange: {
         if (latitudeValid) {
            value = sample.getLatitude();
            // The bounds are inclusive, so exactly -90.0 and 90.0 are accepted.
            if (-90.0D <= value && value <= 90.0D) {
               latitudeValid = true;
               break latitudeRange;
            }
         }

         latitudeValid = false;
      }

      Double checked;
      // checked holds the boxed latitude when it is valid and null otherwise. A null sends control
      // to the final throw at the bottom.
      if (!latitudeValid) {
         checked = null;
      } else {
         checked = boxedLatitude;
      }

      if (checked != null) {
         value = sample.getLongitude();
         Double boxedLongitude = value;
         boolean longitudeValid;
         if (!Double.isInfinite(value) && !Double.isNaN(value)) {
            longitudeValid = true;
         } else {
            longitudeValid = false;
         }

         longitudeRange: {
            if (longitudeValid) {
               value = sample.getLongitude();
               // The range is inclusive, so both -180.0 and 180.0 pass.
               if (-180.0D <= value && value <= 180.0D) {
                  longitudeValid = true;
                  break longitudeRange;
               }
            }

            longitudeValid = false;
         }

         if (!longitudeValid) {
            checked = null;
         } else {
            checked = boxedLongitude;
         }

         if (checked != null) {
            boolean timeNegative;
            // Wall time and elapsed realtime must both be zero or more. A wall time of 0 with an
            // elapsed time of 5 passes, while a wall time of -1 fails without elapsed time being
            // read.
            if (sample.getWallTimeMs() < 0L) {
               timeNegative = true;
            } else {
               timeNegative = false;
            }

            timeCheck: {
               if (!timeNegative) {
                  if (sample.getElapsedRealtimeMs() < 0L) {
                     timeNegative = true;
                  } else {
                     timeNegative = false;
                  }

                  if (!timeNegative) {
                     timeInvalid = 0;
                     break timeCheck;
                  }
               }

               timeInvalid = 1;
            }

            if (timeInvalid != 0) {
               throw new IllegalArgumentException("Failed requirement.".toString());
            } else {
               // Altitude is optional. A null skips the check, while a present NaN or infinity
               // throws.
               if (sample.getAltitudeMeters() != null) {
                  double altitude = sample.getAltitudeMeters();
                  if (Double.isInfinite(altitude) || Double.isNaN(altitude)) {
                     throw new IllegalArgumentException("Failed requirement.".toString());
                  }
               }

               // Unlike altitude, horizontal accuracy is required and null throws. A present value
               // must be finite and at least 0.0, so 0.0 passes and -0.5 throws.
               if (sample.getHorizontalAccuracyMeters() == null) {
                  throw new IllegalArgumentException("Failed requirement.".toString());
               } else {
                  value = sample.getHorizontalAccuracyMeters();
                  if (!Double.isInfinite(value) && !Double.isNaN(value) && sample.getHorizontalAccuracyMeters() >= 0.0D) {
                     // Reported speed is optional, but when present it must be finite and
                     // non-negative, so 0.0 passes.
                     if (sample.getReportedSpeedMetersPerSecond() != null) {
                        value = sample.getReportedSpeedMetersPerSecond();
                        if (Double.isInfinite(value) || Double.isNaN(value) || sample.getReportedSpeedMetersPerSecond() < 0.0D) {
                           throw new IllegalArgumentException("Failed requirement.".toString());
                        }
                     }

                     // The source id needs at least one non-whitespace character, so an empty or
                     // all-space id throws.
                     if (StringsKt.isBlank(sample.getSourceId())) {
                        throw new IllegalArgumentException("Failed requirement.".toString());
                     }
                  } else {
                     throw new IllegalArgumentException("Failed requirement.".toString());
                  }
               }
            }
         } else {
            // Reached when the longitude is non-finite or outside the range -180.0 to 180.0.
            throw new IllegalArgumentException("Failed requirement.".toString());
         }
      } else {
         // Reached when the latitude is non-finite or outside the range -90.0 to 90.0.
         throw new IllegalArgumentException("Failed requirement.".toString());
      }
   }
}
