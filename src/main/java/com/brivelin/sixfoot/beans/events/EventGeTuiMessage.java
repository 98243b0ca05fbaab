/*
 * Immutable event that carries a single actor id string from a push message.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 个推消息
 */
public class EventGeTuiMessage {
    public final String actor_id;

    public EventGeTuiMessage(String actor_id) {
        this.actor_id = actor_id;
    }
}
