package com.brivelin.sixfootPro.biz.record2.media

/**
 * Entries of the capture menu while recording.
 */
enum class RecordingCaptureMenuAction {
    PHOTO,
    VIDEO,
    ALBUM
}
