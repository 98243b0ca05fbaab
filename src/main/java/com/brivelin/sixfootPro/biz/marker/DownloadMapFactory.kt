/*
 * Wraps a marker in a DownloadMap effect and can be passed wherever a function from marker to
 * effect is expected.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

/** 为标记构造下载地图事件。 */
internal object DownloadMapFactory : (UserMarker) -> MarkerUiEffect.DownloadMap {
    override fun invoke(marker: UserMarker): MarkerUiEffect.DownloadMap = MarkerUiEffect.DownloadMap(marker)
}
