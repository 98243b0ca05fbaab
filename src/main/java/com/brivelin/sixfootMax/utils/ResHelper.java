/*
 * Static accessors for resources, display metrics, device and package information, colors, the
 * clipboard and the GL texture limit. Unit conversions multiply or divide by the context's density
 * for dp or scaledDensity for sp, and the Int variants round by adding 0.5 before truncating.
 * Package lookups catch NameNotFoundException and return a fallback, and getMaxTextureSize builds
 * and tears down a temporary EGL context to ask the GPU. Status bar height is delegated to
 * HelpersKt, and the navigation bar height here is what KeyboardHelper uses as its no-keyboard
 * threshold.
 */
package com.brivelin.sixfootMax.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.os.Build;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.qmuiteam.qmui.util.QMUIColorHelper;
import com.brivelin.sixfootMax.base.ext.HelpersKt;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public final class ResHelper {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds half up for non-negative values: at density 2.75, 10 dp is 27.5 px and becomes 28;
     * for negative input the cast truncates toward zero, so -27.5 gives -27.
     */
    public static int dp2pxInt(Context context, float dp) {
        float px = dp2px(context, dp);
        return (int) (px + 0.5f);
    }

    /**
     * Same rounding in reverse: at density 3, 100 px is 33.33 dp and returns 33.
     */
    public static int px2dpInt(Context context, float px) {
        float dp = px2dp(context, px);
        return (int) (dp + 0.5f);
    }

    public static int px2spInt(Context context, float px) {
        return (int) (px2sp(context, px) + 0.5f);
    }

    /**
     * scaledDensity includes the user's font scale, so at density 2 with a 1.5 font scale it is 3
     * and 30 px gives 10 sp.
     */
    public static float px2sp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int sp2pxInt(Context context, float sp) {
        return (int) (sp2px(context, sp) + 0.5f);
    }

    /**
     * E.g. 16 dp at density 3 is 48.0 px.
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float sp2px(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getDimensionPixelSize(Context context, @DimenRes int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static String[] getStringArray(Context context, @ArrayRes int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeightFromContext(Context context) {
        return HelpersKt.getStatusBarHeight(context);
    }

    public static int getStatusBarHeight(Activity activity) {
        return HelpersKt.getImmersionStatusBarHeight(activity);
    }

    /**
     * Reads the framework dimen navigation_bar_height from system resources and returns 0 when no
     * such resource is defined. No check is made whether a bar is currently shown.
     */
    public static int getNavigationBarHeight() {
        int result = 0;
        int resourceId = Resources.getSystem().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId != 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //设备的厂商
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //设备的品牌
    public static String getBrand() {
        return Build.BRAND;
    }

    //手机操作系统版本号
    public static String getOsVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    //系统版本号
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * ContextCompat resolves the drawable against the context's theme on all API levels; an
     * unknown id throws Resources.NotFoundException.
     */
    public static Drawable getDrawable(Context context, @DrawableRes int resId) {
        return ContextCompat.getDrawable(context, resId);
    }


    /**
     * @return 返回当前程序版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws; versionCode is the legacy int form of the app's
        // version code.
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * @return 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
        // Stays "" only when the lookup throws; otherwise versionName is returned as stored, which
        // can be null if the manifest sets none.
        String version = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    //获取manifest中设置的meta-data参数
    public static String getMetaData(Context context, String key) {
        // Falls back to "" when the lookup fails or the app has no meta-data; Bundle.getString
        // returns null for a missing key or a non-string value such as an integer, so the result
        // can still be null.
        String mChannelName = "";

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                mChannelName = applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return mChannelName;
    }

    public static String getStringRes(Context context, @StringRes int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getStringArray3(Context context, @ArrayRes int arrayId) {
        return context.getResources().getStringArray(arrayId);
    }

    public static int[] getIntArray3(Context context, @ArrayRes int arrayId) {
        return context.getResources().getIntArray(arrayId);
    }

    @Dimension
    public static int getDimensionPixelSize3(Context context, @DimenRes int id) {
        return context.getResources().getDimensionPixelSize(id);
    }


    /**
     * control the alpha value of the color. The alpha should be between 0.0
     * and 1.0 (transparent - opaque).
     */
    @ColorInt
    public static int setColorAlpha(@ColorInt int color, float alpha) {
        // Clamps alpha into [0, 1] before delegating, so 1.4 becomes 1 and -0.2 becomes 0.
        alpha = alpha < 0 ? 0 : alpha;
        alpha = alpha > 1 ? 1 : alpha;
        return QMUIColorHelper.setColorAlpha(color, alpha);
    }

    @ColorInt
    public static int setColorAlphaWithFlag(@ColorInt int color, float alpha, boolean isBackground) {
        // Same clamping; isBackground is passed through to QMUIColorHelper unchanged.
        alpha = alpha < 0 ? 0 : alpha;
        alpha = alpha > 1 ? 1 : alpha;
        return QMUIColorHelper.setColorAlpha(color, alpha, isBackground);
    }

    @ColorInt
    public static int blendColors(@ColorInt int color1, @ColorInt int color2, float ratio) {
        // ratio is handed to QMUIColorHelper.computeColor without clamping.
        return QMUIColorHelper.computeColor(color1, color2, ratio);
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int id) {
        return ContextCompat.getColor(context, id);
    }

    public static boolean copyToClipboard(Context context, String content) {
        // The clip is built before the null check; without the service nothing is copied and false
        // is returned. "ClipBoard" is only the clip's label, not its content.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("ClipBoard", content);
        if (clipboardManager == null) {
            return false;
        } else {
            clipboardManager.setPrimaryClip(clipData);
            return true;
        }
    }

    public static String nullToEmpty(String content) {
        // Both null and "" become "", and anything else, including whitespace, is returned as is.
        return CheckHelper.isStringEmpty(content) ? "" : content;
    }

    /**
     * Creates an offscreen EGL setup just long enough to read GL_MAX_TEXTURE_SIZE: initialise the
     * default display, choose one config, make a 64 by 64 pbuffer and a context current, query,
     * then unbind, destroy both and terminate the display. Returns 4096 when no config matches or
     * the query yields 0, and repeats all of this on each call.
     */
    public static int getMaxTextureSize() {
        int maxSize = 0;
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Key/value pairs ended by EGL_NONE: an RGB colour buffer, level 0 and support for pbuffer
        // surfaces.
        int[] configAttribs = {EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE};

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttribs, configs, 1, numConfig);
        // numConfig[0] counts the matching configs; with none, no surface or context is made and
        // the fallback applies.
        if (numConfig[0] != 0) {
            EGLConfig config = configs[0];
            int[] surfAttribs = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
            EGLSurface surf = egl.eglCreatePbufferSurface(display, config, surfAttribs);


            final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
            // Requests client version 1, matching the GLES10 call used for the query.
            int[] contextAttrs = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttrs);

            // The query needs a current context on this thread; it is unbound again before the
            // surface and context are destroyed.
            egl.eglMakeCurrent(display, surf, surf, context);
            int[] maxSizeArray = new int[1];
            GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSizeArray, 0);
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroySurface(display, surf);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
            maxSize = maxSizeArray[0];
        }

        if (maxSize == 0) {
            maxSize = 4096;
        }
        return maxSize;
    }

}
