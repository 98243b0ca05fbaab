/*
 * A profile with its counts held as text. is_follow alone is a boolean, while
 * is_bound_phone_number stays a String.
 */
package com.brivelin.sixfoot.beans.self;

public class UserProfileBean {

    public String user_id;
    public String nickname;
    public String avatar_url;
    public String small_avatar_url;
    public String description;
    public String gender;
    public String birthday;
    public String trips_created;
    public String trips_collected;
    public String num_of_follower;
    public String is_bound_phone_number;
    public String num_of_following;
    public boolean is_follow;
}
