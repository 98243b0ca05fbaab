/*
 * Receives the permission check result for the splash screen. If every permission is granted, it
 * starts the splash flow once. Otherwise it hands the report to the delegate, which in
 * SplashActivity is the snackbar listener with a settings button.
 */
package com.brivelin.sixfootPro.biz.splash;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

class PermissionsListener implements MultiplePermissionsListener {
    final SplashActivity splashActivity;
    final MultiplePermissionsListener delegateListener;

    PermissionsListener(SplashActivity splashActivity, MultiplePermissionsListener snackbarOnAnyDeniedMultiplePermissionsListener) {
        this.splashActivity = splashActivity;
        delegateListener = snackbarOnAnyDeniedMultiplePermissionsListener;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
                // The activity's flag stops a repeated report from starting the splash flow a
                // second time.
                if (!splashActivity.permissionsGranted) {
                    splashActivity.permissionsGranted = true;
                    splashActivity.startSplashFlow();
                }
            } else {
                delegateListener.onPermissionsChecked(report);
            }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Lets the request go on without showing any rationale.
        token.continuePermissionRequest();
    }
}
