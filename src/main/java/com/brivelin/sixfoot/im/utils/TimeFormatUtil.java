/*
 * Turns a Unix timestamp in seconds into a short relative label, using the default time zone. Each
 * method builds a Calendar for the target and moves a second Calendar back through cutoffs
 * (future, start of today, start of yesterday, start of this year), returning at the first cutoff
 * the target lies after. Year, month, day and yesterday words are read from app string resources
 * on each call. formatRelativeDateTime adds HH:mm to older labels.
 */
package com.brivelin.sixfoot.im.utils;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 友好的时间提示工具
 *
 */
public class TimeFormatUtil {
    /**
     * 构造方法私有化，防止被实例化
     */
    private TimeFormatUtil() {
    }

    /**
     * 友好的时间提示，当查过今天时间，只显示时间。当超过一年时，显示年份
     *
     * @param timestamp
     * @return
     */
    public static String formatRelativeDate(long timestamp) {
        // A zero timestamp yields an empty string rather than a 1970 date.
        if (timestamp == 0) return "";

        Calendar target_calendar = Calendar.getInstance();
        // The input is in seconds; 1700000000 becomes 1700000000000 milliseconds.
        target_calendar.setTimeInMillis(timestamp * 1000l);
        Date target_date = target_calendar.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        // Seconds and milliseconds keep their current values, so the cutoff is today 23:59 plus
        // the current seconds.
        calendar.set(Calendar.MINUTE, 59);

        // 明天，则直接返回日期
        if (calendar.before(target_calendar)) {
            return new SimpleDateFormat("yyyy"+ SixfootApp.getInstance2().getResources().getString(R.string.time_year)+"MM"+ SixfootApp.getInstance2().getResources().getString(R.string.time_month)+"dd"+ SixfootApp.getInstance2().getResources().getString(R.string.time_day)).format(target_date);
        }

        // 当天，直接返回时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Calendar.before is strict, so a target at exactly 00:00:00.000 today falls through to
        // the yesterday label.
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.before(target_calendar)) {
            return new SimpleDateFormat("HH:mm").format(target_date);
        }

        // 昨天
        calendar.add(Calendar.DATE, -1);
        // The calendar now holds midnight yesterday, covering a full day before today.
        if (calendar.before(target_calendar)) {
            return SixfootApp.getInstance2().getResources().getString(R.string.time_yesterday);
        }

        // Step back to today first, so on 1 January this cutoff is the start of the current year.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // The cutoff is January 1 at 00:00, since the time was already cleared above.
        calendar.set(Calendar.MONTH, 0);
        if (calendar.before(target_calendar)) {
            return new SimpleDateFormat("M"+ SixfootApp.getInstance2().getResources().getString(R.string.time_month)+"d"+ SixfootApp.getInstance2().getResources().getString(R.string.time_day)).format(target_date);
        }

        // Targets before this year show the full year, month and day.
        return new SimpleDateFormat("yyyy"+ SixfootApp.getInstance2().getResources().getString(R.string.time_year)+"MM"+ SixfootApp.getInstance2().getResources().getString(R.string.time_month)+"dd"+ SixfootApp.getInstance2().getResources().getString(R.string.time_day)).format(target_date);
    }

    /**
     * 综合date和time的友好提示
     *
     * @param timestamp
     * @return
     */
    public static String formatRelativeDateTime(long timestamp) {
        if (timestamp == 0) return "";

        Calendar target_calendar = Calendar.getInstance();
        target_calendar.setTimeInMillis(timestamp * 1000l);
        Date target_date = target_calendar.getTime();

        Calendar calendar = Calendar.getInstance();
        // Any target at or after the current instant is treated as future and shown as a full date
        // without time.
        if (!calendar.after(target_calendar)) {
            // 明天，则直接返回日期
            return new SimpleDateFormat("yyyy"+ SixfootApp.getInstance2().getResources().getString(R.string.time_year)+"MM"+ SixfootApp.getInstance2().getResources().getString(R.string.time_month)+"dd"+ SixfootApp.getInstance2().getResources().getString(R.string.time_day)).format(target_date);
        }

        // 当天，直接返回时间
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.before(target_calendar)) {
            return new SimpleDateFormat("HH:mm").format(target_date);
        }

        // 昨天
        calendar.add(Calendar.DATE, -1);
        // A target on yesterday's date yields the yesterday word, a space, then its HH:mm time.
        if (calendar.before(target_calendar)) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return SixfootApp.getInstance2().getResources().getString(R.string.time_yesterday) + " " + formatter.format(target_date);
        }

        // Return to today's midnight first, so that on January 1 the cutoff stays in the current
        // year.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, 0);
        if (calendar.before(target_calendar)) {
            return new SimpleDateFormat("M"+ SixfootApp.getInstance2().getResources().getString(R.string.time_month)+"d"+ SixfootApp.getInstance2().getResources().getString(R.string.time_day)+" HH:mm").format(target_date);
        }

        // Older targets get the full date followed by HH:mm.
        return new SimpleDateFormat("yyyy"+ SixfootApp.getInstance2().getResources().getString(R.string.time_year)+"MM"+ SixfootApp.getInstance2().getResources().getString(R.string.time_month)+"dd"+ SixfootApp.getInstance2().getResources().getString(R.string.time_day)+" HH:mm").format(target_date);
    }
}
