/*
 * Uploads the record log for the finished track, logging and swallowing any failure, and reports
 * trip quality for the same track only when asked.
 */
package com.brivelin.sixfootPro.biz.record2

import android.util.Log
import com.brivelin.sixfootPro.utils.LogXHelper
import com.brivelin.v2.recording.diagnostics.RecordingTripQualityReporter

internal fun RecordMainActivityV2.logFinishedRecording(
    ui: RecordMainActivityV2.PendingFinishUi,
    reportTripQuality: Boolean,
) {
    // A failed upload must not stop the trip-quality report below.
    runCatching {
        LogXHelper.upload(applicationContext, ui.trackId)
    }.onFailure { Log.e("RecordMainActivityV2", "Record log preparation failed", it) }
    if (reportTripQuality) {
        RecordingTripQualityReporter.report(
            applicationContext,
            ui.trackId,
        )
    }
}
