/*
 * Turns epoch milliseconds into date strings, turns second counts into clock, spoken, pace and
 * chart labels, and shifts or parses timestamps. Each date method builds its own SimpleDateFormat
 * per call with the default locale and time zone, so no formatter instance is shared between
 * threads. The duration methods split seconds into hours, minutes and seconds with the same
 * subtract-as-you-go steps and differ only in their output pattern.
 */
package com.brivelin.sixfoot.lib.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils
{
    /**
     * Milliseconds per second, used by getGMT and getUTC to scale timestamps given in seconds.
     */
    public static final int ONE_SECOND = 1000;
    
	/**
	 * 以标准格式显示时间 yyyy-MM-dd HH:mm
	 * @param aDateTime long
	 * @return  given date time.
	 */
	public static String getYYYYMMDDHHMMDateTime(long aDateTime)
    {

		SimpleDateFormat formatter =
				new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		String str = formatter.format(new Date(aDateTime));
		return str;
	}
	/**
	 * 以标准格式显示时间 yyyy-MM-dd
	 * @param aDateTime long
	 * @return  given date time.
	 */
	public static String getYYYYMMDDDateTime(long aDateTime)
    {

		SimpleDateFormat formatter =
				new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		String str = formatter.format(new Date(aDateTime));
		return str;
	}
	/**
	 * 以标准格式显示时间 yyyy-MM-dd-HH-mm
	 * @param aDateTime long
	 * @return  given date time.
	 */
	public static String getYYYYMMDDDateTime2(long aDateTime)
    {

		SimpleDateFormat formatter =
				new SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault());
		String str = formatter.format(new Date(aDateTime));
		return str;

	}

    /**
     * 以标准格式显示时间 yyyy-MM-dd HH:mm:ss
     * @param aDateTime long
     * @return  given date time.
     */
    public static String getYYYYMMDDDateTime3(long aDateTime)
    {

        SimpleDateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String str = formatter.format(new Date(aDateTime));
        return str;

    }
	/**
	 * 以标准格式显示时间 MM-dd
	 * @param aDateTime long
	 * @return  given date time.
	 */
	public static String getMMDDDateTime(long aDateTime)
    {

		SimpleDateFormat formatter =
				new SimpleDateFormat("MM-dd", Locale.getDefault());
		String str = formatter.format(new Date(aDateTime));
		return str;

	}
    /**
     * 以标准格式显示时间 MM月dd日
     * @param aDateTime long
     * @return  given date time.
     */
    public static String getMMDDDateTime2(long aDateTime)
    {

        SimpleDateFormat formatter =
                new SimpleDateFormat("MM月dd日", Locale.getDefault());
        String str = formatter.format(new Date(aDateTime));
        return str;

    }

	/**
	 * Time period converts time [hours, minutes, seconds] Format
	 * @param time Time period (seconds)
	 * @return time format
	 */
	public static String getFormatDateTime(long time)
    {
		// Input is in seconds: 3725 gives h = 1 and leaves 125, then m = 2 and s = 5, formatted as
		// "1:02:05"; 125 alone gives "02:05", because the hour field is dropped when it is zero.
		long h = 0;
		long m = 0;
		long s = 0;
		// 是否超过一小时
		if (time >= 3600)
        {
			h = time / 3600; // 小时数
			time = time - (3600 * h);
		}
		// 是否超过一分钟
		if (time >= 60)
        {
			m = time / 60; // 分钟数
			time = time - (60 * m);
		}
		s = time;

		return h > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s) :
                String.format(Locale.getDefault(), "%02d:%02d", m, s);
	}

	public static String formatElapsedTimeForTTS(long time)
    {
		// A negative duration returns "-" instead of a spelled-out time.
		if (time < 0)
			return "-";

		long h = 0;
		long m = 0;
		long s = 0;
		// 是否超过一小时
		if (time >= 3600)
        {
			h = time / 3600; // 小时数
			time = time - (3600 * h);
		}
		// 是否超过一分钟
		if (time >= 60)
        {
			m = time / 60; // 分钟数
			time = time - (60 * m);
		}
		s = time;

        // Leading zero units are dropped: 65 seconds yields "1分钟5秒", while 3605 keeps its zero
        // minutes as "00" in the hour form.
        if(h > 0)
            return String.format(Locale.US, "%d小时%02d分钟%02d秒",
                    h, m, s);
        else if(m > 0)
            return String.format(Locale.US, "%d分钟%d秒",
                    m, s);
        else
            return String.format(Locale.US, "%02d秒", s);
	}

    public static String formatSpeedPace(long time)
    {
        long h = 0;
        long m = 0;
        long s = 0;
        // 是否超过一小时
        if (time >= 3600)
        {
            h = time / 3600; // 小时数
            time = time - (3600 * h);
        }
        // 是否超过一分钟
        if (time >= 60)
        {
            m = time / 60; // 分钟数
            time = time - (60 * m);
        }
        s = time;

        // Pace uses ' after minutes and '' after seconds: 330 gives "05'30''", and 3930 gives
        // "1:05'30''".
        return h > 0 ? String.format(Locale.US, "%d:%02d'%02d''", h, m, s) :
                String.format(Locale.US, "%02d'%02d''", m, s);
    }

    public static String getBestReadableTimeForChart(long time)
    {
        if (time < 0)
            return "-";

        long h = 0;
        long m = 0;
        // 是否超过一小时
        if (time >= 3600)
        {
            h = time / 3600; // 小时数
            time = time - (3600 * h);
        }
        // 是否超过一分钟
        if (time >= 60)
        {
            // Leftover seconds are never used, so chart labels drop them.
            m = time / 60; // 分钟数
        }

        // Hours print as a one-decimal fraction: 5400 gives h = 1 and m = 30, so 1 + 30/60 prints
        // as "1.5小时"; below an hour only whole minutes show, so 59 seconds prints as "0分钟".
        if(h > 0)
            return String.format(Locale.US, "%.1f小时", ((float) h + ((float) m / 60F)));
        else
            return String.format(Locale.US, "%d分钟", m);
    }

	public static long getGMT(long timestamp)
    {
		// Values below 9999999999 are treated as seconds and scaled to milliseconds, so 1000
		// becomes 1,000,000; getRawOffset is the standard offset and ignores daylight saving.
		if(timestamp < 9999999999L)
            timestamp *= ONE_SECOND;
		return timestamp - ( TimeZone.getDefault().getRawOffset() );
	}

	public static long getUTC(long timestamp)
    {
		if(timestamp < 9999999999L)
            timestamp *= ONE_SECOND;
		// Detects seconds the same way as getGMT, but adds the raw offset instead of subtracting
		// it.
		return timestamp + ( TimeZone.getDefault().getRawOffset() );
	}

	@SuppressLint("SimpleDateFormat")
    public static long getLongTime(String time)
    {
		// Unlike the formatters above, this one uses the default format locale implicitly, and it
		// reads the fields in the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try
        {
			date = formatter.parse(time);
		} catch (ParseException e)
        {
			e.printStackTrace();
			// An unparseable string prints its stack trace, and -1 is returned as the failure
			// marker.
			return -1;
		}
		return date.getTime();
	}
}
