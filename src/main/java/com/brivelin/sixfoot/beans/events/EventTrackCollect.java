/*
 * Immutable event that carries a track id and whether that track is now collected (true) or
 * uncollected (false).
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 收藏记录
 */
public class EventTrackCollect {
    public final long trackId;
    public final boolean isCollect;

    public EventTrackCollect(long trackId, boolean isCollect) {
        this.trackId = trackId;
        this.isCollect = isCollect;
    }
}
