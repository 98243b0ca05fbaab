/*
 * Holds one recommended trip's statistics and display values as public fields, with no logic.
 */
package com.brivelin.sixfoot.beans.recommend;

public class RecommentTripsBean {
    public long id;
    /**
     * The coordinates are strings, so callers must parse them before doing arithmetic, and a null
     * or malformed value only fails at that point.
     */
    public String latitude;
    public String lngitude;
    public String timezone;
    public int accum_uphill;
    /**
     * Only speed_max and distance are floats, and every other measure is an int or long, so only
     * these two can keep fractional values.
     */
    public float speed_max;
    public int favorites;
    public int elevation_min;
    public long edit_timestamp;
    public long create_time;
    public long trip_id;
    public int info_last_update;
    public String creator;
    public String label;
    public String img_url;
    public String activity;
    public String simplyfile_download_path;
    public long track_last_update;
    public int accum_downhill;
    public String cover_image;
    public String story;
    public String avatar;
    public float distance;
    public int elevation_max;
    public long occurtime;
    public int txt_footprint_count;
    public int pic_footprint_count;
    public String name;
    public int comment_times;
    public long duration;
    public long creator_id;
    public int view_times;
    public int rating;
    public int download_times;
    public String difficulty;
}
