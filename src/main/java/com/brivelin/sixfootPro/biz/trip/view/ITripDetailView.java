package com.brivelin.sixfootPro.biz.trip.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

/**
 * View of the trip detail screen (TripDetailPresenterV3): loading states, messages, results of
 * delete, export, footprint and sync work. The short names (g0, H1, E1, m0, x, A, C, H0, l0, y, j0, E)
 * are the names the presenter calls: toast, loading with text, hide loading, error, footprint
 * removed, file exported, footprints synced, and the trip-info refresh steps.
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
    void g0(String message);

    /** Loading dialog with a message. */
    void H1(String message);

    /** Hides the loading dialog. */
    void E1();

    /** Error message. */
    void m0(String message);

    /** A footprint at this list position was removed. */
    void x(int position);

    /** The export file is written. */
    void A(String path);

    /** Footprints were loaded (synced from the server when true). */
    void C(boolean isSync);

    void E();

    void H0();

    void l0();

    void y();

    void j0();
}
