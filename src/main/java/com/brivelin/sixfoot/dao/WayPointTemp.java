/*
 * Holds one WAY_POINT_TEMP row with the same nine boxed fields, types and order as WayPoint, and
 * WayPointTempDao copies it to and from SQLite. Since the layouts match, a WayPoint can be built
 * from a WayPointTemp by passing each getter into WayPoint's nine-argument constructor. Null
 * fields become SQL NULL and NULL columns come back as null.
 */
package com.brivelin.sixfoot.dao;

/**
 * Entity mapped to table "WAY_POINT_TEMP". Points of the track being recorded; moved into WAY_POINT when it is restored. Written from its callers (TrackHelper).
 */
public class WayPointTemp {

    /**
     * Null until inserted; WayPointTempDao.updateKeyAfterInsert then sets it to the row id SQLite
     * chose.
     */
    private Long id;
    /**
     * Plain INTEGER column with no constraint, so the value is not checked against any other table
     * here.
     */
    private Long trackId;
    private Long time;
    private Double latitude;
    private Double longitude;
    private Double elevation;
    private Float speed;
    private Float bearing;
    private Float accuracy;

    public WayPointTemp() {
    }

    public WayPointTemp(Long id) {
        this.id = id;
    }

    /**
     * Positional: WayPointTempDao.readEntity passes cursor columns 0 to 8 in exactly this order,
     * so reordering the parameters would swap fields on every read.
     */
    public WayPointTemp(Long id, Long trackId, Long time, Double latitude, Double longitude, Double elevation, Float speed, Float bearing, Float accuracy) {
        this.id = id;
        this.trackId = trackId;
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.elevation = elevation;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getElevation() {
        return elevation;
    }

    public void setElevation(Double elevation) {
        this.elevation = elevation;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }
}
