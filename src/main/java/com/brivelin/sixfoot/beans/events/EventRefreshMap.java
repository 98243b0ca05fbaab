/*
 * Mutable event asking for a map refresh, with four int bounds and a post flag; the no-argument
 * constructor leaves every bound at 0 and post false.
 */
package com.brivelin.sixfoot.beans.events;

/**
 * 刷新地图
 */
public class EventRefreshMap {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public boolean post;

    public EventRefreshMap(int left, int top, int right, int bottom, boolean post) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.post = post;
    }

    public EventRefreshMap(){

    }
}
