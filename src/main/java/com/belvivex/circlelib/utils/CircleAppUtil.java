package com.belvivex.circlelib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Device and window helpers of the circle screens: MIUI check, status bar text colour, soft keyboard.
 */
public class CircleAppUtil {

    public static boolean isMIUI() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Dark status bar text (for a light title bar).
     */
    public static void StatusBarLightMode(Activity activity) {
        StatusBarTextColorHelper.statusBarMode(activity, true);
    }

    /**
     * Light status bar text (for a dark or transparent title bar).
     */
    public static void StatusBarNightMode(Activity activity) {
        StatusBarTextColorHelper.statusBarMode(activity, false);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Hides the keyboard of the activity's focused view, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            hideSoftInput(focus);
        }
    }
}
