/*
 * Keeps one per-kilometre segment of a track as a Realm object keyed by a String id. index orders
 * the segments, and the start and end distances bound each one. The start and end point indexes
 * refer to positions among the track's points. Duration, speed, pace and elevation totals are
 * stored as given, and nothing here computes or cross-checks them.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row for one kilometre segment of a post-processed track, keyed by "trackId*index".
 */
public class RMTrackKilometerSegmentTable extends RealmObject {

    /**
     * Saving a segment whose id matches a stored row targets that row, so the id must be built the
     * same way every time. Otherwise recomputing a track adds rows instead of replacing the old
     * ones.
     */
    @PrimaryKey
    private String id;

    /**
     * trackId is stored separately from the id, and nothing here checks that the two agree.
     */
    private long trackId;

    private int index;

    private double startDistance;

    private double endDistance;

    /**
     * distance is stored on its own and is not derived from startDistance and endDistance.
     */
    private double distance;

    private double duration;

    private double moveDuration;

    private double speed;

    /**
     * speed and pace are both stored, and neither is computed from the other or from distance and
     * duration here.
     */
    private double pace;

    private double elevationGain;

    private double elevationLoss;

    /**
     * RMGpsPointTable has no primary key, so these are plain ints rather than Realm links. They
     * only make sense against the track's points read in the same order that produced them.
     */
    private int startPointIndex;

    private int endPointIndex;

    /**
     * Realm needs this public constructor with no arguments to create instances when it reads
     * rows.
     */
    public RMTrackKilometerSegmentTable() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getStartDistance() {
        return startDistance;
    }

    public void setStartDistance(double startDistance) {
        this.startDistance = startDistance;
    }

    public double getEndDistance() {
        return endDistance;
    }

    public void setEndDistance(double endDistance) {
        this.endDistance = endDistance;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public double getMoveDuration() {
        return moveDuration;
    }

    public void setMoveDuration(double moveDuration) {
        this.moveDuration = moveDuration;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getPace() {
        return pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public double getElevationGain() {
        return elevationGain;
    }

    public void setElevationGain(double elevationGain) {
        this.elevationGain = elevationGain;
    }

    public double getElevationLoss() {
        return elevationLoss;
    }

    public void setElevationLoss(double elevationLoss) {
        this.elevationLoss = elevationLoss;
    }

    public int getStartPointIndex() {
        return startPointIndex;
    }

    public void setStartPointIndex(int startPointIndex) {
        this.startPointIndex = startPointIndex;
    }

    public int getEndPointIndex() {
        return endPointIndex;
    }

    public void setEndPointIndex(int endPointIndex) {
        this.endPointIndex = endPointIndex;
    }

}
