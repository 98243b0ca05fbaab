/*
 * A follow-list entry whose fields are all Strings, even the counts and is_following, so callers
 * must parse them and handle null.
 */
package com.brivelin.sixfoot.lib.net.response;

public class SelfFollowBean {
    public String user_id;
    public String siebel_id;
    public String nickname;
    public String avatar_url;
    public String small_avatar_url;
    public String description;
    public String gender;
    public String birthday;
    public String is_bound_phone_number;
    public String trips_collected;
    public String trips_created;
    public String is_following;
}
