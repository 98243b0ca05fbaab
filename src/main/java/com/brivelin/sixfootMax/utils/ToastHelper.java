/*
 * Shows short toasts through two cached Toast instances, a primary one at the default position and
 * a secondary one centred. Each is created once from the application context, and later calls
 * reuse it by replacing text and duration before showing again; cancelToasts drops both references
 * so the next call builds fresh ones. Calls need a thread with a Looper; any exception during
 * creation or showing is printed and swallowed.
 */
package com.brivelin.sixfootMax.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import me.drakeet.support.toast.ToastCompat;

public final class ToastHelper {

    public static Toast primaryToast;
    public static Toast secondaryToast;

    // 是否使用 ToastCompat 显示 Toast
    public static boolean useCompatToast() {
        // Read both at creation and at show time; the ToastCompat cast in the show step only holds
        // if the cached toast was created while this returned true.
        return false;
    }

    public static void cancelToasts() {
        if (primaryToast != null) {
            primaryToast = null;
        }
        if (secondaryToast != null) {
            secondaryToast = null;
        }
    }

    @SuppressLint("ShowToast")
    public static void showSecondaryToast(Context context, String text) {
        try {
            if (secondaryToast == null) {
                if (useCompatToast()) {
                    secondaryToast = ToastCompat.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                } else {
                    secondaryToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                }
                // Gravity is set only when the toast is created; reused instances keep it.
                secondaryToast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                secondaryToast.setText(text);
                secondaryToast.setDuration(Toast.LENGTH_SHORT);
            }
            if (useCompatToast()) {
                ((ToastCompat) secondaryToast).setBadTokenListener(toast -> {
                }).show();
            } else {
                secondaryToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("ShowToast")
    public static void showPrimaryToast(Context context, String text) {
        try {
            if (primaryToast == null) {
                if (useCompatToast()) {
                    primaryToast = ToastCompat.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                } else {
                    primaryToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                }
            } else {
                primaryToast.setText(text);
                primaryToast.setDuration(Toast.LENGTH_SHORT);
            }
            if (useCompatToast()) {
                ((ToastCompat) primaryToast).setBadTokenListener(toast -> {
                }).show();
            } else {
                primaryToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
