/*
 * Static helpers that turn second counts into clock-style or Chinese duration text, format Date
 * values with a new SimpleDateFormat each time, and shift epoch times between local and UTC by the
 * zone's raw offset. Every epoch-time helper first treats values below 9999999999 as seconds and
 * multiplies them by 1000.
 */
package com.brivelin.sixfoot.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /**
     * 秒（sec）格式化
     * @param seconds_ sec
     * @return e.g. 03:35:40
     */
    public static String formatDuration(long seconds_) {
        // Negative input gives "-". Hours and then minutes are peeled off by integer division:
        // 3725 gives 1 h, the remaining 125 s give 2 min, leaving 5 s, so the result is "1:02:05";
        // 125 alone gives "02:05".
        if (seconds_ < 0) {
            return "-";
        }
        long hours = 0;
        if (seconds_ >= 3600) {
            hours = seconds_ / 3600;
            seconds_ -= hours * 3600;
        }
        long minutes = 0;
        if (seconds_ >= 60) {
            minutes = seconds_ / 60;
            seconds_ -= minutes * 60;
        }
        long seconds = seconds_;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 秒（sec）转换为中文形式的时间日期
     * @param seconds_ sec
     * @return e.g. 3小时35分钟
     */
    public static String formatDurationCn(long seconds_) {
        if (seconds_ < 0) {
            return "-";
        }
        long hours = 0;
        if (seconds_ >= 3600) {
            hours = seconds_ / 3600;
            seconds_ -= hours * 3600;
        }
        long minutes = 0;
        if (seconds_ >= 60) {
            minutes = seconds_ / 60;
            seconds_ -= minutes * 60;
        }
        long seconds = seconds_;
        // Leftover seconds are dropped once there are hours or minutes: 3725 gives "1小时2分钟", while
        // 45 gives "45秒".
        if (hours > 0) {
            return String.format(Locale.US, "%d小时%01d分钟", hours, minutes);
        }
        if (minutes > 0) {
            return String.format(Locale.US, "%01d分钟", minutes);
        }
        return String.format(Locale.US, "%01d秒", seconds);
    }

    /**
     * 秒（sec）格式化
     * @param seconds_ sec
     * @return e.g.03'40''
     */
    public static String formatDurationShort(long seconds_) {
        if (seconds_ < 0) {
            return "-";
        }
        long hours = 0;
        if (seconds_ >= 3600) {
            hours = seconds_ / 3600;
            seconds_ -= hours * 3600;
        }
        long minutes = 0;
        if (seconds_ >= 60) {
            minutes = seconds_ / 60;
            seconds_ -= minutes * 60;
        }
        long seconds = seconds_;
        if (hours > 0) {
            // Hours, minutes and seconds are colon-separated: 3700 s gives "1:01:40".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        // Under an hour the result uses apostrophes: 220 gives 03'40''.
        return String.format(Locale.US, "%02d'%02d\'\'", minutes, seconds);
    }

    /**
     * 格式化时间
     */
    public static String formatDateTime(Date date){
        // Each call builds its own formatter in the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * e.g. 12-10 18:00
     */
    public static String formatShortDateTime(Date date){
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date){
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /**
     * 本地时间 -> 世界标准时间 即(毫秒)，秒级输入先换算为毫秒
     */
    public static long toUtcMillis(long timeMillis){
        // Example: 1500000000 is below the threshold, so it becomes 1500000000000 ms; a value
        // already in milliseconds passes unchanged.
        if (timeMillis < 9999999999L){
            timeMillis = timeMillis * 1000;
        }
        // getRawOffset ignores daylight saving; in a zone at UTC+8 this subtracts 28800000 ms.
        timeMillis = timeMillis - TimeZone.getDefault().getRawOffset();
        return timeMillis;
    }

    /**
     * 世界标准时间(毫秒)  ->  本地时间，秒级输入先换算为毫秒
     */
    public static long toLocalMillis(long timeMillis){
        if (timeMillis < 9999999999L){
            timeMillis = timeMillis * 1000;
        }
        // The inverse of toUtcMillis: the raw offset is added, so at UTC+8 this adds 28800000 ms.
        timeMillis = timeMillis + TimeZone.getDefault().getRawOffset();
        return timeMillis;
    }

    /**
     * 时间统一为毫秒：秒级输入（同 toUtcMillis 的规则）换算为毫秒，不做时区换算
     */
    public static long normalizeTime(long time){
        if (time < 9999999999L){
            time = time * 1000;
        }
        return time;
    }

}
