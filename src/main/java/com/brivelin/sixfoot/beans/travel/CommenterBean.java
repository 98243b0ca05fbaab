/*
 * Holds a commenter's id, name and head image as public strings.
 */
package com.brivelin.sixfoot.beans.travel;

public class CommenterBean {
    public String id;
    public String name;
    public String head_img;
}
