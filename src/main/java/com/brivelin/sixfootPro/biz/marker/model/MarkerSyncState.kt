package com.brivelin.sixfootPro.biz.marker.model

/** Where a marker stands against the cloud copy. */
enum class MarkerSyncState {
    LOCAL_ONLY,
    PENDING_UPLOAD,
    DIRTY,
    PENDING_DELETE,
    SYNCED
}
