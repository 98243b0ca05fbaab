/*
 * Holds one advertisement entry: a numeric type plus id, title and URL strings.
 */
package com.brivelin.sixfoot.beans.recommend;

public class RecommentAdversBean {
    public int type;
    public String id;
    public String title;
    public String img_url;
    public String related_url;
    public String outer_id;
}
