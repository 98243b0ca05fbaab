package com.brivelin.sixfootPro.biz.video.bean;

import java.io.Serializable;

/**
 * One sound effect of the editor's audio tab (api/v3/soundeffect/, grouped by title in a map).
 */
public class ResponseSoundEffect implements Serializable {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
