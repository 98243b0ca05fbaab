/*
 * Contract for a fix filter: process returns null to drop the fix. onDestroy defaults to doing
 * nothing.
 */
package com.brivelin.sixfootPro.immortal;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LocationDenoiseStrategy {
   @Nullable
   Location process(@NonNull Location location, @NonNull LocationFilterEnvironment environment);

   default void onDestroy() {
   }
}
