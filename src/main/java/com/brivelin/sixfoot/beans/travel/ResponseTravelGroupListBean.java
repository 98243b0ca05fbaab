/*
 * Holds one travel group entry. Because this class is Serializable, its AuthorBean,
 * ResponseIdAndName and TripsBean members are Serializable as well, so the object can go through
 * Java serialization when its lists can too.
 */
package com.brivelin.sixfoot.beans.travel;

import java.io.Serializable;
import java.util.List;

public class ResponseTravelGroupListBean implements Serializable {
    public String id;
    public AuthorBean author;
    public List<ResponseIdAndName> tags;
    public String title;
    public String desc;
    public String link;
    public String mobile_share_url;
    public List<String> imgs;
    public long begin_time;
    public long end_time;
    public String dest;
    public List<TripsBean> trips;
    public int status;
    public String statusZH;
}
