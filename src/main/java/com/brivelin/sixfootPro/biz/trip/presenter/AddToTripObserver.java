/*
 * Reacts to the Boolean result of an add-to-trip or remove-from-trip job, and reads the view,
 * track id and local mode from the TripDetailPresenter it holds. On true it shows the message
 * chosen by isAdd, hides loading and publishes isAdd as the shared collected value; only when
 * adding, it also starts recording for the track. An error only hides loading.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import android.content.Context;

import com.brivelin.sixfootPro.biz.record.RecordMainActivity;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class AddToTripObserver implements SingleObserver<Boolean> {
    final TripDetailPresenter repository;
    /**
     * Picks the success message and the collected value written back; true also starts recording.
     */
    final boolean isAdd;
    final Context context;

    AddToTripObserver(TripDetailPresenter repository, boolean isAdd, Context context) {
        this.repository = repository;
        this.isAdd = isAdd;
        this.context = context;
    }

    @Override
    public void onSuccess(Boolean success) {
        handleResult(success);
    }

    public void handleResult(Boolean success) {
        // A false result hides loading, reports the missing way points and leaves the collected
        // state unchanged.
        if(!success && repository.view != null) {
            repository.view.hideLoading();
            repository.view.showMessage("轨迹点加载失败，请重新加载");
        }
        // Both branches need an attached view, so with a null view even a true result leaves the
        // collected value unchanged.
        if(success && repository.view != null) {
            repository.view.showMessage(isAdd ? "添加成功" : "移除成功");
            repository.view.hideLoading();
            TripDataInstance.getInstance().collected.setValue(isAdd);
            // Recording is started only for an add, using the presenter's current trackId and
            // localMode.
            if(isAdd)
                RecordMainActivity.startRecordForTrack(context, repository.trackId, repository.localMode);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        // No message is shown and the collected value is not touched on error.
        e.printStackTrace();
        if(repository.view != null)
            repository.view.hideLoading();
    }
}
