package com.brivelin.sixfoot.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pulls values out of the links the app's QR codes carry.
 */
public class RegexUtils {

    private static final Pattern TRIP_ID = Pattern.compile("/trip/(\\d+)");

    /**
     * The trip id of a trip link such as ".../trip/123/nav_to/" or ".../mobile/trip/123/"; 0 when
     * the text holds none.
     */
    public static long extractTripId(String url) {
        Matcher matcher = TRIP_ID.matcher(url);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }
}
