package com.brivelin.sixfoot.utils;

/**
 * Logging of the first generation's screens and HTTP client; hands on to LogUtils2 like LogUtils.
 */
public class AppLogger {

    private AppLogger() {
    }

    public static void log(String message) {
        LogUtils2.debug(message);
    }

    public static void debug(String message) {
        LogUtils2.debug(message);
    }

    public static void info(String message) {
        LogUtils2.info(message);
    }
}
