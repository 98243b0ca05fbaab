package com.brivelin.sixfoot.dao;

/**
 * A track row of the older greenDAO store (TrackDao names its columns). Written from its callers:
 * only the members the built code calls (the track list hands a picked track to the travel post
 * screen through EventTrackEdit); thumbnail and sketchUrl are kept in memory only.
 */
public class Track {

    private Long id;
    private String name;
    private byte[] thumbnail;
    private String sketchUrl;
    private Long duration;
    private Float distance;
    private Long startTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setSketchUrl(String sketchUrl) {
        this.sketchUrl = sketchUrl;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }
}
