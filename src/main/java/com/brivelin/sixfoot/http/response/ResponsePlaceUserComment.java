/*
 * Wraps one review in data as a Comment, which has the fields of ResponsePlaceComment except id.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePlaceUserComment extends NewResponseBase {

    public Comment data;

    public class Comment {

        public long user_id;
        public String user_avatar_url;
        public float star;
        public String content;
        public long updated;
        public boolean liked;
        public int like_count;
        public String user_nickname;
    }
}
