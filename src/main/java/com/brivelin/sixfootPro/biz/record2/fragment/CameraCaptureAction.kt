package com.brivelin.sixfootPro.biz.record2.fragment

/**
 * A camera capture waiting for the camera permission (kept by name across a restart).
 */
enum class CameraCaptureAction {
    TAKE_PHOTO,
    RECORD_VIDEO
}
