package com.belvivex.circlelib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for the circle lists.
 */
public class CircleDateUtil {

    /**
     * Milliseconds since 1970 as text in the given pattern (e.g. "yyyy/MM/dd"), in the device's time zone.
     * Declared with ParseException, which its callers catch.
     */
    public static String longToString(long millis, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
