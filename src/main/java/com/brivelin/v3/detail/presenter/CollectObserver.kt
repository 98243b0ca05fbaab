/*
 * Handles a collect request's reply: success promotes the track in the favorite order, marks the
 * presenter as collected and shows a toast when a view exists, while an error hides progress.
 */
package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfootPro.biz.trackcard.FavoriteTrackOrderRepository

class CollectObserver(
    private val trackId: Long,
    private val presenter: TripDetailPresenterV3
) : SixfootObservable<ResponseBase<*>>() {

    override fun onSuccess(base: ResponseBase<*>) {
        FavoriteTrackOrderRepository().promoteTrack(trackId)
        presenter.updateCollected(true)
        if (presenter.view != null) {
            presenter.view?.showToast("收藏成功")
        }
    }

    override fun onError() {
        super.onError()
        presenter.isProgressVisible = false
    }

    /**
     * Overridden empty without calling super, so any finish handling in the base class does not
     * run.
     */
    override fun onFinish() {

    }
}
