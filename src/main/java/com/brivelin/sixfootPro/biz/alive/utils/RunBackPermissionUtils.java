/*
 * Opens the device family's screen for letting the app keep running in the background or skip
 * power limits. openPermissionSettingsForOs is the single dispatcher behind openRunBackSettings
 * and tryOpenRunBackSettings: it checks five OSUtils families in a fixed order, the first match
 * wins, and each opener tries fixed component names with its own fallback.
 * requestIgnoreBatteryOptimization stands apart and uses the standard Android battery optimization
 * request instead.
 */
package com.brivelin.sixfootPro.biz.alive.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.compose.runtime.internal.StabilityInferred;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 1)
public final class RunBackPermissionUtils {
   /**
    * Matches the literal 17 used with startActivityForResult and launchFirstAvailable below, so
    * results from these screens come back to onActivityResult under this code.
    */
   public static final int REQUEST_CODE = 17;
   public static final int $stable = 0;
   @NotNull
   public static final RunBackPermissionUtils INSTANCE = new RunBackPermissionUtils();

   /**
    * Same five checks in the same order as openPermissionSettingsForOs, so this is true exactly
    * when the dispatcher has an opener to try.
    */
   public final boolean needsRunBackPermission() {
      OSUtils osUtils = OSUtils.INSTANCE;
      if (osUtils.isVivo()) {
         return true;
      }
      if (osUtils.isHuaweiFamily()) {
         return true;
      }
      if (osUtils.isXiaomiFamily()) {
         return true;
      }
      if (osUtils.isOppoFamily()) {
         return true;
      }
      if (osUtils.isOnePlus()) {
         return true;
      }
      return false;
   }

   public final boolean openHuaweiBootManager(Activity activity) {
      boolean startupListOpened = this.openHuaweiStartupList(activity);
      // Starts true, so a null activity, which skips the launch, still reports success; only an
      // exception from startActivity turns it false.
      boolean opened = true;
      if (startupListOpened) {
         return true;
      }
      Intent intent = new Intent();
      // Reached only when openHuaweiStartupList returned false; this implicit action is the second
      // attempt.
      intent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
      if (activity != null) {
         try {
            activity.startActivity(intent);
         } catch (Exception e) {
            opened = false;
         }
      }
      return opened;
   }

   public final boolean openHuaweiStartupList(Activity activity) {
      // Candidates are handed over in this order; the last one is a general settings dashboard
      // rather than a startup list.
      return PermissionUtils.INSTANCE.launchFirstAvailable(activity, 17, new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"), new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"), new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"), new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"), new ComponentName("com.android.settings", "com.android.settings.Settings$AppAndNotificationDashboardActivity"));
   }

   public final void openRunBackSettings(@Nullable Activity activity) {
      // The dispatcher's result is dropped here; tryOpenRunBackSettings is the variant that
      // returns it.
      this.openPermissionSettingsForOs(activity);
   }

   @SuppressLint("BatteryLife")
   public final boolean requestIgnoreBatteryOptimization(@Nullable Activity activity) {
      try {
         Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
         // Android expects a package: URI naming the app; with a null activity the string becomes
         // "package:null", but nothing is launched then.
         Uri uri = Uri.parse("package:" + (activity != null ? activity.getPackageName() : null));
         intent.setData(uri);
         if (activity != null) {
            // Any exception, such as no activity handling this action, is caught and turned into
            // false.
            activity.startActivityForResult(intent, 17);
         }
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public final boolean openPermissionSettingsForOs(Activity activity) {
      OSUtils osUtils = OSUtils.INSTANCE;
      if (osUtils.isVivo()) {
         return this.openVivoPowerManager(activity);
      }
      if (osUtils.isHuaweiFamily()) {
         return this.openHuaweiBootManager(activity);
      }
      if (osUtils.isXiaomiFamily()) {
         return this.openMiuiPowerKeeper(activity);
      }
      if (osUtils.isOppoFamily()) {
         return this.openOppoPowerManager(activity);
      }
      if (osUtils.isOnePlus()) {
         return this.openBgOptimizeSettings(activity);
      }
      // Devices outside all five families get false and no screen is opened.
      return false;
   }

   public final boolean openMiuiPowerKeeper(Activity activity) {
      Intent intent = new Intent();
      try {
         // Explicit component plus the app's package name and a fixed label as extras, with
         // FLAG_ACTIVITY_NEW_TASK added before launching for result.
         intent.setComponent(new ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"))
               .putExtra("package_name", activity != null ? activity.getPackageName() : null)
               .putExtra("package_label", "ChatsBack").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         if (activity != null) {
            activity.startActivityForResult(intent, 17);
         }
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public final boolean openBgOptimizeSettings(Activity activity) {
      Intent intent = new Intent();
      ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.Settings$BgOptimizeAppListActivity");
      try {
         intent.setComponent(componentName);
         if (activity != null) {
            activity.startActivity(intent);
         }
         return true;
      } catch (Exception e) {
         // Fall back to the system battery optimization list when available.
         boolean opened = false;
         try {
            Intent fallbackIntent = new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
            ResolveInfo resolveInfo = null;
            if (activity != null) {
               PackageManager packageManager = activity.getPackageManager();
               if (packageManager != null) {
                  resolveInfo = packageManager.resolveActivity(fallbackIntent, 0);
               }
            }
            // resolveInfo can be non-null only when activity was non-null, so this launch never
            // dereferences a null activity, and an unresolvable intent is skipped instead of
            // throwing.
            if (resolveInfo != null) {
               activity.startActivity(fallbackIntent);
               opened = true;
            }
         } catch (Exception fallbackError) {
         }
         return opened;
      }
   }

   public final boolean openOppoPowerManager(Activity activity) {
      Intent intent = new Intent();
      ComponentName componentName = new ComponentName("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
      try {
         intent.setComponent(componentName);
         if (activity != null) {
            activity.startActivityForResult(intent, 17);
         }
         return true;
      } catch (Exception e) {
         // If the explicit component fails to start, the result of opening the app's own settings
         // page is returned instead.
         return SystemUtils.INSTANCE.openAppSettings(activity);
      }
   }

   public final boolean openVivoPowerManager(Activity activity) {
      return PermissionUtils.INSTANCE.launchFirstAvailable(activity, 17, new ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"), new ComponentName("com.iqoo.powersaving", "com.iqoo.powersaving.PowerSavingManagerActivity"));
   }

   public final boolean tryOpenRunBackSettings(@Nullable Activity activity) {
      // Same path as openRunBackSettings, but hands back whether some screen was opened.
      return this.openPermissionSettingsForOs(activity);
   }
}
