/*
 * Turns raw track values (metres, m/s, milliseconds, elevations) into display strings and maps
 * track type and difficulty keys to display names read from string-array resources. Every method
 * is static and stateless apart from one shared DecimalFormat.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.DateTimeUtils;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class TrackDataFormater {
    private final static String TAG = "TrackDataFormater";
    private final static float MS_KMH = 3.6f;
    private final static int M_IN_KM = 1000;

    /**
     * Shows up to two decimals and drops trailing zeros, so 2.50 prints as "2.5" and 3.00 as "3".
     */
    private final static DecimalFormat formatDistance = new DecimalFormat("0.##");

    public static String formatDistance(float distanceInMetres) {

        // The comparison is strict: exactly 1000 m falls to the metre branch as "1000", while 2500
        // m gives "2.5". The returned string has no unit, so the caller must tell the two cases
        // apart.
        if (distanceInMetres > M_IN_KM) {
            return formatDistance.format(distanceInMetres / M_IN_KM);
        } else {
            return String.format(Locale.getDefault(), "%.0f", distanceInMetres);
        }
    }

    /**
     * Always converts to kilometres, so 800 m gives "0.8".
     */
    public static String formatDistanceKm(float distanceInMetres) {
        float distance = distanceInMetres / 1000;
        Logger.t(TAG).d("[formatDistanceKm] " + distance);

        return formatDistance.format(distance);
    }


    /**
     * Uses the same strict 1000 m split as formatDistance, but appends a unit suffix matching the
     * branch.
     */
    public static String formatDistanceWithUnit(float distanceInMetres) {
        if (distanceInMetres > M_IN_KM)
            return formatDistance.format(distanceInMetres / M_IN_KM) + "公里";
        else
            return String.format(Locale.getDefault(), "%.0f米", distanceInMetres);
    }

    public static String formatStartEndDate(long date) {
        return DateTimeUtils.getYYYYMMDDHHMMDateTime(date);
    }

    public static String formatDuration(long milliseconds) {
        return DateTimeUtils.getFormatDateTime(milliseconds);
    }

    /**
     * Floors before formatting, so 12.9 gives "12" and -0.5 gives "-1".
     */
    public static String formatElevation(double value) {
       return String.format(Locale.getDefault(), "%.0f", Math.floor(value));
    }
    public static String formatElevation(float value) {
        return String.format(Locale.getDefault(), "%.0f", Math.floor(value));
    }

    public static String formatSpeed(double ms) {
        // Converts m/s to km/h with one decimal: 2.5 m/s gives "9.0". The default locale may use a
        // comma as the decimal separator.
        return String.format(Locale.getDefault(), "%.1f", ms * MS_KMH);
    }
    public static String formatSpeed(float ms) {

        return String.format(Locale.getDefault(), "%.1f", ms * MS_KMH);
    }

    public static String formatPace(long millisecond) {
        return DateTimeUtils.formatSpeedPace(millisecond);
    }

    /**
     * Empty and special keys return fixed labels. Any other key is found in one resource array,
     * and the name at the same position in the other array is returned, so the two arrays must
     * stay aligned.
     */
    public static String getTripTypeName(Context context, String key) {
        if(TextUtils.isEmpty(key)){
            return "其它";
        }

        if(key.equals("import")){
            return "导入";
        }
        if(key.equals("measure")){
            return "规划";
        }


        String[] names = context.getResources().getStringArray(R.array.trackSportTypeWithIcon);
        String[] keys = context.getResources().getStringArray(com.velneria.ads.R.array.w);

        List<String> keyList = Arrays.asList(keys);

        int index = keyList.indexOf(key);
        // An unknown key falls back to the first name, not to the empty-key label.
        if(index == -1){
            index = 0;
        }

        return names[index];

    }

    /**
     * Works like getTripTypeName but reads a different names array, which must be aligned with the
     * same keys array.
     */
    public static String getTripTypeNameWithoutIcon(Context context, String key) {
        if(TextUtils.isEmpty(key)){
            return "其它";
        }

        if(key.equals("import")){
            return "导入";
        }
        if(key.equals("measure")){
            return "规划";
        }



        String[] names = context.getResources().getStringArray(com.velneria.ads.R.array.v);
        String[] keys = context.getResources().getStringArray(com.velneria.ads.R.array.w);

        List<String> keyList = Arrays.asList(keys);

        int index = keyList.indexOf(key);
        if(index == -1){
            index = 0;
        }

        return names[index];

    }

    /**
     * Has no special keys: an empty key gives a fixed label, and an unknown key gives the first
     * entry of the names array.
     */
    public static String getTripDifficultyName(Context context, String key) {
        if(TextUtils.isEmpty(key)){
            return "其它";
        }


        String[] names = context.getResources().getStringArray(com.velneria.ads.R.array.s);
        String[] keys = context.getResources().getStringArray(com.velneria.ads.R.array.r);

        List<String> keyList = Arrays.asList(keys);

        int index = keyList.indexOf(key);
        if(index == -1){
            index = 0;
        }

        return names[index];

    }
}
