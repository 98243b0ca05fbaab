/*
 * NewResponseBase carrying a single ResponseTravelGroupListBean in data.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;

public class ResponseTravelDetailData extends  NewResponseBase{
    public ResponseTravelGroupListBean data;
}
