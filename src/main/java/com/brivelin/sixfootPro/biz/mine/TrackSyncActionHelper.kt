package com.brivelin.sixfootPro.biz.mine

const val TRACK_SYNC_ACTION_TAG = "TrackSyncAction"

/** True when a cover from a local image failed because its file could not be read. */
fun isLocalCoverReadFailure(source: CoverUploadSource, error: Throwable): Boolean {
    // Any other source or error type gives false.
    return source == CoverUploadSource.LOCAL_IMAGE && error is CoverFileReadException
}
