/*
 * Immutable event that carries a single int, refresh, to its listeners.
 */
package com.brivelin.sixfoot.beans.events;

public class EventTravelDetailRefreshAlbum {
    public final int refresh;

    public EventTravelDetailRefreshAlbum(int refresh) {
        this.refresh = refresh;
    }
}
