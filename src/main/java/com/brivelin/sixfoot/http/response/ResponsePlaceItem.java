/*
 * One listed place; its id is a string that SelfBeanToPlaceListFragment parses with
 * Long.parseLong.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePlaceItem {
    public String id;
    public String name;
    public String cover_url;
    public int been_to_count;
}
