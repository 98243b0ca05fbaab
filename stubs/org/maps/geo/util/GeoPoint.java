// Stand-in for the renamed OSM map core's org.maps.geo.util.GeoPoint (vendored map code, no
// artifact): a point in microdegrees (E6) with the time it was taken and the screen position
// (x, y) a projection last gave it.
package org.maps.geo.util;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;
    private long time;
    /** Screen pixel position, filled in by a projection. */
    public int x;
    public int y;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    public double getLatitude() {
        return latitudeE6 / 1E6;
    }

    public double getLongitude() {
        return longitudeE6 / 1E6;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return latitudeE6 + "," + longitudeE6 + "@" + time;
    }
}
