/*
 * Describes one time-range filter choice: a type code, begin and end as strings, a title and a
 * selection flag. The class defines three type constants, TYPE_ALL, TYPE_WEEK and TYPE_MONTH, for
 * that code.
 */
package com.belvivex.yuebanlib.model;

public class YBTimeBean {

    /**
     * 全部
     */
    public static final int TYPE_ALL = 1;
    /**
     * 最近一周
     */
    public static final int TYPE_WEEK = 2;
    /**
     * 最近一月
     */
    public static final int TYPE_MONTH = 3;

    public int type;
    public String begin_time;
    public String end_time;
    public String title;
    public boolean isSelect;

    public YBTimeBean() {
    }

    public YBTimeBean(int type, String begin_time, String end_time, String title) {
        this.type = type;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.title = title;
    }
}
