/*
 * Supplies a current Location on request, which may be null.
 */
package com.brivelin.sixfootPro.map.amap.overlay;

import android.location.Location;

import org.jetbrains.annotations.Nullable;

public interface CurrentLocationProvider {
    @Nullable
    Location getCurrentLocation();
}
