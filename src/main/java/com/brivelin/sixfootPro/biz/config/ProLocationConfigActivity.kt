/*
 * Lets the user choose between two location channels, stored as an integer index in shared
 * preferences. onCreate restores the saved index (default 0) into the checkboxes before it
 * attaches their listeners, so the restore does not save the value again or show the toast. After
 * that, checking a box saves its index, reselects the boxes through selectChannel and shows a
 * notice that the change takes effect after restart. The lifecycle, touch and key overrides wrap
 * their super calls in the instrumentation begin/end hooks.
 */
package com.brivelin.sixfootPro.biz.config

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import com.apm.applog.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.databinding.ProActivityLocationCofigBinding
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfootPro.ui.StandardPageSystemBars

/**
 *  定位方式设置
 */
@NBSInstrumented
class ProLocationConfigActivity : BaseToolbarActivity() {

    private lateinit var binding: ProActivityLocationCofigBinding

    /**
     * List order defines the stored index: gpsSwitchBox is 0 and gdSwitchBox is 1. Lazy, so
     * binding must be assigned before the first access.
     */
    private val checkBoxes by lazy {
        listOf(
            binding.gpsSwitchBox,
            binding.gdSwitchBox
        )
    }

    // The base toolbar activity of this build takes the layout id; the binding is bound to the inflated root.
    override fun setContentViewWithToolbar(): Int = com.brivelin.sixfoot.R.layout.pro_activity_location_cofig

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Must run after super.onCreate, because the layout root only exists once the base class
        // has inflated it.
        binding = ProActivityLocationCofigBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
        StandardPageSystemBars.applyEdgeToEdgeStatusBar(
            this,
            getColor(R.color.Y0)
        )
        StandardPageSystemBars.applyTopInsetPadding(mAppBar)
        StandardPageSystemBars.applyBottomInsetPadding(binding.root)
        showBack()
        setTitle("定位方式")
        val sp = EasySharePreference.getPrefInstance(this.applicationContext)
        // A saved index outside 0..1 leaves both boxes unchecked and clickable.
        selectChannel(sp.getInt(LOCATION_CHANNEL_KEY, 0))
        checkBoxes.forEachIndexed { index, checkBox ->
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                onChannelChecked(index, buttonView, isChecked)
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Checks only the box at index and makes it unclickable, so a tap cannot uncheck the current
     * choice. The other box stays clickable for switching.
     */
    private fun selectChannel(index: Int) {
        checkBoxes.forEachIndexed { position, checkBox ->
            checkBox.isChecked = position == index
            checkBox.isClickable = position != index
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object {
        private const val LOCATION_CHANNEL_KEY = "location_channel"

        @SensorsDataInstrumented
        private fun ProLocationConfigActivity.onChannelChecked(index: Int, buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                val sp = EasySharePreference.getEditorInstance(this.applicationContext)
                sp.putInt(LOCATION_CHANNEL_KEY, index).apply()
                selectChannel(index)
                Toast.makeText(this, "设置成功，重启后生效。", Toast.LENGTH_SHORT).show()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }
    }
}
