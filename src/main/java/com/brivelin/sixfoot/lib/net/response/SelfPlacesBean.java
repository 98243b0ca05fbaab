/*
 * One place entry; all five fields are Strings, rating and count included.
 */
package com.brivelin.sixfoot.lib.net.response;

public class SelfPlacesBean {
    public String id;
    public String name;
    public String been_to_count;
    public String cover_url;
    public String rating;
}
