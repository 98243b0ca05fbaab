/*
 * A data class holding one UserMarker, giving value equality and copy.
 */
package com.brivelin.sixfootPro.biz.marker.sync

import com.brivelin.sixfootPro.biz.marker.model.UserMarker

data class MarkerUploadReceipt(
    val marker: UserMarker,
)
