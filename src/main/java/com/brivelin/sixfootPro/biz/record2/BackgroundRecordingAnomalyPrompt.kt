/*
 * Shows a dialog offering to send feedback about anomalies found while a track was recorded in the
 * background. The caller's prompt key goes through anomalyPromptGate twice: canCheck before
 * anything else, and markPrompted only once the preferences repository has returned anomalies
 * still worth prompting. isExportInProgress is checked on entry and held while the dialog is
 * visible. The prompt record is written on the IO dispatcher after the dialog is shown.
 */
package com.brivelin.sixfootPro.biz.record2

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brivelin.sixfootPro.utils.RecordHelper
import com.brivelin.v2.recording.diagnostics.RecordingBackgroundAnomaly
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackFlow
import com.brivelin.v2.recording.diagnostics.RecordingFeedbackPreferencesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal fun RecordMainActivityV2.promptBackgroundRecordingAnomaly(
    promptKey: Long,
    trackId: Long,
    anomalies: List<RecordingBackgroundAnomaly>,
    startMillis: Long,
    endMillis: Long,
) {
    // The cheap checks come first, so a finishing activity or a busy flag ends the call before the
    // gate is consulted.
    if (isFinishing || isDestroyed || isExportInProgress || !anomalyPromptGate.canCheck(promptKey)) {
        return
    }
    // The key must match the track being recorded, the activity must be resumed, and RecordHelper
    // must report status 2. Otherwise nothing is marked, so a later call can still prompt.
    if (recordingTrackId != trackId ||
        !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) ||
        RecordHelper.getRecordStatus() != 2.toByte()
    ) return
    // markAnomaliesPrompted returns the subset to show. Because it runs before markPrompted, an
    // empty result leaves the gate key unmarked.
    val promptable =
        RecordingFeedbackPreferencesRepository.markAnomaliesPrompted(this, anomalies)
    if (promptable.isEmpty() || !anomalyPromptGate.markPrompted(promptKey)) return
    // Stays set while the dialog is up, so a new prompt returns at the first check; closing the
    // dialog clears it.
    isExportInProgress = true
    // A single "position_jump" anomaly among several is enough to pick the jump message; otherwise
    // the no-signal message is used.
    val hasJump = promptable.any { it.reason == "position_jump" }
    val message = if (hasJump) {
        "后台记录期间出现异常跳点连接，是否反馈这次记录？"
    } else {
        "后台记录期间出现无信号连接段，是否反馈这次记录？"
    }
    AlertDialog.Builder(this)
        .setTitle("记录中发现异常连接")
        .setMessage(message)
        .setNegativeButton("暂不反馈") { _, _ -> isExportInProgress = false }
        .setPositiveButton("反馈并生成诊断包") { _, _ ->
            isExportInProgress = false
            RecordingFeedbackFlow.show(this, trackId, "recording") { source ->
                onFeedbackArchiveReady(source)
            }
        }
        .setOnCancelListener { isExportInProgress = false }
        .show()
    // This runs after show() returns, so the write does not delay the dialog.
    lifecycleScope.launch(Dispatchers.IO) {
        RecordingFeedbackPreferencesRepository.recordAnomalyPrompt(
            applicationContext,
            trackId,
            startMillis,
            endMillis,
            promptable
        )
    }
}
