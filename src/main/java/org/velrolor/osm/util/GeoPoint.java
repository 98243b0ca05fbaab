package org.velrolor.osm.util;

/**
 * A point of the vendored tile-map library: latitude/longitude (kept as doubles, read as
 * micro-degrees by the older overlays), with the track data the newer map code attaches to it
 * (altitude, accuracy, bearing, speed, time, and a segment flag: 0 = normal, 2 = gap/no signal).
 * The short names a()/b() (longitude/latitude E6), c()/x() and d()/v() (longitude, latitude) and
 * s()/C() (altitude) are other names of the full accessors, which the callers use. Serializable: the
 * legacy map screens hand their centre to the download screen as an intent extra.
 */
public class GeoPoint implements java.io.Serializable {

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long time;
    private double flag;

    public GeoPoint(final int latitudeE6, final int longitudeE6) {
        this.latitude = latitudeE6 / 1E6;
        this.longitude = longitudeE6 / 1E6;
    }

    private GeoPoint(final double latitude, final double longitude, final double flag) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.flag = flag;
    }

    public static GeoPoint fromDouble(final double latitude, final double longitude) {
        return new GeoPoint(latitude, longitude, 0.0);
    }

    public static GeoPoint fromLatLon(final double latitude, final double longitude) {
        return fromDouble(latitude, longitude);
    }

    /** Older name of {@link #fromDouble}. */
    public static GeoPoint a(final double latitude, final double longitude) {
        return fromDouble(latitude, longitude);
    }

    /** Newer name of {@link #fromDouble}. */
    public static GeoPoint l(final double latitude, final double longitude) {
        return fromDouble(latitude, longitude);
    }

    /** A point with its segment flag. */
    public static GeoPoint fromDouble(final double latitude, final double longitude, final double flag) {
        return new GeoPoint(latitude, longitude, flag);
    }

    /** Moves the point (the projection fills caller-owned base points this way). */
    public void setCoords(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLatitudeE6() {
        return (int) Math.round(latitude * 1E6);
    }

    public int getLongitudeE6() {
        return (int) Math.round(longitude * 1E6);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(final double altitude) {
        this.altitude = altitude;
    }

    /** Longitude in micro-degrees. */
    public int a() {
        return getLongitudeE6();
    }

    /** Latitude in micro-degrees. */
    public int b() {
        return getLatitudeE6();
    }

    /** Longitude in degrees. */
    public double c() {
        return longitude;
    }

    /** Latitude in degrees. */
    public double d() {
        return latitude;
    }

    /** Latitude in degrees. */
    public double v() {
        return latitude;
    }

    /** Longitude in degrees. */
    public double x() {
        return longitude;
    }

    /** Accuracy (m). */
    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(final float accuracy) {
        this.accuracy = accuracy;
    }

    /** Altitude (m). */
    public double s() {
        return altitude;
    }

    public void C(final double altitude) {
        this.altitude = altitude;
    }

    /** Bearing (degrees). */
    public float getBearing() {
        return bearing;
    }

    public void setBearing(final float bearing) {
        this.bearing = bearing;
    }

    /** Segment flag. */
    public double getFlag() {
        return flag;
    }

    /** Speed. */
    public float getSpeed() {
        return speed;
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    /** Time (ms). */
    public long getTime() {
        return time;
    }

    public void setTime(final long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
