/*
 * Shows a toast with the given message on the activity's UI thread, and does nothing when the
 * activity is null or the flag is false.
 */
package com.brivelin.sixfoot.newepoch.utils;

import android.app.Activity;

import com.brivelin.common.General;

public class AlertUtil {

    public static void showAlert(final String msg, boolean iswifi, final Activity activity) {
        if (activity == null || !iswifi) {
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                General.showToast(activity, msg);
            }
        });
    }
}
