/*
 * Full-screen landscape page that shows one track's analysis chart, using the track kind, id and
 * points held in AnalysisFragment's companion state. onCreate reads that state, configures the
 * chart, wires the controls and then evaluates the first point, in that order. One onClick handler
 * dispatches by view id to the axis tabs, the close button, two switches that always stay
 * opposite, and a style cycler. Cursor moves reported by the chart update cursorPosition and
 * compute the distance from the track start, against local Realm points or remote waypoints.
 * Lifecycle overrides wrap their super calls in paired instrumentation begin and end calls.
 */
package com.brivelin.v3.detail

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.text.format.DateFormat
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.FragmentFullAnalysisBinding
import com.brivelin.sixfoot.http.response.ResponseWayPoints
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.CollectionUtils
import com.brivelin.sixfootPro.models.RMGpsPointTable
import com.brivelin.v3.detail.view.OnCursorPositionChangeListener
import io.realm.RealmResults
import java.util.Calendar

@Suppress("PropertyName")
@NBSInstrumented
class FullAnalysisActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val TAG = "FullAnalysisActivity"
    }

    // ViewBinding: 全屏分析页
    private val binding by lazy { FragmentFullAnalysisBinding.inflate(layoutInflater) }

    /**
     * Null in the companion state becomes false here, so an unknown kind follows the remote path.
     */
    private var isLocal: Boolean = true // 是否是本地轨迹
    /**
     * A value of 0 means no id; setupChart then skips passing it to the chart.
     */
    private var trackId: Long = 0L // 轨迹 ID
    /**
     * Starts at 0, so the first showCurrentPoint call looks at the track's first point.
     */
    private var cursorPosition: Int = 0 // 光标位置（index）
    /**
     * True means the distance axis is shown; updateTabColors colors the two tab buttons from this
     * flag alone.
     */
    private var firstTabSelected: Boolean = true // 第一个 Tab (公里/分钟) 是否选中


    /**
     * Hands every touch to the gesture instrumentation first, then dispatches as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Called once from onCreate after setupChart, since it relies on the binding views being in
     * place.
     */
    private fun setupListeners() {
        binding.btnDistance.setOnClickListener(this)
        binding.btnTime.setOnClickListener(this)
        binding.btnClose.setOnClickListener(this)
        binding.ivShowRender.setOnClickListener(this)
        binding.ivShowElevation.setOnClickListener(this)
        binding.ivShowSpeed.setOnClickListener(this)

        // 初始化 Tab 状态：山体渲染默认关闭，坡度高程默认开启
        binding.ivShowRender.isSelected = false
        // The two switches start opposite; toggleTabs flips both, so it depends on this opposite
        // start to keep exactly one selected.
        binding.ivShowElevation.isSelected = true
        // 初始化 Tab 文字颜色
        updateTabColors()

        // 系统返回键处理
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // Closes with the same fade animation as the close button.
                override fun handleOnBackPressed() {
                    finish()
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                }
            },
        )
    }

    /**
     * The selected tab gets the accent color from the ads module's resources; the other tab gets
     * the grey text color.
     */
    private fun updateTabColors() {
        if (firstTabSelected) {
            binding.btnDistance.setTextColor(resources.getColor(com.velneria.ads.R.color.j1))
            binding.btnTime.setTextColor(resources.getColor(R.color.grall_fc333333))
        } else {
            binding.btnTime.setTextColor(resources.getColor(com.velneria.ads.R.color.j1))
            binding.btnDistance.setTextColor(resources.getColor(R.color.grall_fc333333))
        }
    }

    /**
     * Both switches flip on every call, so from the opposite start they act as one two-way
     * toggle. The chart switches mode once per call.
     */
    private fun toggleTabs() {
        // Both states are read before either is changed, so each flip uses its own old value.
        val isRenderSelected = binding.ivShowRender.isSelected
        val isElevationSelected = binding.ivShowElevation.isSelected

        // 切换选中状态
        binding.ivShowRender.isSelected = !isRenderSelected
        binding.ivShowElevation.isSelected = !isElevationSelected

        // 通知图表切换模式
        binding.chartView.toggleRenderMode()

        // 更新 Tab 文字颜色
        if (binding.ivShowRender.isSelected) {
            // Text colors follow the new selection: the accent color when selected, grey
            // otherwise.
            binding.ivShowRender.setTextColor(Color.parseColor("#47B374"))
        } else {
            binding.ivShowRender.setTextColor(Color.parseColor("#666666"))
        }
        if (binding.ivShowElevation.isSelected) {
            binding.ivShowElevation.setTextColor(Color.parseColor("#47B374"))
        } else {
            binding.ivShowElevation.setTextColor(Color.parseColor("#666666"))
        }
    }


    /**
     * Runs each time focus comes back, so bars that reappeared are hidden again.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUi()
        }
    }

    /**
     * Sets the fullscreen window flag on all versions, then hides the bars with the API for the
     * running version.
     */
    @Suppress("DEPRECATION")
    private fun hideSystemUi() {
        // 使用 Window Flags 隐藏状态栏（兼容所有版本）
        @Suppress("DEPRECATION")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
        )

        // API 30+ 额外隐藏导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The controller can be null, in which case only the window flag applies.
            window.decorView.windowInsetsController?.apply {
                hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // A swipe shows the bars only for a moment; they hide again by themselves.
                systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            // Before API 30 the same result needs these combined visibility flags;
            // IMMERSIVE_STICKY keeps the bars auto-hiding after a swipe.
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * Each lifecycle override keeps the instrumentation begin call before super and the end call
     * after it.
     */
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

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Order matters: orientation and content first, then the companion state, which setupChart
     * needs for trackId, then listeners, then showCurrentPoint, which for remote tracks passes the
     * data to the configured chart.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)

        // 强制横屏
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // 使用 ViewBinding
        setContentView(binding.root)

        // 全屏模式：隐藏状态栏和导航栏（延迟执行确保 window 已准备好）
        binding.root.post { hideSystemUi() }

        // 从伴生对象读取轨迹数据
        isLocal = AnalysisFragment.isLocalTrack == true
        // A null id becomes 0, which setupChart treats as having no track.
        trackId = AnalysisFragment.trackId ?: 0L

        Log.d(TAG, "isLocal: $isLocal & tripId: $trackId")

        setupChart()

        setupListeners()

        showCurrentPoint()

        logCurrentTime()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Records the key code for instrumentation, then defers to the default handling.
     */
    override fun onKeyDown(
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The listener is set last so that it is in place before any cursor movement happens.
     */
    private fun setupChart() {
        binding.chartView.apply {
            // 隐藏 Canvas 内的十字准星
            setShowCursor(false)

            // Only positive ids are sent; for example, id 0 leaves the chart without a track id.
            trackId.takeIf { it > 0 }?.let { setTrackId(it, isLocal) }
            enableXAxis(true)
            enableYAxis(true)

            setOnCursorPositionChangeListener(
                object : OnCursorPositionChangeListener {
                    override fun onCursorPositionChanged(
                        distance: Float,
                        index: Int,
                    ) {
                        // The index is stored before the handler runs, so later reads of
                        // cursorPosition see the latest position.
                        this@FullAnalysisActivity.cursorPosition = index
                        this@FullAnalysisActivity.onCursorPositionChanged(index, distance)
                    }
                },
            )
        }
    }

    /**
     * Uses cursorPosition, which is 0 when called from onCreate; for remote tracks the chart gets
     * the data even when the list is empty.
     */
    private fun showCurrentPoint() {
        if (isLocal) {
            val gpsPoints = AnalysisFragment.gpsPoints
            // Only the upper bound is checked here; distanceFromStart checks again, including for
            // negative indexes.
            if (gpsPoints != null && !gpsPoints.isEmpty() && cursorPosition < gpsPoints.size) {
                distanceFromStart(gpsPoints, cursorPosition)
            }
        } else {
            val remoteData = AnalysisFragment.wayPoints
            remoteData?.let {
                binding.chartView.setRemoteData(it)
                if (!CollectionUtils.isEmpty(it.data) && cursorPosition < it.data.size) {
                    distanceFromStartRemote(it, cursorPosition)
                }
            }
        }
    }

    /**
     * The instrumentation enter call runs before the dispatch, and the exit and click tracking
     * calls run after it for every view id.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v?.id) {
            // Stores the tab choice, recolors both tabs, then switches the chart's Y axis.
            binding.btnDistance.id -> {
                firstTabSelected = true
                updateTabColors()
                binding.chartView.showDistanceAxis() // 切换到公里 Y 轴
            }
            binding.btnTime.id -> {
                firstTabSelected = false
                updateTabColors()
                binding.chartView.showTimeAxis() // 切换到分钟 Y 轴
            }
            binding.btnClose.id -> {
                this.finish()
                finish()
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
            }
            // 坡度/高程 开关
            binding.ivShowRender.id, binding.ivShowElevation.id -> {
                // A click on the unselected switch flips both; the selected one stays as it is.
                if (v?.isSelected != true) toggleTabs()
            }
            // Each click moves the chart on to its next render style.
            binding.ivShowSpeed.id -> {
                // 切换渲染样式
                binding.chartView.cycleRenderStyle()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // 计算与起点的距离
    private fun distanceFromStart(
        pointsList: RealmResults<RMGpsPointTable>,
        currentIndex: Int,
    ) {
        // Returns early on an empty list or an index outside 0 until size minus 1; for size 5,
        // index 5 is rejected.
        if (pointsList.isEmpty() || currentIndex < 0 || currentIndex >= pointsList.size) return
        val current = pointsList[currentIndex]
        val start = pointsList[0]
        if (start != null && current != null) {
            val results = FloatArray(2)
            // Location.distanceBetween writes the distance in meters into results[0] and the
            // initial bearing into results[1]; a two-slot array holds both.
            Location.distanceBetween(
                start.latitude,
                start.longitude,
                current.latitude,
                current.longitude,
                results,
            )
        }
    }

    // 处理光标位置变化
    private fun onCursorPositionChanged(
        index: Int,
        distance: Float,
    ) {
        // Same bounds rules as showCurrentPoint, with a lower-bound check added; the distance
        // argument from the chart is not read.
        if (isLocal) {
            val gpsPoints = AnalysisFragment.gpsPoints
            if (gpsPoints != null && index >= 0 && index < gpsPoints.size) {
                distanceFromStart(gpsPoints, index)
            }
        } else {
            val remoteData = AnalysisFragment.wayPoints
            if (remoteData != null && !CollectionUtils.isEmpty(remoteData.data) && index >= 0 && index < remoteData.data.size) {
                distanceFromStartRemote(remoteData, index)
            }
        }
    }

    /**
     * Each remote point is an indexed array; from the distanceBetween call, slot 1 is the latitude
     * and slot 2 the longitude.
     */
    private fun distanceFromStartRemote(
        responseWayPoints: ResponseWayPoints,
        cursorPosition: Int,
    ) {
        // 计算远程轨迹点与起点的距离
        val data = responseWayPoints.data
        // Repeats the callers' checks, so a direct call with a bad index returns without reading
        // the data.
        if (!CollectionUtils.isEmpty(data) && cursorPosition >= 0 && cursorPosition < data.size) {
            val startPoint = data[0]
            val currentPoint = data[cursorPosition]
            val results = FloatArray(2)
            Location.distanceBetween(
                startPoint[1],
                startPoint[2],
                currentPoint[1],
                currentPoint[2],
                results,
            )
        }
    }

    /**
     * Formats the current time as 24-hour hours and minutes.
     */
    private fun logCurrentTime() {
        // 格式化当前时间（结果未使用）
        DateFormat.format("HH:mm", Calendar.getInstance())
    }
}
