package com.brivelin.sixfootPro.biz.trip.ui;

import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.beans.TripCheckPresent;

import java.util.List;

/**
 * What TripDetailPresenter (and the observers it hands its results to) tells the V2 detail
 * screen: progress, messages, upload and sync prompts, and the outcome of each load.
 */
public interface TripDetailView2 extends IBaseView {

    void showMessage(String message);

    void showProgressMessage(String message);

    void hideProgress();

    void showBusy();

    void dismissUploadDialog();

    void onTripRemoved();

    void refreshView();

    void refreshCover();

    void onThumbnailMissing();

    void autoUpload();

    void showUploadDialog();

    void onUploadSuccess(long trackId);

    void onUploadFailed(String errorMsg);

    void showNeedSyncCount(int count);

    void showNeedUploadCount(int count);

    void showWayPointsLoading();

    void onLocalWayPointsLoaded();

    void onWayPointsFailed();

    void showFootprintsLoading();

    void onLocalFootprintsLoaded();

    void onFootprintsFailed();

    void onTrackDetailFailed();

    void onServerTrackDeleted();

    void onServerTrackDeleteFailed();

    void showInteractionCounts(int commentCount, int collectCount, boolean isCollected);

    void showCheckPresent(TripCheckPresent present);

    void showMainPages(List<MainPageBean> beans);
}
