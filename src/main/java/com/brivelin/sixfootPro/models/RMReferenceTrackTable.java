/*
 * Keeps one reference track for the record map as a Realm object without a primary key. It holds
 * the local trackId, the server's webTrackId, a visibility flag, and sourceType and businessId
 * stored as given.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;

/**
 * Realm row for a track shown as a reference on the record map.
 */
public class RMReferenceTrackTable extends RealmObject {

    /**
     * There is no primary key, so two rows with the same trackId can coexist. Callers must avoid
     * duplicates themselves.
     */
    private long trackId;

    private long webTrackId;

    /**
     * Realm queries use the field name "isShow". Its setter is setIsShow and its getter is isShow.
     */
    private boolean isShow;

    private String sourceType;

    private long businessId;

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

}
