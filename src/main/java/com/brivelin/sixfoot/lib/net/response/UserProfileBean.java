/*
 * A profile entry whose ids, counts and is_bound_phone_number are Strings, apart from is_follow,
 * which is a real boolean that defaults to false.
 */
package com.brivelin.sixfoot.lib.net.response;

public class UserProfileBean {
    public String user_id;
    public String nickname;
    public String avatar_url;
    public String small_avatar_url;
    public String description;
    public String gender;
    public String birthday;
    public String is_bound_phone_number;
    public String trips_collected;
    public String trips_created;
    public String num_of_follower;
    public String num_of_following;
    public boolean is_follow;
}
