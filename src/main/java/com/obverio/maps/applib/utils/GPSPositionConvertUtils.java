package com.obverio.maps.applib.utils;

import com.brivelin.sixfootPro.map.amap.overlay.OverlayUtil;

import kotlin.Pair;

import org.velrolor.osm.util.GeoPoint;

/**
 * Converts points between WGS-84 (what GPS gives) and GCJ-02 (the offset datum of the "Google
 * scale" / AMap map sources) for the map code. Every name is an unconditional conversion in one
 * direction; callers check whether the shown map is offset first. Outside China both are equal.
 */
public final class GPSPositionConvertUtils {

    private GPSPositionConvertUtils() {
    }

    public static boolean outOfChina(final double latitude, final double longitude) {
        return OverlayUtil.outOfChina(latitude, longitude);
    }

    /** WGS-84 → GCJ-02. */
    public static GeoPoint wgs84ToGcj02(final double latitude, final double longitude) {
        final Pair<Double, Double> p = OverlayUtil.gps84ToGcj02(latitude, longitude);
        return GeoPoint.fromDouble(p.getFirst(), p.getSecond());
    }

    /** GCJ-02 → WGS-84. */
    public static GeoPoint gcj02ToWgs84(final double latitude, final double longitude) {
        final Pair<Double, Double> p = OverlayUtil.gcj02ToGps84(latitude, longitude);
        return GeoPoint.fromDouble(p.getFirst(), p.getSecond());
    }

    /** WGS-84 → GCJ-02 (older overlays' name). */
    public static GeoPoint a(final double latitude, final double longitude) {
        return wgs84ToGcj02(latitude, longitude);
    }

    /** WGS-84 → GCJ-02 (older overlays' name). */
    public static GeoPoint convertGeoPoint(final double latitude, final double longitude) {
        return wgs84ToGcj02(latitude, longitude);
    }

    /** GCJ-02 → WGS-84 (older overlays' name). */
    public static GeoPoint c(final double latitude, final double longitude) {
        return gcj02ToWgs84(latitude, longitude);
    }

    /** WGS-84 → GCJ-02 (newer map code's name). */
    public static GeoPoint d(final double latitude, final double longitude) {
        return wgs84ToGcj02(latitude, longitude);
    }

    /** GCJ-02 → WGS-84 (newer map code's name). */
    public static GeoPoint b(final double latitude, final double longitude) {
        return gcj02ToWgs84(latitude, longitude);
    }

    /** WGS-84 → GCJ-02: a raw position onto an offset ("Google scale") map. */
    public static GeoPoint toGoogleScale(final double latitude, final double longitude) {
        return wgs84ToGcj02(latitude, longitude);
    }

    /** GCJ-02 → WGS-84: a position off an offset ("Google scale") map. */
    public static GeoPoint fromGoogleScale(final double latitude, final double longitude) {
        return gcj02ToWgs84(latitude, longitude);
    }

    /** A GPS (WGS-84) position as the AMap apps expect it (GCJ-02). */
    public static GeoPoint convertFromGps(final double latitude, final double longitude) {
        return wgs84ToGcj02(latitude, longitude);
    }

    /** A point picked on the (GCJ-02) map back to WGS-84. */
    public static GeoPoint transformPoint(final double latitude, final double longitude) {
        return gcj02ToWgs84(latitude, longitude);
    }
}
