/*
 * Holds one point of interest: a local key, a second id (sid), and location and descriptive
 * fields. PoiDao stores id, sid, name, description, coverUrl, placeName, placeId, latitude,
 * longitude, altitude, webId, creatorId and kind. The other fields have setters only, so this
 * class never reads them back and PoiDao neither writes nor loads them. A Poi built by
 * PoiDao.readEntity therefore has them null.
 */
package com.brivelin.sixfoot.dao;

/**
 * Entity mapped to table "POI": a place saved by the older store (sid = its server id). Written from its callers (TrackHelper;
 * UpgradeTrackActivity reads the stored columns name .. kind when it moves the POIs into Realm).
 */
public class Poi {

    /**
     * Left null before an insert so SQLite assigns the key, which PoiDao.updateKeyAfterInsert then
     * stores here.
     */
    private Long id;
    private Long sid;

    public Poi() {
    }

    public Poi(Long id) {
        this.id = id;
    }

    /**
     * PoiDao.readEntity builds each loaded Poi with this constructor before it fills the other
     * columns.
     */
    public Poi(Long id, Long sid) {
        this.id = id;
        this.sid = sid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    // Kept on the entity only (PoiDao stores id and sid): PlacePoiItemFragment fills a record from a place's POI.
    private Integer type;
    /**
     * Float here while altitude is Double. PoiDao widens it to a double on write and narrows it
     * with getFloat on read.
     */
    private Float latitude;
    private Float longitude;
    private String photoPath;
    private Long trackId;
    private String remark;
    private Integer sortOrder;
    private String iconName;
    /**
     * Unlike the other fields in this group, name, latitude and longitude have getters, and PoiDao
     * stores them in the NAME, LATITUDE and LONGITUDE columns.
     */
    private String name;
    private Boolean visible;

    public void setType(Integer type) {
        this.type = type;
    }

    public void setLatitude(Float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Float longitude) {
        this.longitude = longitude;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVisible(Boolean visible) {
        this.visible = visible;
    }

    // Stored columns (PoiDao) that UpgradeTrackActivity reads.
    private String description;
    private String coverUrl;
    private String placeName;
    private Long placeId;
    /**
     * Boxed types throughout, so null means the column was NULL or the field was never set.
     * Unboxing getAltitude() into a double throws a NullPointerException on null.
     */
    private Double altitude;
    private Long webId;
    private Long creatorId;
    private String kind;

    public String getName() {
        return name;
    }

    public Float getLatitude() {
        return latitude;
    }

    public Float getLongitude() {
        return longitude;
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

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Long getPlaceId() {
        return placeId;
    }

    public void setPlaceId(Long placeId) {
        this.placeId = placeId;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public Long getWebId() {
        return webId;
    }

    public void setWebId(Long webId) {
        this.webId = webId;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
