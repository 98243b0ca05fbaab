// Stand-in for the renamed OSM map core's org.map.core.util.GeoPoint (vendored map code, no
// artifact): a point in microdegrees (E6).
package org.map.core.util;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }

    @Override
    public String toString() {
        return latitudeE6 + "," + longitudeE6;
    }
}
