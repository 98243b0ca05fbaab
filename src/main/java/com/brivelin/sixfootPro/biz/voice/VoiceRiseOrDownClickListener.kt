/*
 * Lets the user pick a rise-or-down interval for voice playback from a selector dialog, making it
 * (code 2) the only active play method. Other rows are reset to riseList's first entry.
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
 * 按爬升播放状态变更监听

 */
internal class VoiceRiseOrDownClickListener(
        private val activity: VoiceConfigActivity,
        private val riseList: List<String>,
        private val voicePlayMethodStr: Ref.IntRef,
        private val preferences: AppPreferences) : View.OnClickListener {

    override fun onClick(v: View?) {
        val mineItemView = activity.findViewById(R.id.llVoiceRiseOrDown) as MineItemView
        activity.selector(mineItemView.getTitleText(), riseList) { dialog, i ->
            if (voicePlayMethodStr.element == 2 && i == 0) {
                ToastGlobal.showToast("您至少选项一项播放方式")
            } else if (i != 0) {
                voicePlayMethodStr.element = 2
                (activity.findViewById(R.id.llVoiceRiseOrDown) as MineItemView).setTipsText(riseList[i])
                // The index and code 2 are stored together, so picking index 3 stores item 3 with
                // method 2.
                preferences.put(VoiceConfigActivity.KEY_PLAY_METHOD_ITEM, i)
                preferences.put(VoiceConfigActivity.KEY_PLAY_METHOD_STR, 2)

                (activity.findViewById(R.id.llVoiceMoveDistance) as MineItemView).setTipsText(riseList[0])
                (activity.findViewById(R.id.llVoiceMoveTime) as MineItemView).setTipsText(riseList[0])
            }
        }
    }

}
