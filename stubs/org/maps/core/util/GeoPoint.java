// Stand-in for the renamed OSM map core's org.maps.core.util.GeoPoint (vendored map code, no
// artifact): a point in microdegrees (E6), with the screen position (x, y) a projection last gave it.
package org.maps.core.util;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;
    /** Screen pixel position, filled in by a projection. */
    public int x;
    public int y;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latitudeE6;
    }

    public int getLongitudeE6() {
        return longitudeE6;
    }

    public double getLatitude() {
        return latitudeE6 / 1E6;
    }

    public double getLongitude() {
        return longitudeE6 / 1E6;
    }

    @Override
    public String toString() {
        return latitudeE6 + "," + longitudeE6;
    }
}
