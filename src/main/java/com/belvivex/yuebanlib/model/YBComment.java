/*
 * Holds one comment: its text, id, a time as an int with preformatted text, a level, and the
 * commenter and the replied-to user as separate id/name/head image holders.
 */
package com.belvivex.yuebanlib.model;

public class YBComment {

    /**
     * content : 测试获取评论
     * id : 35
     * time : 1518506817
     */

    public String content;
    public int id;
    public int time;
    public String time_format;
    /**
     * 评论等级
     */
    public int type;

    public CommenterBean commenter;
    public ReplyederBean replyeder;

    public static class CommenterBean {

        public int id;
        public String name;
        public String head_img;
    }

    public static class ReplyederBean {

        public int id;
        public String name;
        public String head_img;
    }
}
