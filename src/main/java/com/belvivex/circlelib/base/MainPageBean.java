/*
 * Holds a page section: a label, two integer codes and a list of item records, each item carrying
 * text, a link string, image strings and an optional extend record that itself nests a creator
 * record. All four classes are plain mutable holders with paired getters and setters and no logic,
 * so values pass through exactly as set. The three nested classes are static and implement
 * Serializable, so an item can be serialized without the outer section, which is not Serializable.
 * No serialVersionUID is declared, so each class's stream identifier is computed from its
 * structure and changes whenever its fields or methods change.
 */
package com.belvivex.circlelib.base;

import java.io.Serializable;
import java.util.List;

/**
 * Outer section record; writing a non-null instance with standard Java serialization throws
 * NotSerializableException, even though its items serialize.
 */
public class MainPageBean {

    private String label;
    /**
     * Section-level codes; each TargetDataBean carries its own tmpl_type and data_type, and
     * nothing here copies or checks one level against the other, so the two can disagree.
     */
    private int tmpl_type;
    private int data_type;
    /**
     * Null until setTarget_data is called; the getter hands back the stored list reference itself,
     * so changes made through it are seen by every holder of this section.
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

    public List<TargetDataBean> getTarget_data() {
        return target_data;
    }

    public void setTarget_data(List<TargetDataBean> target_data) {
        this.target_data = target_data;
    }

    /**
     * Static nested, so an item holds no reference to an outer section and serializes on its own;
     * that succeeds only if the runtime List behind imgs and everything reachable through extend
     * are serializable too.
     */
    public static class TargetDataBean implements Serializable {

        private int tmpl_type;
        private int data_type;
        private String link_data;
        private String desc;
        private String title;
        private List<String> imgs;

        /**
         * These accessors sit above the extend field they use; Java resolves fields in method
         * bodies regardless of declaration order, so moving them changes nothing.
         */
        public ExtendBean getExtend() {
            return extend;
        }

        public void setExtend(ExtendBean extend) {
            this.extend = extend;
        }

        private ExtendBean extend;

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
         * Returns the stored list, not a copy; null means no list was ever set.
         */
        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        /**
         * Counters, times and names for one item; every field defaults to zero, false or null
         * until set, so a zero count cannot be told apart from an unset one.
         */
        public static class ExtendBean implements Serializable {

            /**
             * Single precision: whole numbers beyond 16,777,216 are not all exactly representable
             * here.
             */
            private float length;
            /**
             * Held as long so values beyond the int range fit; this class fixes no unit for it or
             * for begin_time and end_time.
             */
            private long createat;
            private int view_times;
            private int comment_times;
            private int thumbup_cnt;
            private int favorite_times;
            private CreatorBean creator;
            private String timedelta;
            private String label;
            private String place_name;
            private int place_been_cnt;
            private long begin_time;
            private long end_time;
            private int member_cnt;
            /**
             * Long here, while CreatorBean.creator_id is an int, so an id above 2,147,483,647 fits
             * in this field but not in the nested creator.
             */
            private long creator_id;
            /**
             * Independent of CreatorBean.is_following; setting one does not update the other.
             */
            private boolean is_following;
            private int final_been_to_count;
            private int feed_cnt;
            private int trip_cnt;
            private String activity;
            private int final_want_to_count;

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
             * A boolean getter is named "is" plus the capitalised field name, which produces the
             * doubled prefix here.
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

            /**
             * Getter and setter for thumbup_cnt are apart in the class but read and write the same
             * field.
             */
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
             * Serializable so that an ExtendBean whose creator is non-null can still be
             * serialized.
             */
            public static class CreatorBean implements Serializable {

                /**
                 * Int range only, from -2,147,483,648 to 2,147,483,647.
                 */
                private int creator_id;
                private boolean is_following;
                private String creator_name;
                private String creator_avatar;

                public int getCreator_id() {
                    return creator_id;
                }

                public void setCreator_id(int creator_id) {
                    this.creator_id = creator_id;
                }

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
