/*
 * Groups two nested data holders, a LvyeBean of four counts and a UserprofileBean of profile
 * values, each reached only through plain getters and setters with no checks or derived values.
 * Either holder stays null until its setter assigns it, so callers going through getLvye or
 * getUserprofile must check for null first.
 */
package com.brivelin.sixfoot.lib.net.response;

public class MineInfoBeans {

    /**
     * Null until setLvye assigns it; nothing in this class creates a default instance.
     */
    private LvyeBean lvye;
    /**
     * Null until setUserprofile assigns it, the same as lvye.
     */
    private UserprofileBean userprofile;

    public LvyeBean getLvye() {
        return lvye;
    }

    public void setLvye(LvyeBean lvye) {
        this.lvye = lvye;
    }

    public UserprofileBean getUserprofile() {
        return userprofile;
    }

    public void setUserprofile(UserprofileBean userprofile) {
        this.userprofile = userprofile;
    }

    /**
     * All four counts are Strings rather than numbers, so callers must parse them and cope with
     * null or non-numeric text; the setters store whatever they are given.
     */
    public static class LvyeBean {

        private String unComNum;
        private String collNum;
        private String unPayNum;
        private String payNum;

        public String getUnComNum() {
            return unComNum;
        }

        public void setUnComNum(String unComNum) {
            this.unComNum = unComNum;
        }

        public String getCollNum() {
            return collNum;
        }

        public void setCollNum(String collNum) {
            this.collNum = collNum;
        }

        public String getUnPayNum() {
            return unPayNum;
        }

        public void setUnPayNum(String unPayNum) {
            this.unPayNum = unPayNum;
        }

        public String getPayNum() {
            return payNum;
        }

        public void setPayNum(String payNum) {
            this.payNum = payNum;
        }
    }

    /**
     * Counts here use mixed types: num_of_footprint is a String while the trip, follower and feed
     * counts are ints. Each int is 0 when never set, so a missing value looks the same as a real
     * zero.
     */
    public static class UserprofileBean {
        /**
         * Unlike the int counts below, this count is text and stays null when unset.
         */
        private String num_of_footprint; //足迹数量
        private String description;  //简介
        private String small_avatar_url;  //小头像URL
        private String birthday;  //生日
        /**
         * An int here, while ResponseUserInfo stores user_id as a long and UserProfileBean as a
         * String, so moving it between these classes needs an explicit conversion.
         */
        private int user_id;   //用户ID
        /**
         * False when never assigned, the same value as an explicit false.
         */
        private boolean is_bound_phone_number;  //绑定手机
        private String siebel_id;    //编号
        private String nickname;   //昵称
        private String avatar_url;  //大头像URL
        private int trips_collected;        //关注的轨迹数
        private String gender;          //性别
        private int num_of_following;    //关注的人的数量
        private int trips_created;      //创建的轨迹数量
        private int num_of_follower;    //关注数
        /**
         * Has no label, and like the other int counts it is 0 when unset.
         */
        private int num_of_feed;

        public String getNum_of_footprint() {
            return num_of_footprint;
        }

        public void setNum_of_footprint(String num_of_footprint) {
            this.num_of_footprint = num_of_footprint;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSmall_avatar_url() {
            return small_avatar_url;
        }

        public void setSmall_avatar_url(String small_avatar_url) {
            this.small_avatar_url = small_avatar_url;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public int getNum_of_feed() {
            return num_of_feed;
        }

        public void setNum_of_feed(int num_of_feed) {
            this.num_of_feed = num_of_feed;
        }

        public int getNum_of_follower() {
            return num_of_follower;
        }

        public void setNum_of_follower(int num_of_follower) {
            this.num_of_follower = num_of_follower;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public boolean isIs_bound_phone_number() {
            return is_bound_phone_number;
        }

        public void setIs_bound_phone_number(boolean is_bound_phone_number) {
            this.is_bound_phone_number = is_bound_phone_number;
        }

        public String getSiebel_id() {
            return siebel_id;
        }

        public void setSiebel_id(String siebel_id) {
            this.siebel_id = siebel_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getTrips_collected() {
            return trips_collected;
        }

        public void setTrips_collected(int trips_collected) {
            this.trips_collected = trips_collected;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public int getNum_of_following() {
            return num_of_following;
        }

        public void setNum_of_following(int num_of_following) {
            this.num_of_following = num_of_following;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public int getTrips_created() {
            return trips_created;
        }

        public void setTrips_created(int trips_created) {
            this.trips_created = trips_created;
        }
    }
}
