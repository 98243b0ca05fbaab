/*
 * V3ResponseBase whose data is a list of AllResponseReginBean region entries.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.travel.city.AllResponseReginBean;
import com.brivelin.sixfoot.lib.net.response.V3ResponseBase;

import java.util.List;

public class ResponseGetTravelRegion extends V3ResponseBase {

    public List<AllResponseReginBean> data;
}
