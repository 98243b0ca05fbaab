package com.brivelin.v3.detail.track3d

import android.graphics.Bitmap

data class ReplayFootprintContent(
    val group: ReplayFootprintGroup,
    val index: Int,
    val manual: Boolean = false,
    val full: Boolean = false,
    val loading: Boolean = true,
    val image: Bitmap? = null
) {
    /**
     * index must be valid for group.items, or this getter throws.
     */
    val checkpoint: Track3DCheckpoint get() = group.items[index]
}
