package com.brivelin.sixfootPro.biz.record2

import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.mine.TrackCategoryActivity
import com.brivelin.sixfootPro.map.overlays.TrackLineViewForThumbnailMap

/**
 * Collects until the calling coroutine is cancelled; the finally block then hides any loading
 * indicator this collector left showing.
 */
internal suspend fun RecordMainActivityV2.collectInlineRouteSaveState() {
    try {
        routePlanningSaveViewModel.saveState.collect { saveState ->
            if (saveState.isBusy && !isLowPowerMode) {
                isLowPowerMode = true
                showLoading()
            } else if (!saveState.isBusy && isLowPowerMode) {
                isLowPowerMode = false
                hideLoading()
            }
            saveState.messageText?.let { message ->
                ToastGlobal.showToast(message)
                // Consuming the message keeps a re-emitted state from toasting it again.
                routePlanningSaveViewModel.consumeMessage()
            }
            when (saveState.currentPhase) {
                InlineRouteSavePhase.CONFIRM -> {
                    val identity = saveState.pendingIdentity ?: return@collect
                    // markConfirmLaunched decides whether the edit page opens, so one pending
                    // identity launches it at most once.
                    if (routePlanningSaveViewModel.markConfirmLaunched(identity)) {
                        EditSTrackPageActivity.launch(
                            this,
                            identity.draftTrackIdValue,
                            9002,
                            identity.sourceTrackIdBoxed,
                            identity.sourceIsLocalBoxed
                        )
                    }
                }

                InlineRouteSavePhase.COMMITTED -> {
                    val result = saveState.commitResult ?: return@collect
                    // Reset first, so the state leaves COMMITTED before the remaining steps of
                    // this branch run.
                    routePlanningSaveViewModel.resetSaveState()
                    // A thumbnail failure is only reported; the track is still shown and the exit
                    // steps below still run.
                    val thumbnailResult = runCatching {
                        TrackLineViewForThumbnailMap().apply {
                            setLineColor(result.lineColorValue)
                            drawThumbnailMap(result.trackIdValue, result.isLocalFlag)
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
                    inlineRoutePlanningOverlayViewModel.resetOverlay()
                    mapController.clearInlineRoutePreview()
                    mapController.showTrack(result.trackIdValue, result.isLocalFlag)
                    ToastGlobal.showToast(
                        if (result.identityRef.sourceTrackIdBoxed != null) {
                            "轨迹已更新"
                        } else {
                            "轨迹已保存"
                        }
                    )
                    // Only a new track, with no source track, opens the category page; updating an
                    // existing track skips it.
                    if (result.identityRef.sourceTrackIdBoxed == null) {
                        TrackCategoryActivity.launch(
                            this@collectInlineRouteSaveState,
                            "route_planning",
                            0,
                            result.trackIdValue
                        )
                    }
                }

                InlineRouteSavePhase.DISCARDED -> {
                    routePlanningSaveViewModel.resetSaveState()
                    if (saveState.exitAfterDiscard) {
                        exitInlineRoutePlanning()
                    }
                }

                else -> Unit
            }
        }
    } finally {
        if (isLowPowerMode) {
            isLowPowerMode = false
            hideLoading()
        }
    }
}
