/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.utils;

import android.content.Context;
import androidx.core.app.NotificationManagerCompat;

public class SystemUtils {
    /** A system toast shows only while the app may post notifications. */
    public static boolean canShowSystemToast(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
