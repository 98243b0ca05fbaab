/*
 * One page of trips, with total and count held as strings.
 */
package com.brivelin.sixfoot.beans.self;

import java.util.List;

public class SelfTrips {

    public String total;
    public String count;
    public List<SelfTripsBean> data;

}
