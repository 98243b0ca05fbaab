/*
 * One place review: author id, avatar and nickname, star score, text, updated time, like state and
 * count, and id.
 */
package com.brivelin.sixfoot.http.response;

public class ResponsePlaceComment {

    public long user_id;
    public String user_avatar_url;
    public float star;
    public String content;
    public long updated;
    public boolean liked;
    public int like_count;
    public String user_nickname;
    public long id;
}
