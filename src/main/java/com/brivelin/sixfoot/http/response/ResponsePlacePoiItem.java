/*
 * One POI with kind, name, description, cover URL, float coordinates, collected flag and the id
 * and name of its Place; Serializable, nested class included.
 */
package com.brivelin.sixfoot.http.response;

import java.io.Serializable;

public class ResponsePlacePoiItem implements Serializable {

    public String kind;
    public String cover_url;
    public Place place;
    public int id;
    public String description;
    public float lng;
    public float lat;
    public boolean collected;
    public String name;

    public class Place implements Serializable {

        public int id;
        public String name;
    }
}
