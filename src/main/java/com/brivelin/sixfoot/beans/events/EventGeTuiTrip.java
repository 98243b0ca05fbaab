package com.brivelin.sixfoot.beans.events;

/**
 * Immutable event payload holding a single trip identifier as a string.
 */
public class EventGeTuiTrip {
    public final String trip_id;

    public EventGeTuiTrip(String trip_id) {
        this.trip_id = trip_id;
    }
}
