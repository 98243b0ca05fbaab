/*
 * Checks runtime permissions for a held context and opens this app's system settings page, where
 * the user can grant them.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {

    private final Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * Returns true as soon as one permission is denied; an empty argument list returns false.
     */
    public boolean hasMissingPermission(String... permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(permission)) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionDenied(String permission) {
        return ContextCompat.checkSelfPermission(context, permission)== PackageManager.PERMISSION_DENIED;
    }

    public void openAppSettings() {
        // The new-task flag lets this start from a context that is not an Activity, and the
        // package URI points the settings screen at this app.
        Intent intent = new Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
