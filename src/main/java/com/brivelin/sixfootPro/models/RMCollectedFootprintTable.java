/*
 * Keeps a footprint the user collected as one Realm object. Realm allows one row per id, and the
 * coordinates, the creator and the JSON text are stored exactly as set, with no checks or parsing.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row for a footprint the user collected, keyed by the footprint id.
 */
public class RMCollectedFootprintTable extends RealmObject {

    @PrimaryKey
    private long id;

    /**
     * The creator is stored only as a number and is not a Realm link, so finding that user takes a
     * separate query.
     */
    private long creatorId;

    private double latitude;

    private double longitude;

    private String jsonInfo;

    /**
     * Realm needs a public constructor with no arguments so it can create instances when it reads
     * rows.
     */
    public RMCollectedFootprintTable() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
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

    public String getJsonInfo() {
        return jsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        this.jsonInfo = jsonInfo;
    }

}
