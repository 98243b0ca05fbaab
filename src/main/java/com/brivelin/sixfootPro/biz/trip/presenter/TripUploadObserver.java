/*
 * Applies the result of a track upload to local Realm data and to a TripDetailPresenter's view.
 * Each outcome first dismisses the upload dialog when a view is attached. A successful reply
 * updates the track inside a transaction, publishes it through TripDataInstance and notifies the
 * view. A failed reply either resets the trip, when the message matches one fixed text, or reports
 * the server message.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.brivelin.sixfoot.http.response.ResponseTrackUpload;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

class TripUploadObserver implements SingleObserver<ResponseTrackUpload> {
    final TripDetailPresenter presenter;
    final RMTrackTable track;
    /**
     * Matched against the webTrackId column of remote point and track rows when a continued
     * recording uploads successfully.
     */
    final long trackId;
    /**
     * When true, a successful upload skips presenter.syncFootprints.
     */
    final boolean refreshList;
    /**
     * Handed to presenter.onActivityReady when the server rejects the upload with the fixed
     * message.
     */
    final AppCompatActivity activity;

    TripUploadObserver(TripDetailPresenter presenter, RMTrackTable track, long trackId, boolean refreshList, AppCompatActivity activity) {
        this.presenter = presenter;
        this.track = track;
        this.trackId = trackId;
        this.refreshList = refreshList;
        this.activity = activity;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onSuccess(ResponseTrackUpload responseTrackUpload) {
        handleUploadResult(responseTrackUpload);
    }

    /**
     * A null reply is treated as a failed upload with no message, as in onError.
     */
    public void handleUploadResult(ResponseTrackUpload response) {
        if (presenter.view != null) {
            presenter.view.dismissUploadDialog();
        }

        if (response == null) {
            if (presenter.view != null) {
                presenter.view.onUploadFailed(null);
            }
            return;
        }

        if (response.ret) {

            // Local changes happen only when presenter.realm is non-null and realm.isClosed() is false.
            // The view is still told of success otherwise.
            if (presenter.realm != null && !presenter.realm.isClosed()) {
                presenter.beginTransaction(presenter.realm);

                // A continued recording has its remote point and track rows for trackId removed
                // and its flag cleared, leaving the web track ID alone. Otherwise the returned ID
                // is stored only if positive, so a reply with id 0 keeps the current one.
                if (track.isContinueRecord()) {
                    presenter.realm.where(RMRemotePointTable.class)
                            .equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
                    presenter.realm.where(RMRemoteTrackTable.class)
                            .equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
                    track.setContinueRecord(false);
                } else {
                    if (response.id > 0) {
                        track.setWebTrackId(response.id);
                    }
                }


                // The end name is copied only together with a non-empty start name and may itself
                // be empty or null; an empty start name leaves both stored names unchanged.
                if (!TextUtils.isEmpty(response.start_place_name)) {
                    track.setStartPlaceName(response.start_place_name);
                    track.setEndPlaceName(response.end_place_name);
                }

                // mark the track as synced with the server
                track.setSyncStatus((byte) 3);
                // This comes after every track setter above, and TripDataInstance then receives the
                // updated track.
                presenter.realm.commitTransaction();

                TripDataInstance.getInstance().trackTable.setValue(track);
                // Runs only when refreshList is false, and only after the commit.
                if (!refreshList) {
                    presenter.syncFootprints();
                }
            }

            // onUploadSuccess receives the reply's id even when it was 0 and not stored, and the
            // presenter then refreshes.
            if (presenter.view != null) {
                presenter.view.onUploadSuccess(response.id);
                presenter.refreshView();
            }

        } else {

            // Failure replies are ignored entirely once the view is detached, including the reset
            // path below.
            if (presenter.view != null) {

                if ("该行程不存在".equals(response.msg)) {

                    // resetFootprints is skipped when the realm is null or closed, but
                    // onActivityReady is still called with true.
                    if (presenter.realm != null && !presenter.realm.isClosed()) {
                        presenter.resetFootprints(track);
                    }
                    presenter.onActivityReady(activity, true);


                } else {

                    presenter.view.onUploadFailed(response.msg);

                }
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        // The stack trace prints even when detached; otherwise the dialog is dismissed and the
        // failure reported with no message.
        e.printStackTrace();

        if (presenter.view == null) {
            return;
        }

        presenter.view.dismissUploadDialog();
        presenter.view.onUploadFailed(null);
    }

}
