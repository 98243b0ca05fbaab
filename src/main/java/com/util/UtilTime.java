/*
 * Converts calendar dates to epoch milliseconds and formats them as yyyy-MM-dd in the default time
 * zone. Day offsets build lists of seven consecutive dates. formatDate and formatSeconds share the
 * static calendar, overwriting its time on every call.
 */
package com.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class UtilTime
{
	private static GregorianCalendar calendar = new GregorianCalendar();

	public static long toMillis(int year, int month, int day)
	{
		// GregorianCalendar months start at 0, so month 7 becomes index 6. The time is local
		// midnight.
		int monthOne = month - 1;
		GregorianCalendar tempCalendar = new GregorianCalendar(year, monthOne,
				day);
		return tempCalendar.getTimeInMillis();
	}

	public static long parseMillis(String year, String month, String day)
	{
		// parseInt throws NumberFormatException on non-numeric parts.
		return toMillis(Integer.parseInt(year), Integer.parseInt(month),
				Integer.parseInt(day));
	}

	public static String getDateAfterDays(int days)
	{
		return getDateOffset(currentMillis(), days);
	}

	public static String formatDate(long millis)
	{
		calendar.setTimeInMillis(millis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(calendar.getTime());
	}

	public static String getDateOffset(long currentDateMills, int offset)
	{
		GregorianCalendar tempCalendar = new GregorianCalendar();
		tempCalendar.setTimeInMillis(currentDateMills);
		// Adding days rolls over month and year: 3 days after the 30th of a 31-day month is the
		// 2nd of the next month.
		tempCalendar.add(GregorianCalendar.DAY_OF_MONTH, offset);
		return formatDate(tempCalendar.getTimeInMillis());
	}

	public static List<String> getWeekDates()
	{
		List<String> weekDates = new ArrayList<String>();
		// Offset 0 is today, so the list holds today plus the next six days.
		for (int i = 0; i < 7; i++)
		{
			weekDates.add(getDateAfterDays(i));
		}
		return weekDates;
	}

	public static List<String> getWeekDatesFrom(String startDate)
	{
		// Null or empty input gives null rather than a list.
		if (startDate == null || "".equals(startDate))
			return null;

		long startDateMills = dateStringToMillis(startDate);
		Log.d("kb", UtilTime.formatDate(dateStringToMillis("2014-7-20")));
		UtilTime.formatDate(startDateMills);

		List<String> weekDates = new ArrayList<String>();
		// Offsets 1 to 7, so the list starts the day after startDate and leaves startDate out.
		for (int i = 1; i < 8; i++)
		{
			weekDates.add(getDateOffset(startDateMills, i));
		}
		return weekDates;
	}

	public static long currentMillis()
	{
		GregorianCalendar tempCalendar = new GregorianCalendar();
		return tempCalendar.getTimeInMillis();
	}

	public static long dateStringToMillis(String datetime)
	{
		// Expects at least three dash-separated numeric parts. Single-digit month or day parts
		// parse fine.
		String[] array = datetime.split("-");
		int year = Integer.parseInt(array[0]);
		int month = Integer.parseInt(array[1]);
		int day = Integer.parseInt(array[2]);
		return toMillis(year, month, day);
	}

	public static String formatSeconds(long seconds)
	{
		// Turns seconds into milliseconds before formatting in the default zone.
		long millis = seconds * 1000;
		calendar.setTimeInMillis(millis);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(calendar.getTime());
	}

	public static String toDateString(String dateTimeString)
	{

		// parse reads from the start of the text and may ignore trailing characters. Text that
		// does not fit the pattern ends in the catch and returns null.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		String returnString = null;
		try
		{
			date = f.parse(dateTimeString);
			SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd");
			returnString = ff.format(date);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return returnString;
	}
}
