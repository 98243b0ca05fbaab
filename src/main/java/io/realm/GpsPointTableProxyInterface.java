/*
 * Declares a getter and setter pair for each stored field of a tracked GPS point: coordinates and
 * altitude as doubles, speed, bearing, distance and accuracy as floats, and a track id and time as
 * longs. Code that implements it reads and writes every field only through these accessors.
 */
package io.realm;

public interface GpsPointTableProxyInterface {
    public long realmGet$trackId();
    public void realmSet$trackId(long value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$altitude();
    public void realmSet$altitude(double value);
    public float realmGet$speed();
    public void realmSet$speed(float value);
    public float realmGet$bearing();
    public void realmSet$bearing(float value);
    public float realmGet$distance();
    public void realmSet$distance(float value);
    public float realmGet$accuracy();
    public void realmSet$accuracy(float value);
    public long realmGet$time();
    public void realmSet$time(long value);
}
