package com.brivelin.sixfootPro.biz.home.beans;

/**
 * Answer of the skin resource check: where to download a newer skin archive (empty when the
 * cached skin is current).
 */
public class SkinResource {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
