/*
 * Holds a destination; rating and been_to_count are kept as strings, not numbers.
 */
package com.brivelin.sixfoot.beans.recommend;

public class RecommentDestinationBean {
    public String id;
    public String cover_url;
    public String name;
    public String rating;
    public String been_to_count;
}
