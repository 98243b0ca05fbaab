/*
 * Keeps the state of the recording in progress as a Realm object without a primary key. It holds a
 * status code, the track being recorded, whether that recording continues a finished track, and
 * pause timing. Nothing here keeps the table to a single row, so readers choose the row
 * themselves.
 */
package com.brivelin.sixfootPro.models;

import io.realm.RealmObject;

/**
 * Realm row holding the state of the recording in progress.
 */
public class RMRecordStatusTable extends RealmObject {

    /**
     * The status is a byte, so any status code must fit in -128 to 127.
     */
    private byte recordStatus;

    private long trackId;

    /**
     * Realm queries use the field name "isContinueRecord", while its accessors are named
     * isContinueRecord and setContinueRecord.
     */
    private boolean isContinueRecord;

    private long pausedTime;

    /**
     * pausedTime and pauseDuration are separate fields. Nothing here adds a pause to the total, so
     * callers keep pauseDuration up to date.
     */
    private long pauseDuration;

    public RMRecordStatusTable() {
    }

    public byte getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(byte recordStatus) {
        this.recordStatus = recordStatus;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public boolean isContinueRecord() {
        return isContinueRecord;
    }

    public void setContinueRecord(boolean isContinueRecord) {
        this.isContinueRecord = isContinueRecord;
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public void setPausedTime(long pausedTime) {
        this.pausedTime = pausedTime;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

}
