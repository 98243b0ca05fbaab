/*
 * Shows the outcome of a track export on the presenter's view. Each emitted Boolean yields a
 * success message that includes fileName, or a failure message, and completion or an error hides
 * loading. The callbacks that touch the view return early when it is null.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class ExportObserver implements Observer<Boolean> {
    final TripDetailPresenter repository;
    final String fileName;

    ExportObserver(TripDetailPresenter repository, String fileName) {
        this.repository = repository;
        this.fileName = fileName;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Boolean success) {
        handleExport(success);
    }

    @Override
    public void onComplete() {
        if(repository.view == null) return;
        repository.view.hideLoading();
    }

    public void handleExport(Boolean success) {
        if(repository.view == null) return;
        // For example, a fileName of x gives the success text, a newline, then x.
        repository.view.showMessage(success ? "导出成功\n" + fileName : "导出失败");
    }

    @Override
    public void onError(Throwable e) {
        if(repository.view == null) return;
        repository.view.hideLoading();
    }
}
