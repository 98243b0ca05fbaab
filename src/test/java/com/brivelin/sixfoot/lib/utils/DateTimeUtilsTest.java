/*
 * Checks the duration, pace and spoken-time strings that DateTimeUtils builds from second counts,
 * and how getUTC tells seconds from milliseconds.
 */
package com.brivelin.sixfoot.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Durations and paces as the track screens and the voice show them. */
public class DateTimeUtilsTest {

    @Test
    public void durationsShowHoursOnlyWhenThereAreAny() {
        // 3725 s is 1 h 2 min 5 s; 125 s has no hours, so only minutes and seconds appear, both
        // padded to two digits.
        assertEquals("1:02:05", DateTimeUtils.getFormatDateTime(3725));
        assertEquals("02:05", DateTimeUtils.getFormatDateTime(125));
    }

    @Test
    public void paceIsMinutesAndSecondsPerKilometre() {
        assertEquals("05'30''", DateTimeUtils.formatSpeedPace(330));
        assertEquals("1:02'05''", DateTimeUtils.formatSpeedPace(3725));
    }

    @Test
    public void spokenDurations() {
        assertEquals("-", DateTimeUtils.formatElapsedTimeForTTS(-1));
        // A lone seconds value is padded to two digits, as in 07秒, but not when it follows
        // minutes, as in 5秒.
        assertEquals("07秒", DateTimeUtils.formatElapsedTimeForTTS(7));
        assertEquals("1分钟5秒", DateTimeUtils.formatElapsedTimeForTTS(65));
        assertEquals("1小时02分钟05秒", DateTimeUtils.formatElapsedTimeForTTS(3725));
    }

    @Test
    public void secondsAreTakenForMillisecondsBelowTheThreshold() {
        // getUTC adds the zone's raw offset, which leaves out daylight saving; 1600000000 is read
        // as seconds and multiplied by 1000, so both calls give the same result.
        long offset = java.util.TimeZone.getDefault().getRawOffset();
        assertEquals(1600000000000L + offset, DateTimeUtils.getUTC(1600000000L));
        assertEquals(1600000000000L + offset, DateTimeUtils.getUTC(1600000000000L));
    }
}
