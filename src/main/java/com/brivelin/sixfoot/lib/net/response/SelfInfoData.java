/*
 * Bundles a profile with trip and place lists; any of the three may be null.
 */
package com.brivelin.sixfoot.lib.net.response;

public class SelfInfoData {
    public UserProfileBean userprofile;
    public SelfTrips trips;
    public SelfPlaces places;
}
