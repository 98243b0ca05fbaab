package com.brivelin.sixfootPro.utils;

import com.brivelin.sixfoot.utils.LogUtils2;

/**
 * Logging entry of the Pro screens; hands on to LogUtils2, which holds the project's logging.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void d(String message) {
        LogUtils2.debug(message);
    }

    public static void e(String message) {
        LogUtils2.error(message);
    }
}
