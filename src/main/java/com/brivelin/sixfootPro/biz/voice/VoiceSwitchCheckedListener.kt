/*
 * Saves the voice broadcast switch state to AppPreferences under KEY_PLAY_SWITCH each time it is
 * toggled.
 */
package com.brivelin.sixfootPro.biz.voice

import android.widget.CompoundButton
import net.grandcentrix.tray.AppPreferences

internal
/**
 * 语音播报开关监听
 */
class VoiceSwitchCheckedListener(private val preferences: AppPreferences) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        preferences.put(VoiceConfigActivity.KEY_PLAY_SWITCH, isChecked)
    }

}
