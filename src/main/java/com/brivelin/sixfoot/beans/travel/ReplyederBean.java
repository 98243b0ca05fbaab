/*
 * Holds the replied-to user's id, name and head image as strings.
 */
package com.brivelin.sixfoot.beans.travel;

public class ReplyederBean {
    public String id;
    public String name;
    public String head_img;
}
