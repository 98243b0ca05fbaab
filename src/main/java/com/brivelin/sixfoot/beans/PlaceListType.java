package com.brivelin.sixfoot.beans;

/**
 * Wraps the enum of place list filters: all places, places wanted, places been to, and collected
 * places.
 */
public class PlaceListType {

    public enum PlaceType {
        /**
         * 全部地点
         */
        ALL,
        /**
         * 想去的地点
         */
        WANT_TO,
        /**
         * 走过的地点
         */
        BEEN_TO,
        /**
         * 收藏的地点
         */
        COLLECTED
    }
}
