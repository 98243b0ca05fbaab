package com.belvivex.circlelib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelin.sixfoot.lib.SixfootLibApplication;

/**
 * Small key-value store of the circle and yueban screens (for example "yb_share_id", the yueban
 * just published, which the circle screens share into a circle). Kept in the app's preferences file
 * "circle_tiny_pref"; opened by init, or by the first read or write.
 */
public class CircleTinyPref {

    private static final CircleTinyPref INSTANCE = new CircleTinyPref();

    private SharedPreferences mPrefs;

    public static CircleTinyPref getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (mPrefs == null) {
            mPrefs = context.getApplicationContext().getSharedPreferences("circle_tiny_pref", Context.MODE_PRIVATE);
        }
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private SharedPreferences prefs() {
        init(SixfootLibApplication.getInstance());
        return mPrefs;
    }
}
