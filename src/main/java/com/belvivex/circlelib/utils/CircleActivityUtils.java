/*
 * Starts an activity of this app by its class-name string, so callers need no compile-time
 * reference to that class; the detail helper puts cid into a Bundle and routes through the generic
 * starter.
 */
package com.belvivex.circlelib.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 启动其他module的Activity（防止对其他module直接引用）
 */

public class CircleActivityUtils {
    public static void startActivity(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        // The package comes from the context, so className must name an activity in this same app.
        ComponentName cn = new ComponentName(context.getPackageName(), className);
        intent.setComponent(cn);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openYueBanDetailActivity(Context context, int cid) {
        Bundle bundle = new Bundle();
        bundle.putInt("cid", cid);
        startActivity(context, "com.belvivex.yuebanlib.module.detail.YBDetailActivity", bundle);
    }
}
