/*
 * Keeps a fixed bottom bar above the system navigation bar and pads an optional scroll view so its
 * content can scroll clear of the bar. bindFixedBottomBar records the original paddings once, then
 * an insets listener adds the bottom inset to the bar's padding. Layout and global-layout
 * listeners recompute the scroll view's padding from the bar's height and visibility. The
 * global-layout listener is registered only while the bar is attached to a window. A weak map
 * stops a view from being bound twice without keeping it alive.
 */
package com.brivelin.sixfootPro.ui

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import java.util.WeakHashMap
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Applies the bottom system-bar inset to legacy Android views.
 */
object LegacyEdgeToEdgeViewBinder {
    // Bottom bars that already have their listeners attached.
    private val boundBottomBars = WeakHashMap<View, Boolean>()

    @JvmStatic
    @JvmOverloads
    fun bindFixedBottomBar(bottomBar: View, scrollView: View? = null) {
        // A repeat call for an already bound bar returns at once, so a different scrollView passed
        // later is ignored.
        if (boundBottomBars.containsKey(bottomBar)) return
        boundBottomBars[bottomBar] = true

        // The original paddings are captured before any inset is applied, so each new inset is
        // added to the base value and never piles up.
        val barPadding = Padding(
            left = bottomBar.paddingLeft,
            top = bottomBar.paddingTop,
            right = bottomBar.paddingRight,
            bottom = bottomBar.paddingBottom
        )
        val scrollPadding = scrollView?.let {
            Padding(
                left = it.paddingLeft,
                top = it.paddingTop,
                right = it.paddingRight,
                bottom = it.paddingBottom
            )
        }
        // The closures below share this value; it starts at 0, so the call at the end first
        // applies just the base padding.
        var bottomInset = 0

        fun applyPadding(inset: Int) {
            bottomInset = inset
            bottomBar.setPaddingIfChanged(
                left = barPadding.left,
                top = barPadding.top,
                right = barPadding.right,
                bottom = BottomSafeAreaPolicy.addInset(barPadding.bottom, bottomInset)
            )
            updateScrollablePadding(scrollView, bottomBar, scrollPadding)
        }

        // The bottom value read from insets goes through BottomSafeAreaPolicy with the API level
        // before it is added.
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar) { _, insets ->
            val navigationBottom = insets.f(WindowInsetsCompat.Type.g()).d
            val appliedBottom = BottomSafeAreaPolicy.navigationBarInsetForEdgeToEdge(
                apiLevel = Build.VERSION.SDK_INT,
                navigationBarBottomPx = navigationBottom
            )
            applyPadding(appliedBottom)
            // The insets are returned unchanged, so they still pass on to other views.
            insets
        }

        val updateScrollPadding = {
            updateScrollablePadding(scrollView, bottomBar, scrollPadding)
        }
        bottomBar.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateScrollPadding()
        }
        val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            updateScrollPadding()
        }
        bottomBar.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) {
                view.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
                // Asking for insets on attach makes the listener run with the current window's
                // values.
                ViewCompat.requestApplyInsets(view)
            }

            override fun onViewDetachedFromWindow(view: View) {
                // Removing the listener on detach stops the view tree observer from holding it
                // after the bar leaves the window.
                view.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
            }
        })
        // A bar that is already attached never gets onViewAttachedToWindow, so it is registered
        // here directly.
        if (bottomBar.isAttachedToWindow) {
            bottomBar.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
            ViewCompat.requestApplyInsets(bottomBar)
        }
        applyPadding(bottomInset)
    }

    private fun updateScrollablePadding(
        scrollView: View?,
        bottomBar: View,
        scrollPadding: Padding?
    ) {
        scrollView ?: return
        // The non-null assertion holds because scrollPadding is built whenever scrollView is
        // non-null.
        val baseBottom = scrollPadding!!.bottom
        val bottomBarHeight = bottomBar.height
        val bottomBarVisible = bottomBar.visibility == View.VISIBLE
        scrollView.setPaddingIfChanged(
            left = scrollPadding.left,
            top = scrollPadding.top,
            right = scrollPadding.right,
            bottom = BottomSafeAreaPolicy.fixedBottomBarContentPadding(
                basePaddingPx = baseBottom,
                bottomBarHeightPx = bottomBarHeight,
                bottomBarVisible = bottomBarVisible
            )
        )
        (scrollView as? ViewGroup)?.setClipToPadding(true)
    }

    /**
     * setPadding is skipped when nothing changed, because calling it from the global-layout
     * listener would otherwise request new layout passes over and over.
     */
    private fun View.setPaddingIfChanged(left: Int, top: Int, right: Int, bottom: Int) {
        if (paddingLeft == left &&
            paddingTop == top &&
            paddingRight == right &&
            paddingBottom == bottom
        ) {
            return
        }
        setPadding(left, top, right, bottom)
    }

    data class Padding(
        val left: Int,
        val top: Int,
        val right: Int,
        val bottom: Int
    )
}
