/*
 * Handles the reply to an uncollect request made with a detail object through the presenter's
 * onFootprintDetail. On success it clears the detail's collected flag, deletes its Realm row,
 * re-emits the trip LiveData, then notifies the view by id with a toast. An error shows a failure
 * toast, and onFinish hides loading.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;

class FootprintDetailUnCollectObserver extends SixfootObservable<ResponseBase> {
    final FootprintCollectPresenter presenter;
    final ResponseFootprintDetail detail;

    FootprintDetailUnCollectObserver(FootprintCollectPresenter presenter, ResponseFootprintDetail detail) {
        this.presenter = presenter;
        this.detail = detail;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        onUnCollectSuccess(response);
    }

    public void onUnCollectSuccess(ResponseBase response) {
        // The flag is cleared only after the server has answered, unlike the optimistic toggle
        // path, so after a failure the detail stays collected.
        detail.setCollected(false);
        presenter.deleteCollectedFootprint(detail.id);
        presenter.refreshTripLiveData();
        if (presenter.view != null) {
            presenter.view.onFootprintUnCollected(detail.id);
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
        // presenter.view may be null here if the view has already detached.
        if (presenter.view != null) {
            presenter.view.hideLoading();
        }
    }
}
