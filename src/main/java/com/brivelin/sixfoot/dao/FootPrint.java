/*
 * Serializable entity for one footprint: a place on a track, with local ids, coordinates, text,
 * times, image paths and URLs, and cloud sync fields. Every field is a boxed type, so any of them
 * may be null to mean unset. The full constructor sets only the first sixteen fields; webId,
 * webTrackId, galleryUrl, thumbnailUrl, syncState and isContinue stay null until their setters
 * run.
 */
package com.brivelin.sixfoot.dao;

import java.io.Serializable;

/**
 * 
 * 足迹数据表实体,标识地点信息
 */
public class FootPrint implements Serializable{
    /**
     * Public fields can be read and written directly as well as through the getters and setters,
     * and the accessors add no checks.
     */
    public Long footPrintId;
    /**
     * trackId, poiId, cityId and userId are plain Long ids rather than object links, and each may
     * be null.
     */
    public Long trackId;
    public Long poiId;
    public Long cityId;
    public Long userId;
    
    /** 足迹名称*/
    public String name;
    /** 备注信息*/
    public String description;
    /** 保存地址*/
    public String address;
    /** 缩略图*/
    public String imagePath;
    /** 足迹纬度*/
    public Double latitude;
    /** 足迹经度*/
    public Double longitude;
    /** 足迹高度*/
    public Double altitude;
    /** 创建时间*/
    public Long createTime;
    /** 修改时间*/
    public Long updateTime;
    /** Poi类型*/
    public Integer type;
    /** 排序*/
    public Integer sortOrder;
    /** 原图*/
    public String galleryUrl;
    /** 缩略图地址*/
    public String thumbnailUrl;
    /** 云端id*/
    public Long webId;
    /**
     * Kept apart from the local trackId; no constructor sets it.
     */
    public Long webTrackId;
    /** TrackHelper.SyncState value*/
    public Integer syncState;
    /**
     * Boxed Boolean, so isContinue() can return null, and unboxing it in a plain if then throws
     * NullPointerException.
     */
    public Boolean isContinue;

    /**
     * The no-argument constructor leaves every field null.
     */
    public FootPrint() {
    }

    public FootPrint(Long footPrintId) {
        this.footPrintId = footPrintId;
    }

    /**
     * Arguments must follow this order exactly, because neighbours share types; for example,
     * swapping latitude and longitude, both Double, compiles without error.
     */
    public FootPrint(Long footPrintId, Long trackId, Long poiId, Long cityId, Long userId, String name, String description, String address, String imagePath, Double latitude, Double longitude, Double altitude, Long createTime, Long updateTime, Integer type, Integer sortOrder) {
        this.footPrintId = footPrintId;
        this.trackId = trackId;
        this.poiId = poiId;
        this.cityId = cityId;
        this.userId = userId;
        this.name = name;
        this.description = description;
        this.address = address;
        this.imagePath = imagePath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.type = type;
        this.sortOrder = sortOrder;
    }

    public void setUserId(Long userid) {
        this.userId = userid;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    
    public Double getAltitude() {
        return altitude;
    }
    public Long getPoiId() {
        return poiId;
    }
    public Long getFootPrintId() {
        return footPrintId;
    }
    public Long getUpdateTime() {
        return updateTime;
    }
    /**
     * No range check is made on latitude or longitude, so a value outside -90..90 or -180..180 is
     * returned as it was stored.
     */
    public Double getLatitude() {
        return latitude;
    }
    public String getImagePath() {
        return imagePath;
    }
    public Double getLongitude() {
        return longitude;
    }
    public String getName() {
        return name;
    }
    public Integer getType() {
        return type;
    }
    public Long getCreateTime() {
        return createTime;
    }
    public Long getTrackId() {
        return trackId;
    }
    public Long getCityId(){
        return cityId;
    }
    public Long getUserId(){
        return userId;
    }
    public String getDescription() {
        return description;
    }
    public String getAddress() {
        return address;
    }
    
    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }
    public void setPoiId(Long poiId) {
        this.poiId = poiId;
    }
    public void setFootPrintId(Long footPrintId) {
        this.footPrintId = footPrintId;
    }
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }

    public void setCityId(Long cityId) {
        this.cityId = cityId;
    }


    /**
     * sortOrder is an Integer, so sorting by it must handle null entries before unboxing.
     */
    public Integer getSortOrder() {
        return sortOrder;
    }
    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getGalleryUrl() {
        return galleryUrl;
    }
    public void setGalleryUrl(String galleryUrl) {
        this.galleryUrl = galleryUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public Long getWebId() {
        return webId;
    }
    public void setWebId(Long webId) {
        this.webId = webId;
    }

    public Long getWebTrackId() {
        return webTrackId;
    }
    public void setWebTrackId(Long webTrackId) {
        this.webTrackId = webTrackId;
    }

    public Integer getSyncState() {
        return syncState;
    }
    public void setSyncState(Integer syncState) {
        this.syncState = syncState;
    }

    public Boolean isContinue() {
        return isContinue;
    }
    /**
     * The setter drops the is prefix while the getter keeps it; both act on the isContinue field.
     */
    public void setContinue(Boolean isContinue) {
        this.isContinue = isContinue;
    }
}
