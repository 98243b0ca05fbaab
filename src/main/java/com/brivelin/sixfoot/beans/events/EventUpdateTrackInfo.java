/*
 * Immutable event that carries the changed Track object to its listeners.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.dao.Track;

/**
 * 修改轨迹
 */
public class EventUpdateTrackInfo {
    public final Track track;

    public EventUpdateTrackInfo(Track track) {
        this.track = track;
    }
}
