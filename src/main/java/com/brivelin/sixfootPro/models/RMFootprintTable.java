/*
 * Keeps one footprint of a track as a Realm object. The local id is the primary key, and trackId
 * ties the footprint to its track by value. didSyncedToServer decides whether the footprint is
 * synced by reading webId. The int field isContinue has two accessor pairs that read and write the
 * same value.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm row for one footprint (photo, text or audio note) of a track, keyed by its local id.
 */
public class RMFootprintTable extends RealmObject {

    /**
     * This local id is the primary key, so Realm keeps at most one row per id. It is separate from
     * webId, which the server assigns.
     */
    @PrimaryKey
    private long id;

    /**
     * trackId is a plain long and not a Realm link, so finding a track's footprints means querying
     * on this value.
     */
    private long trackId;

    /**
     * A new object starts with webId at 0, which didSyncedToServer treats as not synced until a
     * positive id is set.
     */
    private long webId;

    private long time;

    private double latitude;

    private double longitude;

    private double altitude;

    private float speed;

    private float bearing;

    private float accuracy;

    private float distance;

    /**
     * kind and syncStatus are bytes, so any code stored in them must fit in -128 to 127. Their
     * meanings are set by callers.
     */
    private byte kind;

    private String description;

    private String address;

    /**
     * localFilePath and serviceUrl are nullable Strings and are set independently. A footprint may
     * have either one, both or neither.
     */
    private String localFilePath;

    private String serviceUrl;

    private int audioDuration;

    private byte syncStatus;

    /**
     * 1 for a footprint added while continuing a finished track, else 0
     */
    private int isContinue;

    /**
     * The marker category and subtype are free text with no check that the subtype belongs to the
     * category.
     */
    private String markerCategory;

    private String markerSubtype;

    /**
     * Realm needs this public constructor with no arguments to create instances when it reads
     * rows.
     */
    public RMFootprintTable() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getWebId() {
        return webId;
    }

    public void setWebId(long webId) {
        this.webId = webId;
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

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public byte getKind() {
        return kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public byte getSyncStatus() {
        return syncStatus;
    }

    public void setSyncStatus(byte syncStatus) {
        this.syncStatus = syncStatus;
    }

    public int getIsContinue() {
        return isContinue;
    }

    public void setIsContinue(int isContinue) {
        this.isContinue = isContinue;
    }

    public String getMarkerCategory() {
        return markerCategory;
    }

    public void setMarkerCategory(String markerCategory) {
        this.markerCategory = markerCategory;
    }

    public String getMarkerSubtype() {
        return markerSubtype;
    }

    public void setMarkerSubtype(String markerSubtype) {
        this.markerSubtype = markerSubtype;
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

    /**
     * A footprint counts as synced once the server has given it an id.
     */
    public boolean didSyncedToServer() {
        // The check is strictly greater than zero. For example, webId 0 (the default) gives false,
        // -1 gives false and 42 gives true.
        return getWebId() > 0;
    }

}
