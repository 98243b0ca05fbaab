package com.brivelin.sixfoot.utils;

import java.util.Date;

/**
 * Text for durations, paces and dates on the record and detail screens; the formats are
 * TimeFormat's: a duration in seconds as a clock (90 gives 01:30, 3725 gives 1:02:05), a pace in
 * seconds per kilometre as 05'30'', a date as yyyy-MM-dd, a time stamp as yyyy-MM-dd HH:mm.
 */
public class TimeFormatter {

    private TimeFormatter() {
    }

    public static String formatDuration(long seconds) {
        return TimeFormat.formatClock(seconds);
    }

    public static String formatPace(long secondsPerKilometer) {
        return TimeFormat.formatCompactDuration(secondsPerKilometer);
    }

    public static String formatDate(Date date) {
        return TimeFormat.formatDate(date);
    }

    public static String format(Date date) {
        return TimeFormat.formatDateTime(date);
    }
}
