/*
 * Holds one listed item in public fields with no logic: title, text, destination, budget, a
 * begin/end time pair, image links, tags, an author and a numeric status.
 */
package com.belvivex.yuebanlib.model;

import java.util.List;

public class YBCard {

    public int id;
    public String title;
    public String desc;
    public List<TagsBean> tags;
    public String dest;
    public String budget;
    public long begin_time;
    public long end_time;
    public List<String> imgs;
    public AuthorBean author;
    public String mobile_share_url;

    /**
     * status and statusZH are set separately, and nothing here keeps the text in step with the
     * number.
     */
    public int status;
    public String statusZH;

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
}
