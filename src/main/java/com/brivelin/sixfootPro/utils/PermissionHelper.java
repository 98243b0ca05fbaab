/*
 * Sends the user to whichever system screen controls autostart or background protection for this
 * app, choosing it by the device ROM as Rom reports it. Vendor screens are launched by running "am
 * start -n" with a component name through Runtime.exec. The current user's serial number is added
 * when reflection can read it. Unrecognised ROMs get the standard app details settings screen,
 * opened through the given context.
 */
package com.brivelin.sixfootPro.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Description:处理相关权限，主要是各个 ROM 自己定制的权限
 */
public class PermissionHelper {

    public static final String KEY_SHOWN_PERMISSION_DIALOG = "KEY_SHOWN_PERMISSION_DIALOG";

    /**
     * Only the Huawei branch checks that its screen resolves before launching; the other vendor
     * branches run the shell command without checking, and its outcome is not inspected.
     */
    public static void openPermission(Context context) {
        if (Rom.isSmartisan()) {
            smartisanos();
            ToastGlobal.showToast("请允计六只脚被系统启动");
        }
        else if (Rom.isEmui()) {
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize" +
                    ".process.ProtectActivity");
            if (isCallable(intent)) {
                huaweiProtectedApps();
            }
        }
        else if (Rom.isMiui()) {
            // On MIUI, the autostart manager and the hidden-apps power screen are both launched,
            // one after the other.
            xiaomi();
            xiaomiShenYin();
        }
        else if (Rom.isOppo()) {
            // Component names use am's package/class form; a class name starting with '.' is
            // relative to the package, as in the Huawei and MIUI power-keeper names.
            String packageName = "com.color.safecenter/.permission.startup.StartupAppListActivity";
            startAppWithPackageName(packageName);
        }
        else if ("SAMSUNG".equals(Rom.getName())) {
            ToastGlobal.showToast("请允计六只脚自动运行");
            String packageName = "com.samsung.android.sm/com.samsung.android.sm.app.dashboard" +
                    ".SmartManagerDashBoardActivity";
            startAppWithPackageName(packageName);
        }
        else { // 其他手机，跳转至应用详情
            ToastGlobal.showToast("请找到权限管理，允计六只脚自动运行");
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // A package: URI naming this app makes the settings screen open on its own details
            // page.
            Uri uri = Uri.fromParts("package", SixfootApp.getInstance2().getPackageName(), null);
            localIntent.setData(uri);
            context.startActivity(localIntent);
        }
    }

    private static void smartisanos() {
        String packageName = "com.smartisanos.security" +
                "/com.smartisanos.security.PermissionsActivity";
        startAppWithPackageName(packageName);
    }

    private static void xiaomi() {
        String packageName = "com.miui.securitycenter/" +
                "com.miui.permcenter.autostart.AutoStartManagementActivity";
        startAppWithPackageName(packageName);
    }

    private static void xiaomiShenYin() {
        String packageName = "com.miui.powerkeeper/" +
                ".ui.HiddenAppsContainerManagementActivity";
        startAppWithPackageName(packageName);
    }

    /**
     * Counts only activities that accept CATEGORY_DEFAULT; an empty list means the Huawei screen
     * is not present.
     */
    private static boolean isCallable(Intent intent) {
        List<ResolveInfo> list = SixfootApp.getInstance2().getPackageManager().queryIntentActivities
                (intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    private static void huaweiProtectedApps() {
        String packageName = "com.huawei.systemmanager/" +
                ".optimize.process.ProtectActivity";
        startAppWithPackageName(packageName);
    }

    private static void startAppWithPackageName(String packageName) {
        try {
            // With serial 0 the command becomes "am start -n <component> --user 0"; with an empty
            // serial the option is left out.
            String cmd = "am start -n " + packageName;
            String userSerial = getUserSerial();
            if (!userSerial.isEmpty()) {
                cmd += " --user " + userSerial;
            }
            Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the serial by reflection, through Process.myUserHandle() and then
     * UserManager.getSerialNumberForUser(handle). Returns "" when the user service is missing, the
     * serial is null, or any reflective step fails.
     */
    private static String getUserSerial() {
        //noinspection ResourceType
        Object userManager = SixfootApp.getInstance2().getSystemService("user");
        if (null == userManager) return "";

        try {
            Method myUserHandleMethod = android.os.Process.class.getMethod("myUserHandle",
                    (Class<?>[]) null);
            Object myUserHandle = myUserHandleMethod.invoke(android.os.Process.class, (Object[])
                    null);
            Method getSerialNumberForUser = userManager.getClass().getMethod
                    ("getSerialNumberForUser", myUserHandle.getClass());
            Long userSerial = (Long) getSerialNumberForUser.invoke(userManager, myUserHandle);
            if (userSerial != null) {
                return String.valueOf(userSerial);
            }
            else {
                return "";
            }
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException |
                IllegalAccessException ignored) {
        }
        return "";
    }
}
