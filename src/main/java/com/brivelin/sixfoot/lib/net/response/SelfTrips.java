/*
 * A trip list in which total and count are Strings, next to the SelfTripsBean entries.
 */
package com.brivelin.sixfoot.lib.net.response;

import java.util.List;

public class SelfTrips {
    public String total;
    public String count;
    public List<SelfTripsBean> data;
}
