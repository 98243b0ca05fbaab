/*
 * Colors the status and navigation bar areas behind business pages, and pads views clear of system
 * bars. Below API 35 it sets bar colors through window flags. On API 35 and up it adds tagged
 * overlay views inside the content FrameLayout, at the top and bottom. Insets listeners resize
 * those overlays, and extra padding is added to views and bottom-sheet panels. Each insets
 * listener returns the insets unconsumed, and each setup ends with requestApplyInsets, so sizes
 * follow inset changes that arrive after the first layout.
 */
package com.brivelin.sixfootPro.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.R
import kotlin.math.max

/**
 * 业务 Activity 的状态栏统一入口。
 *
 * Android 15+ 默认强制 edge-to-edge、窗口不再直接拥有状态栏底色。这里用一块覆盖
 * 状态栏区域的子 View 承载业务背景色，既能正确延伸到状态栏，也能响应 inset 高度变化。
 */
object StandardPageSystemBars {

    /**
     * API 35 is the dividing line. Below it, most methods either return at once or fall back to
     * plain window colors. From it up, overlay views and insets listeners do the work.
     */
    private const val EDGE_TO_EDGE_ENFORCED_SDK = 35
    /**
     * The tags let later calls find the overlay views again, so repeated calls reuse one view per
     * bar instead of stacking new ones.
     */
    private const val STATUS_BAR_PROTECTION_TAG = "standard_page_status_bar_protection"
    private const val NAVIGATION_BAR_PROTECTION_TAG = "standard_page_navigation_bar_protection"
    /**
     * These dp sizes are converted to pixels in applySwipeRefreshProgressOffset with the current
     * display density.
     */
    private const val SWIPE_REFRESH_CIRCLE_DIAMETER_DP = 40
    private const val SWIPE_REFRESH_TARGET_DP = 64

    @JvmStatic
    fun applyWhiteStatusBar(activity: Activity) {
        applyStatusBarBackground(activity, Color.WHITE)
    }

    @JvmStatic
    fun applyWhiteNavigationBarSurface(activity: Activity) {
        // The window-level white bar runs on every API level; the white overlay view is added only
        // on API 35 and up.
        configureWhiteNavigationBar(activity.window)
        if (Build.VERSION.SDK_INT >= EDGE_TO_EDGE_ENFORCED_SDK) {
            val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
            installWhiteNavigationBarProtection(content)
        }
    }

    @JvmStatic
    fun applyWhiteNavigationBarSurface(dialog: Dialog) {
        val window = dialog.window ?: return
        configureWhiteNavigationBar(window)

        // The lookup uses the Material bottom-sheet id, so only Material bottom-sheet dialogs get
        // the panel handling. Without that view the method stops here, after the window is already
        // configured.
        val panel = dialog.findViewById<View>(R.id.design_bottom_sheet) ?: return
        // Clips the panel's drawing to the outline its background supplies.
        panel.clipToOutline = true
        if (Build.VERSION.SDK_INT >= EDGE_TO_EDGE_ENFORCED_SDK) {
            // 面板底部按导航栏保护 View 的高度追加 padding，保持原有 padding 不变。
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // These Material wrappers stop fitting system windows. The bottom inset is then
            // applied once, as panel padding, instead of by the wrappers.
            dialog.findViewById<View>(R.id.container)?.fitsSystemWindows = false
            dialog.findViewById<View>(R.id.coordinator)?.fitsSystemWindows = false
            val windowContent = window.findViewById<FrameLayout>(android.R.id.content) ?: return
            // The base padding is captured once so each inset pass adds to the original and does
            // not pile up. With a base bottom of 16 and a bar of 48, every pass sets 64, never
            // 112.
            val paddingLeft = panel.paddingLeft
            val paddingTop = panel.paddingTop
            val paddingRight = panel.paddingRight
            val paddingBottom = panel.paddingBottom
            installWhiteNavigationBarProtection(windowContent) { navigationBarHeight ->
                panel.setPadding(
                    paddingLeft,
                    paddingTop,
                    paddingRight,
                    paddingBottom + navigationBarHeight,
                )
            }
        }
    }

    /**
     * A translucent navigation flag would override navigationBarColor, so it is cleared first.
     * Light appearance then gives dark icons on the white bar.
     */
    private fun configureWhiteNavigationBar(window: Window) {
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.navigationBarColor = Color.WHITE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turns off the contrast scrim the system may draw over the navigation bar, so the bar
            // stays plain white.
            window.isNavigationBarContrastEnforced = false
        }
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = true
    }

    /**
     * 给视图顶部追加状态栏高度的 padding；extendHeight 为 true 且原高度固定时同时加高视图。
     */
    @JvmStatic
    @JvmOverloads
    fun applyTopInsetPadding(view: View, extendHeight: Boolean = false) {
        // On older versions the view is left untouched.
        if (Build.VERSION.SDK_INT < EDGE_TO_EDGE_ENFORCED_SDK) return

        val paddingLeft = view.paddingLeft
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingRight
        val paddingBottom = view.paddingBottom
        // A null layoutParams is treated as WRAP_CONTENT. A negative value, such as MATCH_PARENT
        // or WRAP_CONTENT, turns the height extension off below.
        val originalHeight = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Takes the larger of the status-bar and cutout tops. For example, a status bar of 24
            // and a cutout of 32 give 32.
            val topInset = max(statusInsets.top, cutoutInsets.top)
            target.setPadding(paddingLeft, paddingTop + topInset, paddingRight, paddingBottom)
            if (extendHeight && originalHeight >= 0) {
                val params = target.layoutParams
                // A fixed height of 56 with a 24 inset becomes 80, so the original content area
                // keeps its size under the added padding.
                params.height = originalHeight + topInset
                target.layoutParams = params
            }
            // The insets are returned unconsumed, so children still receive them.
            insets
        }
        // Asks for a fresh dispatch, so the listener runs even when insets were already delivered
        // before it was set.
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * 给视图底部追加导航栏高度的 padding。
     */
    @JvmStatic
    fun applyBottomInsetPadding(view: View) {
        // On older versions no bottom padding is added.
        if (Build.VERSION.SDK_INT < EDGE_TO_EDGE_ENFORCED_SDK) return

        val paddingLeft = view.paddingLeft
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingRight
        val paddingBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { target, insets ->
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Adds the larger of the navigation-bar and cutout bottoms to the original bottom
            // padding, recomputed from the captured values on every pass.
            target.setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom + max(navigationInsets.bottom, cutoutInsets.bottom),
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }

    /**
     * API 35+ 让内容延伸到透明状态栏下，并移除状态栏保护 View；低版本退回纯色状态栏。
     */
    @JvmStatic
    fun applyEdgeToEdgeStatusBar(activity: Activity, @ColorInt color: Int) {
        // Below API 35 the status bar keeps the given solid color instead of becoming transparent.
        if (Build.VERSION.SDK_INT < EDGE_TO_EDGE_ENFORCED_SDK) {
            applyStatusBarBackground(activity, color)
            return
        }

        val window = activity.window
        @Suppress("DEPRECATION")
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        // Removes the overlay left by applyStatusBarBackground, so page content shows through the
        // transparent bar.
        content.findViewWithTag<View>(STATUS_BAR_PROTECTION_TAG)?.let { content.removeView(it) }
        // The first content child stops fitting system windows, so it draws under the status bar.
        // Top spacing then has to come from applyTopInsetPadding or similar.
        content.getChildAt(0)?.fitsSystemWindows = false
        ViewCompat.requestApplyInsets(content)
    }

    /**
     * Gives the status bar a solid color. Below API 35 this uses the window color; from API 35 up
     * it uses a tagged overlay view sized to the top inset.
     */
    @JvmStatic
    fun applyStatusBarBackground(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        @Suppress("DEPRECATION")
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
        )
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.statusBarColor = color
        // Clears the legacy layout-fullscreen and hide-navigation flags, so content is not laid
        // out under the bars.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION).inv()
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        if (Build.VERSION.SDK_INT < EDGE_TO_EDGE_ENFORCED_SDK) {
            // 历史系统依旧按 Window API 绘制状态栏背景。
            WindowCompat.setDecorFitsSystemWindows(window, true)
            return
        }

        // Android 15+ 强制 edge 到边。关闭 fitSystemWindows 后，状态栏区域交给下面这个子 View 着色。
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        // Reuses a tagged overlay if one exists; otherwise it creates and adds one.
        val protection = content.findViewWithTag<View>(STATUS_BAR_PROTECTION_TAG)
            ?: View(activity).apply {
                tag = STATUS_BAR_PROTECTION_TAG
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                content.addView(
                    this,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        fallbackStatusBarHeight(activity),
                        Gravity.TOP,
                    ),
                )
            }

        protection.setBackgroundColor(color)
        protection.visibility = View.VISIBLE
        // Moves the overlay above the children content holds at this moment.
        protection.bringToFront()
        // Setting this listener replaces any earlier listener on content. Its height follows the
        // larger of the status-bar and cutout tops.
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val topInset = max(statusInsets.top, cutoutInsets.top)
            val params = protection.layoutParams as FrameLayout.LayoutParams
            params.height = topInset
            params.gravity = Gravity.TOP
            protection.layoutParams = params
            insets
        }
        ViewCompat.requestApplyInsets(content)
    }

    /**
     * 按资源名读取系统状态栏高度，读不到时返回 0。
     */
    private fun fallbackStatusBarHeight(context: Context): Int {
        // Looks the height up by resource name; getIdentifier returns 0 when no such resource
        // exists.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0
    }

    private fun installWhiteNavigationBarProtection(
        content: FrameLayout,
        onHeightChanged: ((Int) -> Unit)? = null,
    ) {
        val protection = content.findViewWithTag<View>(NAVIGATION_BAR_PROTECTION_TAG)
            ?: View(content.context).apply {
                tag = NAVIGATION_BAR_PROTECTION_TAG
                setBackgroundColor(Color.WHITE)
                isClickable = false
                isFocusable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                content.addView(
                    this,
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        0,
                        Gravity.BOTTOM,
                    ),
                )
            }

        protection.setBackgroundColor(Color.WHITE)
        protection.visibility = View.VISIBLE
        protection.bringToFront()
        // The listener sits on the overlay itself, not on content, so it does not replace the
        // status-bar listener that applyStatusBarBackground installs on content.
        ViewCompat.setOnApplyWindowInsetsListener(protection) { view, insets ->
            val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            val bottomInset = max(navigationInsets.bottom, cutoutInsets.bottom)
            val params = view.layoutParams as FrameLayout.LayoutParams
            params.height = bottomInset
            params.gravity = Gravity.BOTTOM
            view.layoutParams = params
            // The height is reported on every pass. A 48-pixel bar makes the dialog panel's bottom
            // padding its base plus 48.
            onHeightChanged?.invoke(bottomInset)
            insets
        }
        ViewCompat.requestApplyInsets(protection)
    }

    /**
     * 显示或隐藏 API 35+ 上的状态栏保护 View。
     */
    @JvmStatic
    fun setStatusBarProtectionVisible(activity: Activity, visible: Boolean) {
        // Below API 35 no status overlay is ever created, so there is nothing to show or hide.
        if (Build.VERSION.SDK_INT < EDGE_TO_EDGE_ENFORCED_SDK) return
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val protection = content.findViewWithTag<View>(STATUS_BAR_PROTECTION_TAG) ?: return
        protection.visibility = if (visible) View.VISIBLE else View.GONE
        // Raises the overlay only when it is shown, keeping it above content children added since
        // it was created.
        if (visible) protection.bringToFront()
    }

    /**
     * 给直接使用标准下拉圆圈的旧页面适配 API 35。
     *
     * 系统栏 inset 可能晚于首次布局到达，因此既要跟随 inset 变化，也要在
     * SwipeRefreshLayout 的位置或高度变化时重新计算圆圈的起止偏移。
     */
    @JvmStatic
    fun applySwipeRefreshProgressOffset(refreshLayout: SwipeRefreshLayout) {
        if (Build.VERSION.SDK_INT < EDGE_TO_EDGE_ENFORCED_SDK) return

        val density = refreshLayout.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel. At density 2.75, 40dp gives 110px and 64dp gives
        // 176px.
        val circleDiameterPx = (SWIPE_REFRESH_CIRCLE_DIAMETER_DP * density + 0.5f).toInt()
        val travelDistancePx = (SWIPE_REFRESH_TARGET_DP * density + 0.5f).toInt()
        val locationInWindow = IntArray(2)
        var statusBarHeightPx = fallbackStatusBarHeight(refreshLayout.context)

        fun refreshToSystemDefaultDistance() {
            refreshLayout.getLocationInWindow(locationInWindow)
            // This is how far the status bar reaches into the layout, clamped at 0. With an 80px
            // bar and the layout at window y 0, start is -30 and end is 146. With the layout at y
            // 200, start is -110 and end is 66.
            val systemTopPx = max(0, statusBarHeightPx - locationInWindow[1])
            val start = systemTopPx - circleDiameterPx
            val end = systemTopPx + travelDistancePx - circleDiameterPx
            // Returning early when nothing changed stops the layout listener from reapplying the
            // same offsets on every layout pass.
            if (refreshLayout.progressViewStartOffset == start &&
                refreshLayout.progressViewEndOffset == end
            ) {
                return
            }

            // The refreshing state is read first and restored after the offset change, so a
            // visible refresh indicator stays shown.
            val refreshing = refreshLayout.isRefreshing
            refreshLayout.setProgressViewOffset(false, start, end)
            if (refreshing) refreshLayout.setRefreshing(true)
        }

        // The first run uses the resource fallback height, because real insets may not have
        // arrived yet.
        refreshToSystemDefaultDistance()
        ViewCompat.setOnApplyWindowInsetsListener(refreshLayout) { _, insets ->
            val statusInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val cutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // The real inset replaces the fallback, and later passes keep it current.
            statusBarHeightPx = max(statusInsets.top, cutoutInsets.top)
            refreshToSystemDefaultDistance()
            insets
        }
        refreshLayout.addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            val changed = top != oldTop || (bottom - top) != (oldBottom - oldTop)
            if (changed) refreshToSystemDefaultDistance()
        }
        ViewCompat.requestApplyInsets(refreshLayout)
    }
}
