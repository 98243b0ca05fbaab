/*
 * Holds the log tag TimeOutManager, set once in a static initializer.
 */
package com.bradedex.base;

public final class TimeOutTag {

    public static final String getTag() {
        return tag;
    }

    public static final String tag;

    static {
        tag = "TimeOutManager";
    }

}
