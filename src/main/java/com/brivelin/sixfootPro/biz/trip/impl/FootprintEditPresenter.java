/*
 * Edits and deletes footprints of the trip held in the TripDataInstance singleton, whose holders
 * are read with getValue and republished with setValue to notify observers. saveFootprint sends a
 * new title to the footprint service. selectFootprint deletes the footprint at a position, either
 * from local Realm rows or through deleteFootprintOnServer. Network calls run on the io scheduler
 * and report on the main thread through SixfootObservable callbacks. After loadData clears the
 * view, those callbacks skip UI work, but saveFootprint and selectFootprint still call the view
 * first and need one attached.
 */
package com.brivelin.sixfootPro.biz.trip.impl;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.service.IServiceFootprint;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfootPro.biz.trip.presenter.FootprintMvpPresenter;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.biz.trip.view.IFootprintEditView;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

public class FootprintEditPresenter implements FootprintMvpPresenter {
    /**
     * Set to null by loadData, which is why every asynchronous callback checks it before use.
     */
    private IFootprintEditView view;

    public FootprintEditPresenter(IFootprintEditView view) {
        this.view = view;
    }

    @Override
    public void loadData() {
        // Only drops the view; no data is loaded here. Pending callbacks then skip their UI
        // updates.
        this.view = null;
    }

    @Override
    public void saveFootprint(long id, String title) {
        view.showLoading();

        IServiceFootprint serviceFootprint = SixfootFactory.getService(IServiceFootprint.class);
        // Sends the fixed visibility "public" and an empty string, and divides the timestamp by
        // 1000 to get seconds: 1,700,000,000,123 ms becomes 1,700,000,000.
        serviceFootprint.modifyFootprint(id, title, "public", "", System.currentTimeMillis()/1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponseBase responseBase = (ResponseBase) data;
                        // The response is only cast; its contents do not affect what the view is
                        // told.
                        handleUpdateSuccess(responseBase);
                    }

                    private void handleUpdateSuccess(ResponseBase body) {
                        if (view == null) {
                            return;
                        }

                        view.showSaving();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view == null) {
                            return;
                        }

                        view.hideSaving();
                    }

                    @Override
                    public void onFinish() {
                        if (view == null) {
                            return;
                        }

                        view.hideLoading();
                    }
                });
    }

    @Override
    public void selectFootprint(int pos) {
        view.showLoading();

        // The local Realm list takes priority, and the position refers to server details only when
        // that list is empty. pos must be within the chosen list, or get throws.
        if (!CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
            RMFootprintTable rmFootprintTable = TripDataInstance.getInstance().footprints.getValue().get(pos);

            // Rows already synced to the server are kept but given sync status 5, while rows that
            // were never synced are deleted outright.
            if (rmFootprintTable.didSyncedToServer()) {
                Realm realm = SixfootRealm.getInstance().getRealm();
                realm.beginTransaction();
                rmFootprintTable.setSyncStatus((byte) 5);
                // The query runs inside the same transaction after the status change, so it
                // already sees status 5 on this row and leaves it out. The remaining rows are
                // limited to the current trackId and sorted by time, oldest first.
                RealmResults<RMFootprintTable> tables = realm.where(RMFootprintTable.class)
                        .notEqualTo("syncStatus", Byte.valueOf((byte) 5))
                        .equalTo("trackId", TripDataInstance.getInstance().trackId)
                        .findAll()
                        .sort("time", Sort.ASCENDING);
                realm.commitTransaction();
                realm.close();

                TripDataInstance.getInstance().footprints.setValue(tables);
                // Republishing trackTable with its own value changes no data; it only triggers its
                // observers.
                TripDataInstance.getInstance().trackTable.setValue(TripDataInstance.getInstance().trackTable.getValue());
            } else {
                Realm realm = SixfootRealm.getInstance().getRealm();
                realm.beginTransaction();
                rmFootprintTable.deleteFromRealm();
                realm.commitTransaction();
                realm.close();
            }

            // Republishing notifies footprint observers in both branches; in the delete branch it
            // is the only notification. The view then gets hideLoading followed by showError,
            // whichever branch ran.
            TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
            view.hideLoading();
            view.showError();
        } else if (!CollectionUtils.isEmpty(TripDataInstance.getInstance().footprintDetails.getValue())) {
            ResponseFootprintDetail detail = TripDataInstance.getInstance().footprintDetails.getValue().get(pos);
            // Passing false makes a successful delete also drop the matching detail from the
            // cached list.
            deleteFootprintOnServer(detail.id, pos, false);
        }
    }

    //从后台移除足迹
    private void deleteFootprintOnServer(long id, int pos, boolean asyncModel) {
        IServiceFootprint serviceFootprint = SixfootFactory.getService(IServiceFootprint.class);
        // The second argument is always an empty string from this caller.
        serviceFootprint.deleteFootprint(id, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object data) {
                        ResponseBase responseBase = (ResponseBase) data;
                        handleDeleteSuccess(responseBase);
                    }

                    private void handleDeleteSuccess(ResponseBase body) {
                        // The view is updated first, then the shared data, so the data changes
                        // still happen after loadData has cleared the view.
                        if (view != null) {
                            view.hideLoading();
                            view.onFootprintDeleted();
                        }

                        // For server tracks, the details are republished unchanged here, and again
                        // after the removal below when asyncModel is false.
                        if (!TripDataInstance.getInstance().localTrack) {
                            TripDataInstance.getInstance().footprintDetails.setValue(TripDataInstance.getInstance().footprintDetails.getValue());
                        }


                        if (!asyncModel) {
                            List<ResponseFootprintDetail> footprints = TripDataInstance.getInstance().footprintDetails.getValue();

                            // Entries whose id equals the deleted id are removed from the cached
                            // list in place, and that same list object is published again.
                            for (int i=0;i<footprints.size();i++) {
                                ResponseFootprintDetail foot = footprints.get(i);
                                if (foot.id == id) {
                                    footprints.remove(foot);
                                }
                            }

                            TripDataInstance.getInstance().footprintDetails.setValue(footprints);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null) {
                            view.hideLoading();
                            view.showContent();
                        }
                    }

                    // Nothing happens here, because loading is already hidden in onSuccess or
                    // onError.
                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void deleteLocalFootprint(int pos) {
        // A position past the end of the local list returns without touching Realm. Otherwise that
        // row is deleted in a transaction, the list is republished and the view is updated if
        // still attached.
        if (pos >= TripDataInstance.getInstance().footprints.getValue().size()) {
            return;
        }
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMFootprintTable rmFootprintTable = TripDataInstance.getInstance().footprints.getValue().get(pos);

        realm.beginTransaction();
        rmFootprintTable.deleteFromRealm();
        realm.commitTransaction();
        realm.close();

        TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());

        if (view == null) return;
        view.hideLoading();
        view.showError();
    }
}
