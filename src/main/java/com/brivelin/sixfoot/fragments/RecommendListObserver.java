/*
 * Delivers the recommendation feed to RecommendNewFragment. The reply is stored in
 * recommendResponse first, and it is drawn with initViewData only when the fragment's view exists.
 * onFinish dismisses loadingDialog.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.http.response.recomment.ResponseRecomment;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.utils.LogUtils2;

class RecommendListObserver extends SixfootObservable<ResponseRecomment> {
    final RecommendNewFragment fragment;

    RecommendListObserver(RecommendNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        LogUtils2.debug("------------recommentNewFrgment  onFinish------");
        fragment.loadingDialog.dismiss();
    }

    @Override
    public void onSuccess(ResponseRecomment data) {
        if (data == null || data.data == null) return;

        LogUtils2.debug("------------------" + data.data.activitys2.size() + " ----------size  10  -- 8 %   1/3  0.5");

        // Storing before the view check keeps the reply even when there is no view to draw it
        // into.
        fragment.recommendResponse = data;
        if (fragment.getView() == null) return;
        fragment.initViewData(fragment.recommendResponse);
        fragment.loadingDialog.dismiss();
    }
}
