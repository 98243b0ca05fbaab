/*
 * Receives the own-tracks response after syncWithLocal has run and drives the view. Page 1 shows
 * the empty state or replaces the list, later pages append, errors show a load error, and
 * completion hides loading.
 */
package com.brivelin.sixfootPro.biz.history.impl;

import com.brivelin.sixfoot.http.response.ResponseTrackMine;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class MineObserver implements Observer<ResponseTrackMine> {

    final TrackHistoryPresenterImpl presenter;

    MineObserver(TrackHistoryPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(ResponseTrackMine data) {
        handleMine(data);
    }

    public void handleMine(ResponseTrackMine data){
        if (presenter.view == null) return;
        // An unsuccessful response is dropped, and onComplete still hides loading.
        if (!data.success) return;

        if(data.page == 1) {
            // Emptiness comes from the server's count, not the list size, because syncWithLocal
            // may have shrunk data.data while leaving count unchanged.
            if (data.count == 0) {
                presenter.view.showEmpty();
            } else {
                presenter.view.showContent();
                presenter.view.showTracks(data.data, data.num_page * data.page >= data.count);
            }
        }else{
            presenter.view.appendTracks(data.data,data.num_page * data.page >= data.count);
        }
    }

    @Override
    public void onError(Throwable e) {
        // RxJava never calls onComplete after onError, so hideLoading is not reached on this path.
        e.printStackTrace();
        if (presenter.view == null) return;
        presenter.view.showLoadError();
    }

    @Override
    public void onComplete() {
        if (presenter.view == null) return;
        presenter.view.hideLoading();
    }
}
