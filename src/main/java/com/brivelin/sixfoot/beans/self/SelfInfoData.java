/*
 * Groups a profile with that user's trips and places in one object.
 */
package com.brivelin.sixfoot.beans.self;

public class SelfInfoData {

    public UserProfileBean userprofile;
    public SelfTrips trips;
    public SelfPlaces places;

}
