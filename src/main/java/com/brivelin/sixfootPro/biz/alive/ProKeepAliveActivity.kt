/*
 * Builds the keep-alive settings screen, whose entries send the user to system pages for
 * auto-start, background running and battery-optimization exemption. onCreate decides which
 * entries to show from OSUtils and AutoStartUtils checks, then wires each click to a
 * SinglePermissionApplyUtils call. A flag kept in AppPreferences makes the battery entry request
 * the exemption on its first click ever and open the system battery-optimization list after that.
 * The other overrides only wrap the base lifecycle, key and touch calls with instrumentation
 * hooks.
 */
package com.brivelin.sixfootPro.biz.alive

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.brivelin.sixfoot.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.brivelin.sixfoot.databinding.ActivityKeepAliveBinding
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity
import com.brivelin.sixfootPro.biz.alive.utils.AutoStartUtils
import com.brivelin.sixfootPro.biz.alive.utils.OSUtils
import com.brivelin.sixfootPro.biz.alive.utils.SinglePermissionApplyUtils
import com.brivelin.sixfootPro.ui.StandardPageSystemBars
import net.grandcentrix.tray.AppPreferences

/**
 * 保活 子页面
 *
 */
@NBSInstrumented
class ProKeepAliveActivity : BaseToolbarActivity() {

    /**
     * Assigned only in setContentViewWithToolbar, and onCreate reads binding.root after
     * super.onCreate, so inflation must have happened by then or the lateinit access throws.
     */
    private lateinit var binding: ActivityKeepAliveBinding

    override fun setContentIDWithToolbar(): Int = -1

    override fun setContentViewWithToolbar(): View {
        binding = ActivityKeepAliveBinding.inflate(layoutInflater)
        return binding.root
    }

    /**
     * Lazy, so the preferences store is first built when onCreate reads the flag, after the
     * activity's context exists.
     */
    private val preferences by lazy { AppPreferences(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        StandardPageSystemBars.applyEdgeToEdgeStatusBar(this, getColor(R.color.Y0))
        StandardPageSystemBars.applyTopInsetPadding(mAppBar, true)
        StandardPageSystemBars.applyBottomInsetPadding(binding.root)
        showBack()
        title = "应用保活"

        // Read once each time the screen is created, and true when the key was never written; the
        // click handler checks and flips this local copy.
        var isFirstClick = preferences.getBoolean(firstClickKey, true)

        if (OSUtils.isOnePlus()) {
            // 仅 OnePlus 显示后台运行入口
            setViewVisible(binding.runBack, true)
        }

        if (AutoStartUtils.needsAutoStartPermission()) {
            // 特定机型才显示自启动入口
            setViewVisible(binding.autoStart, true)
        }

        // Shown on every device, unlike the two brand-dependent entries above.
        setViewVisible(binding.ignoreBattery, true)

        binding.autoStart.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // 自启动
            SinglePermissionApplyUtils.requestAutoStartPermission(this)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.runBack.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // 后台运行
            SinglePermissionApplyUtils.openRunBackSettings(this)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        binding.ignoreBattery.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // 首次点击申请权限，之后跳转忽略电池优化设置
            if (isFirstClick) {
                SinglePermissionApplyUtils.requestRunBackPermission(this)
                // Both the local copy and the stored value are cleared after the request, whether
                // or not the user grants it, so later clicks on this screen and on later visits go
                // straight to the settings list.
                isFirstClick = false
                preferences.put(firstClickKey, false)
            } else {
                // Opens the system list of apps' battery-optimization states, not a request for
                // this app alone.
                startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        NBSAppInstrumentation.activityCreateEndIns()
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

    /**
     * GONE rather than INVISIBLE, so a hidden entry takes no layout space.
     */
    fun setViewVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(motionEvent)
        return super.dispatchTouchEvent(motionEvent)
    }

    companion object {
        /**
         * Preference key for the battery entry's first-click flag; renaming it makes every install
         * treat its next click as the first again.
         */
        private const val firstClickKey = "is_first_click_key"
    }
}
