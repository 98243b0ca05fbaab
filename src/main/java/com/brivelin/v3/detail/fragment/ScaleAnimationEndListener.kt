/*
 * Re-enables the view when an animation ends, then runs the callback, so a control disabled during
 * the animation accepts input again.
 */
package com.brivelin.v3.detail.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ScaleAnimationEndListener(
    private val view: View,
    private val onEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.isEnabled = true
        onEnd()
    }
}
