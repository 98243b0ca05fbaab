/*
 * Stateful smoothing contract: process may return null, which DefaultLocationDenoiseStrategy
 * treats as keeping the raw fix. reset clears the state.
 */
package com.brivelin.sixfootPro.immortal;

import android.location.Location;

import androidx.annotation.Nullable;

public interface LocationSmoother {
   @Nullable
   Location process(Location location);

   void reset();
}
