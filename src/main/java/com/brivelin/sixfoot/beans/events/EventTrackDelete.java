/*
 * Immutable event that carries only the id of the deleted track.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 轨迹删除
 */
public class EventTrackDelete {
    public final long trackId;

    public EventTrackDelete(long trackId) {
        this.trackId = trackId;
    }
}
