/*
 * Pushes the recommendation reply into RecommentFragment. The whole data object goes to
 * listAdapter and its advers list to bannerAdapter. A null reply or null data is ignored, and
 * onFinish does nothing.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.http.response.recomment.ResponseRecomment;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.utils.LogUtils2;

class RecommentListObserver extends SixfootObservable<ResponseRecomment> {
    final RecommentFragment fragment;

    RecommentListObserver(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onSuccess(ResponseRecomment data) {
        if (data == null || data.data == null) return;
        LogUtils2.debug(data.data.trips.size() + " ----------size  10  -- 8 %   1/3  0.5");
        fragment.listAdapter.setData(data.data);
        fragment.bannerAdapter.setBeans(data.data.advers);
    }
}
