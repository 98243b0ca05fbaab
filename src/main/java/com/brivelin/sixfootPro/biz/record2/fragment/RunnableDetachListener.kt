/*
 * Removes a posted runnable when its view leaves the window, so the runnable does not run against
 * a detached view.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View

private class RunnableDetachListener(
    private val runnable: Runnable
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) = Unit

    override fun onViewDetachedFromWindow(v: View) {
        v.removeCallbacks(runnable)
    }
}
