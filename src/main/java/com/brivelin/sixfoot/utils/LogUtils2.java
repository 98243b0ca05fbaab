/*
 * Static logging front with verbose, debug, info, warn and error levels, each taking a message, a
 * throwable or both; formatCaller turns a stack frame into a short caller tag.
 */
package com.brivelin.sixfoot.utils;

import android.text.TextUtils;

/**
 * Logging helpers. Output is switched off: every log method does nothing.
 */
public class LogUtils2 {
    /**
     * Public and not final, so callers may change it; null or empty leaves the tag without a
     * prefix.
     */
    public static String LOG_PREFIX = "Sixfoot->";

    private LogUtils2() {
    }

    private static String formatCaller(StackTraceElement caller) {
        String callingClass = caller.getClassName();
        callingClass = callingClass.substring(callingClass.lastIndexOf(".") + 1);
        String callingMethod = caller.getMethodName();
        String callingClassDotStatement = String.format(
                "%s.%s(L:%d)", callingClass, callingMethod, caller.getLineNumber());
        return !TextUtils.isEmpty(LOG_PREFIX) ? LOG_PREFIX + ":" + callingClassDotStatement
                : callingClassDotStatement;
    }

    public static void verbose(String message) {
    }

    public static void verbose(Throwable e) {
    }

    public static void verbose(String message, Throwable e) {
    }

    public static void debug(String message) {
    }

    public static void debug(String message, Throwable e) {
    }

    public static void info(String message) {
    }

    public static void info(String message, Throwable e) {
    }

    public static void warn(String message) {
    }

    public static void warn(String message, Throwable e) {
    }

    public static void error(String message) {
    }

    public static void error(String message, Throwable e) {
    }
}
