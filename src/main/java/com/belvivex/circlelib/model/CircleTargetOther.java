/*
 * Same shape as CircleTarget, but it carries a list of target_data items plus section-level
 * data_type and tmpl_type, and it stores target_object_id as an int rather than a long. Its items
 * have no duration or isCheck fields.
 */
package com.belvivex.circlelib.model;

import java.util.List;

public class CircleTargetOther {

    public long id;
    public int data_type;
    public int tmpl_type;
    public int target_object_id;
    public List<TargetDataBean> target_data;
    public int is_toped;

    public static class TargetDataBean {

        public int tmpl_type;
        public int data_type;
        public String link_data;
        public String desc;
        public String title;

        public ExtendBean extend;
        public List<String> imgs;

        public static class ExtendBean {
            public long comment_times;
            public double length;
            public long favorite_times;
            public long view_times;
            public long begin_time;
            public long end_time;
            public long createat;
            public String activity;
            /**
             * is_toped also appears on the outer record; the two are independent fields.
             */
            public int is_toped;

            public CreatorBean creator;
            /**
             * member_cnt exists only in this variant's extend block.
             */
            public long member_cnt;

            public static class CreatorBean {
                public String creator_name;
                public String creator_avatar;
                public long creator_id;
            }
        }
    }
}
