/*
 * Takes an offline area resource and returns null without reading it.
 */
package com.brivelin.sixfootPro.biz.marker

import com.brivelin.sixfootPro.biz.marker.data.OfflineAreaResource

internal class OfflineResourcePlaceholder {
    suspend operator fun invoke(resource: OfflineAreaResource): Any? = null
}
