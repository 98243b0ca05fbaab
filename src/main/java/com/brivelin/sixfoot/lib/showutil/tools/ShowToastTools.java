package com.brivelin.sixfoot.lib.showutil.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts: at the default place, or in the middle of the screen.
 */
public class ShowToastTools {

    public static void showShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMiddleShort(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
