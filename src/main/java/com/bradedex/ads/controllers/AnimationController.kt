/*
 * Builds one ObjectAnimator for a view from an AnimationType and returns it unstarted, so the
 * caller must call start(). Each case animates a single property: the slide cases change only
 * TRANSLATION_X and leave alpha alone, the fade cases change ALPHA and the shrink and grow cases
 * change SCALE_X. Every case runs for 500 ms except FADE_OUT_INSTANTLY, which runs for 0 ms.
 */
package com.bradedex.ads.controllers

import android.animation.ObjectAnimator
import android.view.View

object AnimationController {
    /**
     * The start value is set explicitly, so the view jumps to it when the animation begins. For
     * example, SLIDE_FROM_LEFT_FADE_IN moves the view from -300 px to 0 whatever offset it had
     * before.
     */
    fun createAnimator(view: View, animationType: AnimationType): ObjectAnimator {
        return when (animationType) {
            AnimationType.SLIDE_FROM_LEFT_FADE_IN -> {
                val translationXStart = -300f
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, translationXStart, 0f).apply {
                    duration = 500
                }
            }
            AnimationType.SLIDE_FROM_LEFT_FADE_OUT -> {
                val translationXEnd = -300f
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, translationXEnd).apply {
                    duration = 500
                }
            }
            AnimationType.SLIDE_FROM_RIGHT_FADE_IN -> {
                val translationXStart = 300f
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, translationXStart, 0f).apply {
                    duration = 500
                }
            }
            AnimationType.SLIDE_FROM_RIGHT_FADE_OUT -> {
                val translationXEnd = 300f
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, translationXEnd).apply {
                    duration = 500
                }
            }
            AnimationType.FADE_IN -> {
                ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).apply {
                    duration = 500
                }
            }
            AnimationType.FADE_OUT -> {
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                    duration = 500
                }
            }
            // Only the horizontal scale changes, around the view's pivot, which is its center by
            // default. At SCALE_X 0 the view keeps its layout space but shows nothing.
            AnimationType.SHRINK_FROM_MIDDLE -> {
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0f).apply {
                    duration = 500
                }
            }
            AnimationType.GROW_FROM_MIDDLE -> {
                ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1f).apply {
                    duration = 500
                }
            }
            // With a zero duration the animator sets alpha to 0 at once when started, with no
            // visible fade.
            AnimationType.FADE_OUT_INSTANTLY -> {
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).apply {
                    duration = 0
                }
            }
        }
    }

    enum class AnimationType {
        SLIDE_FROM_LEFT_FADE_IN,
        SLIDE_FROM_LEFT_FADE_OUT,
        SLIDE_FROM_RIGHT_FADE_IN,
        SLIDE_FROM_RIGHT_FADE_OUT,
        FADE_IN,
        FADE_OUT,
        SHRINK_FROM_MIDDLE,
        GROW_FROM_MIDDLE,
        FADE_OUT_INSTANTLY
    }
}
