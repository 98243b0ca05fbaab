/*
 * Extension helpers for views, contexts, fragments, pager and edit-text widgets. They read
 * resources and screen metrics, measure visible regions, hide or show the soft keyboard through
 * QMUI helpers, and walk the view tree to find ancestors, activities and fragment managers. Click
 * throttling keeps its last-click time inside the listener closure, so each call to
 * setThrottledClick keeps its own independent timer.
 */
package com.brivelin.sixfootMax.base.ext

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.qmuiteam.qmui.kotlin.dimen
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIKeyboardHelper

fun View.getViewScreenWidth() = context.getScreenWidth()

@ColorInt
fun View.getViewColor(@ColorRes id:Int) = ContextCompat.getColor(context, id)

fun View.getViewString(@StringRes id:Int) = context.resources.getString(id)

fun View.getViewDimen(@DimenRes id: Int) = context.resources.getDimensionPixelSize(id)
//获取可视区域高度
fun View.getVisibleHeight():Int{
    val rect = Rect()
    // Fills rect in the view's own coordinates. The result is the visible height, and it is 0 when
    // the view is fully clipped or detached.
    this.getLocalVisibleRect(rect)
    return rect.height()
}

fun Fragment.getFragmentDimen(@DimenRes id: Int) = dimen(id)

fun View.getActivity(): Activity? = context.findActivity()

/**
 * 隐藏软键盘，delay 大于 0 时延迟执行
 */
fun View.hideKeyboardDelayed(delay: Long = 0) {
    // A zero or negative delay hides the keyboard at once. A positive delay posts the call to the
    // view's message queue.
    if (delay > 0) {
        this.postDelayed({ QMUIKeyboardHelper.hideKeyboard(this) }, delay)
    } else {
        QMUIKeyboardHelper.hideKeyboard(this)
    }
}

fun View.isVisibleOnScreen(rect: Rect,fullyVisible: Boolean=false):Boolean{
    // The caller supplies rect so it can be reused across calls. It is reset first so a false
    // return from getLocalVisibleRect cannot leave stale bounds behind.
    rect.setEmpty()
    val isVisible = getLocalVisibleRect(rect)
    // 边界是否在屏幕内
    val isOutOfScreen = !isVisible || rect.top < 0  || rect.bottom > height
    //完全可见判断
    return if (fullyVisible){
        // Fully visible means no rows are clipped. For a 200px view with a visible rect from 0 to
        // 150, this returns false, while partial mode returns true.
        !isOutOfScreen&&height==rect.height()
    }else{
        !isOutOfScreen
    }
}

/**
 * 从父容器移除
 */
fun View.removeFromParent(){
    (parent as?ViewGroup)?.let {
        it.removeView(this)
    }
}

fun Context.getScreenWidth():Int{
    return QMUIDisplayHelper.getScreenWidth(this)
}

fun Context.getStatusBarHeight():Int{
    return QMUIDisplayHelper.getStatusBarHeight(this)
}

/**
 * Recurses from the view argument, not the receiver, up through parents that are Views. It returns
 * the first match, including the starting view itself, or null at the root.
 */
fun View.findParentViewById(view:View, id:Int):View?{
    if (view.id==id){
        return view
    }
    if (view.parent is View){
        return findParentViewById(view.parent as View,id)
    }
    return null
}

fun View.getViewFragmentManager():FragmentManager?{
    val activity = getActivity() as? FragmentActivity
    return activity?.supportFragmentManager
}

fun View.getLifecycleOwner(): LifecycleOwner? {
    // Only succeeds when the view's context is itself a LifecycleOwner. A wrapped context falls
    // through to null.
    return when (context) {
        is LifecycleOwner -> context as LifecycleOwner
        // 其它情况的Context的处理
        else -> null
    }
}

fun ViewPager2.setPagerCacheSize(size:Int){
    // ViewPager2 hosts its pages in an internal RecyclerView at child index 0, so the cache size
    // is applied there.
    getChildAt(0)?.let {
        (it as?RecyclerView)?.setItemViewCacheSize(size)
    }
}

fun ViewPager2.getPagerRecyclerView():RecyclerView?{
    return getChildAt(0) as? RecyclerView
}

fun EditText.setKeyboardVisible(visible:Boolean= false){
    QMUIKeyboardHelper.showKeyboard(this,visible)
}

fun View.setThrottledClick(interval: Long = 800L,onClick:((view: View)->Unit)){
    // Captured by the listener lambda, so each call keeps separate timing state.
    var lastClickTime = 0L
    // Negative intervals become 0, so every click passes.
    val safeInterval = interval.coerceAtLeast(0L)
    setOnClickListener {
        val currentTime = SystemClock.elapsedRealtime()
        // With an 800ms interval, clicks at 1000 and 1500 keep only the first. A click at 1800
        // passes again, because dropped clicks do not reset the timer.
        if (currentTime - lastClickTime < safeInterval) {
            return@setOnClickListener
        }
        lastClickTime = currentTime
        onClick.invoke(it)
    }
}

fun View.setThrottledClickListener(listener: View.OnClickListener?, interval: Long = 800L){
    // A null listener clears the click handler instead of wrapping it.
    if (listener == null) {
        setOnClickListener(null)
    } else {
        setThrottledClick(interval) { listener.onClick(it) }
    }
}

fun View.setClampedScale(value: Float){
    // Both axes get the same clamped value, so 1.5 becomes 1 and -0.2 becomes 0.
    value.coerceIn(0f, 1f).also {
        scaleX = it
        scaleY = it
    }
}

fun View.setClampedAlpha(value: Float){
    alpha = value.coerceIn(0f, 1f)
}
