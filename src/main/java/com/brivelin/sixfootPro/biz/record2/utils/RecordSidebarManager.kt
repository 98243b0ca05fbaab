/*
 * Drives the recording screen's right-hand settings drawer: it loads saved settings into the
 * drawer's switches and labels, wires their listeners, and writes the user's changes back.
 * setupViews must run first. It sizes the drawer, fills the controls and only then attaches
 * listeners; refreshSettings later re-reads storage and opens the drawer. Voice-broadcast values
 * live in an AppPreferences store and the other options in SharedPrefrenceUtils, while track style
 * and marker-name options are also pushed into the shared OverlaySettingsViewModel. Radar, compass
 * and line-to-GPS toggles, and the feedback unread badge, are reported to the host through the
 * optional constructor callbacks.
 */
package com.brivelin.sixfootPro.biz.record2.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout

import com.ads.base.utils.Trace
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.SixfootApp
import com.brivelin.sixfoot.colorpicker.ColorPickerView
import com.brivelin.sixfoot.databinding.ActivityRecordMainV2Binding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.config.ProLocationConfigActivity
import com.brivelin.sixfootPro.biz.record2.geojson.GeoJSONManagerActivity
import com.brivelin.sixfootPro.biz.record2.settings.RecordTrackStyle
import com.brivelin.sixfootPro.map.amap.OverlaySettingsViewModel
import com.brivelin.sixfootPro.utils.SharedPrefrenceUtils

import net.grandcentrix.tray.AppPreferences

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.selector

/**
 * Each callback may be null; the matching toggle then only updates state kept by this class, or
 * does nothing at all for radar and compass.
 */
class RecordSidebarManager(
    private val context: Context,
    private val binding: ActivityRecordMainV2Binding,
    private val initialState: Int = 0,
    private val onRadarChartChanged: ((Boolean) -> Unit)? = null,
    private val onCompassChanged: ((Boolean) -> Unit)? = null,
    private val onLineToGpsChanged: ((Boolean) -> Unit)? = null,
    private val onFeedbackUnreadChanged: ((Boolean) -> Unit)? = null,
) {

    /**
     * Drawer header view, filled on the first successful getSidebarView call and reused
     * afterwards.
     */
    private var cachedView: View? = null

    // 懒加载获取 ViewModel，避免每次都通过 SixfootApp.getInstance() 获取
    private val viewModel: OverlaySettingsViewModel by lazy {
        // Runs on first access only, so every later read and update in this class goes to the same
        // view model instance.
        SixfootApp.getInstance().getOverlaySettingsViewModel()
    }

    // 暴露 ViewModel 供外部使用
    fun getOverlayViewModel(): OverlaySettingsViewModel = viewModel

    // 使用 AppPreferences 读写播报设置
    private val preferences: AppPreferences = AppPreferences(context)

    companion object {
        const val TAG = "RecordSidebarManager"


        // The voice keys are read and written only through the AppPreferences field, never through
        // SharedPrefrenceUtils, so a key must stay in one store for reads to see what was written.
        const val VOICE_PLAY_SWITCH_KEY = "voice_play_switch"
        // Holds the method index: 0 distance, 1 time, 2 altitude, matching the order in
        // showBroadcastMethodDialog and getMethodText.
        const val VOICE_PLAY_METHOD_STR_KEY = "voice_play_method_str"
        // Holds an index into the current method's interval list, where 0 is the off entry and 1
        // the recommended one.
        const val VOICE_PLAY_METHOD_ITEM_KEY = "voice_play_method_item"

        // This key and the ones below are read and written through SharedPrefrenceUtils.
        const val SCREEN_ALWAYS_ON_KEY = "screen_always_on"
        const val SHOW_LINE_TO_GPS_KEY = "showLineToGPS"
        const val RADAR_CHART_ON_KEY = "radar_chart_on"
        const val MIN_RECORDING_DISTANCE_KEY = "min_recording_distance"
        const val MIN_RECORDING_TIME_KEY = "min_recording_time"
        // Fallbacks used when nothing is saved yet. They equal the else branches of the distance
        // and time dialogs: 10 meters and 2 seconds.
        const val DEFAULT_MIN_DISTANCE = 10
        const val DEFAULT_MIN_TIME = 2

        // 绘制轨迹线参数
        const val DEFAULT_TRACK_WIDTH = 10
        // Fallback for the saved track width in both initSettings and refreshSettings; it equals
        // what the fifth option of the width dialog stores.
        const val DEFAULT_LINE_WIDTH = 10

        // Color int used when no track color has been saved yet.
        const val DEFAULT_TRACK_COLOR = -0xcc4c01
    }

    // @面板抽屉显示
    fun closeDrawerIfOpen() {
        // The check makes the call a no-op when the drawer is already closed.
        if (binding.drawerLayout.isDrawerOpen(binding.rightSheetContainer)) {
            binding.drawerLayout.closeDrawer(binding.rightSheetContainer)
        }
    }

    /**
     * 初始化所有设置状态
     */
    @SuppressLint("SetTextI18n")
    private fun initSettings() {
        // Without the header view there is nothing to fill, so the whole method is skipped.
        val view = getSidebarView() ?: return

        // 初始化屏幕常亮设置
        val alwaysOnFlag = SharedPrefrenceUtils.getBoolean(context, SCREEN_ALWAYS_ON_KEY, false)
        Trace.d(TAG, "[initSettings][screen_always_on]: $alwaysOnFlag")
        // 初始化雷达图
        val radarFlag = SharedPrefrenceUtils.getBoolean(context, RADAR_CHART_ON_KEY, false)
        Trace.d(TAG, "[initSettings][radar_chart_on]: $radarFlag")
        // The flag is applied to the root view as well as shown on the switch, so the setting
        // takes effect at setup without waiting for a toggle.
        binding.root.keepScreenOn = alwaysOnFlag
        view.findViewById<CheckBox>(R.id.sw_screen_always_on)?.isChecked = alwaysOnFlag
        view.findViewById<CheckBox>(R.id.ll_radar_chart_on)?.isChecked = radarFlag

        // 是否显示指南针
        val compassShow = SharedPrefrenceUtils.getBoolean(context, "compass_show", false)
        // The compass key is a literal here; syncRadarAndCompass reads the same literal.
        Trace.d(TAG, "[initSettings][compass_show]: $compassShow")
        view.findViewById<CheckBox>(R.id.sw_compass_large)?.isChecked = compassShow

        // 初始化测距设置
        val showDistance = SharedPrefrenceUtils.getBoolean(context, SHOW_LINE_TO_GPS_KEY, false)
        Trace.d(TAG, "[initSettings][showDistance]: $showDistance")
        view.findViewById<CheckBox>(R.id.sw_measure_distance)?.isChecked = showDistance

        // 初始化地图标记名称显示设置
        val showMarkerNames = getOverlayViewModel().settingsFlow.value.showUserMarkerNames
        // Marker-name state comes from the view model's current value rather than from
        // preferences, so the switch matches what the map overlay uses.
        view.findViewById<CheckBox>(R.id.sw_show_marker_names)?.isChecked = showMarkerNames

        // 初始化语音播报设置
        val voicePlaySwitch = preferences.getBoolean(VOICE_PLAY_SWITCH_KEY, true)
        view.findViewById<CheckBox>(R.id.sw_voice_broadcast)?.isChecked = voicePlaySwitch

        // 更新播报设置显示
        val currentMethod = preferences.getInt(VOICE_PLAY_METHOD_STR_KEY, 0)
        // Item defaults to 1, so a fresh install shows the distance method with its recommended
        // interval.
        val currentItem = preferences.getInt(VOICE_PLAY_METHOD_ITEM_KEY, 1)
        view.findViewById<TextView>(R.id.tv_broadcast_method)?.text =
            getMethodText(currentMethod, currentItem)
        view.findViewById<TextView>(R.id.tv_broadcast_interval)?.text =
            getIntervalText(currentMethod, currentItem)

        // 初始化运动参数设置
        val minDistance = SharedPrefrenceUtils.getInt(context, MIN_RECORDING_DISTANCE_KEY, DEFAULT_MIN_DISTANCE)
        // Stored as a plain number of meters; the unit is added only for display, e.g. 15 shows as
        // 15米.
        view.findViewById<TextView>(R.id.tv_min_distance)?.text = "${minDistance}米"

        val minTime = SharedPrefrenceUtils.getInt(context, MIN_RECORDING_TIME_KEY, DEFAULT_MIN_TIME)
        view.findViewById<TextView>(R.id.tv_min_time_interval)?.text = "${minTime}秒"

        // 初始化轨迹宽度样式
        val width = SharedPrefrenceUtils.getInt(context, "key_self_track_line_width", DEFAULT_LINE_WIDTH)
        // Pushes the saved width into the preview and the view model, so the map style is synced
        // at setup and not only on a user change.
        applyTrackWidth(width)

        // 初始化轨迹颜色样式
        val color = SharedPrefrenceUtils.getInt(context, "key_self_track_line_color", DEFAULT_TRACK_COLOR)
        // Same for color: it tints both preview swatches and sets the view model's trackColor.
        applyTrackColor(color)
    }

    /**
     * Order matters: the controls are filled before any listener exists, so restoring saved state
     * triggers no saves, toasts or host callbacks.
     */
    fun setupViews() {
        adjustDrawerWidth()
        initSettings()
        bindListeners()
    }

    /**
     * Each listener either persists a change, forwards it to a host callback or opens a picker
     * dialog. Views that are not found are skipped by the safe calls.
     */
    private fun bindListeners() {
        val view = getSidebarView() ?: return
        view.findViewById<View>(R.id.ll_permission_settings)?.setOnClickListener {
            context.startActivity(context.intentFor<ProLocationConfigActivity>())
        }

        // 设置屏幕常亮开关
        view.findViewById<CheckBox>(R.id.sw_screen_always_on)
            ?.setOnCheckedChangeListener { button, isChecked ->
                val has = SharedPrefrenceUtils.getBoolean(context, SCREEN_ALWAYS_ON_KEY, false)
                // Setting the box from code, as refreshSettings does, arrives here with the stored
                // value. Returning early then avoids rewriting it and showing a toast.
                if (has == isChecked) {
                    return@setOnCheckedChangeListener
                }
                SharedPrefrenceUtils.saveBoolean(context, SCREEN_ALWAYS_ON_KEY, isChecked)
                binding.root.keepScreenOn = isChecked
                ToastGlobal.showToast("记录页面屏幕常亮已${if (isChecked) "开启" else "关闭"}")
            }

        // 设置雷达图开关 - 通过回调处理
        view.findViewById<CheckBox>(R.id.ll_radar_chart_on)
            ?.setOnCheckedChangeListener { button, isChecked ->
                onRadarChartChanged?.invoke(isChecked)
            }

        // As with the radar switch, nothing is saved here; the new state is only forwarded to the
        // host.
        view.findViewById<CheckBox>(R.id.sw_compass_large)
            ?.setOnCheckedChangeListener { button, isChecked ->
                onCompassChanged?.invoke(isChecked)
            }

        // 设置测距开关
        view.findViewById<CheckBox>(R.id.sw_measure_distance)
            ?.setOnCheckedChangeListener { button, isChecked ->
                SharedPrefrenceUtils.saveBoolean(context, SHOW_LINE_TO_GPS_KEY, isChecked)
                // The value is saved before the callback runs, so a host reading
                // SHOW_LINE_TO_GPS_KEY inside the callback already sees the new state.
                onLineToGpsChanged?.invoke(isChecked)
            }

        // 设置地图标记名称显示开关
        view.findViewById<CheckBox>(R.id.sw_show_marker_names)
            ?.setOnCheckedChangeListener { button, isChecked ->
                val currentSettings = getOverlayViewModel().settingsFlow.value
                // Only a real change produces a settings update and a toast, so repeated or
                // programmatic sets stay silent.
                if (currentSettings.showUserMarkerNames != isChecked) {
                    // copy keeps every other overlay setting and changes only this flag.
                    val updatedSettings = currentSettings.copy(showUserMarkerNames = isChecked)
                    getOverlayViewModel().updateSettings(updatedSettings)
                    ToastGlobal.showToast(if (isChecked) "已显示标记名称" else "已隐藏标记名称")
                }
            }

        // 语音播报开关 - 使用 AppPreferences 写配置
        view.findViewById<CheckBox>(R.id.sw_voice_broadcast)
            ?.setOnCheckedChangeListener { button, isChecked ->
                preferences.put(VOICE_PLAY_SWITCH_KEY, isChecked)
            }

        // 播报方式点击
        view.findViewById<View>(R.id.ll_broadcast_method)
            ?.setOnClickListener { showBroadcastMethodDialog() }

        // 播报间隔点击
        view.findViewById<View>(R.id.ll_broadcast_interval)
            ?.setOnClickListener { showBroadcastIntervalDialog() }

        // 最小记录距离点击
        view.findViewById<View>(R.id.ll_min_distance)
            ?.setOnClickListener { showMinDistanceDialog() }

        // 最小记录时间间隔点击
        view.findViewById<View>(R.id.ll_min_time_interval)
            ?.setOnClickListener { showMinTimeDialog() }

        // 轨迹宽度
        view.findViewById<View>(R.id.ll_track_width)
            ?.setOnClickListener { showTrackWidthDialog() }

        // 轨迹颜色
        view.findViewById<View>(R.id.ll_track_color)
            ?.setOnClickListener { showTrackColorDialog() }

        // 路线规划
        view.findViewById<View>(R.id.ll_route_plan2)
            ?.setOnClickListener {
                context.startActivity(context.intentFor<GeoJSONManagerActivity>())
            }

        // 建议反馈
        view.findViewById<View>(R.id.ll_feedback2)
            ?.setOnClickListener {
                // The badge is hidden locally before feedback opens; the next
                // updateFeedbackUnreadCount shows it again if the count is still above zero.
                setFeedbackUnreadVisible(false)
                FeedbackAPI.openFeedbackActivity()
            }
    }

    /**
     * 调整抽屉宽度
     */
    private fun adjustDrawerWidth() {
        // The cast requires the sheet's layout params to be DrawerLayout.LayoutParams.
        val params = binding.rightSheetContainer.layoutParams as DrawerLayout.LayoutParams
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // The drawer takes 80 percent of the system display width, e.g. 1080 px gives 864 px.
        params.width = (screenWidth * 0.8f).toInt()
    }

    /**
     * 显示播报间隔对话框
     */
    private fun showBroadcastIntervalDialog() {
        // 获取当前播报方式，使用 AppPreferences
        val method = preferences.getInt(VOICE_PLAY_METHOD_STR_KEY, 0)
        // The list depends on the saved method, and its positions line up with getIntervalText, so
        // a stored index maps back to the same label. Unknown methods get the distance list.
        val items: List<String> = when (method) {
            0 -> listOf("关闭", "1公里(推荐)", "2公里", "3公里", "5公里", "10公里")
            1 -> listOf("关闭", "10分钟/次(推荐)", "15分钟/次", "20分钟/次", "30分钟/次", "1小时/次")
            2 -> listOf("关闭", "每100米(推荐)", "每200米", "每300米", "每500米", "每1000米")
            else -> listOf("关闭", "1公里(推荐)", "2公里", "3公里", "5公里", "10公里")
        }

        // The chosen position is stored as the item index and its text is shown directly, e.g.
        // position 3 under method 1 stores 3 and shows the 20-minute entry.
        context.selector("选择播报间隔", items) { _, i ->
            preferences.put(VOICE_PLAY_METHOD_ITEM_KEY, i)
            // 更新UI
            getSidebarView()?.findViewById<TextView>(R.id.tv_broadcast_interval)?.text = items[i]
        }
    }

    /**
     * 显示播报方式对话框
     */
    private fun showBroadcastMethodDialog() {
        val methods = listOf("按里程播报", "按时间播报", "按海拔播报")
        context.selector("选择播报方式", methods) { _, i ->
            // 保存播报方式
            preferences.put(VOICE_PLAY_METHOD_STR_KEY, i)
            // Switching method resets the interval to index 1, the recommended entry of the new
            // list, because the old index referred to the old list.
            preferences.put(VOICE_PLAY_METHOD_ITEM_KEY, 1) // 默认播报间隔

            // 更新UI
            getSidebarView()?.findViewById<TextView>(R.id.tv_broadcast_method)?.text = methods[i]
            // The interval label is rebuilt from the new method and index 1, e.g. choosing time
            // shows its 10-minute recommended text.
            getSidebarView()?.findViewById<TextView>(R.id.tv_broadcast_interval)?.text =
                getIntervalText(i, 1)
        }
    }

    /**
     * 显示最小记录距离对话框
     */
    private fun showMinDistanceDialog() {
        // 最小记录距离选项（单位：米）
        val distances = listOf("5米", "10米", "15米", "20米", "25米", "30米")
        // The when below maps the chosen position to meters, e.g. position 3 stores 20. The label
        // shown is the list text at that position.
        context.selector("选择最小记录距离", distances) { _, i ->
            val distance = when (i) {
                0 -> 5
                1 -> 10
                2 -> 15
                3 -> 20
                4 -> 25
                5 -> 30
                else -> 10
            }
            // Only the integer in meters is saved; initSettings rebuilds the label from it.
            SharedPrefrenceUtils.saveInt(context, MIN_RECORDING_DISTANCE_KEY, distance)
            // 更新UI显示
            getSidebarView()?.findViewById<TextView>(R.id.tv_min_distance)?.text = distances[i]
        }
    }

    /**
     * 显示最小记录时间间隔对话框
     */
    private fun showMinTimeDialog() {
        // 最小记录时间间隔选项（单位：秒）
        val times = listOf("1秒", "2秒", "3秒", "5秒", "10秒", "15秒")
        // The position maps to seconds, e.g. position 4 stores 10. Unknown positions fall back to
        // 2, the DEFAULT_MIN_TIME value.
        context.selector("选择最小记录时间间隔", times) { _, i ->
            val time = when (i) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 5
                4 -> 10
                5 -> 15
                else -> 2
            }
            SharedPrefrenceUtils.saveInt(context, MIN_RECORDING_TIME_KEY, time)
            // 更新UI显示
            getSidebarView()?.findViewById<TextView>(R.id.tv_min_time_interval)?.text = times[i]
        }
    }

    /**
     * 刷新设置（确保显示最新状态）并打开抽屉
     */
    fun refreshSettings() {
        // Unlike initSettings, there is no early return here: without the header view the drawer
        // still opens and the unread count is still queried.
        val view = getSidebarView()
        // Only the screen-on, voice and track-style controls are re-read; the other switches keep
        // the state they already show.
        if (view != null) {
            // 刷新屏幕常亮状态
            view.findViewById<CheckBox>(R.id.sw_screen_always_on)?.isChecked =
                SharedPrefrenceUtils.getBoolean(context, SCREEN_ALWAYS_ON_KEY, false)

            // 刷新语音播报状态
            view.findViewById<CheckBox>(R.id.sw_voice_broadcast)?.isChecked =
                preferences.getBoolean(VOICE_PLAY_SWITCH_KEY, true)

            // 刷新播报方式显示
            val method = preferences.getInt(VOICE_PLAY_METHOD_STR_KEY, 0)
            val item = preferences.getInt(VOICE_PLAY_METHOD_ITEM_KEY, 1)
            view.findViewById<TextView>(R.id.tv_broadcast_method)?.text = getMethodText(method, item)
            view.findViewById<TextView>(R.id.tv_broadcast_interval)?.text = getIntervalText(method, item)

            // 刷新宽度样式
            view.findViewById<QMUIRoundButton>(R.id.v_track_width_preview)?.let { preview ->
                val width = SharedPrefrenceUtils.getInt(context, "key_self_track_line_width", DEFAULT_LINE_WIDTH)
                // The previews are redrawn from storage only. Unlike applyTrackWidth and
                // applyTrackColor, nothing is pushed to the view model here.
                preview.layoutParams.height = width
                preview.requestLayout()
            }

            // 刷新颜色样式
            view.findViewById<QMUIRoundButton>(R.id.v_track_color_preview)?.let { preview ->
                val color = SharedPrefrenceUtils.getInt(context, "key_self_track_line_color", DEFAULT_TRACK_COLOR)
                preview.setBackgroundColor(color)
            }
        }

        // 打开抽屉
        binding.drawerLayout.openDrawer(binding.rightSheetContainer)
        // Each opening triggers a fresh unread-count query.
        updateFeedbackUnreadCount()
    }

    private fun showTrackColorDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.color_picker, null, false)
        AlertDialog.Builder(context)
            .setTitle("设置轨迹颜色")
            .setView(view)
            .setPositiveButton(android.R.string.ok) { dialog, i ->
                val colorPickerView = view.findViewById<ColorPickerView>(R.id.color_picker_view)
                // The color is read only when OK is pressed, so dismissing the dialog any other
                // way saves nothing.
                val rawColor = colorPickerView.selectedColor
                val opacity = RecordTrackStyle.getSavedOpacity(context)
                // The saved value is what blendColor returns for the pick and the saved opacity,
                // not the raw pick, so later reads of the key get the blended int.
                val newColor = RecordTrackStyle.blendColor(rawColor, opacity)
                SharedPrefrenceUtils.saveInt(context, "key_self_track_line_color", newColor)
                // Updates both previews and the view model's trackColor.
                applyTrackColor(newColor)
            }
            .show()
    }

    /**
     * 显示轨迹宽度对话框
     */
    private fun showTrackWidthDialog() {
        val widths = listOf("2dp", "4dp", "6dp", "8dp", "10dp", "12dp", "14dp", "16dp", "18dp", "20dp")
        // Position i maps to width 2*(i+1), e.g. position 4 gives 10, equal to DEFAULT_LINE_WIDTH.
        // Unknown positions fall back to 4.
        context.selector("选择轨迹线宽度", widths) { _, i ->
            val width = when (i) {
                0 -> 2
                1 -> 4
                2 -> 6
                3 -> 8
                4 -> 10
                5 -> 12
                6 -> 14
                7 -> 16
                8 -> 18
                9 -> 20
                else -> 4
            }
            // The number is saved as is, then used as the preview's layout height and, as a float,
            // as the view model's trackWidth.
            SharedPrefrenceUtils.saveInt(context, "key_self_track_line_width", width)
            applyTrackWidth(width)
        }
    }

    /**
     * 当前界面展示选项的联动
     */
    fun syncRadarAndCompass() {
        // Reads the same key as RADAR_CHART_ON_KEY and the compass literal from initSettings, and
        // brings both boxes in line with them.
        val view = getSidebarView() ?: return
        val showRadarChart = SharedPrefrenceUtils.getBoolean(context, "radar_chart_on", false)
        val showCompass = SharedPrefrenceUtils.getBoolean(context, "compass_show", false)
        // A change of isChecked here runs the listener from bindListeners, so the host's radar or
        // compass callback fires with the stored value.
        view.findViewById<CheckBox>(R.id.ll_radar_chart_on)?.let { cb ->
            if (cb.isChecked != showRadarChart) cb.isChecked = showRadarChart
        }
        view.findViewById<CheckBox>(R.id.sw_compass_large)?.let { cb ->
            if (cb.isChecked != showCompass) cb.isChecked = showCompass
        }
        // Also refreshes the feedback badge, as refreshSettings does.
        updateFeedbackUnreadCount()
    }

    fun updateFeedbackUnreadCount() {
        val view = getSidebarView() ?: return
        FeedbackAPI.getFeedbackUnreadCount(object : IUnreadCountCallback {
            override fun onSuccess(count: Int) {
                // view.post queues the badge change on the UI thread, whatever thread delivers the
                // count.
                view.post {
                    // Any positive count shows the badge and zero hides it; the host is notified
                    // either way.
                    setFeedbackUnreadVisible(count > 0)
                }
            }

            // An error leaves the badge and the host callback untouched.
            override fun onError(code: Int, msg: String?) {
                // ignore
            }
        })
    }

    private fun setFeedbackUnreadVisible(visible: Boolean) {
        getSidebarView()
            ?.findViewById<View>(R.id.tv_feedback_unread)
            ?.visibility = if (visible) View.VISIBLE else View.GONE
        // The host is told on every call, even when the header view is missing and no badge
        // changed.
        onFeedbackUnreadChanged?.invoke(visible)
    }

    /**
     * 应用颜色
     */
    private fun applyTrackColor(newColor: Int) {
        getSidebarView()
            ?.findViewById<QMUIRoundButton>(R.id.v_track_color_preview)
            ?.run {
                setBackgroundColor(newColor)
            }
        // The width preview is tinted too, so both previews show the new color.
        applyTrackWidthPreviewColor(newColor)

        // 同步到地图轨迹设置
        val currentSettings = getOverlayViewModel().settingsFlow.value
        // copy keeps every other overlay field, e.g. a width set earlier by applyTrackWidth is
        // preserved.
        val updatedSettings = currentSettings.copy(trackColor = newColor)
        getOverlayViewModel().updateSettings(updatedSettings)

    }

    private fun applyTrackWidthPreviewColor(newColor: Int) {
        getSidebarView()
            ?.findViewById<View>(R.id.v_track_width_preview)
            ?.run {
                setBackgroundColor(newColor)
            }

    }

    /**
     * 应用宽度
     */
    private fun applyTrackWidth(width: Int) {
        getSidebarView()
            ?.findViewById<QMUIRoundButton>(R.id.v_track_width_preview)
            ?.run {
                // The width becomes the preview's layout height in pixels, e.g. 10 gives a 10 px
                // bar.
                layoutParams?.height = width
                // requestLayout makes the changed height take effect in the next measure pass.
                requestLayout()
            }

        // 同步到地图轨迹设置
        val currentSettings = getOverlayViewModel().settingsFlow.value
        // Converted to Float for the view model's trackWidth, e.g. 10 becomes 10.0f.
        val updatedSettings = currentSettings.copy(trackWidth = width.toFloat())
        getOverlayViewModel().updateSettings(updatedSettings)
    }

    /**
     * Maps a saved method and interval index to the label used by the interval dialog.
     * Out-of-range items give the method's recommended text and unknown methods give the distance
     * text, e.g. (1, 9) gives the 10-minute entry.
     */
    private fun getIntervalText(method: Int, item: Int): String {
        return when (method) {
            0 -> when (item) {
                0 -> "关闭"
                1 -> "1公里(推荐)"
                2 -> "2公里"
                3 -> "3公里"
                4 -> "5公里"
                5 -> "10公里"
                else -> "1公里(推荐)"
            }
            1 -> when (item) {
                0 -> "关闭"
                1 -> "10分钟/次(推荐)"
                2 -> "15分钟/次"
                3 -> "20分钟/次"
                4 -> "30分钟/次"
                5 -> "1小时/次"
                else -> "10分钟/次(推荐)"
            }
            2 -> when (item) {
                0 -> "关闭"
                1 -> "每100米(推荐)"
                2 -> "每200米"
                3 -> "每300米"
                4 -> "每500米"
                5 -> "每1000米"
                else -> "每100米(推荐)"
            }
            else -> "1公里(推荐)"
        }
    }

    /**
     * Labels follow the order of showBroadcastMethodDialog; any other method value shows the
     * distance label.
     */
    private fun getMethodText(method: Int, item: Int): String {
        return when (method) {
            0 -> "按里程播报"
            1 -> "按时间播报"
            2 -> "按海拔播报"
            else -> "按里程播报"
        }
    }

    /**
     * 缓存 sidebar view，避免重复查找
     */
    private fun getSidebarView(): View? {
        // While the header is missing, each call retries the lookup. Once it is found, the same
        // view is returned for the life of this manager.
        if (cachedView == null) {
            cachedView = binding.rightSheetContainer.getHeaderView(0)
        }
        return cachedView
    }

}
