/*
 * Provides @JvmStatic helpers that Java callers reach without the object instance; launchActivity
 * starts the intent from the given activity.
 */
package com.brivelin.sixfootPro.biz.config

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.widget.NestedScrollView
import kotlin.jvm.JvmStatic

object WorldWindDebugEntry {

    @JvmStatic
    fun launchActivity(activity: Activity, intent: Intent, view: View) {
        activity.startActivity(intent)
    }

    @JvmStatic
    fun configureScrollView(activity: Activity, scrollView: NestedScrollView) {
    }
}
