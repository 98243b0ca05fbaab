/*
 * A recommended trip with its title and description, and a nested Trip giving author, duration,
 * length, sketch URL and occur time.
 */
package com.brivelin.sixfoot.http.response;

public class ResponseRecommendTripItem {

    public Trip trip;
    public String description;
    public String title;

    public class Trip {

        public long user_id;
        public String user_avatar_url;
        public int duration;
        public float length;
        public long id;
        public String track_sketch_url;
        public String user_nickname;
        public long occur_time;
    }
}
