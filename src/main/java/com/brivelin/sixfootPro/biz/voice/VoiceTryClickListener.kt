/*
 * Plays a test announcement: stops any speech in progress, then speaks the status text that
 * TtsHelper builds for the activity.
 */
package com.brivelin.sixfootPro.biz.voice

import android.view.View
import com.brivelin.sixfootPro.biz.tts.TtsHelper

/**
 * 播放测试
 */
internal class VoiceTryClickListener(private val activity: VoiceConfigActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.speechSynthesizer.stop()
        activity.speechSynthesizer.speak(TtsHelper.buildPlayStatusText(activity))
    }

}
