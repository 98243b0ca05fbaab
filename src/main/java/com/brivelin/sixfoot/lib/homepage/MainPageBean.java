/*
 * Holds the data that the home page, community and search requests return, as plain mutable beans
 * with no logic beyond getters and setters. A MainPageBean is one section with a label, two int
 * codes and a list of TargetDataBean items. Each item nests an ExtendBean of counters, times and
 * follow state, which may in turn hold a CreatorBean. MainPagePresenterImpl receives lists of
 * these and hands them to MainPageView, while HomePageUserAdapter reads items directly to draw
 * user rows.
 */
package com.brivelin.sixfoot.lib.homepage;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike its nested item types, it does not implement Serializable, so a whole section cannot go
 * through Java serialization while its items can.
 */
public class MainPageBean {

    private String label;
    /**
     * tmpl_type and data_type are stored as raw int codes; nothing in this class checks or
     * interprets their values, and both default to 0 when unset.
     */
    private int tmpl_type;

    private int data_type;

    /**
     * May stay null if never set; callers that iterate it have to allow for that.
     */
    private List<TargetDataBean> target_data;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTmpl_type() {
        return tmpl_type;
    }

    public void setTmpl_type(int tmpl_type) {
        this.tmpl_type = tmpl_type;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    /**
     * Returns the stored list itself, so changes made through it are visible to every holder of
     * this bean.
     */
    public List<TargetDataBean> getTarget_data() {
        return target_data;
    }

    public void setTarget_data(List<TargetDataBean> target_data) {
        this.target_data = target_data;
    }

    /**
     * One entry in a section. HomePageUserAdapter renders it as a user row, and because it is
     * Serializable, its fields, including the nested beans, must stay Serializable too.
     */
    public static class TargetDataBean implements Serializable{
        private int tmpl_type;

        private int data_type;

        /**
         * Kept as a String, but HomePageUserAdapter parses it with Long.parseLong to tag the
         * avatar. For user rows it must therefore hold a decimal number, so "42" becomes 42L;
         * anything else throws NumberFormatException during binding.
         */
        private String link_data;

        private String title;

        private String desc;

        /**
         * The adapter loads only imgs.get(0) as the avatar, so an item shown as a user row needs a
         * non-null list with at least one URL.
         */
        private List<String> imgs;

        /**
         * The adapter and the presenter both read follow state and creator id from here, so it
         * must be non-null for any row that is drawn.
         */
        private ExtendBean extend;

        public ExtendBean getExtend() {
            return extend;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        public int getTmpl_type() {
            return tmpl_type;
        }

        public void setTmpl_type(int tmpl_type) {
            this.tmpl_type = tmpl_type;
        }

        public int getData_type() {
            return data_type;
        }

        public void setData_type(int data_type) {
            this.data_type = data_type;
        }

        public String getLink_data() {
            return link_data;
        }

        public void setLink_data(String link_data) {
            this.link_data = link_data;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Like getTarget_data, hands out the live list rather than a copy.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        /**
         * Of these details, is_following and creator_id are the ones that HomePageUserAdapter and
         * MainPagePresenterImpl read or change.
         */
        public static class ExtendBean implements Serializable{

            private int trip_cnt;
            private int feed_cnt;
            private int place_been_cnt;
            private int final_want_to_count;
            private int final_been_to_count;

            /**
             * Mutable shared state: the presenter flips it before a follow or unfollow request
             * completes and flips it back on error. The adapter reads it on every bind to pick the
             * button style, so the same ExtendBean object must reach both.
             */
            private boolean is_following;

            /**
             * A long, while CreatorBean.creator_id is an int. The presenter sends this one,
             * converted with String.valueOf, as the id to follow or unfollow, so 1234567890123L
             * becomes "1234567890123".
             */
            private long creator_id;
            private String label;
            private int member_cnt;
            private long begin_time;
            private long end_time;
            private int favorite_times;
            private float length;
            private String activity;
            private int thumbup_cnt;
            private int view_times;
            /**
             * A text form kept alongside the int view_times; the two are set independently, so
             * nothing keeps them in step.
             */
            private String view_times_str;
            private int comment_times;
            private long createat;
            private String place_name;

            private String timedelta;
            /**
             * Nested creator details, which carry their own is_following flag separate from the
             * one above; the follow methods update only the outer flag.
             */
            private CreatorBean creator;

            public String getView_times_str() {
                return view_times_str;
            }

            public void setView_times_str(String view_times_str) {
                this.view_times_str = view_times_str;
            }

            public int getTrip_cnt() {
                return trip_cnt;
            }

            public void setTrip_cnt(int trip_cnt) {
                this.trip_cnt = trip_cnt;
            }

            public int getFeed_cnt() {
                return feed_cnt;
            }

            public void setFeed_cnt(int feed_cnt) {
                this.feed_cnt = feed_cnt;
            }

            public int getPlace_been_cnt() {
                return place_been_cnt;
            }

            public void setPlace_been_cnt(int place_been_cnt) {
                this.place_been_cnt = place_been_cnt;
            }

            public int getFinal_want_to_count() {
                return final_want_to_count;
            }

            public void setFinal_want_to_count(int final_want_to_count) {
                this.final_want_to_count = final_want_to_count;
            }

            public String getTimedelta() {
                return timedelta;
            }

            public void setTimedelta(String timedelta) {
                this.timedelta = timedelta;
            }

            public int getFinal_been_to_count() {
                return final_been_to_count;
            }

            public void setFinal_been_to_count(int final_been_to_count) {
                this.final_been_to_count = final_been_to_count;
            }

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public long getCreator_id() {
                return creator_id;
            }

            public void setCreator_id(long creator_id) {
                this.creator_id = creator_id;
            }

            /**
             * Read by onBindViewHolder for each row to choose between the followed and unfollowed
             * button look.
             */
            public boolean isIs_following() {
                return is_following;
            }

            public void setIs_following(boolean is_following) {
                this.is_following = is_following;
            }

            public int getMember_cnt() {
                return member_cnt;
            }

            public void setMember_cnt(int member_cnt) {
                this.member_cnt = member_cnt;
            }

            public long getBegin_time() {
                return begin_time;
            }

            public void setBegin_time(long begin_time) {
                this.begin_time = begin_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }

            public int getFavorite_times() {
                return favorite_times;
            }

            public void setFavorite_times(int favorite_times) {
                this.favorite_times = favorite_times;
            }

            public float getLength() {
                return length;
            }

            public void setLength(float length) {
                this.length = length;
            }

            public String getActivity() {
                return activity;
            }

            public void setActivity(String activity) {
                this.activity = activity;
            }

            public int getThumbup_cnt() {
                return thumbup_cnt;
            }

            public int getComment_times() {
                return comment_times;
            }

            public void setComment_times(int comment_times) {
                this.comment_times = comment_times;
            }

            public int getView_times() {
                return view_times;
            }

            public void setView_times(int view_times) {
                this.view_times = view_times;
            }

            public void setThumbup_cnt(int thumbup_cnt) {
                this.thumbup_cnt = thumbup_cnt;
            }

            public long getCreateat() {
                return createat;
            }

            public void setCreateat(long createat) {
                this.createat = createat;
            }

            public String getPlace_name() {
                return place_name;
            }

            public void setPlace_name(String place_name) {
                this.place_name = place_name;
            }

            public CreatorBean getCreator() {
                return creator;
            }

            public void setCreator(CreatorBean creator) {
                this.creator = creator;
            }

            /**
             * Creator summary with a narrower int id; unlike ExtendBean.creator_id, it cannot hold
             * values beyond the int range.
             */
            public static class CreatorBean implements Serializable{
                private int creator_id;
                private boolean is_following;

                private String creator_avatar;

                private String creator_name;


                public int getCreator_id() {
                    return creator_id;
                }

                public void setCreator_id(int creator_id) {
                    this.creator_id = creator_id;
                }

                /**
                 * Independent of ExtendBean.is_following; updating one leaves the other unchanged.
                 */
                public boolean isIs_following() {
                    return is_following;
                }

                public void setIs_following(boolean is_following) {
                    this.is_following = is_following;
                }

                public String getCreator_avatar() {
                    return creator_avatar;
                }

                public void setCreator_avatar(String creator_avatar) {
                    this.creator_avatar = creator_avatar;
                }

                public String getCreator_name() {
                    return creator_name;
                }

                public void setCreator_name(String creator_name) {
                    this.creator_name = creator_name;
                }
            }

        }
    }
}
