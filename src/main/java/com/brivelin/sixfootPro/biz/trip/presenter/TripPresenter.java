/*
 * Presenter behind the trip detail view for cover changes and footprint deletion. It sends modify
 * and delete requests through IServiceFootprint on the io scheduler, with results on the main
 * thread, to ModifyFootprintObserver and DeleteFootprintObserver, which read its view field.
 * Deleting by index works on the shared TripDataInstance lists. Local Realm footprints are checked
 * first: a synced one gets syncStatus 5, an unsynced one is deleted outright. Otherwise the server
 * footprint list is used. detachView clears the view, and both observers check it for null before
 * using it.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.biz.trip.contract.TripActionListener;
import com.brivelin.sixfootPro.biz.trip.ui.TripDetailView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class TripPresenter implements TripActionListener {
    /**
     * ModifyFootprintObserver and DeleteFootprintObserver read this directly; it is null after
     * detachView.
     */
    TripDetailView view;

    public TripPresenter(TripDetailView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void onCoverSelected(long footprintId, String url) {
        // Here an attached view is required; ModifyFootprintObserver.onFinish hides this loading.
        view.showLoading();
        // Sends the new cover url with the fixed values "public" and an empty string, plus the
        // current time in whole seconds, so 12,345 ms becomes 12.
        SixfootFactory.getService(IServiceFootprint.class).modifyFootprint(footprintId,
                url, "public", "", System.currentTimeMillis() / 1000L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ModifyFootprintObserver(this));
    }

    @Override
    public void onTypeSelected(int typeId) {
        view.showLoading();

        // Local footprints take priority, and the server list is used only when the local list is
        // empty; typeId is the position in the chosen list, so it must be below that list's size.
        if(!CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
            RMFootprintTable footprintTable = TripDataInstance.getInstance().footprints.getValue().get(typeId);
            if(footprintTable.didSyncedToServer()) {
                // already on the server: mark for deletion and hide it from the list
                Realm lRealm = SixfootRealm.getInstance().getRealm();
                lRealm.beginTransaction();
                // Only the status changes; the object stays in Realm.
                footprintTable.setSyncStatus((byte) 5);
                // The rebuilt list leaves out status 5, filters on TripDataInstance.trackId and
                // sorts by time ascending, the same order FootprintListObserver publishes.
                RealmResults<RMFootprintTable> footprints = lRealm.where(RMFootprintTable.class)
                        .notEqualTo("syncStatus", (byte) 5)
                        .equalTo("trackId", TripDataInstance.getInstance().trackId).findAll()
                        .sort("time", Sort.ASCENDING);
                lRealm.commitTransaction();
                lRealm.close();
                TripDataInstance.getInstance().footprints.setValue(footprints);
                TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());
            } else {
                Realm lRealm = SixfootRealm.getInstance().getRealm();
                lRealm.beginTransaction();
                // An unsynced footprint is removed from Realm at once instead of being marked.
                footprintTable.deleteFromRealm();
                lRealm.commitTransaction();
                lRealm.close();
            }

            // Publishes the current footprints value again so observers refresh; in the synced
            // case this is the list set just above.
            TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
            view.hideLoading();
            // Both local paths finish here without any server request.
            view.onSaveFinish();
            return;
        } else if(!CollectionUtils.isEmpty(TripDataInstance.getInstance().footprintDetails.getValue())) {
            ResponseFootprintDetail detail = TripDataInstance.getInstance().footprintDetails.getValue().get(typeId);
            // Passes false, so on success DeleteFootprintObserver removes the entry with detail.id
            // from footprintDetails; typeId is not sent.
            deleteFootprint2(detail.id, typeId, false);
            return;
        }
    }

    /**
     * Deletes a local footprint by index after a bounds check: a typeId at or past the list size
     * returns with nothing changed. This path always deletes from Realm and never marks the
     * footprint.
     */
    private void deleteLocalFootprint(int typeId) {
        if(typeId >= TripDataInstance.getInstance().footprints.getValue().size())
            return;
        Realm lRealm = SixfootRealm.getInstance().getRealm();
        RMFootprintTable deleteFootprint = TripDataInstance.getInstance().footprints.getValue().get(typeId);
        lRealm.beginTransaction();
        deleteFootprint.deleteFromRealm();
        lRealm.commitTransaction();
        lRealm.close();
        // The list is published again before the view is touched, and the view may be null by
        // then.
        TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
        if(view == null) return;
        view.hideLoading();
        view.onSaveFinish();
    }

    /**
     * Only footprintId and an empty string go to the server; fromResult becomes the observer's
     * removeFromList flag.
     */
    private void deleteFootprint2(long footprintId, int typeId, boolean fromResult) {
        SixfootFactory.getService(IServiceFootprint.class).deleteFootprint(footprintId, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DeleteFootprintObserver(this, fromResult, footprintId));
    }
}
