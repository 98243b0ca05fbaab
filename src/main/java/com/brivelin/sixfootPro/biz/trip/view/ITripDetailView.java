package com.brivelin.sixfootPro.biz.trip.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

/**
 * View of the trip detail screen (TripDetailPresenterV3): loading states, messages, results of
 * delete, export, footprint and sync work.
 */
public interface ITripDetailView extends IBaseView {

    void showLoading(String message);

    void showMessage(String message);

    void showToast(String message);

    void showErrorMessage(String message);

    void showLoadingMessage(String message);

    void dismissLoading();

    void showLoadingView();

    void hideLoadingView();

    void onTripDeleted();

    void deleteTripSuccess();

    void deleteTripFailed();

    void onTrackLoaded();

    void onLoadTrackFailed();

    void generateThumbnail();

    void onFootprintDeleted(int position);

    void onFootprintDeleteFailed();

    void onFootprintUpdated(int type, String address, String description);

    void onFootprintUpdateFailed();

    void onFileExported(String path);

    void showTripLoading();

    void showTripLoadError();

    void showPointsLoading();

    void onPointsLoaded();

    void showPointsLoadError();

    void showPendingFootprints(int count);

    void showUnsyncedFootprints(int count);

    /** The track is uploaded and stored under this web id. */
    void onUploadFinished(long webTrackId);

    /** Toast. */
    void toast(String message);

    /** Loading dialog with a message. */
    void showLoadingDialog(String message);

    /** Hides the loading dialog. */
    void hideLoadingDialog();

    /** Error message. */
    void showError(String message);

    /** A footprint at this list position was removed. */
    void onFootprintRemoved(int position);

    /** The export file is written. */
    void onExportFileWritten(String path);

    /** Footprints were loaded (synced from the server when true). */
    void onFootprintsLoaded(boolean isSync);

    void onExportStarted();

    void onFootprintsLoadFailed();

    void onFootprintsSynced();

    void onTripNotFound();

    void onThumbnailMissing();
}
