package com.brivelin.sixfoot.beans;

/** One entry of the sport-type picker: its shown name and its icon (drawable id, -1 when the array holds none). */
public class SportTypeBean {
    private String name;
    private int res;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }
}
