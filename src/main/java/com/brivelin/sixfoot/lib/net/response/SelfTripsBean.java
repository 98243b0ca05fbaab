/*
 * One trip entry in which every field is a String, including distance, duration and the
 * coordinates, so any numeric use needs parsing and a null check first.
 */
package com.brivelin.sixfoot.lib.net.response;

public class SelfTripsBean {
    public String id;
    public String name;
    public String activity;
    public String trip_id;
    public String creator;
    public String creator_id;
    public String occurtime;
    public String distance;
    public String duration;
    public String favorites;
    public String comment_times;
    public String sketch_thumb_url;
    public String cover_image;
    public String create_time;
    public String lngitude;
    public String latitude;
    public String pic_footprint_count;
}
