/*
 * Callback for the permission snackbar; it holds the splash screen and overrides no
 * Snackbar.Callback method.
 */
package com.brivelin.sixfootPro.biz.splash;

import android.support.design.widget.Snackbar;

class PermissionSnackbarCallback extends Snackbar.Callback {
    final SplashActivity splashActivity;

    PermissionSnackbarCallback(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
}
