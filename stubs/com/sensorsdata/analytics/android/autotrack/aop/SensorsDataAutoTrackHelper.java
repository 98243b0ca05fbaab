/* Stand-in for the Sensors Analytics SDK (com.sensorsdata, not served): replaces the SDK whose
 * auto-track calls and annotations its bytecode injection left in the app. Records nothing. */
package com.sensorsdata.analytics.android.autotrack.aop;

public class SensorsDataAutoTrackHelper {
    public static void trackViewOnClick(Object view) {}
    public static void trackDialog(Object dialog, int which) {}
    public static void trackMenuItem(Object host, Object menuItem) {}
    public static void trackRadioGroup(Object group, int checkedId) {}
}
