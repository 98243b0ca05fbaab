/*
 * Immutable event that carries an id and a name as two strings.
 */
package com.brivelin.sixfoot.beans.events;

public class EventTravelDetailReply {
    public final String id;
    public final String name;

    public EventTravelDetailReply(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
