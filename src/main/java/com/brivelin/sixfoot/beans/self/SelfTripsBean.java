/*
 * One trip entry in which every field is a String, including lngitude, latitude, distance,
 * duration and the times. Callers must parse these before doing any arithmetic.
 */
package com.brivelin.sixfoot.beans.self;

public class SelfTripsBean {

    public String id;
    public String name;
    public String activity;
    public String favorites;
    public String comment_times;
    public String cover_image;
    public String creator;
    public String creator_id;
    public String create_time;
    public String trip_id;
    public String lngitude;
    public String distance;
    public String pic_footprint_count;
    public String duration;
    public String latitude;
    public String occurtime;
    public String sketch_thumb_url;

}
