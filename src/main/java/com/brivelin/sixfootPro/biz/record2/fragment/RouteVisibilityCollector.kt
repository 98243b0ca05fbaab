/*
 * Turns each true value from a Boolean flow into a 2000 ms display of the fragment's loadingView;
 * false values are ignored.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

private class RouteVisibilityCollector(
    private val fragment: RecordAMapFragmentV2
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val visible = value
        if (visible) {
            // Launching in lifecycleScope lets emit return at once, so the flow is not held up.
            // Timers are neither cancelled nor merged: events at 0 ms and 1500 ms hide the view at
            // 2000 ms and again at 3500 ms.
            fragment.lifecycleScope.launch {
                fragment.binding.loadingView.visibility = View.VISIBLE
                delay(2000)
                fragment.binding.loadingView.visibility = View.GONE
            }
        }
    }
}
