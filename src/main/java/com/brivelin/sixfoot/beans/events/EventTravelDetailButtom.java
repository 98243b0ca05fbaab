/*
 * Immutable event that carries a single int, tablePage, to its listeners.
 */
package com.brivelin.sixfoot.beans.events;

public class EventTravelDetailButtom {
    public final int tablePage;

    public EventTravelDetailButtom(int tablePage) {
        this.tablePage = tablePage;
    }
}
