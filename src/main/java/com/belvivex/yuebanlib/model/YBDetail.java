/*
 * Holds the full detail of one item as public fields with no logic. It carries a tag list, a trip
 * list, start and destination places, budget, a time range, plain image links, an author, a member
 * summary, comments and full image records. Every nested holder is declared inside this class, so
 * TagsBean and AuthorBean here are separate types from the same-named ones in YBCard, and data
 * moves between the two only field by field.
 */
package com.belvivex.yuebanlib.model;

import java.util.List;

public class YBDetail {

    public int id;
    public String title;
    public String desc;
    public List<TagsBean> tags;
    public List<TripsBean> trips;
    public String start_place;
    public String dest;
    public String budget;
    public long begin_time;
    public long end_time;
    /**
     * imgs holds plain strings, while images below holds full records with upload details.
     */
    public List<String> imgs;
    public AuthorBean author;
    /**
     * 成员信息
     */
    public MemberBean members;

    /**
     * This count is stored apart from members.members_cnt, and nothing here keeps the two equal.
     */
    public int member_cnt;
    public boolean is_member;
    /**
     * Kept as an int, not a boolean, as the field spelling stands.
     */
    public int is_pubilshed;

    /**
     * 活动状态
     */
    public String statusZH;
    public int status;
    public String mobile_share_url;

    public List<YBComment> comments;
    public List<ImageBean> images;

    /**
     * length is a double and duration is a long; no units are fixed here.
     */
    public static class TripsBean {
        /**
         * id : 2
         * title : 自驾运动视频录制
         * length : 2.46
         * duration : 6299
         */

        public int id;
        public String title;
        public double length;
        public long duration;

    }

    public static class TagsBean {
        /**
         * id : 1
         * name : 摩旅
         */

        public int id;
        public String name;

    }

    public static class AuthorBean {

        public String head_img;
        public int id;
        public String name;

    }

    /**
     * Wraps an image's details in img_info next to its own id and huodong_id.
     */
    public static class ImageBean {
        /**
         * huodong_id : 18
         * id : 6
         */

        public ImgInfoBean img_info;
        public int huodong_id;
        public int id;

        public static class ImgInfoBean {
            /**
             * id : 0
             * title : 测试图片
             * desc :
             * place :
             * lon : 121.0
             * lat : 30.0
             * uploade_time : 1518506493
             * uploade_time_format : 2018-02-13 13:41:33
             * alt : 0
             * alt_int : 0
             * url : xxxx.jpg
             */

            public int id;
            public String title;
            public String desc;
            public String place;
            /**
             * Position is stored as double lon/lat, while height comes as two ints, alt and
             * alt_int.
             */
            public double lon;
            public double lat;
            /**
             * The int time and its formatted string arrive together; nothing here derives one from
             * the other.
             */
            public int uploade_time;
            public String uploade_time_format;
            public int alt;
            public int alt_int;
            public String url;
            public UploaderBean uploader;

            public static class UploaderBean {

                public String head_img;
                public int id;
                public String name;

            }
        }
    }

    /**
     * Gives two counts, members_cnt and passed_members_cnt, and the entries themselves in data.
     */
    public static class MemberBean {
        /**
         * members_cnt : 0
         * passed_members_cnt : 0
         * data : []
         */

        public int members_cnt;
        public int passed_members_cnt;
        public List<YBMember> data;

    }
}
