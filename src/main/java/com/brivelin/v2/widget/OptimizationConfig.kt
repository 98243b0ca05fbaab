package com.brivelin.v2.widget

import android.content.Context

/**
 * Switches of the map rendering optimisations, kept in their own preferences file as
 * "<key>.<option>" flags.
 */
class OptimizationConfig(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(OPTIMIZATION_KEY, Context.MODE_PRIVATE)

    fun getConfig(key: String, option: String, defaultValue: Boolean): Boolean =
        prefs.getBoolean("$key.$option", defaultValue)

    companion object {
        const val OPTIMIZATION_KEY = "optimization_config"
        const val OPTIMIZATION_OPTIMIZE_OVERLAY = "optimize_overlay"
    }
}
