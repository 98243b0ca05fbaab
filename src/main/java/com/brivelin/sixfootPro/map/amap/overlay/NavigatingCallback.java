/*
 * Receives a distance to the route in meters.
 */
package com.brivelin.sixfootPro.map.amap.overlay;

public interface NavigatingCallback {
    void distanceToRoute(float distanceInMeters);
}
