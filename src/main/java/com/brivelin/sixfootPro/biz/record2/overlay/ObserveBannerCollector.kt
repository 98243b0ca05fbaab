/*
 * Applies each (visible, text) pair to the page loading overlay. The text is set on every call,
 * and visibility follows the flag. Only a shown overlay is raised above its siblings and handed,
 * with 100 dp, to ViewCompat.D2.
 */
package com.brivelin.sixfootPro.biz.record2.overlay

import android.view.View
import androidx.core.view.ViewCompat

/**
 * SelectTrackActivity - observeBanner collector。
 *
 * 根据 (是否显示, 文案) 更新加载提示层。
 */
internal class ObserveBannerCollector(private val activity: SelectTrackActivity) {

    suspend operator fun invoke(it: Pair<Boolean, String>) {
        activity.binding.pageLoadingBinding.tvLoadingTxt.text = it.second
        activity.binding.pageLoadingBinding.root.visibility = if (it.first) View.VISIBLE else View.GONE

        if (it.first) {
            // 显示时置于最上层
            activity.binding.pageLoadingBinding.root.bringToFront()
            ViewCompat.D2(activity.binding.pageLoadingBinding.root, activity.convertDp(100))
        }

    }
}
