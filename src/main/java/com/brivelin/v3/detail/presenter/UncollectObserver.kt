/*
 * Handles an uncollect request's reply: success removes the track from the favorite order, applies
 * isCollected = false for that track on the presenter and shows a toast if a view exists, while an
 * error hides progress.
 */
package com.brivelin.v3.detail.presenter

import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.net.response.ResponseBase
import com.brivelin.sixfootPro.biz.trackcard.FavoriteTrackOrderRepository

class UncollectObserver(
    private val trackId: Long,
    private val presenter: TripDetailPresenterV3
) : SixfootObservable<ResponseBase<*>>() {

    override fun onSuccess(base: ResponseBase<*>) {
        FavoriteTrackOrderRepository().removeTrack(trackId)
        presenter.applyTrackState(trackId, isCollected = false)
        if (presenter.view != null) {
            presenter.view?.showToast("取消收藏成功")
        }
    }

    override fun onError() {
        super.onError()
        presenter.isProgressVisible = false
    }

    override fun onFinish() {

    }
}
