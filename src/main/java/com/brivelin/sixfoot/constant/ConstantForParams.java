/*
 * Groups integer constants in nested interfaces: the list start page and page size, a foot image's
 * pixel width and height, and the ascending and descending sort codes.
 */
package com.brivelin.sixfoot.constant;

public class ConstantForParams {
    public interface XLISTVIEW{
        public static final int PAGE_START = 0;
        public static final int PAGE_SIZE = 10;
    }
    public interface FOOT_IMAGE{
        public static final int IMAGE_WIDTH = 1080;
        public static final int IMAGE_HEIGHT = 400;
    }



    public interface SORT{
        public static final int SORT_ASC = 0; // 升序
        public static final int SORT_DESC = 1; // 降序
    }


}
