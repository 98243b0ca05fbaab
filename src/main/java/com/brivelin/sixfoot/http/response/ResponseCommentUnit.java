/*
 * One comment: id, author name and avatar, submit_date text and body.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseCommentUnit {
        public long id;
        public String name;
        public String avatar;
        public String submit_date;
        public String comment;
}
