/*
 * Pads a root view's bottom by the system bar and display cutout insets. The padding the view had
 * at setup is kept as the base, so repeated inset passes do not add up. The listener is installed
 * first, then an inset pass is requested: right away if the view is attached, otherwise on its
 * first attach.
 */
package com.brivelin.sixfoot.payment

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.JvmStatic

internal object VipPaymentSafeArea {
    @JvmStatic
    fun applySafeAreaPadding(root: View) {
        // Captured once, so each inset pass starts from the layout padding and not from padding
        // widened by an earlier pass.
        val initialLeft = root.paddingLeft
        val initialTop = root.paddingTop
        val initialRight = root.paddingRight
        val initialBottom = root.paddingBottom

        ViewCompat.setOnApplyWindowInsetsListener(root) { view, insets ->
            applyInsetPadding(
                initialLeft = initialLeft,
                initialTop = initialTop,
                initialRight = initialRight,
                initialBottom = initialBottom,
                target = view,
                insets = insets,
            )
        }
        // Insets are dispatched only to attached views, so otherwise the request waits for the
        // first attach, and that listener then removes itself.
        if (root.isAttachedToWindow) {
            ViewCompat.requestApplyInsets(root)
        } else {
            root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    root.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(view)
                }

                override fun onViewDetachedFromWindow(view: View) = Unit
            })
        }
    }

    internal fun applyInsetPadding(
        initialLeft: Int,
        initialTop: Int,
        initialRight: Int,
        initialBottom: Int,
        target: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // Only the bottom edge is used; left, top and right keep their initial padding. For
        // example, an initial bottom of 16 px with a 48 px navigation bar gives 64 px.
        val systemBars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
        )
        target.setPadding(
            initialLeft,
            initialTop,
            initialRight,
            initialBottom + systemBars.bottom,
        )
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }
}
