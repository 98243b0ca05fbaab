/*
 * Keeps a shared IntArray of per-item voice flags in step with the checkboxes. Each box's Int tag
 * indexes the array. Both guards check sumValues of the array as it was before this change. Every
 * accepted change is saved to AppPreferences as JSON.
 */
package com.brivelin.sixfootPro.biz.voice

import android.widget.CompoundButton
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import kotlin.jvm.internal.Ref
import net.grandcentrix.tray.AppPreferences

internal class VoiceSelectorCheckedListener(
        private val activity: VoiceSelectorActivity,
        private val valuesRef: Ref.ObjectRef<IntArray?>,
        private val preferences: AppPreferences
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        // 至少需要选择一项
        if (!isChecked && activity.sumValues(valuesRef.element!!) == 1) {
            ToastGlobal.showToast("请至少选择一项")
            // Setting isChecked back fires this listener again with the reverse state. That call
            // passes the guards, rewrites the value the array already holds and re-saves it.
            buttonView.isChecked = true
            return
        }

        // 最多选择七项
        if (isChecked && activity.sumValues(valuesRef.element!!) >= 7) {
            ToastGlobal.showToast("允许最多选择7项")
            buttonView.isChecked = false
            return
        }

        // A tag that is not an Int throws here.
        val tag = buttonView.tag as Int
        valuesRef.element!![tag] = if (isChecked) 1 else 0
        preferences.put(VoiceSelectorActivity.PLAY_VOICE_VALUES_KEY, GsonSingleton.getGson().toJson(valuesRef.element, IntArray::class.java))
    }

}
