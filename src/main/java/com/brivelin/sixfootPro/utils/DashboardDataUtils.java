/*
 * Keeps which data type each of the six track-dashboard slots shows, as a SparseIntArray from slot
 * position to a DATA_* code. The map is loaded lazily, either from a comma-separated preference
 * string or from a default arrangement, and every change writes the whole map back. Both getters
 * load the map when it is null, so one of them must run before updateDashboardDataPoint, which
 * uses dataMap directly.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

import java.util.Objects;

/**
 * Description:关于轨迹界面仪表盘的一些工具类
 */
public class DashboardDataUtils {

    public static final int DATA_DISTANCE = 0;
    public static final int DATA_DURATION = 1;
    public static final int DATA_MOVE_DURATION = 2;
    public static final int DATA_SPEED = 3;
    public static final int DATA_SPEED_MAX = 4;
    public static final int DATA_SPEED_AVG = 5;
    public static final int DATA_SPEED_PACE = 6;
    public static final int DATA_ELEVATION = 7;
    public static final int DATA_ELEVATION_MAX = 8;
    public static final int DATA_ELEVATION_MIN = 9;
    public static final int DATA_ACCUMULATE_UPHILL = 10;
    public static final int DATA_ACCUMULATE_DOWNHILL = 11;
    private static final int CAPACITY = 6;
    private static final String KEY_FOR_MAP = "DashboardDataMap";
    private static final String SPLIT = ",";
    /**
     * Default slot order: distance, duration, elevation, speed, uphill, downhill.
     */
    private static final int[] DEFAULT_ARRANGE = {0, 1, 7, 3, 10, 11};
    /**
     * Process-wide cache shared by every call; keys are slot positions 0..n-1 and values are
     * DATA_* codes.
     */
    private static SparseIntArray dataMap;

    public static String[] getDataValueDefault(Context context, int index) {
        if (dataMap == null) {
            String dataString = EasySharePreference.getPrefInstance(context).getString(KEY_FOR_MAP, null);
            if (TextUtils.isEmpty(dataString)) {
                generateDefaultDataMap();
            }
            else {
                convertStringToSparseArray(dataString);
            }
        }
        String[] unitAndValue = new String[2];
        // Both resource arrays are indexed by the data code, not by the slot, so under the default
        // arrangement slot 2 reads entry 7 (elevation) of each array.
        unitAndValue[0] = context.getResources().getStringArray(R.array.dashboardDataValueDefault)[dataMap.get(index)];
        unitAndValue[1] = context.getResources().getStringArray(com.velneria.ads.R.array.dashboardDataLabel)[dataMap.get(index)];
        return unitAndValue;
    }

    public static int getDashboardDataPoint(Context context, int index) {
        if (dataMap == null) {
            String dataString = EasySharePreference.getPrefInstance(context).getString(KEY_FOR_MAP, null);
            if (TextUtils.isEmpty(dataString)) {
                generateDefaultDataMap();
            }
            else {
                convertStringToSparseArray(dataString);
            }
        }
        // SparseIntArray.get yields 0 for a position with no entry, and 0 is the distance code.
        return dataMap.get(index);
    }

    public static void updateDashboardDataPoint(Context context, int position, int value) {
        dataMap.put(position, value);
        String result = convertSparseArrayToString();
        EasySharePreference.getEditorInstance(context).putString(KEY_FOR_MAP, result).apply();
    }

    private static String convertSparseArrayToString() {
        if (dataMap != null) {
            StringBuilder stringBuilder = new StringBuilder(CAPACITY);
            for (int i = 0; i < dataMap.size(); i++) {
                // Reads by position i, so it relies on the keys being exactly 0..size-1; the
                // default map serialises to "0,1,7,3,10,11".
                int data = dataMap.get(i);
                stringBuilder.append(data);
                stringBuilder.append(SPLIT);
            }
            // Drops the separator left after the last value by the loop.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            return stringBuilder.toString();
        }
        else {
            return null;
        }
    }

    private static void convertStringToSparseArray(String source) {
        Objects.requireNonNull(source);
        String[] sourceArray = source.split(SPLIT);
        dataMap = new SparseIntArray(CAPACITY);
        for (int i = 0; i < sourceArray.length; i++) {
            // A stored "3,0" gives slot 0 speed and slot 1 distance; a non-numeric piece makes
            // parseInt throw NumberFormatException.
            int code = Integer.parseInt(sourceArray[i]);
            dataMap.put(i, code);
        }
    }

    private static void generateDefaultDataMap() {
        dataMap = new SparseIntArray(CAPACITY);
        for (int i = 0; i < CAPACITY; i++) {
            dataMap.put(i, DEFAULT_ARRANGE[i]);
        }
    }
}
