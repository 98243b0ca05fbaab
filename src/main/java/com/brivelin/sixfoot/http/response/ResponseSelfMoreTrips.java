/*
 * V3 envelope carrying a list of SelfTripsBean under data.
 */
package com.brivelin.sixfoot.http.response;

import com.brivelin.sixfoot.beans.self.SelfTripsBean;

import java.util.List;

public class ResponseSelfMoreTrips extends V3ResponseBase {
    public List<SelfTripsBean> data;
}
