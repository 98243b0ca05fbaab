/*
 * Groups the four recommendation lists. activitys2 uses the travel package's
 * ResponseTravelGroupListBean rather than RecommentActivitysBean, and any list left unassigned
 * stays null.
 */
package com.brivelin.sixfoot.beans.recommend;

import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;

import java.util.List;

public class ResponseRecommentBean {
    public List<RecommentAdversBean> advers;
    public List<RecommentDestinationBean> dests;
    public List<RecommentTripsBean> trips;
    public List<ResponseTravelGroupListBean> activitys2;
}
