/*
 * Immutable event that reports one phase of a load (start, error or success) for either track or
 * footprint data; both values are fixed at construction.
 */
package com.brivelin.sixfoot.beans.events;

public class EventLoadDataFromService {
    public final State state;
    public final DateType dateType;

    public enum State{
        START, ERROR, SUCCESS
    }

    public enum DateType{
        TRACK, FOOTPRINT
    }

    public EventLoadDataFromService(State state, DateType dateType) {
        this.state = state;
        this.dateType = dateType;
    }
}
