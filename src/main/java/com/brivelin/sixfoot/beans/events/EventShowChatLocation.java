package com.brivelin.sixfoot.beans.events;

/**
 * 显示对话位置: a location shared in a chat, to be shown on the record map (WGS-84 latitude and
 * longitude, map zoom level). Written for this build from its reader
 * (RecordAMapFragmentV2.onEventMainThread), in the style of EventShowChatTrack; the class was missing.
 */
public class EventShowChatLocation {

    public final double latitude;

    public final double longitude;

    public final int zoom;

    public EventShowChatLocation(double latitude, double longitude, int zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }
}
