/*
 * Receives an album list response and passes it to TravelDetailNewActivity together with the
 * position fixed when the request was made. The loading dialog is dismissed on finish and after a
 * successful display.
 */
package com.brivelin.sixfoot.activity.travel;

import com.brivelin.sixfoot.beans.travel.album.ResponseAlbumListBean;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

class TravelDetailAlbumObserver extends SixfootObservable {

    final TravelDetailNewActivity activity;
    /**
     * The position travels with the request so the result is applied to the entry that asked for
     * it.
     */
    final int position;

    TravelDetailAlbumObserver(TravelDetailNewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(Object o) {
        handleAlbumList((ResponseAlbumListBean) o);
    }

    @Override
    public void onFinish() {
        activity.dismissLoadingDialog();
    }

    public void handleAlbumList(ResponseAlbumListBean responseAlbumListBean) {
        // A null response or null data skips the display.
        if (responseAlbumListBean == null || responseAlbumListBean.data == null) {
            return;
        }
        activity.showAlbums(responseAlbumListBean, position);
        activity.dismissLoadingDialog();
    }
}
