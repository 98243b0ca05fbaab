package com.brivelin.sixfootPro.biz.video.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. Callers use both names: {@code s} (Java screens) and {@code show} (Kotlin screens).
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void s(Context context, String message) {
        show(context, message);
    }

    public static void show(Context context, String message) {
        if (context == null || message == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                message, Toast.LENGTH_SHORT).show();
    }
}
