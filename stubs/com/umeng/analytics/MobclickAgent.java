/* Stand-in for Umeng analytics (com.umeng.analytics, not served): replaces the MobclickAgent the app
 * reports page and event counts to. Records nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {}
    public static void onEvent(Context context, String eventId, String label) {}
    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {}
    public static void onPageStart(String pageName) {}
    public static void onPageEnd(String pageName) {}
    public static void onResume(Context context) {}
    public static void onPause(Context context) {}
}
