/*
 * Keeps a bottom overlay view clear of the system bars and display cutouts when the app draws edge
 * to edge. applyEdgeToEdgeInsets turns off decor fitting, installs an insets listener on the root,
 * and asks for an insets pass right away or once the root is attached. On each pass, the listener
 * takes the larger of the system-bar and cutout bottom insets from LegacyFootprintSafeArea.union
 * and sets it as the overlay's bottom margin. It returns the insets unconsumed.
 */
package com.brivelin.sixfootPro.biz.trip

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.JvmStatic

internal object LegacyFootprintPreviewInsets {
    @JvmStatic
    fun applyEdgeToEdgeInsets(activity: Activity, root: View, bottomOverlay: View) {
        // Returns before touching the window unless isSdkAtLeast35 accepts the running SDK level,
        // so the window keeps its default fitting in that case.
        if (!LegacyFootprintPreviewInsetsKt.isSdkAtLeast35(Build.VERSION.SDK_INT)) return

        // Lets content draw under the system bars; the listener below is what then lifts the
        // overlay above the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(activity.window, false)
        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            onApplyWindowInsets(bottomOverlay, view, insets)
        }
        // A detached view has no window to dispatch insets from, so the request waits for
        // attachment.
        if (root.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(root)
        } else {
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // Removes itself first so later re-attachments don't request again; the insets
                    // listener set above stays on root for future passes.
                    root.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(view)
                }

                override fun onViewDetachedFromWindow(view: View) = Unit
            })
        }
    }

    private fun onApplyWindowInsets(
        bottomOverlay: View,
        root: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Ignoring visibility keeps the margin steady when the bars are hidden for a while.
        val systemBarInsets = insets
            .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
        val cutoutInsets = insets
            .getInsetsIgnoringVisibility(WindowInsetsCompat.Type.displayCutout())

        val safeArea = LegacyFootprintSafeArea.union(
            topSystemInset = systemBarInsets.top,
            bottomSystemInset = systemBarInsets.bottom,
            topDisplayInset = cutoutInsets.top,
            bottomDisplayInset = cutoutInsets.bottom,
        )
        // Only the bottom margin changes; the top margin stays as it is. Example: a 48 nav-bar
        // inset and a 0 cutout inset give a 48 margin.
        bottomOverlay.setVerticalMargins(bottomMargin = safeArea.bottom)
        return insets
    }

    private fun View.setVerticalMargins(topMargin: Int? = null, bottomMargin: Int? = null) {
        // Views whose layout params carry no margins are left unchanged.
        val layoutParams = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val nextTopMargin = topMargin ?: layoutParams.topMargin
        val nextBottomMargin = bottomMargin ?: layoutParams.bottomMargin
        // Skips the reassignment when nothing changed, since this runs on every insets pass and
        // each assignment asks for a new layout.
        if (layoutParams.topMargin == nextTopMargin && layoutParams.bottomMargin == nextBottomMargin) {
            return
        }

        layoutParams.topMargin = nextTopMargin
        layoutParams.bottomMargin = nextBottomMargin
        // Assigning the same object back is what triggers the relayout; changing its fields alone
        // does not.
        this.layoutParams = layoutParams
    }
}
