/*
 * Immutable event that carries a single place id string to its listeners.
 */
package com.brivelin.sixfoot.beans.events;

public class EventGeTuiPlace {
    public final String place_id;

    public EventGeTuiPlace(String place_id) {
        this.place_id = place_id;
    }
}
