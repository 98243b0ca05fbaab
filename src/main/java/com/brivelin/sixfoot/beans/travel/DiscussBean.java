/*
 * Holds one comment, linking the commenter and the replied-to user to its content, time and int
 * type.
 */
package com.brivelin.sixfoot.beans.travel;

public class DiscussBean {
    public String id;
    public long time;
    public CommenterBean commenter;
    public ReplyederBean replyeder;
    public String content;
    public int type;
}
