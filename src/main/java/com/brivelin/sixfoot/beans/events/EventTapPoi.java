/*
 * Immutable event that carries a single Poi record to its listeners.
 */
package com.brivelin.sixfoot.beans.events;

import com.brivelin.sixfoot.dao.Poi;

/**
 * 点击兴趣点
 */
public class EventTapPoi {
    public final Poi poi;

    public EventTapPoi(Poi poi) {
        this.poi = poi;
    }
}
