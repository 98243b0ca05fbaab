/*
 * Immutable event that carries a single int, closeparent, to its subscribers.
 */
package com.brivelin.sixfoot.beans.events;

public class EventLoadImageCloseParent {
    public final int closeparent;

    public EventLoadImageCloseParent(int closeparent) {
        this.closeparent = closeparent;
    }
}
