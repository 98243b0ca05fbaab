/*
 * A stateless singleton that gives the great-circle distance between two latitude and longitude
 * points given in degrees.
 */
package com.brivelin.sixfootPro.biz.marker.map;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;

@StabilityInferred(parameters = 1)
public final class MarkerMapCardMetrics {
    public static final int STABILITY_FLAGS = 0;

    @NotNull
    public static final MarkerMapCardMetrics INSTANCE = new MarkerMapCardMetrics();

    private MarkerMapCardMetrics() {
    }

    // Haversine great-circle distance in kilometres, using a mean Earth radius of 6371.0088 km.
    public final double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        // Inputs are in degrees and are converted to radians before any trigonometry.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        double two = 2;
        double a = Math.sin(dLat / two) * Math.sin(dLat / two);
        double diameter = two * 6371.0088d;
        double cosLat1 = Math.cos(lat1Rad);
        double cosLat2 = Math.cos(lat2Rad);
        // h is the haversine of the central angle, built from the latitude difference plus the
        // longitude difference weighted by the cosines of both latitudes.
        double h = a + ((cosLat1 * cosLat2) * Math.sin(dLon / two) * Math.sin(dLon / two));
        // atan2 of the square roots gives half the central angle, which is why the result is
        // multiplied by the diameter and not the radius.
        double centralAngle = Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
        return diameter * centralAngle;
    }
}
