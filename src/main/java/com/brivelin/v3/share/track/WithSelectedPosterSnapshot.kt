package com.brivelin.v3.share.track

import android.graphics.Bitmap
import java.util.concurrent.CancellationException

// Runs block on the snapshot; failures other than cancellation are reported through onDone,
// and the snapshot is always recycled before the poster state is reapplied.
internal suspend fun ShareTrackBottomSheetFragment.withSelectedPosterSnapshot(
    bitmap: Bitmap,
    onDone: () -> Unit,
    block: suspend (Bitmap) -> Unit
) {
    // Runs on every exit path; the UI refresh is skipped once detached or viewless.
    fun release(): Unit {
        bitmap.recycle()
        setExporting(false)
        if (isAlive() && isAdded && view != null) {
            postApplyPendingTemplates()
            runRelayoutCheck()
            onPosterStateChanged(vm.posterUiState.value)
            triggerCardPreparation()
        }
    }
    try {
        block(bitmap)
    } catch (e: CancellationException) {
        release()
        throw e
    } catch (e: Exception) {
        // Release still runs if onDone throws.
        try {
            if (isAdded) {
                onDone()
            }
        } finally {
            release()
        }
        // Other exceptions end here without reaching the caller.
        return
    } catch (e: Throwable) {
        release()
        throw e
    }
    release()
}
