package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;

/**
 * Realm row for a track shown as a reference on the record map.
 */
public class RMReferenceTrackTable extends RealmObject {

    private long trackId;

    private long webTrackId;

    private boolean isShow;

    private String sourceType;

    private long businessId;

    private byte[] thumbnailMap;

    private int trackLineColor;

    private String infoJson;

    private long lastVisitTime;

    public RMReferenceTrackTable() {
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getWebTrackId() {
        return webTrackId;
    }

    public void setWebTrackId(long webTrackId) {
        this.webTrackId = webTrackId;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public long getBusinessId() {
        return businessId;
    }

    public void setBusinessId(long businessId) {
        this.businessId = businessId;
    }

    public byte[] getThumbnailMap() {
        return thumbnailMap;
    }

    public void setThumbnailMap(byte[] thumbnailMap) {
        this.thumbnailMap = thumbnailMap;
    }

    public int getTrackLineColor() {
        return trackLineColor;
    }

    public void setTrackLineColor(int trackLineColor) {
        this.trackLineColor = trackLineColor;
    }

    public String getInfoJson() {
        return infoJson;
    }

    public void setInfoJson(String infoJson) {
        this.infoJson = infoJson;
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

}
