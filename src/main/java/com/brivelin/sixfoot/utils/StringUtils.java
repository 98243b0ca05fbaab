/*
 * Static helpers that turn times, durations, dates and numbers into display strings and make
 * compact random IDs. The date helpers share static SimpleDateFormat instances that use the
 * default locale and time zone. They return an empty string for null input, or for a non-positive
 * millisecond count, and also when formatting throws.
 */
package com.brivelin.sixfoot.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class StringUtils {
	
	/**
	 * These formatters are single shared instances used by every caller.
	 */
	private static SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm");
	private static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public static String randomUuid() {
		// Removing the four dashes leaves 32 hexadecimal characters.
		return UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * 时分秒
	 * @param time
	 * @return
	 */
	public static String formatHms(double time) {
		StringBuilder result = new StringBuilder();
		// Example: 3725.5 seconds gives hour 1 and minute 62 − 60 = 2. Because of the cast, (int)
		// 3725.5 % 60 gives second 5, so the result is "01:02:05". Hours of 100 or more print all
		// their digits.
		int hour = (int) (time / 3600);
		if(hour < 10) {
			result.append("0" + hour);
		} else {
			result.append(hour);
		}
		result.append(":");
		int minute = (int) (time / 60) - hour * 60;
		if(minute < 10) {
			result.append("0" + minute);
		} else {
			result.append(minute);
		}
		result.append(":");
		int second = (int) time % 60;
		if(second < 10) {
			result.append("0" + second);
		} else {
			result.append(second);
		}
		return result.toString();
	}
	
	/**
	 * 时分
	 * @param millis
	 * @return
	 */
	public static String formatTimeOfDay(long millis) {
		String s = "";
		try {
			// Zero or negative millis counts as unset and gives "".
			if (millis <= 0) {
				s = "";
			} else {
				Date d = new Date(millis);
				s = timeFormat.format(d);
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	public static String formatDateMinute(Date date) {
		String s = "";
		try {
			if (date == null) {
				s = "";
			} else {
				s = dateMinuteFormat.format(date);
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	public static long currentTimeSeconds() {
		// Integer division drops the partial second.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * Same computation as formatHms: 59.9 gives "00:00:59", since the fraction is truncated.
	 */
	public static String formatElapsed(double elapsed) {
		StringBuilder result = new StringBuilder();
		int hour = (int) (elapsed / 3600);
		if(hour < 10) {
			result.append("0" + hour);
		} else {
			result.append(hour);
		}
		result.append(":");
		int minute = (int) (elapsed / 60) - hour * 60;
		if(minute < 10) {
			result.append("0" + minute);
		} else {
			result.append(minute);
		}
		result.append(":");
		int second = (int) elapsed % 60;
		if(second < 10) {
			result.append("0" + second);
		} else {
			result.append(second);
		}
		return result.toString();
	}

	public static String formatTime(Date date) {
		String s = "";
		try {
			if (date == null) {
				s = "";
			} else {
				s = timeFormat.format(date);
			}
		} catch (Exception e) {
		}
		return s;
	}

	public static String formatDecimal(double d) {
		// At most two decimals and no trailing zeros, for example 3.14159 → "3.14" and 2.0 → "2".
		DecimalFormat df = new DecimalFormat("#.##");
		return df.format(d);
	}

	public static String formatMonthDay(Date date) {
		String s = "";
		try {
			if (date == null) {
				s = "";
			} else {
				s = monthDayFormat.format(date);
			}
		} catch (Exception e) {
		}
		return s;
	}

	public static String formatDateTimeSeconds(Date date) {
		String s = "";
		try {
			if (date == null) {
				s = "";
			} else {
				s = dateTimeFormat.format(date);
			}
		} catch (Exception e) {
		}
		return s;
	}
}
