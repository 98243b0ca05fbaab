/*
 * Reads and writes strings in one private SharedPreferences file that is opened once and cached in
 * a static field.
 */
package com.dallara.shadow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsUtils {
    public static final String SP_NAME = "xm_adv_log_sp";
    public static SharedPreferences prefs = null;


    /**
     * Only the first call's context is used, via its application context; later calls return the
     * cached instance and ignore their context.
     */
    public static SharedPreferences getPrefs(Context context) {
        if (null == prefs) {
            prefs = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }


    public static void putString(Context context, String key, String value) {
        SharedPreferences preferences = getPrefs(context);
        // apply commits to memory at once and writes to disk asynchronously, with no result
        // reported back.
        preferences.edit().putString(key, value).apply();
    }


    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = getPrefs(context);
        // Returns defValue when the key has never been stored.
        return prefs.getString(key, defValue);
    }

    public static boolean contains(Context context, String key) {
        // A null or empty key returns false without opening the preferences.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        SharedPreferences prefs = getPrefs(context);
        return prefs.contains(key);
    }
}
