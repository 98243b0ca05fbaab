/*
 * Lets the user pick a time interval for voice playback from a selector dialog, making time (code
 * 1) the only active play method. The chosen index and code 1 go to AppPreferences, and the
 * distance and rise-or-down rows are reset to timeList's first entry.
 */
package com.brivelin.sixfootPro.biz.voice

import android.view.View
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.ui.MineItemView
import kotlin.jvm.internal.Ref
import net.grandcentrix.tray.AppPreferences
import org.jetbrains.anko.selector

/**
 * 按时间播放状态变更监听
 */
internal class VoiceMoveTimeClickListener(
        private val activity: VoiceConfigActivity,
        private val timeList: List<String>,
        private val voicePlayMethodStr: Ref.IntRef,
        private val preferences: AppPreferences) : View.OnClickListener {

    override fun onClick(v: View?) {
        val mineItemView = activity.findViewById(R.id.llVoiceMoveTime) as MineItemView
        activity.selector(mineItemView.getTitleText(), timeList) { dialog, i ->
            if (voicePlayMethodStr.element == 1 && i == 0) {
                // Index 0 is refused only while time is the active method. With another method
                // active, index 0 changes nothing, so a method always stays selected.
                ToastGlobal.showToast("您至少选项一项播放方式")
            } else if (i != 0) {
                voicePlayMethodStr.element = 1
                (activity.findViewById(R.id.llVoiceMoveTime) as MineItemView).setTipsText(timeList[i])
                preferences.put(VoiceConfigActivity.KEY_PLAY_METHOD_ITEM, i)
                preferences.put(VoiceConfigActivity.KEY_PLAY_METHOD_STR, 1)

                (activity.findViewById(R.id.llVoiceMoveDistance) as MineItemView).setTipsText(timeList[0])
                (activity.findViewById(R.id.llVoiceRiseOrDown) as MineItemView).setTipsText(timeList[0])
            }
        }
    }

}
