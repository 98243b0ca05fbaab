package com.brivelin.sixfoot.beans.travel.city;

/**
 * Carries only an id, kept as a string, which the comment calls an activity id.
 */
public class ResponseCityInfo {

    /**
     * id : 活动id
     */
    //活动id
    public String id;
}
