/*
 * Keeps one recorded GPS fix as a Realm object that has no primary key. A track's points are found
 * by querying trackId, and identical rows can exist side by side. Each row holds the raw fix next
 * to a second set of processed* values. Setters fill the two sets separately, so neither set is
 * derived from the other. isContinue has two accessor pairs that share one field.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;

/**
 * Realm row for one GPS point of a local track; rows sharing a trackId form the track.
 */
public class RMGpsPointTable extends RealmObject {

    /**
     * With no primary key, Realm cannot update an existing point in place by key. Saving the same
     * point twice stores two rows, and the class sets no order, so callers that need the points in
     * sequence sort on time.
     */
    private long trackId;

    private long time;

    private double latitude;

    private double longitude;

    private double altitude;

    private float accuracy;

    private float bearing;

    private float speed;

    /**
     * distance is a float, and floats above 16,777,216 cannot hold fractions.
     * processedDistanceMeters is a double, so it keeps fractions at far larger values.
     */
    private float distance;

    /**
     * 1 for a point recorded while continuing a finished track, else 0
     */
    private int isContinue;

    private double flag;

    private String name;

    /**
     * This Boolean is an object, so Realm stores it as nullable. null means never set, which
     * differs from false. getRawElevationValid can return null, and unboxing that result into a
     * boolean throws NullPointerException.
     */
    private Boolean rawElevationValid;

    private double processedLatitude;

    private double processedLongitude;

    private double processedSpeed;

    private double processedElevation;

    private double processedDistanceMeters;

    /**
     * Unlike rawElevationValid, this primitive field cannot be null and reads false until it is
     * set.
     */
    private boolean processedElevationValid;

    private int processedLineType;

    private int processingFlags;

    /**
     * Realm needs this public constructor with no arguments to create instances when it reads
     * rows.
     */
    public RMGpsPointTable() {
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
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

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }

    public double getFlag() {
        return flag;
    }

    public void setFlag(double flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This may return null, as described at the field.
     */
    public Boolean getRawElevationValid() {
        return rawElevationValid;
    }

    public void setRawElevationValid(Boolean rawElevationValid) {
        this.rawElevationValid = rawElevationValid;
    }

    public double getProcessedLatitude() {
        return processedLatitude;
    }

    public void setProcessedLatitude(double processedLatitude) {
        this.processedLatitude = processedLatitude;
    }

    public double getProcessedLongitude() {
        return processedLongitude;
    }

    public void setProcessedLongitude(double processedLongitude) {
        this.processedLongitude = processedLongitude;
    }

    public double getProcessedSpeed() {
        return processedSpeed;
    }

    public void setProcessedSpeed(double processedSpeed) {
        this.processedSpeed = processedSpeed;
    }

    public double getProcessedElevation() {
        return processedElevation;
    }

    public void setProcessedElevation(double processedElevation) {
        this.processedElevation = processedElevation;
    }

    public double getProcessedDistanceMeters() {
        return processedDistanceMeters;
    }

    public void setProcessedDistanceMeters(double processedDistanceMeters) {
        this.processedDistanceMeters = processedDistanceMeters;
    }

    public boolean getProcessedElevationValid() {
        return processedElevationValid;
    }

    public void setProcessedElevationValid(boolean processedElevationValid) {
        this.processedElevationValid = processedElevationValid;
    }

    public int getProcessedLineType() {
        return processedLineType;
    }

    public void setProcessedLineType(int processedLineType) {
        this.processedLineType = processedLineType;
    }

    public int getProcessingFlags() {
        return processingFlags;
    }

    public void setProcessingFlags(int processingFlags) {
        this.processingFlags = processingFlags;
    }

    /**
     * The accessors Realm's bytecode enhancer gives this field, which callers use directly.
     */
    public int realmGet$isContinue() {
        return isContinue;
    }

    /**
     * This setter writes the same int as setIsContinue, so a value set through either pair reads
     * back the same through both.
     */
    public void realmSet$isContinue(int isContinue) {
        this.isContinue = isContinue;
    }

}
