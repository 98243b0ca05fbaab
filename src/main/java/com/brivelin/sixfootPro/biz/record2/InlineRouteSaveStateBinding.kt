/*
 * Ties the activity to the inline route-planning save view model's state flow for as long as the
 * collecting coroutine runs. Each emission toggles the loader on busy edges, shows and resets any
 * message, and then acts on the phase. CONFIRM opens the track editor. COMMITTED draws a
 * thumbnail, leaves route planning and focuses the saved track. DISCARDED may leave route
 * planning. Both COMMITTED and DISCARDED call clearTerminal before doing anything else.
 */
package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.mine.TrackCategoryActivity
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap

internal suspend fun RecordMainActivityV2.collectInlineRouteSaveState() {
    val saveViewModel = routePlanningSaveViewModel()
    // loadingShown keeps showLoading and hideLoading paired, so the states busy, busy, idle give
    // exactly one show and one hide.
    var loadingShown = false
    try {
        saveViewModel.state.collect { saveState ->
            if (saveState.isBusy && !loadingShown) {
                loadingShown = true
                showLoading()
            } else if (!saveState.isBusy && loadingShown) {
                loadingShown = false
                hideLoading()
            }
            // The toast and reset run first, but the phase branch below still reads this same
            // saveState snapshot.
            saveState.message?.let { message ->
                ToastGlobal.showToast(message)
                saveViewModel.reset()
            }
            when (saveState.phase) {
                InlineRouteSavePhase.CONFIRM -> {
                    // return@collect skips only this emission, and collection continues with the
                    // next state.
                    val identity = saveState.pending ?: return@collect
                    // acknowledgeConfirm moves CONFIRM on to WAITING, so one pending identity
                    // opens the edit page at most once.
                    if (saveViewModel.acknowledgeConfirm(identity)) {
                        EditSTrackPageActivity.startEditActivity(
                            this,
                            identity.draftTrackId,
                            RecordMainActivityV2.REQUEST_CODE_9002,
                            identity.sourceTrackId,
                            identity.sourceIsLocal
                        )
                    }
                }

                InlineRouteSavePhase.COMMITTED -> {
                    val result = saveState.result ?: return@collect
                    saveViewModel.clearTerminal()
                    // A thumbnail failure is caught and reported with committed=true, because the
                    // phase is already COMMITTED and the rest of the branch still has to run.
                    val thumbnailResult = runCatching {
                        TrackLineViewForThumbnailMap().apply {
                            setLineColor(result.lineColor)
                            drawThumbnailMap(result.trackId, result.isLocal)
                        }
                    }
                    thumbnailResult.exceptionOrNull()?.let {
                        reportRecordError(
                            "thumbnail_failed",
                            "committed=true",
                            it
                        )
                    }
                    exitInlineRoutePlanning()
                    // The saved route is laid over the map as a reference track.
                    refreshOverlayTrackState()
                    recordAMapFragment.focusTrack(result.trackId, result.isLocal)
                    // A non-null sourceTrackId means an existing track was edited. That case shows
                    // the update text and skips the category page, so only new tracks open
                    // TrackCategoryActivity.
                    ToastGlobal.showToast(
                        if (result.identity.sourceTrackId != null) {
                            "轨迹已更新"
                        } else {
                            "轨迹已保存"
                        }
                    )
                    if (result.identity.sourceTrackId == null) {
                        TrackCategoryActivity.launch(
                            this@collectInlineRouteSaveState,
                            "route_planning",
                            0,
                            result.trackId
                        )
                    }
                }

                InlineRouteSavePhase.DISCARDED -> {
                    saveViewModel.clearTerminal()
                    // exitAfterDiscard decides whether discarding also closes route planning or
                    // leaves it open.
                    if (saveState.exitAfterDiscard) {
                        exitInlineRoutePlanning()
                    }
                }

                else -> Unit
            }
        }
    } finally {
        // This also runs when collection is cancelled or throws, so the loader is never left on
        // screen.
        if (loadingShown) {
            hideLoading()
        }
    }
}
