/*
 * Event holding a track id and an isLocal flag, both final and set once in the constructor.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 显示对话轨迹
 */
public class EventShowChatTrack {

    public final long trackId;

    public final boolean isLocal;


    public EventShowChatTrack(long trackId, boolean isLocal) {
        this.trackId = trackId;
        this.isLocal = isLocal;
    }
}
