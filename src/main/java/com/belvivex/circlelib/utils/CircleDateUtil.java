package com.belvivex.circlelib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the circle lists, and the time ranges of the yueban time filter: instants as text of
 * seconds since 1970 (the list request's begin_time / end_time), weeks running Monday to Sunday in
 * the device's time zone.
 */
public class CircleDateUtil {

    /**
     * Milliseconds since 1970 as text in the given pattern (e.g. "yyyy/MM/dd"), in the device's time zone.
     * Declared with ParseException, which its callers catch.
     */
    public static String longToString(long millis, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Now. */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** This week's Saturday, 00:00. */
    public static String getTimesSaturday() {
        return seconds(weekDay(0, Calendar.SATURDAY));
    }

    /** The end of this week's Sunday (next Monday, 00:00). */
    public static String getTimesSunday() {
        return seconds(weekDay(1, Calendar.MONDAY));
    }

    /** Next week's Saturday, 00:00. */
    public static String getTimesNextSaturday() {
        return seconds(weekDay(1, Calendar.SATURDAY));
    }

    /** The end of next week's Sunday. */
    public static String getTimesNextSunday() {
        return seconds(weekDay(2, Calendar.MONDAY));
    }

    /** The first of the month `months` months from this one, 00:00. */
    public static String getSurPlusMonthTime(int months) {
        Calendar c = startOfDay();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, months);
        return seconds(c);
    }

    /** The first of month `month` (0 = January) of next year, 00:00. */
    public static String getNestYearMonthTime(int month) {
        Calendar c = startOfDay();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, 0);
        c.add(Calendar.YEAR, 1);
        c.add(Calendar.MONTH, month);
        return seconds(c);
    }

    /** 00:00 of the given day of the week `weeks` weeks from this one. */
    private static Calendar weekDay(int weeks, int dayOfWeek) {
        Calendar c = startOfDay();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        c.add(Calendar.WEEK_OF_YEAR, weeks);
        return c;
    }

    private static Calendar startOfDay() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static String seconds(Calendar c) {
        return String.valueOf(c.getTimeInMillis() / 1000);
    }
}
