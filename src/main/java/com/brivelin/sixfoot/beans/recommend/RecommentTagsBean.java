/*
 * Holds a tag's id and name, both as public strings.
 */
package com.brivelin.sixfoot.beans.recommend;

public class RecommentTagsBean {
    public String id;
    public String name;
}
