/*
 * Decides, as a suspend step, whether recording can continue on a track, and if so opens the
 * recorder through the presenter. It reads any start error from the continuation repository. It
 * acts only while the screen is resumed, has a view and still shows the same track. It always
 * clears the presenter's continuingRecord flag on exit, whether it succeeds, fails or is
 * cancelled.
 */
package com.brivelin.v3.detail.presenter

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfootPro.biz.record2.ContinuationRepository
import java.util.concurrent.CancellationException

internal class ContinueRecordTripAction(
    private val activity: AppCompatActivity,
    private val trackId: Long,
    private val presenter: TripDetailPresenterV3,
    private val activityRef: Activity
) {

    suspend fun run() {
        try {
            val startError = ContinuationRepository(activity).startError(trackId)
            if (isResumedWithView()) {
                if (isCurrentTrack()) {
                    if (startError != null) {
                        ToastGlobal.showToast(startError)
                    } else {
                        ContinuationRepository(activity).preserveSource(trackId)
                        // Rechecked after preserveSource so the recorder opens only if the screen
                        // is still resumed on this same track.
                        if (isResumedWithView() && isCurrentTrack()) {
                            presenter.openRecorderToContinue(activityRef)
                        }
                    }
                }
            }
        } catch (e: CancellationException) {
            // Rethrown so that coroutine cancellation ends the step instead of being shown as a
            // read-failure toast.
            throw e
        } catch (e: Exception) {
            ToastGlobal.showToast("读取续记信息失败，请重试")
        } finally {
            presenter.continuingRecord = false
        }
    }

    private fun isResumedWithView(): Boolean =
        presenter.view != null &&
                !activity.isFinishing &&
                activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    private fun isCurrentTrack(): Boolean =
        presenter.viewModel.track.value?.trackId == trackId
}
