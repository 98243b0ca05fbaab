/*
 * Handles the reply to a collect request for one footprint id, sent by the presenter's
 * onFootprintRemoved. A reply without data is ignored. Otherwise the stored collected-list
 * timestamp is reset, the returned detail is cached in Realm, the trip LiveData is re-emitted and
 * the view is told which id became collected. Errors go only to the base class, and onFinish does
 * nothing.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;

class FootprintCollectObserver extends SixfootObservable<ResponseBase<ResponseFootprintDetail>> {
    final FootprintCollectPresenter presenter;
    final long footprintId;

    FootprintCollectObserver(FootprintCollectPresenter presenter, long footprintId) {
        this.presenter = presenter;
        this.footprintId = footprintId;
    }

    @Override
    public void onSuccess(ResponseBase<ResponseFootprintDetail> response) {
        onCollectSuccess(response);
    }

    public void onCollectSuccess(ResponseBase<ResponseFootprintDetail> response) {
        if (response == null || response.data == null) {
            return;
        }
        //把timestamp设为0, 在切换到收藏, 会强制刷新列表
        EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putLong("collectedFootprintTimestamp", 0L).apply();
        // saveCollectedFootprint returns early when a row with this id is already cached, so a
        // repeated success creates no duplicate row.
        presenter.saveCollectedFootprint(response.data);
        presenter.refreshTripLiveData();
        if (presenter.view != null) {
            presenter.view.onFootprintCollected(footprintId);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

    @Override
    public void onFinish() {

    }
}
