package com.brivelin.sixfoot.beans.events;

/**
 * Carries no data; the event's type alone is the signal.
 */
public class EventGenerateWatermark {
    public EventGenerateWatermark() {
    }
}
