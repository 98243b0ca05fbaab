/*
 * Closes the preview activity by calling its finish on any click, and the clicked view is ignored.
 */
package com.brivelin.v2.biz.offline

import android.view.View

/** 返回按钮事件监听器 */
internal class FinishClickListener(private val activity: V2MapTileDownloadPreviewActivity) :
        View.OnClickListener {
    override fun onClick(v: View) = activity.finish()
}
