/*
 * Handles the server reply to a multi-footprint uncollect request sent by the presenter's
 * onFootprintIds. On success it deletes each listed id from the local Realm cache, re-emits the
 * shared trip LiveData so other screens redraw, and passes the same id array to the view with a
 * toast. An error shows a failure toast, and onFinish hides the loading indicator.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

/**
 * Result of a batch uncollect. Success deletes the Realm rows, refreshes live data and passes the
 * original id array to the view.
 */
class FootprintBatchUnCollectObserver extends SixfootObservable<ResponseBase> {
    final FootprintCollectPresenter presenter;
    /**
     * Same array the request string was built from, so the local deletes match the ids sent.
     */
    final long[] footprintIds;

    FootprintBatchUnCollectObserver(FootprintCollectPresenter presenter, long[] footprintIds) {
        this.presenter = presenter;
        this.footprintIds = footprintIds;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        onBatchUnCollectSuccess(response);
    }

    public void onBatchUnCollectSuccess(ResponseBase response) {
        for (long footprintId : footprintIds) {
            presenter.deleteCollectedFootprint(footprintId);
        }
        presenter.refreshTripLiveData();
        if (presenter.view != null) {
            presenter.view.onFootprintsUnCollected(footprintIds);
            presenter.view.showToast("取消收藏成功");
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (presenter.view != null) {
            presenter.view.showToast("取消失败");
        }
    }

    @Override
    public void onFinish() {
        if (presenter.view != null) {
            presenter.view.hideLoading();
        }
    }
}
