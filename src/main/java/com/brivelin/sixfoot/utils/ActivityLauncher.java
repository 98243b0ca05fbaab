/*
 * Starts an activity by class with optional extras; NEW_TASK lets a non-activity context launch
 * it, and REORDER_TO_FRONT brings an instance already in the task forward instead of adding
 * another.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {
    public static void startActivity(Context context, Class<?> mClass) {
        startActivityWithExtras(context, mClass, null);
    }

    public static void startActivityWithExtras(Context context, Class<?> mClass, Bundle bundle) {
        Intent intent = new Intent(context, mClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
