package com.brivelin.sixfoot.beans.events;

/**
 * 当有新 point 时通知
 */

public class EventNewPoint {
    /**
     * Has no fields, so subscribers learn only that a new point exists.
     */
    public EventNewPoint() {
    }
}
