/*
 * Toggles a POI's collected flag optimistically. onStart flips poiItem.collected, stores it with
 * syncCollectToRealm and redraws. A reply then sets the flag to the server's selected value, and
 * an error flips it back. Each step runs sync and then refresh, so storage and view stay in step.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollect;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class PlacePoiCollectObserver extends SixfootObservable<ResponsePlacePoiCollect> {
    final PlacePoiItemFragment fragment;

    PlacePoiCollectObserver(PlacePoiItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 先让更新界面
        fragment.poiItem.collected = !fragment.poiItem.collected;
        // 更新本地状态
        fragment.syncCollectToRealm();
        fragment.refreshCollectView();
    }

    @Override
    public void onSuccess(ResponsePlacePoiCollect data) {
        if (data == null || data.data == null)
            return;

        // The server's value overrides the optimistic flip, whichever way that flip went.
        fragment.poiItem.collected = data.data.selected;
        fragment.syncCollectToRealm();
        fragment.refreshCollectView();
    }

    @Override
    public void onError() {
        super.onError();

        // 接口错误，更新成提交之前的状态
        fragment.poiItem.collected = !fragment.poiItem.collected;
        fragment.syncCollectToRealm();
        fragment.refreshCollectView();
    }
}
