package com.brivelin.sixfoot.utils;

/**
 * The logging entry the older screens call; each level hands on to LogUtils2, which holds the
 * project's logging (and its switch).
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void log(String message) {
        LogUtils2.debug(message);
    }

    public static void d(String message) {
        LogUtils2.debug(message);
    }

    public static void debug(String message) {
        LogUtils2.debug(message);
    }

    public static void i(String message) {
        LogUtils2.info(message);
    }

    public static void info(String message) {
        LogUtils2.info(message);
    }

    public static void verbose(String message) {
        LogUtils2.verbose(message);
    }

    public static void logVerbose(String message) {
        LogUtils2.verbose(message);
    }
}
