/*
 * Immutable event that carries a single int, refresh, and holds no other state.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 详细行程，刷新列表
 */
public class EventTravelDetailRefreshList {
    public final int refresh;

    public EventTravelDetailRefreshList(int refresh) {
        this.refresh = refresh;
    }
}
