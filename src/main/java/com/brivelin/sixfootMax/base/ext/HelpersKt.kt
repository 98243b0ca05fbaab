/*
 * Finds the Activity behind a context and reads the status bar height, either from ImmersionBar or
 * from the framework dimen via getDimenByName.
 */
@file:JvmName("HelpersKt")

package com.brivelin.sixfootMax.base.ext

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Build

import com.gyf.immersionbar.ImmersionBar

/**
 * 通过context, 获取到Activity/FragmentActivity
 */
fun Context.findActivity(): Activity? {
    // Unwraps ContextWrapper layers recursively; a chain ending in a non-wrapper context yields
    // null.
    return when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext.findActivity()
        else -> null
    }
}

/**
 * 从系统中获取dimen的值，指定dimen名称'status_bar_height'/'navigation_bar_width'等
 */
private fun getDimenByName(context: Context, name: String): Int {
    try {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier(name, "dimen", "android")
        if (id > 0) {
            val appValue = context.resources.getDimensionPixelSize(id)
            val systemValue = resources.getDimensionPixelSize(id)
            // The system value is used unchanged only when it is not smaller than the app's value,
            // and only before Android Q or for the status bar key.
            return if (systemValue >= appValue
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || "status_bar_height" == name)
            ) {
                systemValue
            } else { //按系统密度与应用密度的比例换算
                val r = context.resources.displayMetrics.density
                val realDensity = Resources.getSystem().displayMetrics.density
                // Rescales by system over app density, e.g. 63 px at app density 2.625 with system
                // density 3.0 gives 72 px.
                val temp = appValue * realDensity / r
                if (temp >= 0) (temp + 0.5f).toInt() else (temp - 0.5f).toInt()
            }
        }
    } catch (_: Resources.NotFoundException) {
    }
    // Also returned when the name has no android dimen id.
    return 0
}

const val statusBarHeightKey = "status_bar_height"

/**
 * 沉浸式状态栏高度
 */
fun getImmersionStatusBarHeight(activity: Activity): Int {
    return ImmersionBar.getStatusBarHeight(activity)
}


/**
 * 获取状态栏高度
 */
fun getStatusBarHeight(context: Context): Int {
    return getDimenByName(context, statusBarHeightKey)
}
