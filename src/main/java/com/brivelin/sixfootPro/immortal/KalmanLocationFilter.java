/*
 * Smooths a stream of fixes with one Kalman estimate and variance shared by latitude and
 * longitude. The first fix seeds the state. Each later fix pulls the estimate toward itself by a
 * gain built from the grown variance and the fix's accuracy. State persists between calls, so the
 * methods are synchronized, and reset makes the next fix reseed.
 */
package com.brivelin.sixfootPro.immortal;

import android.location.Location;

public class KalmanLocationFilter implements LocationSmoother {
   private static final double Q_METERS_PER_SEC = 0.02;
   private static final double MIN_ACCURACY = 1.0;
   private double latitude;
   private double longitude;
   private double variance;
   private long timestamp;
   private boolean isInitialized = false;

   private void initialize(Location location) {
      this.latitude = location.getLatitude();
      this.longitude = location.getLongitude();
      // Accuracy is floored at 1 m so that a zero reported accuracy cannot start the variance at
      // zero.
      double accuracy = Math.max((double)location.getAccuracy(), 1.0);
      this.variance = accuracy * accuracy;
      this.timestamp = location.getTime();
      this.isInitialized = true;
   }

   @Override
   public synchronized Location process(Location location) {
      if (location == null) {
         return null;
      } else if (!this.isInitialized) {
         this.initialize(location);
         return new Location(location);
      } else {
         long deltaTimeMs = location.getTime() - this.timestamp;
         if (deltaTimeMs > 0L) {
            // Variance grows by elapsed ms times 0.02 squared, so 2000 ms adds 0.8. An equal or
            // earlier timestamp skips the growth and keeps the stored time.
            this.variance += (double)deltaTimeMs * 0.02 * 0.02;
            this.timestamp = location.getTime();
         }

         double accuracy = Math.max((double)location.getAccuracy(), 1.0);
         // Kalman gain from predicted variance and measurement variance
         double gain = this.variance / (accuracy * accuracy + this.variance);
         // With variance 16 and accuracy 4 the gain is 0.5: the estimate moves halfway to the fix,
         // and the variance is halved.
         this.latitude += gain * (location.getLatitude() - this.latitude);
         this.longitude += gain * (location.getLongitude() - this.longitude);
         this.variance *= 1.0 - gain;
         Location filtered = new Location(location);
         filtered.setLatitude(this.latitude);
         filtered.setLongitude(this.longitude);
         // The reported accuracy becomes the square root of the remaining variance.
         filtered.setAccuracy((float)Math.sqrt(Math.max(this.variance, 0.0)));
         return filtered;
      }
   }

   @Override
   public synchronized void reset() {
      this.isInitialized = false;
      this.variance = 0.0;
      this.latitude = 0.0;
      this.longitude = 0.0;
      this.timestamp = 0L;
   }
}
