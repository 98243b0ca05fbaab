/*
 * Forwards log messages and flush requests to the Logan library, writing each message as the tag,
 * a colon and a space, then the text.
 */
package com.brivelin.sixfoot.lib.utils;

import com.dianping.logan.Logan;

/**
 * Logan 管理工具类
 */

public class LogX {


    public static final int LEVEL_ERROR=0;
    public static final int LEVEL_WARN=1;
    public static final int LEVEL_INFO=2;
    public static final int LEVEL_DEBUG=3;
    public static final int LEVEL_VERBOSE=5;
    public static final int LEVEL_SILENCE=-1;

    /**
     * Starts as LEVEL_SILENCE and changes only through setLevel.
     */
    private static int level=LEVEL_SILENCE;

    public static void setLevel(int level) {
        LogX.level = level;
    }

    public static void d(String tag,String msg){

        Logan.a(tag+ ": "+msg,LEVEL_WARN);
    }

    public static void e(String tag,String msg){

        Logan.a(tag+ ": "+msg,LEVEL_WARN);
    }

    public static void flush(){
            Logan.a();
    }

}
