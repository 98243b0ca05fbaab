/*
 * A map toolbar that inflates a layout of control buttons and routes their throttled clicks either
 * to callbacks passed to configure or to the host activity and fragment passed to bindHost. When
 * no callback is set, it falls back to built-in behavior such as the map source selector or a
 * permission-checked self-location. It keeps the zoom control, follow icon and compass in step
 * with the AMap camera. A shake animation and a hint popup flag the source button; resetViewState
 * tears both down. Detaching from the window runs that reset and drops the binding, so every later
 * binding access does nothing.
 */
package com.brivelin.v3.detail.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.obverio.maps.applib.utils.source.MapSource
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapToolsLayoutBinding
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfootMax.base.ext.setThrottledClick
import com.brivelin.sixfootMax.base.ext.setThrottledClickListener
import com.brivelin.sixfootPro.biz.record2.MapSetting
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2
import com.brivelin.sixfootPro.biz.record2.dpToPx
import com.brivelin.sixfootPro.biz.record2.fragment.RecordAMapFragmentV2
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.sixfootPro.utils.LocationServiceHelper
import com.brivelin.v2.PermissionManager
import com.brivelin.v2.biz.flutter.SFFlutterInvoker
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.fragment.MapSourceSelectorFragmentV3
import com.brivelin.v3.detail.fragment.TripDetailAMapFragmentV3

import java.util.HashMap

/**
 * 地图工具栏组件
 * 用于显示地图控制按钮：图源选择、定位、设置、指南针等
 */
class MapToolsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set once in init and cleared on detach; every access goes through ?., so calls made after
     * detach silently do nothing.
     */
    private var binding: MapToolsLayoutBinding? = null

    /**
     * Stored by configure or bindHost; until then, zoom changes move nothing and the source
     * selector uses its fallback center and zoom.
     */
    private var aMap: AMap? = null

    /** 路线分析开/关图标切换 */
    fun setAnalysisIconState(isOpen: Boolean) {
        binding?.analysisIcon?.setImageResource(
            if (isOpen) R.drawable.icon_analysis_showing else R.drawable.icon_analysis_show
        )
    }

    /**
     * Set only by configure; when null, onClick falls back to the built-in map source and locate
     * behavior.
     */
    private var onMapSourceClick: (() -> Unit)? = null
    private var onLocateClick: (() -> Unit)? = null
    private var onCompassClick: (() -> Unit)? = null

    /**
     * Used by locateSelf to switch on auto follow; when null, the follow icon is set to the
     * not-following state.
     */
    var locationOverlay: SelfLocationOverlay? = null

    /**
     * Checked by type in onClick; a host of another type makes the related button do nothing.
     */
    var activity: Activity? = null

    var fragment: Fragment? = null

    // 地图设置变更回调（由 MapSourceSelectorFragmentV3 选择图源/图层后通知外部）
    var mapSettingListener: ((MapSetting) -> Unit)? = null

    init {
        initViews()
    }

    private fun initViews() {
        binding = MapToolsLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        // 设置 LinearLayout 布局参数
        this.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        // 设置点击监听器
        binding?.mapSourceButton?.setThrottledClickListener(this)
        binding?.myPositionButton?.setThrottledClickListener(this)
        binding?.settingButton?.setThrottledClickListener(this)
        binding?.teamButton?.setThrottledClickListener(this)
        binding?.compassButton?.setThrottledClickListener(this)
        binding?.cameraButton?.setThrottledClickListener(this)
        binding?.analysisButton?.setThrottledClickListener(this)
        binding?.referenceButton?.setThrottledClickListener(this)
        binding?.map3dButton?.setThrottledClickListener(this)
        // Notifies a TripDetailAMapFragmentV3 host before moving the camera, so it can react to a
        // user-driven camera change; other fragment types skip that step.
        binding?.zoomControl?.listener = { newZoom ->
            (fragment as? TripDetailAMapFragmentV3)?.beforeUserMoveCamera()
            aMap?.moveCamera(CameraUpdateFactory.zoomTo(newZoom))
        }
    }

    /**
     * Matches the clicked view's id against each bound button's id, so only buttons in the
     * inflated layout are handled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Clears any shake or hint first; invoking a non-null callback yields Unit, so the
            // selector opens only when no callback was configured.
            binding?.mapSourceButton?.id -> {
                resetViewState()
                onMapSourceClick?.invoke() ?: run {
                    // 如果没有覆盖点击事件,弹出图源选择弹框
                    showMapSourceSelector()
                }
            }

            binding?.analysisButton?.id -> {
                (fragment as? TripDetailAMapFragmentV3)?.toggleAnalysis()
            }

            binding?.myPositionButton?.id -> {
                // Without a callback, asks for location permission through the activity and
                // locates only when it is granted; with no activity, nothing happens.
                onLocateClick?.invoke()
                    ?: activity?.let { act ->
                        PermissionManager.requestLocationPermissionX(
                            activity = act,
                            onGranted = { locateSelf() },
                            onDenied = { ToastUtils.show(activity, "请先打开位置权限") }
                        )
                    }
            }

            binding?.settingButton?.id -> {
                (activity as? RecordMainActivityV2)?.showSettingsSheet()
            }

            binding?.teamButton?.id -> {
                // Guest users are sent to the login page instead of any team page.
                if (UserInfoInstance.instance.isGuestUser()) {
                    SFRouter.pushToFlutter("flutter://jverifyLogin", HashMap())
                } else {
                    // The result comes back asynchronously; a non-String result counts as empty.
                    // The stored team is used only when the int preference is above zero. For
                    // example, result "" with stored int 3 and string "abc" opens the chat page
                    // for "abc", while a stored int of 0 opens the team list.
                    SFFlutterInvoker.invoke("getTeamIdLoadedInMap", "") { result ->
                        val currentTeamId = result as? String ?: ""
                        val prefs = EasySharePreference.getPrefInstance(context)
                        val lastTeamId = if (prefs.getInt("currentShowingTeamId", 0) > 0) {
                            prefs.getString("currentShowingTeam", "") ?: ""
                        } else {
                            ""
                        }
                        val openTeamId = if (currentTeamId.isEmpty()) lastTeamId else currentTeamId
                        if (openTeamId.isNotEmpty()) {
                            val params = HashMap<String, Any>()
                            params["teamId"] = openTeamId
                            params["type"] = "2"
                            SFRouter.pushToFlutter("flutter://chatPage", params)
                        } else {
                            SFRouter.pushToFlutter("flutter://teamList", HashMap())
                        }
                    }
                }
            }

            binding?.compassButton?.id -> {
                // Plays a press effect that shrinks the button to 92% over 80 ms and then restores
                // it over 80 ms, and calls the callback right away without waiting for the
                // animation.
                onCompassClick?.let {
                    v?.animate()?.scaleX(0.92f)?.scaleY(0.92f)?.setDuration(80)
                        ?.withEndAction { v.animate().scaleX(1f).scaleY(1f).setDuration(80).start() }?.start()
                    it.invoke()
                } ?: run {
                    fragment is RecordAMapFragmentV2
                }
            }

            binding?.referenceButton?.id -> {
                (fragment as? RecordAMapFragmentV2)?.openReferenceList()
            }

            binding?.cameraButton?.id -> {
                v?.let { (activity as? RecordMainActivityV2)?.requestCaptureMenuFromMap(it) }
            }

            binding?.map3dButton?.id -> {
                (activity as? TripDetailActivityV3)?.play3D()
            }
        }
    }

    /**
     * 重置所有选中状态
     */
    private fun resetViewState() {
        // Undoes everything playShakeAnimation and showUnsupportedHint set up: the pending
        // runnable, the running animator, the button offset and colors, and the popup. It can be
        // called when nothing is showing.
        removeCallbacks(hideHintRunnable)
        shakeAnimator?.cancel()
        shakeAnimator = null

        // 重置图源按钮状态
        binding?.mapSourceButton?.translationX = 0f
        binding?.mapSourceButton?.setCardBackgroundColor(
            ContextCompat.getColor(
                context,
                android.R.color.white
            )
        )
        binding?.mapSourceImage?.clearColorFilter()

        // 隐藏提示浮层
        hintPopup?.contentView?.animate()?.cancel()
        hintPopup?.dismiss()
        hintPopup = null
    }

    private val hideHintRunnable = Runnable { resetViewState() }

    /**
     * Kept so that a new shake or a reset can cancel a shake that is still running.
     */
    private var shakeAnimator: ObjectAnimator? = null
    private var hintPopup: PopupWindow? = null

    /**
     * 图源不支持下载时播放抖动动画
     */
    fun playShakeAnimation() {
        // Returns without animating once the binding has been cleared on detach.
        val targetView = binding?.mapSourceButton ?: return

        // 取消之前的动画和延迟消失
        removeCallbacks(hideHintRunnable)
        shakeAnimator?.cancel()

        // 重置位移并高亮按钮
        targetView.translationX = 0f
        // Color values are ARGB; the card and the image tint are restored to white and no filter
        // by resetViewState.
        targetView.setCardBackgroundColor(0xFFE6F5EC.toInt())
        binding?.mapSourceImage?.setColorFilter(0xFF28C77B.toInt())

        // 显示提示浮层
        showUnsupportedHint(targetView)

        // Translation keyframes swing left and right with shrinking amplitude (5, 4, 2 dp) and
        // start and end at 0, so the button comes back to rest. At density 3 the first swing is
        // -15 px.
        val keyframes = floatArrayOf(
            0f,
            -dpToPx(5f),
            dpToPx(5f),
            -dpToPx(4f),
            dpToPx(4f),
            -dpToPx(2f),
            dpToPx(2f),
            0f
        )

        // Eight values give seven linear segments of about 51 ms each across the 360 ms run.
        shakeAnimator = ObjectAnimator.ofFloat(targetView, View.TRANSLATION_X, *keyframes).apply {
            duration = 360
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * Converts using the screen density; for example, 8 dp at density 2.5 gives 20 px.
     */
    private fun dpToPx(dp: Float): Float = dp * resources.displayMetrics.density

    /**
     * 在控件左侧显示提示，右箭头指向控件；点击任意位置立即关闭
     */
    private fun showUnsupportedHint(anchor: View) {
        // Needs a window for getLocationOnScreen and showAtLocation, so a detached button gets the
        // shake without the hint.
        if (!anchor.isAttachedToWindow) return
        // Dismisses any earlier hint so repeated shakes never stack popups.
        hintPopup?.dismiss()

        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }

        panel.addView(TextView(context).apply {
            text = "当前图源无法下载\n请选择其他图源"
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setLineSpacing(dpToPx(3f), 1f)
            val h = dpToPx(24f).toInt()
            val v = dpToPx(12f).toInt()
            setPadding(h, v, h, v)
            setBackgroundResource(R.drawable.bg_layer_unsupported_hint)
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        panel.addView(
            HintArrowView(context),
            LinearLayout.LayoutParams(dpToPx(16f).toInt(), dpToPx(24f).toInt())
        )
        // Starts fully transparent and fades to opaque over 120 ms once shown.
        panel.alpha = 0f

        // Measured with UNSPECIFIED specs so measuredWidth and measuredHeight hold its natural
        // size, which the position math below needs before any layout pass.
        panel.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        // A full-screen clickable layer: any tap on it runs resetViewState, which dismisses the
        // popup, so tapping anywhere closes the hint.
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            isClickable = true
            setThrottledClick { resetViewState() }
        }

        // Not focusable and full screen. With clipping off and the popup shown at 0,0, the root's
        // origin matches the screen's, so screen coordinates can be used directly as margins.
        val popup = PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false).apply {
            isClippingEnabled = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val anchorLoc = IntArray(2)
        anchor.getLocationOnScreen(anchorLoc)
        // Places the panel left of the anchor with an 8 dp gap and centers it vertically. For
        // example, anchor at (900, 600) with height 150, a panel of 400×120 and density 3 gives x
        // = 900 − 400 − 24 = 476 and y = 600 + 15 = 615.
        val x = anchorLoc[0] - panel.measuredWidth - dpToPx(8f).toInt()
        val y = anchorLoc[1] + (anchor.height - panel.measuredHeight) / 2

        root.addView(panel, FrameLayout.LayoutParams(panel.measuredWidth, panel.measuredHeight).apply {
            leftMargin = x
            topMargin = y
        })

        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0)

        panel.animate().alpha(1f).setDuration(120).start()

        // Kept so that resetViewState or the next hint can dismiss this popup.
        hintPopup = popup
    }

    /** 右箭头小三角，指向 panel 右侧的控件 */
    private class HintArrowView(context: Context) : View(context) {
        /**
         * Alpha 0xB3 gives a semi-transparent black fill.
         */
        private val arrowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xB3000000.toInt()
            style = Paint.Style.FILL
        }
        private val arrowPath = Path()

        /**
         * Draws a triangle from the top-left corner to the right-middle point to the bottom-left
         * corner, so it points right at the anchor and fills the 16×24 dp slot given to it. The
         * path is rebuilt each draw so it follows the current size.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            arrowPath.reset()
            arrowPath.moveTo(0f, 0f)
            arrowPath.lineTo(width.toFloat(), height / 2f)
            arrowPath.lineTo(0f, height.toFloat())
            arrowPath.close()
            canvas.drawPath(arrowPath, arrowPaint)
        }
    }

    /**
     * 显示地图图源选择器弹框
     */
    fun showMapSourceSelector() {
        // Does nothing without a fragment; the dialog is shown through that fragment's parent
        // manager.
        val fm = fragment?.parentFragmentManager ?: return

        // Falls back to 0,0 and zoom 18 when no map is bound; the zoom is truncated, so 15.8
        // becomes 15.
        val center = aMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
        val zoomLevel = aMap?.cameraPosition?.zoom?.toInt() ?: 18

        MapSourceSelectorFragmentV3(
            currentLocation = center,
            zoom = zoomLevel,
            onSure = { mapSetting ->
                mapSettingListener?.invoke(mapSetting)
            },
            onOfflineRequest = {
                // 打开离线地图
                if (activity is TripDetailActivityV3) {
                    (activity as TripDetailActivityV3).openOfflineMap()
                } else {
                    // Hosts other than TripDetailActivityV3 open the Flutter offline map page
                    // instead.
                    SFRouter.pushToFlutter("flutter://offlineMap", HashMap())
                }
            }
        ).show(fm, "MapSourceSelectorFragmentV3")
    }

    /**
     * 设置地图当前缩放值
     */
    fun setMapCurrentZoomLevel(zoomLevel: Float) {
        binding?.zoomControl?.currentZoom = zoomLevel
    }

    /**
     * Clamps the zoom control to the range the given map source supports.
     */
    fun setZoomLimits(mapSource: MapSource) {
        binding?.zoomControl?.maxZoom = mapSource.zoomMaxLevel.toFloat()
        binding?.zoomControl?.minZoom = mapSource.zoomMinLevel.toFloat()
    }

    /**
     * 设置跟随模式
     */
    fun setFollowState(isFollowSelfLocation: Boolean) {
        // Following sets the zoom control to the map's maximum zoom (0 when no map is bound) and
        // uses 8 dp icon padding; not following uses 6 dp.
        if (isFollowSelfLocation) {
            // 跟随,设置最大缩放值
            binding?.zoomControl?.currentZoom = aMap?.maxZoomLevel ?: 0f
            binding?.focusImage?.setImageResource(R.drawable.follow_v2)
            binding?.focusImage?.setPadding(dpToPx(8, context), dpToPx(8, context), dpToPx(8, context), dpToPx(8, context))
        } else {
            // 不跟随
            binding?.focusImage?.setImageResource(R.drawable.focus_v2)
            binding?.focusImage?.setPadding(dpToPx(6, context), dpToPx(6, context), dpToPx(6, context), dpToPx(6, context))
        }
    }

    // 指南针按地图旋转角度反向旋转
    fun setCompassRotation(mapRotation: Float) {
        // Negated so the compass turns against the map; for example, a map rotated 30° shows the
        // compass at −30°.
        binding?.compassImage?.rotation = mapRotation * -1
    }

    /**
     * 定位自身
     */
    private fun locateSelf() {
        // Reached only after permission is granted; if the device location service is off, it
        // shows the settings dialog and stops.
        val isGpsOpen =
            LocationServiceHelper.isLocationServiceEnabled(context)
        if (!isGpsOpen) {
            activity?.let {
                LocationServiceHelper.showLocationServiceDialog(it)
            }
            return
        }
        ToastUtils.show(activity, "正在定位中...")
        (fragment as? TripDetailAMapFragmentV3)?.beforeUserMoveCamera()
        // Toggles auto follow only when it is not already on, so repeated taps never switch
        // following off. The toggle's result drives the follow icon.
        if (locationOverlay?.autoFollow() != true) {
            setFollowState(locationOverlay?.changeAutoFollow() ?: false)
        }
    }

    /**
     * 配置按钮可见性
     */
    fun configure(
        aMap: AMap?,
        onMapSourceClick: () -> Unit,
        onLocateClick: () -> Unit,
        onCompassClick: () -> Unit,
        supportCompassClick: Boolean = true,
        supportMapSourceClick: Boolean = true,
        supportMyLocationClick: Boolean = true
    ) {
        // Replaces the map and all three callbacks. Only the compass, map source and location and
        // zoom group follow the flags; the other buttons are always hidden here. Because bindHost
        // also changes visibility, whichever of the two runs last decides it.
        this.aMap = aMap
        this.onMapSourceClick = onMapSourceClick
        this.onLocateClick = onLocateClick
        this.onCompassClick = onCompassClick
        binding?.compassButton?.visibility = if (supportCompassClick) VISIBLE else GONE
        binding?.mapSourceButton?.visibility = if (supportMapSourceClick) VISIBLE else GONE
        binding?.zoomPositionGroup?.visibility = if (supportMyLocationClick) VISIBLE else GONE
        binding?.myPositionButton?.visibility = if (supportMyLocationClick) VISIBLE else GONE
        // 设置按钮，在这里不使用
        binding?.settingButton?.visibility = GONE
        binding?.teamButton?.visibility = GONE
        binding?.cameraButton?.visibility = GONE
        binding?.referenceButton?.visibility = GONE
        binding?.analysisButton?.visibility = GONE
        binding?.map3dButton?.visibility = GONE
    }

    /**
     * Binds the host objects the click branches depend on. Only supportGPSVideo == true shows the
     * analysis and 3D buttons, while false or null shows the reference button. The other
     * visibilities are left as configure set them.
     */
    fun bindHost(
        aMap: AMap?,
        activity: Activity?,
        fragment: Fragment?,
        supportGPSVideo: Boolean? = false,
        locationOverlay: SelfLocationOverlay?,
        mapSettingListener: ((MapSetting) -> Unit)?
    ) {
        this.aMap = aMap
        this.locationOverlay = locationOverlay
        this.fragment = fragment
        this.activity = activity
        this.mapSettingListener = mapSettingListener
        if (supportGPSVideo == true) {
            // 展示 分析、3D 按钮，其余设置为不可见
            binding?.analysisButton?.visibility = VISIBLE
            binding?.map3dButton?.visibility = VISIBLE

            binding?.settingButton?.visibility = GONE
            binding?.teamButton?.visibility = GONE
            binding?.compassButton?.visibility = GONE
            binding?.cameraButton?.visibility = GONE
        } else {
            binding?.referenceButton?.visibility = VISIBLE
            binding?.analysisButton?.visibility = GONE
            binding?.map3dButton?.visibility = GONE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Runs the reset while the binding still exists, because resetViewState reaches the views
        // through it. Afterwards no views are reachable, and the layout is never inflated again if
        // the view is reattached.
        resetViewState()
        binding = null
    }
}
