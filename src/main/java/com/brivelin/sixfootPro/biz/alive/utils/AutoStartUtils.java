/*
 * Decides whether the device needs a manual auto-start grant and opens the matching system screen
 * for it. needsAutoStartPermission and openAutoStartSettings run the same three OSUtils family
 * checks in the same order, so the dispatcher has an opener exactly when the check returns true,
 * and the first matching family wins. Each opener tries fixed component names, and some fall back
 * to SystemUtils.openAppSettings.
 */
package com.brivelin.sixfootPro.biz.alive.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class AutoStartUtils {
   /**
    * Same value as the literal 17 passed as request code below, so a caller can match returned
    * results against it.
    */
   public static final int REQUEST_CODE = 17;
   public static final int $stable = 0;
   @NotNull
   public static final AutoStartUtils INSTANCE = new AutoStartUtils();

   public final boolean needsAutoStartPermission() {
      OSUtils osUtils = OSUtils.INSTANCE;
      if (osUtils.isXiaomiFamily()) {
         return true;
      }
      if (osUtils.isOppoFamily()) {
         return true;
      }
      if (osUtils.isVivo()) {
         return true;
      }
      return false;
   }

   public final boolean openColorOsAutoStart(Activity activity) {
      // Equivalent to launched || openAppSettings(activity): app settings are tried only when no
      // candidate component opened, and the result is true if either step succeeded.
      return !PermissionUtils.INSTANCE.launchFirstAvailable(activity, 17, new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"), new ComponentName("com.color.safecenter", "com.color.safecenter.permission.startup.StartupAppListActivity")) && !SystemUtils.INSTANCE.openAppSettings(activity) ? false : true;
   }

   public final boolean openVivoAutoStart(Activity activity) {
      return PermissionUtils.INSTANCE.launchFirstAvailable(activity, 17, new ComponentName("com.iqoo.secure", "com.iqoo.secure.safeguard.PurviewTabActivity"), new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity"), new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.SoftwareManagerActivity"));
   }

   public final boolean openMiuiAutoStart(Activity activity) {
      // Above this SDK level the explicit component is skipped, app settings are opened and true
      // is returned whatever openAppSettings reports.
      if (OSUtils.INSTANCE.isSdkAbove(28)) {
         SystemUtils.INSTANCE.openAppSettings(activity);
         return true;
      }
      Intent intent = new Intent();
      ComponentName componentName = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
      try {
         intent.setComponent(componentName);
         // A null activity launches nothing and still returns true; only an exception from
         // startActivity, such as an unresolvable component, yields false.
         if (activity != null) {
            activity.startActivity(intent);
         }
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public final boolean openAutoStartSettings(@Nullable Activity activity) {
      OSUtils osUtils = OSUtils.INSTANCE;
      if (osUtils.isXiaomiFamily()) {
         return this.openMiuiAutoStart(activity);
      }
      if (osUtils.isOppoFamily()) {
         return this.openColorOsAutoStart(activity);
      }
      if (osUtils.isVivo()) {
         return this.openVivoAutoStart(activity);
      }
      // Devices outside the three families get false and no screen is opened.
      return false;
   }
}
