/*
 * Handles the reply to a single-id uncollect request from the presenter's onFootprintId. On
 * success it deletes the Realm row, re-emits the trip LiveData, tells the view which id was
 * removed and shows a toast. An error shows a failure toast, and onFinish hides the loading
 * indicator the presenter showed.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class FootprintUnCollectObserver extends SixfootObservable<ResponseBase> {
    final FootprintCollectPresenter presenter;
    final long footprintId;

    FootprintUnCollectObserver(FootprintCollectPresenter presenter, long footprintId) {
        this.presenter = presenter;
        this.footprintId = footprintId;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        onUnCollectSuccess(response);
    }

    public void onUnCollectSuccess(ResponseBase response) {
        // deleteCollectedFootprint does nothing when no row with this id is cached, and the view
        // is still notified.
        presenter.deleteCollectedFootprint(footprintId);
        presenter.refreshTripLiveData();
        if (presenter.view != null) {
            presenter.view.onFootprintUnCollected(footprintId);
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
