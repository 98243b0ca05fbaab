package com.brivelin.sixfootPro.biz.home.beans;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;

import java.util.List;

/**
 * The user's collected footprints as the server holds them, with the version time of that list.
 */
public class CollectedFootprintBean {

    private long timestamp;
    private List<ResponseFootprintDetail> footprint;

    public long getTimestamp() {
        return timestamp;
    }

    public List<ResponseFootprintDetail> getFootprint() {
        return footprint;
    }
}
