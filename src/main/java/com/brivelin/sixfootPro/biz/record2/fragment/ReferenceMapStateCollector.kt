/*
 * Handles reference-map load states: once neither indexing nor loading, it hides the loading view
 * and, if a failure notice is pending, shows a toast.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.map.amap.overlay.ReferenceMapLoadState
import kotlinx.coroutines.flow.FlowCollector

internal class ReferenceMapStateCollector(
    private val fragment: RecordAMapFragmentV2
) : FlowCollector<ReferenceMapLoadState> {
    override suspend fun emit(value: ReferenceMapLoadState) {
        if (!value.indexing && !value.loading) {
            fragment.bindingOf().loadingView.visibility = View.GONE
        }
        // Short-circuiting means consumeFailureNotice runs only when idle, so a notice is not
        // consumed mid-load; the message depends on whether value.error is set.
        if (!value.indexing && !value.loading && fragment.referenceOverlayOf().consumeFailureNotice()) {
            val message = if (value.error != null) {
                "循迹加载失败，点击地图空白处重试"
            } else {
                "部分循迹无法加载，点击地图空白处重试"
            }
            ToastGlobal.showToast(message)
        }
    }
}
