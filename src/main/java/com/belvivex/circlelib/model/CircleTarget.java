/*
 * Wraps one target record: an id, a top flag held as an int, the target object's id and a single
 * target_data holding text, images, video duration and an extend block of counts, times and
 * creator. All fields are public and there is no logic.
 */
package com.belvivex.circlelib.model;

import java.util.List;

public class CircleTarget {

    public long id;
    public int is_toped;
    public long target_object_id;
    public TargetDataBean target_data;


    public static class TargetDataBean {

        public int tmpl_type;
        public int data_type;
        public String link_data;
        public String desc;
        public String title;
        public List<String> imgs;
        public long duration;//视频时长
        public ExtendBean extend;
        /**
         * Plain public flag on the item, false until set.
         */
        public boolean isCheck;


        public static class ExtendBean {

            public double length;
            public long createat;
            public long view_times;
            public long comment_times;
            public long favorite_times;
            public CreatorBean creator;
            public long begin_time;
            public long end_time;
            public String activity;

            public static class CreatorBean {

                public long creator_id;
                public String creator_name;
                public String creator_avatar;
            }
        }
    }


}
