/*
 * Holds one user's profile fields with no behaviour. Every field is a String, including counts and
 * yes/no values such as is_following.
 */
package com.brivelin.sixfoot.beans.self;

public class SelfFollowBean {

    public String user_id;
    public String nickname;
    public String birthday;
    public String avatar_url;
    public String gender;
    public String description;
    public String trips_created;
    public String trips_collected;
    public String siebel_id;
    public String small_avatar_url;
    public String is_bound_phone_number;
    public String is_following;
}
