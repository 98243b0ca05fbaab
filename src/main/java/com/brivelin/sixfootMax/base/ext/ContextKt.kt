/*
 * Adds Context, View, Fragment and Activity extensions for reading resources, converting units,
 * enlarging a view's touch area and finishing the hosting activity. The finish helpers locate the
 * activity, and the View variant also checks isActivityAlive. All of them end in finishOrBack,
 * which either finishes the activity or runs back handling, in some cases after a Handler delay.
 */
package com.brivelin.sixfootMax.base.ext

import android.app.Activity
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Html
import android.text.Spanned
import android.view.TouchDelegate
import android.view.View

import androidx.annotation.ArrayRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Context.isActivityAlive(): Boolean {
    val activity = this.findActivity()

    // A context with no reachable activity counts as alive: both safe calls yield null, so the
    // method returns true.
    if (activity?.isFinishing == true || activity?.isDestroyed == true) {
        return false
    }
    return true
}

fun Context.fromHtmlString(endString: String?): Spanned =
    Html.fromHtml(
        endString,
        Html.FROM_HTML_MODE_LEGACY
    )!!

fun Context.getStringArray(@ArrayRes stringArrayRes: Int): Array<String> =
    this.resources.getStringArray(stringArrayRes)

/**
 * The returned TypedArray should be recycled by the caller once read.
 */
fun Context.getTypedArray(@ArrayRes typedArrayRes: Int): TypedArray =
    this.resources.obtainTypedArray(typedArrayRes)

fun Context.getColorRes(@ColorRes colorRes: Int): Int {
    return ContextCompat.getColor(this, colorRes ?: 0)
}

fun Context.getDrawableRes(@DrawableRes drawableRes: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableRes ?: 0)
}

fun Context.getStringRes(@StringRes stringRes: Int): String {
    return this.resources.getString(stringRes ?: 0)
}

fun getStringById(id: Int, context: Context): String {
    return context.getStringRes(id)
}


@ColorInt
fun getColorById(id: Int, context: Context): Int {
    return context.getColorRes(id)
}

fun Context.getIntArray(@ArrayRes intArrayRes: Int): IntArray {
    return this.resources.getIntArray(intArrayRes ?: 0)
}

fun Context.getHtmlString(@StringRes stringRes: Int): Spanned {
    return Html.fromHtml(this.getStringRes(stringRes ?: 0), Html.FROM_HTML_MODE_LEGACY)!!
}
/**
 * 获取并扩大view的可点击区域。如果要隐藏view，请一定将visibility设置为INVISIBLE，因为只有当view的visibility 不为 GONE的时候hitRect才不为空
 *
 * @param paddingAround       向外扩展多少，单位是px
 */
fun View.expandTouchArea(paddingAround: Int = 0) {
    val parentView = parent as View
    // Posting onto the parent defers the work until after pending layout, so getHitRect sees
    // laid-out bounds; the view must already have a View parent or the cast throws.
    parentView.post { expandHitRect(this, paddingAround, parentView) }
}
/**
 * 向四周扩展
 *
 * @param hitRect             需要扩展的view
 * @param paddingAround       向外扩展多少，单位是px
 * @param expandViewContainer 设置child点击区域的容器
 */
private fun expandHitRect(hitRect: View, paddingAround: Int, expandViewContainer: View) {
    val rect = Rect()
    hitRect?.getHitRect(rect)

    // For example, a hit rect of (10, 10, 50, 50) with paddingAround 20 becomes (-10, -10, 70, 70)
    // in the parent's coordinates.
    rect.left -= paddingAround
    rect.top -= paddingAround
    rect.right += paddingAround
    rect.bottom += paddingAround
    val expandTouchDelegate = TouchDelegate(rect, hitRect)
    // A view holds a single touch delegate, so expanding a second child of the same parent
    // replaces the first child's enlarged area.
    expandViewContainer.touchDelegate = expandTouchDelegate

}

/**
 * View를 가진 Activity finish
 */
fun View.finishViewActivity(finishAll: Boolean = false) {
    val activity = this.getActivity()
    if (activity != null && activity.isActivityAlive()) {
        activity.finishOrBack(finishAll)
    }
}

/**
 * Fragment를 가진 Activity finish
 * @receiver Fragment
 */
fun Fragment.finishFragmentActivity(finishAll: Boolean = false) {
    val activity = this.activity

    activity?.finishOrBack(finishAll)

}

fun Activity.finishOrBack(finishAll: Boolean = false) {
    if (finishAll) {
        finish()
    } else {
        // Without finishAll, back handling runs instead, which may pop a back stack entry rather
        // than close the activity.
        onBackPressed()
    }
}

fun Activity.finishActivityDelayed(interval: Long = 150) {
    // Handler() binds to the calling thread's Looper, so this must be called on a thread that has
    // one; the delayed call always finishes outright.
    Handler().postDelayed({
        finishOrBack(true)
    }, interval)
}

fun Fragment.finishFragmentDelayed(interval: Long = 150) {
    Handler().postDelayed({
        // The fragment's activity is read when the delay ends, so a fragment detached by then
        // finishes nothing.
        finishFragmentActivity(true)
    }, interval)
}

/**
 * 將 sp 值轉換為 px 的值(字體大小適配)
 */
fun Context.spToPx(spValue: Float): Int {
    val fontScale = resources.displayMetrics.scaledDensity
    // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 1.5 sp at a scaled density of
    // 3.0 gives 4.5 + 0.5 = 5 px.
    return (spValue * fontScale + 0.5f).toInt()
}

/**
 * 将dp转换为与之相等的px
 */
fun Context.dpToPx(dpValue: Float): Int {
    val scale = resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
}

fun Activity.getContentView(): View? {
    return this.findViewById<View>(android.R.id.content)
}

fun Context.getDimensionPixelSizeResource(@DimenRes id: Int): Int {
    return this.resources.getDimensionPixelSize(id ?: 0)
}
