package com.brivelin.sixfootPro.biz.marker.map

import com.brivelin.sixfootPro.biz.marker.model.UserMarkerPhoto

class RecordMarkerItemKey(
    private val photos: List<UserMarkerPhoto>,
) {
    // Items have no content type; the lookup still checks the index.
    operator fun invoke(index: Int): Any? {
        // The value is discarded, but keep this read: it is the bounds check.
        photos[index]
        return null
    }
}
