/*
 * Shows a vertical strip of map tool buttons over a trip map and turns their clicks into map
 * actions. All five buttons send clicks to `onClick`. It first uses the lambdas from
 * `setClickHandlers`, or else calls `OverlayDecoratorsV3`, then redraws the matching icon from the
 * resulting state. `bind` stores the map, overlay, decorator and host references and brings the
 * icons in line with the decorator. Until it is called, the decorator-based clicks do nothing.
 * `setPanelAlpha` fades and scales only the offline-map button. The binding is parked on detach
 * and restored on attach, so binding-based calls do nothing while the view is detached.
 */
package com.brivelin.v3.detail.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.MapToolsLeftLayoutBinding
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootMax.base.ext.setThrottledClickListener
import com.brivelin.sixfootPro.map.amap.ColorStyle
import com.brivelin.sixfootPro.map.amap.OverlayDecoratorsV3
import com.brivelin.sixfootPro.map.amap.overlay.SelfLocationOverlay
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.fragment.TripDetailAMapFragmentV3

/**
 * 地图左侧工具按钮组件
 *
 * 可重用的 View 组件，包含地图左侧垂直排列的工具按钮
 * 包含：自定义玩法（原始位置、按速度/海拔设置颜色、足迹展示）、离线地图、公里数展示
 *
 * 使用方式：
 * ```xml
 * <com.brivelin.v3.detail.view.MapToolsLeftView
 *     android:id="@+id/mapToolsLeftView"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content" />
 * ```
 *
 * 然后调用 bind() 方法绑定所需的依赖
 *
 * @see TripDetailAMapFragmentV3
 * @see SelfLocationOverlay
 * @see OverlayDecoratorsV3
 */
@NBSInstrumented
class MapToolsLeftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    companion object {
        @Deprecated("不再使用")
        private const val ANIMATION_DURATION = 160L
    }

    // ViewBinding
    private var _binding: MapToolsLeftLayoutBinding? = null
    // 保留已 inflate 的 binding，重新 attach 时恢复
    private var detachedBinding: MapToolsLeftLayoutBinding? = null

    private var aMap: AMap? = null
    private var selfLocationOverlay: SelfLocationOverlay? = null
    /**
     * Holds the footprint, km and line-colour state that `onClick` uses when no lambda is set. It
     * stays null until `bind`, so those fallbacks and `applyLineColorStyle`'s icon lookup use
     * defaults before then.
     */
    private var overlayDecorators: OverlayDecoratorsV3? = null
    // 动画标记：在 setPanelAlpha 动画开始时置 true，非动画设置时取消动画并重置
    private var isAnimating = false

    /**
     * Activity and fragment are read only through safe casts in `onClick`. If either is not the
     * expected trip-detail type, the reset and offline-map actions do nothing.
     */
    private var activity: Activity? = null
    private var fragment: Fragment? = null

    // 回调接口
    private var footprintClickListener: (() -> Boolean)? = null
    /**
     * Both lambdas return the new showing state, and `onClick` draws the icon from that value
     * rather than from the decorator.
     */
    private var kmClickListener: (() -> Boolean)? = null
    /**
     * When this lambda is non-null, the offline-map button runs it instead of opening offline
     * maps, and the button starts hidden until `setPanelAlpha` reveals it.
     */
    private var clearClickListener: (() -> Unit)? = null

    /**
     * The binding and click wiring exist from construction, so `setClickHandlers` and the icon
     * setters can be called before `bind`.
     */
    init {
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // With attachToRoot set to true, the inflated children become children of this
        // LinearLayout, so the layout is not added a second time.
        _binding = MapToolsLeftLayoutBinding.inflate(LayoutInflater.from(context), this, true)

        // 设置布局参数
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )

        // Every button routes through the throttled wrapper to this view's `onClick`, which tells
        // them apart by id.
        _binding?.apply {
            originLocationButton.setThrottledClickListener(this@MapToolsLeftView)
            speedAttColorChangeButton.setThrottledClickListener(this@MapToolsLeftView)
            footprintShowButton.setThrottledClickListener(this@MapToolsLeftView)
            offlineMapButton.setThrottledClickListener(this@MapToolsLeftView)
            kmShowButton.setThrottledClickListener(this@MapToolsLeftView)
        }

        // applyLineColorStyle 的图标更新在 bind() 中进行
    }

    /**
     * 设置可见部分的透明度（用于滑动时淡入淡出效果）
     * @param alpha 透明度，0.0 为完全透明，1.0 为完全不透明
     * @param animated 是否使用动画过渡
     */
    fun setPanelAlpha(alpha: Float, animated: Boolean = false) {
        // Only the offline-map button is faded; the other buttons keep full alpha.
        val targetView = _binding?.offlineMapButton ?: return
        val visibleAlpha = alpha.coerceIn(0f, 1f)
        // Near-zero alpha switches to INVISIBLE so the hidden button cannot take taps, while it
        // still keeps its layout space; for example 0.005 gives INVISIBLE and 0.02 gives VISIBLE.
        val visibility = if (visibleAlpha > 0.01f) VISIBLE else INVISIBLE
        targetView.visibility = visibility
        if (animated) {
            // Cancelling first makes the new animation start from the button's current values.
            targetView.animate().cancel()
            isAnimating = true
            // 缩放随透明度在 0.88 ~ 1.0 之间变化
            val scale = visibleAlpha * 0.12f + 0.88f
            targetView.animate()
                .alpha(visibleAlpha)
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(160)  // ANIMATION_DURATION
                .start()
        } else {
            // A running animation would keep overwriting the values set directly below, so it is
            // stopped first.
            if (isAnimating) {
                targetView.animate().cancel()
                isAnimating = false
            }
            targetView.alpha = visibleAlpha
            val scale = visibleAlpha * 0.12f + 0.88f
            targetView.scaleX = scale
            targetView.scaleY = scale
        }
    }

    /**
     * 设置点击回调
     */
    fun setClickHandlers(
        onFootprintClick: () -> Boolean,
        onKmClick: () -> Boolean,
        onClearClick: (() -> Unit)? = null
    ) {
        // These lambdas take precedence over the decorator fallbacks in `onClick` for as long as
        // the view lives.
        footprintClickListener = onFootprintClick
        kmClickListener = onKmClick
        clearClickListener = onClearClick

        // 隐藏复原按钮和颜色切换按钮，显示足迹和公里按钮
        _binding?.originLocationButton?.visibility = GONE
        _binding?.speedAttColorChangeButton?.visibility = GONE
        _binding?.footprintShowButton?.visibility = VISIBLE
        _binding?.kmShowButton?.visibility = VISIBLE
        if (onClearClick != null) {
            // 初始完全不可见，由 setPanelAlpha 控制显示
            _binding?.offlineMapButton?.visibility = INVISIBLE
            _binding?.offlineMapButton?.alpha = 0f
        } else {
            _binding?.offlineMapButton?.visibility = GONE
        }
    }

    /**
     * 绑定依赖
     */
    fun bind(
        aMap: AMap?,
        activity: Activity?,
        fragment: Fragment?,
        selfLocationOverlay: SelfLocationOverlay?,
        overlayDecorators: OverlayDecoratorsV3
    ) {
        // `bind` can be called again, and each call replaces all references and re-syncs the
        // icons.
        this.aMap = aMap
        this.selfLocationOverlay = selfLocationOverlay
        this.overlayDecorators = overlayDecorators
        this.fragment = fragment
        this.activity = activity

        // 绑定后更新图标
        applyLineColorStyle()
        // `== true` treats a null decorator result as "not showing".
        setFootprintIcon(this.overlayDecorators?.isDisplayFootprint() == true)
        setKmIcon(this.overlayDecorators?.isDisplayKmMarkers() == true)
    }

    /**
     * 设置展示状态并更新图标
     * @param showFootprint 是否展示足迹
     * @param showKm 是否展示公里标记
     */
    fun setDisplayState(showFootprint: Boolean, showKm: Boolean) {
        // Only the icons change here; neither the decorator nor the lambdas are called.
        setFootprintIcon(showFootprint)
        setKmIcon(showKm)
    }

    /**
     * 设置公里图标
     * @param showing true表示正在显示，false表示未显示
     */
    private fun setKmIcon(showing: Boolean) {
        if (showing) {
            _binding?.kmShowImage?.setImageResource(R.drawable.icon_km_showing)
        } else {
            _binding?.kmShowImage?.setImageResource(R.drawable.icon_km_show)
        }
    }

    /**
     * 设置足迹图标
     * @param showing true表示正在显示，false表示未显示
     */
    private fun setFootprintIcon(showing: Boolean) {
        if (showing) {
            _binding?.footprintShowImage?.setImageResource(R.drawable.icon_foot_print_showing)
        } else {
            _binding?.footprintShowImage?.setImageResource(R.drawable.icon_foot_print_show)
        }
    }

    /**
     * 根据轨迹线的设置应用线条颜色样式
     */
    fun applyLineColorStyle(showToast: Boolean = false) {
        // With no decorator yet, the elevation icon is shown.
        when (overlayDecorators?.colorStyle ?: ColorStyle.ELEVATION) {
            ColorStyle.SPEED -> {
                _binding?.speedAttColorChangeImage?.setImageResource(R.drawable.icon_line_color2)
                if (showToast) ToastGlobal.showToast("按速度渲染")
            }
            ColorStyle.ELEVATION -> {
                _binding?.speedAttColorChangeImage?.setImageResource(R.drawable.icon_line_color3)
                if (showToast) ToastGlobal.showToast("按海拔渲染")
            }
            ColorStyle.NORMAL -> {
                _binding?.speedAttColorChangeImage?.setImageResource(R.drawable.icon_line_color1)
                if (showToast) ToastGlobal.showToast("无渲染")
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The instrumentation enter, exit and track calls wrap the dispatch, so they run on every
        // click, including ids that match no branch.
        NBSActionInstrumentation.onClickEventEnter(v)
        // Each branch compares against ids read from the current binding, so while detached no
        // button branch can match a real view.
        when (v?.id) {
            _binding?.originLocationButton?.id -> {
                // 复原地图视角
                (fragment as? TripDetailAMapFragmentV3)?.resetViewportOnScroll()
                overlayDecorators?.scaleMapToFullTrack()
                (fragment as? TripDetailAMapFragmentV3)?.cancelAutoFollow()
                ToastGlobal.showToast("已复原")

            }
            _binding?.speedAttColorChangeButton?.id -> {
                // The style is changed before `applyLineColorStyle` reads it, so the icon and
                // toast show the new style.
                overlayDecorators?.changeSpeedAttColor()
                // 改变轨迹线颜色后，更新颜色图标并提示
                applyLineColorStyle(true)
            }
            _binding?.footprintShowButton?.id -> {
                // A set lambda owns the toggle, and the decorator is not touched in that case.
                if (footprintClickListener != null) {
                    val isShow = footprintClickListener?.invoke() ?: false
                    setFootprintIcon(isShow)
                } else {
                    // Toggles first, then reads the state back, so the icon matches what the
                    // decorator now holds.
                    overlayDecorators?.handleDisplayFootprint()
                    val isShow = overlayDecorators?.isDisplayFootprint() ?: false
                    setFootprintIcon(isShow)
                }
            }
            _binding?.offlineMapButton?.id -> {
                // The clear action replaces opening offline maps; offline maps open only if the
                // activity is a `TripDetailActivityV3`.
                if (clearClickListener != null) {
                    clearClickListener?.invoke()
                } else {
                    // 离线地图
                    val ctx = activity as? TripDetailActivityV3
                    ctx?.openOfflineMap()
                }
            }
            _binding?.kmShowButton?.id -> {
                // Same precedence as footprint: the lambda's return value picks the icon;
                // otherwise the decorator is toggled and read back.
                if (kmClickListener != null) {
                    val isShow = kmClickListener?.invoke() ?: false
                    setKmIcon(isShow)
                } else {
                    // 处理公里数展示
                    overlayDecorators?.handleDisplayKM()
                    val isShow = overlayDecorators?.isDisplayKmMarkers() ?: false
                    setKmIcon(isShow)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 暂存ViewBinding，重新 attach 时由 onAttachedToWindow 恢复
     */
    override fun onDetachedFromWindow() {
        // The animation is cancelled before the binding is parked, while the button is still
        // reachable through `_binding`.
        super.onDetachedFromWindow()
        // 取消正在进行的动画，防止 View detach 后仍持有引用
        _binding?.offlineMapButton?.animate()?.cancel()
        // After this every binding-based method does nothing until the view is attached again.
        detachedBinding = _binding ?: detachedBinding
        _binding = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parked binding is restored only when none is live, so a binding still present is
        // never swapped out.
        if (_binding == null) {
            _binding = detachedBinding
        }
    }

    /**
     * 更新离线地图状态图标
     * @param downloaded true 表示已下载，显示云朵图标；false 表示未下载，显示旗帜图标
     */
    fun setOfflineMapDownloaded(downloaded: Boolean) {
        // Does nothing while detached, and the image is not re-applied on reattach.
        _binding?.offlineMapImage?.setImageResource(
            if (downloaded) R.drawable.my_tracks_cloud else R.drawable.icon_offline_map_flag
        )
    }
}
