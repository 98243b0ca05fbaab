/*
 * Calls the content callback with an index and its photo, returning the callback's result.
 */
package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto

class RecordMarkerItemInvoker(
    private val content: (Int, UserMarkerPhoto) -> Any,
    private val photos: List<UserMarkerPhoto>,
) {
    operator fun invoke(index: Int): Any = content(index, photos[index])
}
