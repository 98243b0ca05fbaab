package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.lib.net.response.RewardBean;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so each RewardBean in tips must be Serializable too, or writing fails.
 */
public class ResponseTrackDetail implements Serializable{

    public long id;

    public String name;

    public String story;
    /** The segment table uploaded with the track (JSON with segment_1km/5km/10km), as the server returns it. */
    public String track_data;

    public String sketch_url;

    public String img_url;

    public String avatar;

    public long creator_id;

    public String creator;

    public String creator_avatar;

    public float distance;

    public long duration;

    public int elevation_max;

    public int elevation_min;

    public String end_place_name;

    public String start_place_name;

    public int favorite_times;

    public int comment_times;

    public boolean is_collected;

    /**
     * Starts as 1 on every new instance, while the other numeric fields start at 0.
     */
    public int is_public = 1;

    public float avgc;

    public float pace;

    /** Average pace in seconds per km of a stored track, as the H5 detail page (WebViewVueFragment) reads it. */
    public int step_frequency;

    public double accum_uphill;

    public double accum_downhill;

    public float speed_max;

    public String activity;

    public String difficulty;

    public float move_duration;

    public long occurtime;

    public List<RewardBean> tips;

    public boolean didSyncedToServer;

    public boolean isLocalTrack;

    /**
     * The whole byte array is written whenever this object is serialised.
     */
    public byte[] thumbnailCover;

    public long trip_id;

    public boolean isLocalCached;

    public boolean isShowSplitLine;

    public boolean isShowDateTime;

    public boolean isContinueRecord;

    public boolean modified;
    /** Where the trip came from (data_srouce is the server's older spelling of the same key). */
    public String data_source;
    public String data_srouce;
    public int trip_is_imported;
    public int trip_is_planned;
    public int pic_footprint_count;
    public int txt_footprint_count;
    public int source;

    /**
     * Converts occurtime through DateTimeUtils.getUTC and leaves the stored field unchanged.
     */
    public long getUTCOccurtime() {
        return DateTimeUtils.getUTC(occurtime);
    }

}
