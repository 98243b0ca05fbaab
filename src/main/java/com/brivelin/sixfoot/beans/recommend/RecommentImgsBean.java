/*
 * Wraps a single url string as a public field.
 */
package com.brivelin.sixfoot.beans.recommend;

public class RecommentImgsBean {
    public String url;
}
