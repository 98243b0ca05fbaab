/*
 * Forwards each click to the preview activity's startDownload, and the clicked view is ignored.
 */
package com.brivelin.v2.biz.offline

import android.view.View

/** 下载按钮事件监听器 */
internal class DownloadClickListener(private val activity: V2MapTileDownloadPreviewActivity) :
        View.OnClickListener {
    override fun onClick(v: View) = activity.startDownload()
}
