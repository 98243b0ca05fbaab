/*
 * Shows a toast through the context returned by SixfootLibApplication.getInstance(), cancelling
 * the previously shown toast first so a new message replaces the old one instead of queuing behind
 * it; both overloads share one static weak reference to the last toast.
 */
package com.brivelin.sixfoot.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.brivelin.sixfoot.lib.SixfootLibApplication;

import java.lang.ref.WeakReference;

/**
 * 弹出提示
 */
public class ToastGlobal {
    /**
     * Held weakly so the last toast can be collected; when cleared or never set, nothing is
     * cancelled.
     */
    private static WeakReference<Toast> toastWeakReference;
    SixfootLibApplication instance;

    public static void showToast(String msg) {
        // Null or empty messages show nothing and leave the stored toast untouched.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Context context = SixfootLibApplication.getInstance();
        if (context == null) {
            return;
        }

        Toast toast = null;

        if (toastWeakReference != null) {
            toast = toastWeakReference.get();
        }

        // Cancelling the earlier toast makes the new message appear at once.
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.show();

        toastWeakReference = new WeakReference<Toast>(toast);
    }

    public static void showToast(String msg, int duration) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        Context context = SixfootLibApplication.getInstance();
        if (context == null) {
            return;
        }

        Toast toast = null;

        if (toastWeakReference != null) {
            toast = toastWeakReference.get();
        }

        if (toast != null) {
            toast.cancel();
        }

        // The caller's duration goes straight to makeText, for example Toast.LENGTH_SHORT.
        toast = Toast.makeText(context, msg, duration);
        toast.show();

        // Remembered so the next call to either overload can cancel it.
        toastWeakReference = new WeakReference<Toast>(toast);
    }

}
