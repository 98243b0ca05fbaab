/*
 * Chains card highlights. When one card's animation ends, that card's horizontal offset goes back
 * to zero. After 80 ms, a delayed task posted on the track list asks the activity to animate the
 * card at the next index.
 */
package com.brivelin.sixfootPro.biz.mine

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal class HighlightCardAnimatorListener(
    private val view: View,
    private val activity: BaseTrackListActivity,
    private val list: List<Int>,
    private val index: Int,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        view.translationX = 0f
        activity.binding.trackList.postDelayed({ highlightNextCard(activity, list, index) }, 80L)
    }

    private fun highlightNextCard(
        activity: BaseTrackListActivity,
        list: List<Int>,
        index: Int,
    ) {
        activity.animateHighlightedCards(list, index + 1)
    }
}
