/*
 * Realm model for one position sample of a remotely stored track: coordinates, altitude, motion
 * readings, a time and a running distance, each a plain field behind a getter and setter. It has
 * no primary key, so Realm accepts any number of rows with equal values, and a row belongs to a
 * track only through its webTrackId value.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;

public class RMRemotePointTable extends RealmObject {

    /**
     * Carries a value of the kind RMRemoteTrackTable uses as its primary key; nothing in this
     * class checks that such a track row exists.
     */
    private long webTrackId;

    private double latitude;

    private double longitude;

    private double altitude;

    private float speed;

    private float bearing;

    private float accuracy;

    private long time;

    private double distance;

    private double flag;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public RMRemotePointTable() {
    }

    public long getWebTrackId() {
        return webTrackId;
    }

    public void setWebTrackId(long webTrackId) {
        this.webTrackId = webTrackId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getFlag() {
        return flag;
    }

    public void setFlag(double flag) {
        this.flag = flag;
    }
}
