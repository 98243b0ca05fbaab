/*
 * Holds one recommended activity with its author, tags, images, trips and time span as public
 * fields that are assigned directly.
 */
package com.brivelin.sixfoot.beans.recommend;

import com.brivelin.sixfoot.beans.travel.TripsBean;

import java.util.List;

public class RecommentActivitysBean {
    public String id;
    public RecommentAuthorBean author;
    public String title;
    public String desc;
    public String status;
    public String statusZH;
    public List<String> imgs;
    public List<RecommentTagsBean> tags;
    public String dest;
    /**
     * Nothing checks that end_time is at or after begin_time.
     */
    public long begin_time;
    public long end_time;
    public List<TripsBean> trips;
    public String mobile_share_url;
}
