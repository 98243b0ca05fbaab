/*
 * Keeps a point of interest as a Realm object keyed by its local id, with webId for the server's
 * id. It also holds coordinates, descriptive text, a place id and name, the creator and two
 * timestamps. The getters and setters store values exactly as given, so callers must keep related
 * fields consistent.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row for a point of interest, keyed by its local id.
 */
public class RMPoiTable extends RealmObject {

    /**
     * This is the primary key, so Realm keeps at most one row per local id. It is separate from
     * webId.
     */
    @PrimaryKey
    private long id;

    /**
     * A new object starts with webId at 0. This class never assigns webId itself.
     */
    private long webId;

    private double latitude;

    private double longitude;

    private double altitude;

    private String name;

    private String description;

    private String coverUrl;

    /**
     * Here kind is a String, unlike the byte kind of RMFootprintTable, so the two cannot be
     * compared without converting one of them.
     */
    private String kind;

    /**
     * The place id and the place name are set separately. Nothing here looks up the name from the
     * id, so callers that change one must update the other.
     */
    private long poiPlaceId;

    private String poPlaceName;

    private long creatorId;

    private long time;

    /**
     * No setter here updates lastUpdateTime, so it changes only when a caller sets it.
     */
    private long lastUpdateTime;

    /**
     * Realm needs this public constructor with no arguments to create instances when it reads
     * rows.
     */
    public RMPoiTable() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWebId() {
        return webId;
    }

    public void setWebId(long webId) {
        this.webId = webId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public long getPoiPlaceId() {
        return poiPlaceId;
    }

    public void setPoiPlaceId(long poiPlaceId) {
        this.poiPlaceId = poiPlaceId;
    }

    public String getPoPlaceName() {
        return poPlaceName;
    }

    public void setPoPlaceName(String poPlaceName) {
        this.poPlaceName = poPlaceName;
    }

    public long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(long creatorId) {
        this.creatorId = creatorId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

}
