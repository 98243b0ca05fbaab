/*
 * Gates debug, info and warning output behind a global switch with a per-tag exemption, and
 * forwards it to android.util.Log. makeTag and its aliases take the tag from the class's simple
 * name and record it in ALWAYS when asked. d, i and w call on() before logging, while e and wtf
 * log with no check.
 */
package com.util;

/**
 * Logger of the first app generation. Tags are made from the calling class; a tag made with
 * always == true logs even when DebugConstants.enabled is switched off, the others only while it
 * is on. Output goes to android.util.Log.
 */
public class Log {

    /**
     * Synchronized so tags can be added from several threads; entries are never removed, so a tag
     * once made with always == true stays exempt even if made again with false.
     */
    private static final java.util.Set<String> ALWAYS = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    private Log() {
    }

    public static String makeTag(Class<?> cls, boolean always) {
        // Uses the simple name, so classes with the same simple name in different packages share
        // one tag and one exemption.
        String tag = cls.getSimpleName();
        if (always) {
            ALWAYS.add(tag);
        }
        return tag;
    }

    public static String getTag(Class<?> cls, boolean always) {
        return makeTag(cls, always);
    }

    public static String makeLogTag(Class<?> cls, boolean always) {
        return makeTag(cls, always);
    }

    public static String createTag(Class<?> cls, boolean always) {
        return makeTag(cls, always);
    }

    public static String a(Class<?> cls, boolean always) {
        return makeTag(cls, always);
    }

    private static boolean on(String tag) {
        return DebugConstants.enabled || ALWAYS.contains(tag);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        if (on(tag)) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void c(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (on(tag)) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void write(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (on(tag)) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void wtf(String tag, String msg) {
        android.util.Log.wtf(tag, String.valueOf(msg));
    }
}
