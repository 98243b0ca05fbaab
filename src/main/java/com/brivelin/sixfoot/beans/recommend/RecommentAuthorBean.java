/*
 * Holds an author's id, name and head image as three public strings.
 */
package com.brivelin.sixfoot.beans.recommend;

public class RecommentAuthorBean {
    public String id;
    public String name;
    public String head_img;
}
