package com.brivelin.sixfootPro.biz.record2.media

/**
 * When the recording panel's capture button may capture and when its video hint may show (written
 * for this build: the policy was missing). Capture needs the owner in the foreground, a ready and
 * resumed host, a settled sheet, the recording page selected and the anchor fully visible; the hint
 * additionally needs the sheet half expanded, an active recording and the hint still enabled.
 */
object RecordingCapturePresentationPolicy {

    @JvmStatic
    fun canCapture(p: RecordingCapturePresentation): Boolean =
        p.ownerForeground && p.ready && p.resumed && p.stablePanel && p.recordingPageSelected && p.anchorFullyVisible

    @JvmStatic
    fun shouldShowHint(p: RecordingCapturePresentation, hintEnabled: Boolean): Boolean =
        hintEnabled && canCapture(p) && p.halfExpanded && p.recording
}
