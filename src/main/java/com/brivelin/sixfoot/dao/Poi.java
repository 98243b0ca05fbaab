package com.brivelin.sixfoot.dao;

/**
 * Entity mapped to table "POI": a place saved by the older store (sid = its server id). Written from its callers (TrackHelper).
 */
public class Poi {

    private Long id;
    private Long sid;

    public Poi() {
    }

    public Poi(Long id) {
        this.id = id;
    }

    public Poi(Long id, Long sid) {
        this.id = id;
        this.sid = sid;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }
}
