/*
 * Animates RecyclerView children by hand after a content change. It records each child's visual
 * top keyed by holder.itemId, runs the caller's update, and on the next layout slides each child
 * that is still present from its old top to its new one over 250 ms. Because positions are keyed
 * by item id, the adapter needs stable ids to match children across the change. Children with no
 * recorded top, or that moved less than half a pixel, are left where they are.
 */
@file:JvmName("UnifiedTrackXmlCardBinderKt")

package com.brivelin.sixfootPro.biz.trackcard

import android.view.View

import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import kotlin.math.abs

/**
 * Runs [updateExpandedViews] and animates the visible children from their old
 * positions to the ones after the next layout pass.
 */
fun RecyclerView.animateRecyclerUpdate(updateExpandedViews: () -> Unit) {

    this.stopScroll()
    this.setPreserveFocusAfterLayout(false)

    val oldTopMap = HashMap<Long, Float>(this.childCount)
    for (i in 0 until this.childCount) {
        val child = this.getChildAt(i)
        val holder = this.getChildViewHolder(child)
        val childBeforeLayout = child
        childBeforeLayout.animate().cancel()
        // Adding translationY records where the child appears on screen even in mid-animation; the
        // translation is then cleared so the new layout is measured from a clean state.
        oldTopMap[holder.itemId] = (childBeforeLayout.top + childBeforeLayout.translationY)
        childBeforeLayout.translationY = 0f
    }

    updateExpandedViews()

    this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, l: Int, t: Int, r: Int, b: Int, oldL: Int, oldT: Int, oldR: Int, oldB: Int
        ) {
            // The listener is removed first, so it handles only the layout that follows this
            // update.
            v.removeOnLayoutChangeListener(this)

            val interpolator = FastOutSlowInInterpolator()
            for (i in 0 until this@animateRecyclerUpdate.childCount) {
                val child = this@animateRecyclerUpdate.getChildAt(i)
                val holder = this@animateRecyclerUpdate.getChildViewHolder(child)
                val oldTop = oldTopMap[holder.itemId] ?: continue
                val afterLayout = child
                // For example, an old top of 300 and a new top of 180 give a shift of 120, so the
                // child starts at its old place and slides up to its new one.
                val shift = oldTop - afterLayout.top
                if (abs(shift) < 0.5f) continue

                afterLayout.translationY = shift
                afterLayout.animate()
                    .translationY(0f)
                    .setDuration(250L)
                    .setInterpolator(interpolator)
                    .start()
            }
        }
    })

}
