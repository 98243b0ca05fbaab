/*
 * Stores named boolean switches in the private "data_switch_prefs" file. The preferences are
 * opened when the object is first used, through the SixfootLibApplication instance. Writes use the
 * KTX edit block, which applies asynchronously.
 */
package com.brivelin.sixfootPro.biz.record2

import android.content.Context
import androidx.core.content.edit
import com.brivelin.sixfoot.lib.SixfootLibApplication

object DataSwitchManager {
    internal const val PREFS_NAME = "data_switch_prefs"
    private val prefs =
        SixfootLibApplication.getInstance().applicationContext.getSharedPreferences(
            PREFS_NAME,
            Context.MODE_PRIVATE
        )

    fun clear() =
        prefs.edit {
            clear()
        }

    /**
     * An absent or removed key reads as false.
     */
    fun getBoolean(key: String) = prefs.getBoolean(key, false)

    fun remove(key: String) =
        prefs.edit {
            remove(key)
        }

    fun putBoolean(
        key: String,
        value: Boolean
    ) = prefs.edit {
        putBoolean(key, value)
    }
}
