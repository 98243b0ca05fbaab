/*
 * NewResponseBase carrying a list of ResponseTravelGroupListBean groups; ResponseTravelDetailData
 * carries a single one.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;

import java.util.List;

public class ResponseGetTravelGroupList extends NewResponseBase {
    public List<ResponseTravelGroupListBean> data;

}
