/*
 * Runs one version check on the IO dispatcher and applies the outcome to the activity if it is
 * still current. When showToast is true, the running flag is reset and toasts and prompts are
 * shown. Otherwise the matching pending request id is cleared. Each handled outcome ends in
 * finishCheck, which refreshes the sync views.
 */
package com.brivelin.v3.detail

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.tracksync.TrackVersionCheck
import com.brivelin.v3.detail.sync.TrackDetailUploadToastPolicy
import com.brivelin.v3.detail.sync.TrackHttpFailureDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class TrackVersionRequestTask(
    private val showToast: Boolean,
    private val activity: TripDetailActivityV3,
    private val requestId: Int,
    private val trackId: Long,
    private val webTrackId: Long
) {
    suspend fun run() {
        // finally resets the running flag and views for user-started checks even when the check
        // throws or is cancelled; the exception still propagates.
        val check = try {
            withContext(Dispatchers.IO) {
                TrackVersionCheckTask(trackId, webTrackId).run()
            }
        } finally {
            if (showToast) {
                activity.isVersionCheckRunning = false
                activity.refreshVersionCheckViews()
            }
        }
        // Clears the pending id only while it still belongs to this request, leaving a newer
        // pending request intact.
        if (!showToast && activity.pendingVersionCheckRequestId == requestId) {
            activity.pendingVersionCheckRequestId = null
        }
        // Stale results are dropped; the collector increments versionCheckRequestId when a version
        // check is blocked.
        if (requestId != activity.versionCheckRequestId || activity.isFinishing) {
            return
        }
        if (check == TrackVersionCheck.Identical) {
            activity.versionConflict = null
            activity.updateVersionState(trackId, webTrackId, false)
            activity.realm?.refresh()
            activity.viewModel?.trackTable?.value?.let { tripInfo ->
                activity.bindTrackTable(tripInfo)
            }
            if (showToast) {
                ToastGlobal.showToast("同步成功")
            }
            finishCheck(check)
            return
        }
        if (check is TrackVersionCheck.LocalChanged) {
            val change = check.changeValue
            // A change that only concerns the pending flag is not kept as a conflict.
            if (change.onlyPendingFlag) {
                activity.versionConflict = null
                activity.updateVersionState(trackId, webTrackId, false)
            } else {
                activity.versionConflict = change
                activity.updateVersionState(trackId, webTrackId, true)
            }
            if (showToast) {
                activity.promptLocalChange(change)
            }
            finishCheck(check)
            return
        }
        if (check is TrackVersionCheck.CloudChanged) {
            activity.versionConflict = check.conflictValue
            activity.updateVersionState(trackId, webTrackId, true)
            finishCheck(check)
            return
        }
        if (check is TrackVersionCheck.RemoteMissing) {
            // Version data is updated on the IO dispatcher before the activity handles the missing
            // remote track.
            withContext(Dispatchers.IO) {
                RemoteMissingUpdateTask(check).run()
            }
            activity.handleRemoteTrackMissing(check.localTrackIdValue)
            finishCheck(check)
            return
        }
        // After the four branches above, Failure is the remaining case; any other subtype would
        // throw ClassCastException here.
        check as TrackVersionCheck.Failure
        if (showToast) {
            val handledTimeout = TrackHttpFailureDialog.showTimeoutDialog(
                activity,
                check.messageValue
            )
            if (!handledTimeout) {
                ToastGlobal.showToast(
                    TrackDetailUploadToastPolicy.formatUploadFailure(check.messageValue)
                )
            }
        }
        finishCheck(check)
    }

    private fun finishCheck(check: TrackVersionCheck) {
        activity.updateSyncStatusViews()
        // The cloud-change prompt appears only for user-started checks, after the views are
        // updated.
        if (showToast && check is TrackVersionCheck.CloudChanged) {
            activity.promptCloudChange(check.conflictValue)
        }
    }
}
