/*
 * Lets the user pick a distance interval for voice playback from a selector dialog, making
 * distance (code 0) the only active play method. The chosen index and code 0 are saved to
 * AppPreferences, and the time and rise-or-down rows are reset to distanceList's first entry.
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
 * 按距离播放状态变更监听
 */
internal class VoiceMoveDistanceClickListener(
        private val activity: VoiceConfigActivity,

        private val distanceList: List<String>,

        private val voicePlayMethodStr: Ref.IntRef,

        private val preferences: AppPreferences) : View.OnClickListener {

    override fun onClick(v: View?) {
        val mineItemView = activity.findViewById(R.id.llVoiceMoveDistance) as MineItemView
        activity.selector(mineItemView.getTitleText(), distanceList) { dialog, i ->
            if (voicePlayMethodStr.element == 0 && i == 0) {
                // Index 0 is refused only while distance is the active method, so some method
                // stays selected. If another method is active, index 0 does nothing.
                ToastGlobal.showToast("您至少选项一项播放方式")
            } else if (i != 0) {
                voicePlayMethodStr.element = 0
                (activity.findViewById(R.id.llVoiceMoveDistance) as MineItemView).setTipsText(distanceList[i])
                preferences.put(VoiceConfigActivity.KEY_PLAY_METHOD_ITEM, i)
                preferences.put(VoiceConfigActivity.KEY_PLAY_METHOD_STR, 0)

                (activity.findViewById(R.id.llVoiceMoveTime) as MineItemView).setTipsText(distanceList[0])
                (activity.findViewById(R.id.llVoiceRiseOrDown) as MineItemView).setTipsText(distanceList[0])
            }
        }
    }
}
