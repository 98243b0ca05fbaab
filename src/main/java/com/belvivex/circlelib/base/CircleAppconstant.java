/*
 * Holds string keys shared across the circle module: intent action names such as Join_Circle and
 * Refresh_Detail, which CircleApiHelper sets on its broadcasts, and three role values.
 */
package com.belvivex.circlelib.base;

public class CircleAppconstant {
    //加入圈子
    public static final String Join_Circle = "join_circle";
    //退出圈子
    public static final String Quit_Circle = "quit_circle";
    //刷新所有
    public static final String Refresh_ALL = "refresh_all";
    //刷新目标
    public static final String Refresh_Target = "refresh_target";
    //刷新圈子详情
    public static final String Refresh_Detail = "refresh_detail";

    public static final String Refresh_Detail_Delay = "refresh_detail_delay";

    //等级
    public static final String Adminor = "adminor";

    public static final String Deputy_Adminor = "deputy_adminor";

    public static final String Member = "member";

}
