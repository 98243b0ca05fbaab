/*
 * Immutable event that carries the Track whose basic information was edited.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.dao.Track;

/**
 * 修改轨迹的基础信息
 */
public class EventTrackEdit {
    public final Track track;

    public EventTrackEdit(Track track) {
        this.track = track;
    }
}
