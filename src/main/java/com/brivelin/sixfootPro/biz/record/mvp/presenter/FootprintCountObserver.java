/*
 * Receives the number of images waiting for import and asks the presenter's view to show it along
 * with the start time it was counted from.
 */
package com.brivelin.sixfootPro.biz.record.mvp.presenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class FootprintCountObserver implements SingleObserver<Integer> {
    final RecordPresenter presenter;
    final long startTime;

    FootprintCountObserver(RecordPresenter presenter, long startTime) {
        this.presenter = presenter;
        this.startTime = startTime;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(Integer needImportImagesCount) {
        handleCount(needImportImagesCount);
    }

    public void handleCount(Integer needImportImagesCount) {
        if (needImportImagesCount != null) {
            // Zero is not shown, and nothing happens after detachView has set the view to null.
            if (needImportImagesCount > 0 && presenter.view != null) {
                presenter.view.showNeedImportCount(needImportImagesCount, startTime);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors are only printed, so the view gets no call at all when counting fails.
        e.printStackTrace();
    }
}
