/*
 * Shows a text toast from any thread. Calls made on background threads are posted to the main
 * Looper first. One of two renderers is then chosen: a Toast subclass or a window overlay. Every
 * failure is printed and swallowed.
 */
package com.dallara.shadow.toast;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dallara.shadow.common.ActivityLifecycleManager;
import com.dallara.shadow.toast.overlay.CustomToast;
import com.dallara.shadow.utils.SystemUtils;

public class ToastUtil {

    /**
     * Bound to the main Looper when the class loads, so posted tasks run on the UI thread no
     * matter which thread first touches this class.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showOnMainThread(final Context context, final String text, final int duration) {
        if (isMainThread()) {
            showInternal(context, text, duration);
        } else {
            mainHandler.post(new ShowToastTask(context, text, duration));
        }
    }

    public final static String oppoModel = "OPPO R11";

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static boolean shouldUseCustomToast(Context context) {
        return SystemUtils.canShowSystemToast(context);
    }

    public static boolean isOppoR11() {
        return oppoModel.equals(Build.MODEL);
    }

    public static void showNow(Context context, String text, int duration) {
        showInternal(context, text, duration);
    }

    public static void showInternal(Context context, String text, int duration) {
        try {
            // The Toast subclass is used when SystemUtils.canShowSystemToast returns true or when
            // the device model equals oppoModel. Otherwise the overlay is used.
            if (shouldUseCustomToast(context) || isOppoR11()) {
                XMPrimaryToast.makeText(context, text, duration).show();
            } else {
                // The overlay path needs an Activity. Any other context is swapped for the current
                // Activity, and the toast is skipped if no Activity is known.
                if (!(context instanceof Activity)) {
                    context = ActivityLifecycleManager.getCurrentActivity();
                    if (context == null) return;
                }
                CustomToast.makeText(context, text, duration).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
