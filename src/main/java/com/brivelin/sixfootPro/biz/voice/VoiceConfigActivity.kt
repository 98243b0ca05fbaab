/*
 * Settings screen for spoken announcements. The user picks one trigger (distance, time or
 * elevation) with an interval, and can turn announcements on or off. The trigger code, the
 * interval index and the switch are saved in AppPreferences. A Baidu SpeechSynthesizer is set up
 * in onCreate, used by the try button and released in onDestroy. Only one trigger row shows a
 * chosen interval at a time. Picking an interval in one row resets the other two rows to the first
 * entry of the list.
 */
package com.brivelin.sixfootPro.biz.voice

import android.content.Context
import android.os.Bundle
import com.baidu.tts.client.SpeechSynthesizer
import com.example.common_lib.utils.AppUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.tts.SixFootTTSUtils
import com.brivelin.sixfootPro.biz.tts.SpeechUtils
import kotlinx.android.synthetic.main.pro_activity_voice_cofig.*
import net.grandcentrix.tray.AppPreferences
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.selector

class VoiceConfigActivity : BaseToolbarActivity() {


    companion object {

        /**
         * Trigger codes stored under KEY_PLAY_METHOD_STR; the click handlers write the same values
         * as the literals 0, 1 and 2.
         */
        const val METHOD_MOVE_DISTANCE = 0
        const val METHOD_MOVE_TIME = 1
        const val METHOD_RISE_OR_DOWN = 2


        const val KEY_PLAY_METHOD_STR = "voice_play_method_str"
        /**
         * Index into the option list of the stored trigger, so its meaning depends on
         * KEY_PLAY_METHOD_STR.
         */
        const val KEY_PLAY_METHOD_ITEM = "voice_play_method_item"

        const val KEY_PLAY_SWITCH = "voice_play_switch"

        fun start(context: Context) {
            context.startActivity(context.intentFor<VoiceConfigActivity>())
        }
    }

    /**
     * Assigned in onCreate and released in onDestroy, so it must not be touched outside that span.
     */
    private lateinit var mSpeechSynthesizer: SpeechSynthesizer

    override fun setContentViewWithToolbar(): Int = R.layout.pro_activity_voice_cofig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setupActivity(this)

        showBack()
        setTitle("语音设置")

        mSpeechSynthesizer = SpeechSynthesizer.getInstance()
        SixFootTTSUtils.initBaiDuTTS(this, mSpeechSynthesizer)


        // Written on every open of this screen, in a store separate from AppPreferences.
        EasySharePreference.getEditorInstance(this).putBoolean("voiceConfigAlreadyCheck", true).apply()

        val preference = AppPreferences(this)

        // A var because the three click handlers capture it and update it, so the guard against
        // index 0 checks the current trigger, not the one at launch.
        var playMethod: Int = preference.getInt(KEY_PLAY_METHOD_STR, METHOD_MOVE_DISTANCE)
        // With no stored values, trigger 0 and item 1 select the second distance entry.
        val playItem = preference.getInt(KEY_PLAY_METHOD_ITEM, 1)
        var playSwitch = preference.getBoolean(KEY_PLAY_SWITCH, true)


        cbxVoiceSwitcher.isChecked = playSwitch

        val distanceStrArray = listOf("关闭", "1公里(推荐)", "2公里", "3公里", "5公里", "10公里")
        val timeStrArray = listOf("关闭", "10分钟/次(推荐)", "15分钟/次", "20分钟/次", "30分钟/次", "1小时/次")
        val riseStrArray = listOf("关闭", "每100米(推荐)", "每200米", "每300米", "每500米", "每1000米")


        // Only the active row gets a tip here; a stored code outside 0..2 matches no branch and
        // sets nothing.
        when (playMethod) {
            METHOD_MOVE_DISTANCE -> llVoiceMoveDistance.setTipsText(distanceStrArray[playItem])
            METHOD_MOVE_TIME -> llVoiceMoveTime.setTipsText(timeStrArray[playItem])
            METHOD_RISE_OR_DOWN -> llVoiceRiseOrDown.setTipsText(riseStrArray[playItem])
        }



        llVoiceMoveDistance.setOnClickListener {
            selector(llVoiceMoveDistance.titleText, distanceStrArray) { _, i ->
                when {
                    // Index 0 on the active row would leave no trigger, so it is refused with a
                    // toast and nothing is saved. Example: the time trigger is active and the user
                    // picks index 0 in the time row, so only the toast appears.
                    playMethod == METHOD_MOVE_DISTANCE && i == 0 -> {
                        // 不允许
                        ToastGlobal.showToast("您至少选项一项播放方式")
                    }
                    // Index 0 on an inactive row does nothing, since that row already shows the
                    // first entry.
                    i == 0 -> {

                    }
                    else -> {
                        // Example: index 2 saves item 2 with trigger 0, and the other rows show
                        // index 0 of the distance list.
                        playMethod = METHOD_MOVE_DISTANCE
                        llVoiceMoveDistance.setTipsText(distanceStrArray[i])
                        preference.put(KEY_PLAY_METHOD_ITEM, i)
                        preference.put(KEY_PLAY_METHOD_STR, 0)
                        llVoiceMoveTime.setTipsText(distanceStrArray[0])
                        llVoiceRiseOrDown.setTipsText(distanceStrArray[0])

                    }
                }
            }
        }


        llVoiceMoveTime.setOnClickListener {
            selector(llVoiceMoveTime.titleText, timeStrArray) { _, i ->
                when {
                    playMethod == METHOD_MOVE_TIME && i == 0 -> {
                        // 不允许
                        ToastGlobal.showToast("您至少选项一项播放方式")
                    }
                    i == 0 -> {

                    }
                    else -> {
                        // Same steps as the distance row, saving trigger code 1.
                        playMethod = METHOD_MOVE_TIME
                        llVoiceMoveTime.setTipsText(timeStrArray[i])
                        preference.put(KEY_PLAY_METHOD_ITEM, i)
                        preference.put(KEY_PLAY_METHOD_STR, 1)

                        llVoiceMoveDistance.setTipsText(timeStrArray[0])
                        llVoiceRiseOrDown.setTipsText(timeStrArray[0])

                    }
                }
            }
        }


        llVoiceRiseOrDown.setOnClickListener {
            selector(llVoiceRiseOrDown.titleText, riseStrArray) { _, i ->
                when {
                    playMethod == METHOD_RISE_OR_DOWN && i == 0 -> {
                        // 不允许
                        ToastGlobal.showToast("您至少选项一项播放方式")
                    }
                    i == 0 -> {

                    }
                    else -> {
                        // Same steps again, saving trigger code 2.
                        playMethod = METHOD_RISE_OR_DOWN
                        llVoiceRiseOrDown.setTipsText(riseStrArray[i])
                        preference.put(KEY_PLAY_METHOD_ITEM, i)
                        preference.put(KEY_PLAY_METHOD_STR, 2)
                        llVoiceMoveDistance.setTipsText(riseStrArray[0])
                        llVoiceMoveTime.setTipsText(riseStrArray[0])
                    }
                }
            }
        }

        tvVoicePlayItems.setOnClickListener {
            VoiceSelectorActivity.start(this)
        }


        // Saved at once on each toggle, apart from the trigger choice.
        cbxVoiceSwitcher.setOnCheckedChangeListener { buttonView, isChecked ->
            preference.put(KEY_PLAY_SWITCH, isChecked)
        }


        btnVoiceTry.setOnClickListener {
            // Stops any speech on this synthesizer before the sample text is spoken through
            // SpeechUtils.
            mSpeechSynthesizer.stop()
            SpeechUtils.getInstance().speak(SixFootTTSUtils.buildRunningVoiceText(this))
        }



    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the synthesizer obtained in onCreate.
        mSpeechSynthesizer.release()
    }

}
