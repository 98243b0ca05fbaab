/*
 * Search filter options: order, difficulty and activity as lists of string lists, plus a region
 * tree where each Region nests its subregions in subs.
 */
package com.brivelin.sixfootPro.beans;

import java.io.Serializable;
import java.util.List;

public class SearchFilterBean {

    public List<List<String>> order;
    public List<List<String>> difficulty;
    public List<List<String>> activity;
    public List<Region> region;
    public static class Region implements Serializable{
        public String name;
        public int region_id;
        public List<Region> subs;
    }
}
