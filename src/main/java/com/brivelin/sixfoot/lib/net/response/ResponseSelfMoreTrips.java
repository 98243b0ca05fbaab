/*
 * Extends V3ResponseBase with a list of SelfTripsBean entries, null unless assigned.
 */
package com.brivelin.sixfoot.lib.net.response;

import java.util.List;

public class ResponseSelfMoreTrips extends V3ResponseBase {
    public List<SelfTripsBean> data;
}
