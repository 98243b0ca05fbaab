/*
 * Receives the result of resetting a track's local sync state. On success it retries the upload
 * with forceCreate under the same attemptId. On failure it logs, marks that attempt failed, hides
 * loading and shows an error.
 */
package com.brivelin.v3.detail.presenter

import androidx.appcompat.app.AppCompatActivity
import com.ads.base.utils.Trace
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class ResetSyncStateObserver(
    private val presenter: TripDetailPresenterV3,
    private val activity: AppCompatActivity,
    private val attemptId: String
) : SingleObserver<Unit> {

    /**
     * The disposable is ignored, so nothing here can cancel the reset once it has started.
     */
    override fun onSubscribe(d: Disposable) {

    }

    override fun onSuccess(t: Unit) {
        presenter.uploadTrack(activity, forceCreate = true, attemptId = attemptId)
    }

    override fun onError(throwable: Throwable) {
        Trace.logError(
            "TripDetailPresenter",
            "[upload] reset local sync state failed trackId=${presenter.localTrackId}, attemptId=$attemptId",
            throwable
        )
        presenter.markUploadFailed(attemptId, "fallback_prepare_failed")
        presenter.view?.hideLoading()
        presenter.view?.showErrorMessage("本地同步状态恢复失败，请重试")
    }
}
