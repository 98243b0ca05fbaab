/*
 * One place entry. Rating and been_to_count are strings, like every field.
 */
package com.brivelin.sixfoot.beans.self;

public class SelfPlacesBean {

    public String id;
    public String name;
    public String cover_url;
    public String rating;
    public String been_to_count;

}
