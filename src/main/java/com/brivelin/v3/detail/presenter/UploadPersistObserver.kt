/*
 * Finishes an upload after the server reply has been written locally. It rereads the local track
 * from Realm, pushes it into the view model, optionally reloads it and reports the server upload
 * id to the view. Each failure path marks the attempt failed with its own reason, hides loading
 * and shows the same error. The failure paths are a closed realm, a missing track and a persist
 * error.
 */
package com.brivelin.v3.detail.presenter

import com.ads.base.utils.Trace
import com.brivelin.sixfoot.http.response.ResponseTrackUpload
import com.brivelin.sixfootPro.models.RMTrackTable
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import io.realm.Realm

class UploadPersistObserver(
    private val realm: Realm,
    private val presenter: TripDetailPresenterV3,
    private val attemptId: String,
    private val skipReload: Boolean,
    private val upload: ResponseTrackUpload
) : SingleObserver<Unit> {

    override fun onSubscribe(d: Disposable) {

    }

    override fun onSuccess(t: Unit) {
        // The realm can close while the write runs, and querying a closed Realm throws, so the
        // attempt is failed instead.
        if (realm.isClosed) {
            Trace.log("TripDetailPresenter", "[upload] local update success but realm closed trackId=${presenter.localTrackId}, attemptId=$attemptId")
            presenter.markUploadFailed(attemptId, "realm_closed_after_persist")
            presenter.view?.hideLoading()
            presenter.view?.showErrorMessage("上传成功，本地状态更新失败，请重试")
            return
        }
        // Moves this realm to its latest version so the query below sees the track as just
        // persisted.
        realm.refresh()
        val track = realm
            .where(RMTrackTable::class.java)
            .equalTo("trackId", presenter.localTrackId)
            .findFirst()
        if (track != null) {
            presenter.markUploadComplete(attemptId, "completed")
            presenter.view?.hideLoading()
            presenter.viewModel.updateTrack(track)
            // skipReload lets the caller avoid a second reload of the current track.
            if (!skipReload) {
                presenter.refreshCurrentTrack(presenter.localTrackId)
            }
            presenter.view?.onUploadFinished(upload.id)
            presenter.loadUnSyncedFootprints()
        } else {
            Trace.log("TripDetailPresenter", "[upload] refreshed local track missing trackId=${presenter.localTrackId}, attemptId=$attemptId")
            presenter.markUploadFailed(attemptId, "refreshed_track_missing")
            presenter.view?.hideLoading()
            presenter.view?.showErrorMessage("上传成功，本地状态更新失败，请重试")
        }
    }

    override fun onError(throwable: Throwable) {
        Trace.logError(
            "TripDetailPresenter",
            "[upload] update local track failed trackId=${presenter.localTrackId}, attemptId=$attemptId",
            throwable
        )
        presenter.markUploadFailed(attemptId, "persist_failed")
        presenter.view?.hideLoading()
        presenter.view?.showErrorMessage("上传成功，本地状态更新失败，请重试")
    }
}
