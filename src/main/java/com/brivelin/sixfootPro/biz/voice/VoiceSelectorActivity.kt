/*
 * Builds a settings screen with one checkbox row for each entry of the voicePlayItems string
 * array, backed by an IntArray of 0/1 flags in the same order. The flags come from JSON saved in
 * AppPreferences under PLAY_VOICE_VALUES_KEY, or from the voicePlayItemsValue resource when
 * nothing is saved. All checkboxes share one listener. It keeps between one and seven items
 * selected, updates the flag at the row's tag index and saves the whole array back as JSON.
 */
package com.brivelin.sixfootPro.biz.voice

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import com.example.common_lib.utils.AppUtils
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.GsonSingleton
import com.brivelin.sixfoot.lib.utils.ToastGlobal

import kotlinx.android.synthetic.main.pro_activity_voice_selector.*

import net.grandcentrix.tray.AppPreferences

import org.jetbrains.anko.intentFor

class VoiceSelectorActivity : BaseToolbarActivity() {


    companion object {
        fun start(context: Context) {
            context.startActivity(context.intentFor<VoiceSelectorActivity>())
        }

        /**
         * The sum is taken before the flag changes. A sum of 1 while unchecking means this is the
         * last selected item, and a sum of 7 while checking means an eighth item would be added.
         * Resetting cb.isChecked fires the listener again with the reverted state. That call
         * passes the checks, writes the unchanged flag and saves again.
         */
        private fun VoiceSelectorActivity.onVoiceItemChecked(values: IntArray, prefs: AppPreferences, cb: CompoundButton, b: Boolean) {
            if (b == false && sumArray(values) == 1) {
                ToastGlobal.showToast("请至少选择一项")
                cb.isChecked = true
                return
            }
            if (b == true && sumArray(values) >= 7) {
                ToastGlobal.showToast("允许最多选择7项")
                cb.isChecked = false
                return
            }

            // The tag is the row index assigned in onCreate, so values must follow the same order
            // as voiceItems.
            val idx = cb.tag as Int
            if (b) {
                values[idx] = 1
            } else {
                values[idx] = 0
            }
            val json = GsonSingleton.getGson().toJson(values, IntArray::class.java)
            prefs.put(PLAY_VOICE_VALUES_KEY, json)
        }


        const val PLAY_VOICE_VALUES_KEY = "playVoiceValues"
    }

    override fun setContentViewWithToolbar(): Int = R.layout.pro_activity_voice_selector


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setupActivity(this)

        showBack()
        title = "播报内容"

        llVoiceItems.removeAllViews()

        val prefs = AppPreferences(this)

        val voiceItems = resources.getStringArray(R.array.voicePlayItems)
        val prefItems = prefs.getString(PLAY_VOICE_VALUES_KEY, null)
        // Rows read this array by position, so a saved array needs at least as many entries as
        // voiceItems has.
        val voiceItemsValue = if (TextUtils.isEmpty(prefItems)) resources.getIntArray(R.array.voicePlayItemsValue) else GsonSingleton.getGson().fromJson(prefItems, IntArray::class.java)

        val viewListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onVoiceItemChecked(voiceItemsValue, prefs, buttonView, isChecked)
        }

        voiceItems.indices.forEach { idx ->
            val item = voiceItems[idx]
            val inflater = LayoutInflater.from(this)
            val v = inflater.inflate(R.layout.pro_activity_voice_selector_item, null)
            v.findViewById<TextView>(R.id.tvItemName).text = item
            llVoiceItems.addView(v)

            val sw = v.findViewById<CheckBox>(R.id.switchSw)
            // The initial state is set before the listener is attached, so showing the saved
            // selection does not trigger a save.
            sw.isChecked = voiceItemsValue[idx] == 1
            sw.setOnCheckedChangeListener(viewListener)
            sw.tag = idx
        }

    }

    /**
     * Counts the selected items by adding the flags, which relies on each entry being 0 or 1.
     */
    private fun sumArray(array: IntArray): Int {
        var result = 0;
        for (i in array) {
            result += i;
        }
        return result;
    }
}
