/*
 * Maps a compass bearing in degrees to one of eight Chinese direction names, exact only at the
 * four cardinal points.
 */
package com.brivelin.sixfootPro.utils;

public class BearingUtils {

    private static final String NORTH = "正北";
    private static final String E_N = "东北";
    private static final String EAST = "正东";
    private static final String E_S = "东南";
    private static final String SOUTH = "正南";
    private static final String S_S = "西南";
    private static final String WEST = "正西";
    private static final String S_N = "西北";

    /**
     * The bearing is truncated to an int first, so 89.9 becomes 89 and returns 东北; values above
     * 360 return null.
     */
    public static String getBearingName(double bearing) {
        int value= (int) bearing;

        if (value == 0 || value == 360) return NORTH;
        if (value<90) return E_N;
        if (value ==90) return EAST;
        if (value<180) return E_S;
        if (value ==180) return SOUTH;
        if (value<270) return S_S;
        if (value ==270) return WEST;
        if (value<360) return S_N;

        return null;
    }
}
