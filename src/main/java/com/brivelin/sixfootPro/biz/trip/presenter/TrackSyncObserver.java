/*
 * After the server request succeeds, removes the track's remote copies from Realm and turns the
 * local track back into an unsynced one. A single transaction deletes the remote point, remote
 * track and reference track rows for trackId, clears webTrackId on the matching local track,
 * resets its footprints' webId and syncStatus, and in local mode deletes the presenter's track
 * data. The view is then told whether the commit went through. A request error triggers the same
 * failure callback, and finish hides loading.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemotePointTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.realm.Realm;
import io.realm.RealmResults;

class TrackSyncObserver extends SixfootObservable<ResponseBase> {
    final TripDetailPresenter repository;
    final long trackId;

    TrackSyncObserver(TripDetailPresenter repository, long trackId) {
        this.repository = repository;
        this.trackId = trackId;
    }

    @Override
    public void onSuccess(ResponseBase response) {
        handleSync(response);
    }

    public void handleSync(ResponseBase response) {
        // A fresh Realm is opened for this method and closed in the finally block whatever
        // happens.
        Realm lRealm = SixfootRealm.getInstance().getRealm();
        repository.setRealm(lRealm);
        // This becomes true only after commitTransaction returns, and it decides which view
        // callback runs.
        boolean lCleaned = false;
        try {
            repository.beginTransaction(lRealm);
            //删除远端数据
            lRealm.where(RMRemotePointTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
            lRealm.where(RMRemoteTrackTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
            lRealm.where(RMReferenceTrackTable.class).equalTo("webTrackId", trackId).findAll().deleteAllFromRealm();
            //更新状态为本地
            RMTrackTable lTempTrack = lRealm.where(RMTrackTable.class).equalTo("webTrackId", trackId).findFirst();
            if (lTempTrack != null) {
                lTempTrack.setWebTrackId(0);
                // Footprints link to the local trackId, not the web id, so they are looked up
                // through the track found above.
                RealmResults<RMFootprintTable> lFoots = lRealm.where(RMFootprintTable.class).equalTo("trackId", lTempTrack.getTrackId()).findAll();
                if (!CollectionUtils.isEmpty(lFoots)) {
                    for (RMFootprintTable foot : lFoots) {
                        // Each footprint loses its server id and gets syncStatus 1, the same
                        // status TrackUpdateObserver writes on a track the server reports deleted.
                        foot.setWebId(0);
                        foot.setSyncStatus((byte) 1);
                    }
                }
            }
            // The presenter's trackId is used here, and the deletion runs in the same transaction,
            // so it is committed or discarded together with the remote cleanup.
            if (repository.localMode)
                repository.deleteTrackData(lRealm, repository.trackId);
            lRealm.commitTransaction();
            lCleaned = true;
        } catch (Exception e) {
            // Failures are logged and the pending changes are discarded. The finally block still
            // runs, and the view is told the cleanup failed.
            e.printStackTrace();
            if (lRealm.isInTransaction()) {
                lRealm.cancelTransaction();
            }
        } finally {
            lRealm.close();
        }

        // The Realm work above runs even with a detached view; only the view callbacks are
        // skipped.
        if(repository.view == null) return;
        if (lCleaned) {
            repository.view.onServerTrackDeleted();
        } else {
            repository.view.onServerTrackDeleteFailed();
        }
    }

    @Override
    public void onError() {
        super.onError();
        if(repository.view == null) return;
        repository.view.onServerTrackDeleteFailed();
    }

    @Override
    public void onFinish() {
        if(repository.view == null) return;
        repository.view.hideLoading();
    }
}
