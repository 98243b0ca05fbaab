/*
 * Completes the optimistic toggle started by the presenter's onFootprintUpdated, which has already
 * flipped the detail's flag and refreshed LiveData. On success the flipped flag selects the
 * branch. A collected footprint saves the returned detail to Realm, and an uncollected one deletes
 * its row; each branch shows a toast and calls the view. The stored list timestamp is then reset.
 * On error the flag is flipped back and LiveData is re-emitted.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

class FootprintToggleObserver extends SixfootObservable<ResponseBase<ResponseFootprintDetail>> {

    final FootprintCollectPresenter presenter;
    final ResponseFootprintDetail detail;

    FootprintToggleObserver(FootprintCollectPresenter presenter, ResponseFootprintDetail detail) {
        this.presenter = presenter;
        this.detail = detail;
    }

    @Override
    public void onSuccess(ResponseBase<ResponseFootprintDetail> response) {
        onToggleSuccess(response);
    }

    public void onToggleSuccess(ResponseBase<ResponseFootprintDetail> response) {
        if (response == null || response.data == null) {
            return;
        }
        // isCollected is the new state here, not the state before the tap: a footprint that was
        // collected arrives here as false and its row is deleted.
        if (detail.isCollected()) {
            presenter.saveCollectedFootprint(response.data);
            if (presenter.view != null) {
                presenter.view.showToast("收藏成功");
                presenter.view.onFootprintCollected(detail.id);
            }
        } else {
            presenter.deleteCollectedFootprint(detail.id);
            if (presenter.view != null) {
                presenter.view.showToast("取消收藏成功");
                presenter.view.onFootprintUnCollected(detail.id);
            }
        }
        //把timestamp设为0, 在切换到收藏, 会强制刷新列表
        EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putLong("collectedFootprintTimestamp", 0L).apply();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Restores the state from before the tap, e.g. a flag set to true before the request
        // becomes false again, and the refresh redraws it.
        detail.setCollected(!detail.isCollected());
        presenter.refreshTripLiveData();
    }

    @Override
    public void onFinish() {

    }
}
