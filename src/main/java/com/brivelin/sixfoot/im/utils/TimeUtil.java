/*
 * Turns a timestamp in seconds into a short display label for lists and messages. Each method
 * tests the moment against a series of boundaries, from newest to oldest: the future, today,
 * yesterday, this year, then anything older. It returns at the first boundary the moment passes.
 * Year, month, day and "yesterday" words come from string resources reached through
 * SixfootApp.getInstance2(), so that app instance must exist before either method is called.
 * formatDate gives date-only labels, while formatDateTime adds HH:mm to most of its labels.
 */
package com.brivelin.sixfoot.im.utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * The class has only static methods, so it is never instantiated.
     */
    private TimeUtil() {

    }

    /**
     * Builds a date-only label. The order of checks matters: each return removes newer moments, so
     * later checks only see older ones. For example, if it is now 10:00, a stamp at 08:30 today
     * gives "08:30" and one at 21:00 yesterday gives the yesterday string.
     */
    public static String formatDate(long dateline) {
        // Zero is treated as "no time" and gives an empty label, not a 1970 date.
        if (dateline == 0) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        // The input is in seconds, so it is scaled to milliseconds. For example, 1700000000
        // becomes 1700000000000.
        calendar.setTimeInMillis(dateline * 1000);
        // 获取时间字面值
        Date date = calendar.getTime();
        String dateLabel = "";

        // 获取今天最后一刻的时间字面值
        Calendar endOfTodayCalendar = Calendar.getInstance();
        endOfTodayCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endOfTodayCalendar.set(Calendar.MINUTE, 59);
        // Only the hour and minute are moved to 23:59; the seconds and milliseconds stay at their
        // current values. A moment after that point gets the full year-month-day label.
        if (endOfTodayCalendar.before(calendar)) {
            // 晚于今天最后一刻，显示为"yyyy年MM月dd日"
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_year)
                            + "MM"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_month)
                            + "dd"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_day));
            // The resource strings are put into the pattern without quotes, so any ASCII letters
            // in them would be read as pattern letters.
            dateLabel = format.format(date);
            return dateLabel;
        }

        // 获取今天开始一刻的时间字面值
        Calendar beginningOfTodayCalendar = Calendar.getInstance();
        // All four fields are cleared so the boundary is exactly 00:00:00.000 today.
        beginningOfTodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginningOfTodayCalendar.set(Calendar.MINUTE, 0);
        beginningOfTodayCalendar.set(Calendar.SECOND, 0);
        beginningOfTodayCalendar.set(Calendar.MILLISECOND, 0);

        // before() is strict, so a stamp at exactly 00:00:00.000 today fails here and falls
        // through to the yesterday check.
        if (beginningOfTodayCalendar.before(calendar)) {
            // 晚于今天0点，显示为"HH:mm"
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            dateLabel = format.format(date);
            return dateLabel;
        }

        // 获取昨天开始一刻的时间字面值
        Calendar beginningOfYesterdayCalendar = (Calendar) beginningOfTodayCalendar.clone();
        // The yesterday boundary is cloned from midnight today, so Calendar handles month and year
        // rollover. On the first of a month it becomes the last day of the previous month.
        beginningOfYesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        if (beginningOfYesterdayCalendar.before(calendar)) {
            // 显示为"昨天"
            dateLabel = SixfootApp.getInstance2().getResources().getString(R.string.time_yesterday);
            return dateLabel;
        }

        // 获取本年开始一刻的时间字面值
        Calendar beginningOfYearCalendar = (Calendar) beginningOfTodayCalendar.clone();
        // Setting day 1 and January on the midnight clone gives 00:00 on the first day of the
        // current year. Older moments fall through to the full-date label.
        beginningOfYearCalendar.set(Calendar.DAY_OF_MONTH, 1);
        beginningOfYearCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        if (beginningOfYearCalendar.before(calendar)) {
            // 显示为"M月d日"
            SimpleDateFormat format = new SimpleDateFormat(
                    "M"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_month)
                            + "d"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_day));
            dateLabel = format.format(date);
            return dateLabel;
        }

        // 显示为"yyyy年MM月dd日"
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy"
                        + SixfootApp.getInstance2().getResources().getString(R.string.time_year)
                        + "MM"
                        + SixfootApp.getInstance2().getResources().getString(R.string.time_month)
                        + "dd"
                        + SixfootApp.getInstance2().getResources().getString(R.string.time_day));
        // The fallback covers moments at or before the start of this year.
        dateLabel = format.format(date);
        return dateLabel;
    }

    /**
     * Works like formatDate, except that the first boundary is the current instant rather than the
     * end of today. The yesterday, this-year and older labels add " HH:mm", while the today label
     * is time only.
     */
    public static String formatDateTime(long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeStamp * 1000);
        // 获取时间字面值
        Date date = calendar.getTime();
        String dateLabel = "";

        // 获取当前时间
        Calendar endOfTodayCalendar = Calendar.getInstance();
        // Any stamp that is not earlier than now, including one equal to now, gets the date-only
        // full label without a time.
        if (!endOfTodayCalendar.after(calendar)) {
            // 不早于当前时间，显示为"yyyy年MM月dd日"
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_year)
                            + "MM"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_month)
                            + "dd"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_day));
            dateLabel = format.format(date);
            return dateLabel;
        }

        // 获取今天开始一刻的时间字面值
        Calendar beginningOfTodayCalendar = Calendar.getInstance();
        beginningOfTodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        beginningOfTodayCalendar.set(Calendar.MINUTE, 0);
        beginningOfTodayCalendar.set(Calendar.SECOND, 0);
        beginningOfTodayCalendar.set(Calendar.MILLISECOND, 0);

        if (beginningOfTodayCalendar.before(calendar)) {
            // 晚于今天0点，显示为"HH:mm"
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            dateLabel = format.format(date);
            return dateLabel;
        }

        // 获取昨天开始一刻的时间字面值
        Calendar beginningOfYesterdayCalendar = (Calendar) beginningOfTodayCalendar.clone();
        beginningOfYesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);
        if (beginningOfYesterdayCalendar.before(calendar)) {
            // 显示为"昨天 HH:mm"
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // The yesterday word and the time are joined with a single space.
            dateLabel = SixfootApp.getInstance2().getResources().getString(R.string.time_yesterday) + " " + format.format(date);
            return dateLabel;
        }

        // 获取本年开始一刻的时间字面值
        Calendar beginningOfYearCalendar = (Calendar) beginningOfTodayCalendar.clone();
        beginningOfYearCalendar.set(Calendar.DAY_OF_MONTH, 1);
        beginningOfYearCalendar.set(Calendar.MONTH, Calendar.JANUARY);
        if (beginningOfYearCalendar.before(calendar)) {
            // 显示为"M月d日 HH:mm"
            SimpleDateFormat format = new SimpleDateFormat(
                    "M"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_month)
                            + "d"
                            + SixfootApp.getInstance2().getResources().getString(R.string.time_day)
                            + " HH:mm");
            dateLabel = format.format(date);
            return dateLabel;
        }

        // 显示为"yyyy年MM月dd日 HH:mm"
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy"
                        + SixfootApp.getInstance2().getResources().getString(R.string.time_year)
                        + "MM"
                        + SixfootApp.getInstance2().getResources().getString(R.string.time_month)
                        + "dd"
                        + SixfootApp.getInstance2().getResources().getString(R.string.time_day)
                        + " HH:mm");
        dateLabel = format.format(date);
        return dateLabel;
    }

}
