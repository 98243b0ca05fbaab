package com.brivelin.sixfoot.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the travel screens. Times from the server are in seconds and callers multiply them by
 * 1000 before formatting; dateToTimestamp gives seconds back for the server.
 */
public class DataUtils {

    private DataUtils() {
    }

    /** e.g. 2019-05-01 */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** e.g. 2019-05-01 08:30 */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** A span in milliseconds as a clock, e.g. 03:35:40. */
    public static String formatDuration(long millis) {
        return TimeFormat.formatClock(millis / 1000);
    }

    /** Now as yyyy-MM-dd HH:mm, the form the date pickers take. */
    public static String getCurrentDateTime() {
        return formatTime(getCurrentTimeMillis());
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /** "yyyy-MM-dd HH:mm:ss" to seconds since the epoch; 0 when the text is no such date. */
    public static long dateToTimestamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
