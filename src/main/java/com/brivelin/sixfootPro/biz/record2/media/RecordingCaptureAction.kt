package com.brivelin.sixfootPro.biz.record2.media

/**
 * What a press on the capture button produces (RecordingCapturePolicy.chooseCaptureAction); written
 * for this build, the type was missing.
 */
enum class RecordingCaptureAction {
    Photo,
    Video,
}
