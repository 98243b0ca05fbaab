/*
 * Cross-fades a settings group in and an optional header out as one progress value moves from 0 to
 * 1, easing both alpha and scale.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View
import android.view.ViewGroup

internal fun applyHeaderTransition(
        settings: ViewGroup,
        header: View? = null,
        progress: Float,
        enabled: Boolean,
    ) {
        // Out-of-range progress is clamped first, so overscroll never makes alpha negative or
        // pushes scale past its end value.
        val clampedProgress = progress.coerceIn(0f, 1f)
        // Smoothstep easing
        val easedProgress = clampedProgress * clampedProgress * (3f - 2f * clampedProgress)
        settings.visibility = if (clampedProgress > 0f) View.VISIBLE else View.INVISIBLE
        settings.alpha = easedProgress
        // Settings take input only at full progress and only when the caller allows it, and
        // focusability follows the same rule.
        settings.isEnabled = enabled && clampedProgress == 1f
        settings.isFocusable = settings.isEnabled
        // getChildAt returns null for an empty group, and then the scale step is skipped.
        // Otherwise the first child grows from 0.92 to 1.
        val largeButton: View? = settings.getChildAt(0)
        if (largeButton != null) {
            largeButton.scaleX = 0.92f + easedProgress * 0.08f
            largeButton.scaleY = largeButton.scaleX
        }
        if (header != null) {
            // The header stays visible until progress is exactly 1, fading out and shrinking
            // toward 0.92 as it goes.
            header.visibility = if (clampedProgress < 1f) View.VISIBLE else View.INVISIBLE
            header.alpha = 1f - easedProgress
            header.scaleX = 1f - easedProgress * 0.08f
            header.scaleY = header.scaleX
        }
    }
