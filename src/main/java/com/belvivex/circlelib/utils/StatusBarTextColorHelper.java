/*
 * Switches an Activity's status bar between light mode (dark icons) and dark mode. Both public
 * entry points delegate to AndroidMHelper, which rewrites the decor view's system UI visibility
 * flags. statusBarMode also skips activities that are null, finishing or destroyed, and then
 * paints the navigation bar white. MIUIHelper and FlymeHelper meet the same IHelper contract
 * through reflection on vendor window APIs. They return false when the window is null or the
 * reflection throws. Two private helpers remove a tagged view from the decor view and set
 * fitsSystemWindows on the content children.
 */
package com.belvivex.circlelib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarTextColorHelper {

    /**
     * With SOURCE retention, lint can limit annotated int values to the four constants below, but
     * the annotation is absent at runtime.
     */
    @IntDef({MIUI, FLYME, ANDROID_M, OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SystemType {}
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;
    public static final int OTHER = -1;
    /**
     * Tag value that findViewWithTag matches with equals against the autoboxed Integer.
     */
    public static final int STATUS_BAR_TAG = 0x111;



    /**
     * findViewWithTag returns only the first match, so each call removes at most one view.
     */
    private static void removeRepeatStatusBarView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarViewByHeight = decorView.findViewWithTag(STATUS_BAR_TAG);
        if (statusBarViewByHeight != null) {
            decorView.removeView(statusBarViewByHeight);
        }
    }


    /**
     * Only ViewGroup children of the content frame change. With true, each child gets system-bar
     * padding and clips drawing to it.
     */
    private static void setRootView(Activity activity, boolean fitWindows) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        for (int i = 0, count = contentView.getChildCount(); i < count; i++) {
            View childView = contentView.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setFitsSystemWindows(fitWindows);
                ((ViewGroup) childView).setClipToPadding(fitWindows);
            }
        }
    }

    /**
     * 设置状态栏为浅色模式
     */
    public static void statusBarLightMode(Activity activity) {
        // Unlike statusBarMode, this checks no activity state and leaves the navigation bar color
        // alone.
        new AndroidMHelper().setStatusBarLightMode(activity, true);
    }

    /**
     * 设置状态栏是深色还是浅色的mode
     */
    public static void statusBarMode(Activity activity, boolean lightMode) {
        // Each guard returns before any window change, so calls on a null, finishing or destroyed
        // activity do nothing.
        if (activity == null) {
            return;
        }

        if (activity.isFinishing()) {
            return;
        }

        if (activity.isDestroyed()) {
            return;
        }
        new AndroidMHelper().setStatusBarLightMode(activity, lightMode);
        // The navigation bar turns white in both modes, after the status bar flags are set.
        activity.getWindow().setNavigationBarColor(Color.WHITE);
    }

    /**
     * Implementations return true when the mode was applied and false when it could not be.
     */
    public interface IHelper {
        /**
         * 设置 深色 或者 浅色 的状态栏
         */
        boolean setStatusBarLightMode(Activity activity, boolean lightStatusBar);
    }

    public static class MIUIHelper implements IHelper {

        @Override
        public boolean setStatusBarLightMode(Activity activity, boolean lightStatusBar) {
            Window window = activity.getWindow();
            if (window != null) {
                Class<? extends Window> clazz = window.getClass();
                try {
                    int darkModeFlag = 0;
                    // Class.forName throws when this class is absent from the device. The catch
                    // below turns that into false.
                    Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                    if (lightStatusBar) {
                        // The arguments are a value and a mask: the flag as both sets the bit, and
                        // 0 with the flag as mask clears it.
                        method.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                    } else {
                        method.invoke(window, 0, darkModeFlag);//清除黑色字体
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        }
    }

    public static class FlymeHelper implements IHelper {

        @Override
        public boolean setStatusBarLightMode(Activity activity, boolean lightStatusBar) {
            Window window = activity.getWindow();
            if (window != null) {
                try {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Both fields are looked up on the framework LayoutParams class, and
                    // getDeclaredField throws where they do not exist.
                    Field darkFlag = WindowManager.LayoutParams.class
                            .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    Field meizuFlags = WindowManager.LayoutParams.class
                            .getDeclaredField("meizuFlags");
                    darkFlag.setAccessible(true);
                    meizuFlags.setAccessible(true);
                    // The bit constant is static, so it is read with a null receiver.
                    int bit = darkFlag.getInt(null);
                    int value = meizuFlags.getInt(lp);
                    // Only the dark-icon bit changes. For example, flags 0b0100 with bit 0b0001
                    // become 0b0101 in light mode, and 0b0101 goes back to 0b0100 in dark mode.
                    if (lightStatusBar) {
                        value |= bit;
                    } else {
                        value &= ~bit;
                    }
                    meizuFlags.setInt(lp, value);
                    // Editing lp alone does not reach the window, so setAttributes must run after
                    // the field is written.
                    window.setAttributes(lp);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
            return false;
        }
    }

    public static class AndroidMHelper implements IHelper {

        @Override
        public boolean setStatusBarLightMode(Activity activity, boolean lightStatusBar) {
            // Light mode lays content out under the status bar with dark icons. Dark mode passes
            // 0, which clears every visibility flag on the decor view.
            if (lightStatusBar) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(0);
            }
            return true;
        }
    }
}
