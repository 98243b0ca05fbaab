/*
 * Keeps the user's collected footprints in step between the server, a local Realm table and a sync
 * timestamp stored in shared preferences, and reports progress to an optional HomeView. A sync
 * asks the server for its timestamp and compares it with the stored one; when a full list is
 * fetched, it replaces the whole Realm table and the stored timestamp. The collect and uncollect
 * calls reach the server first and change Realm rows only in their success callbacks. The one
 * exception is bindFootprintDetail, which flips the detail's flag before the request and flips it
 * back on error. Collecting resets the stored timestamp to 0 so the next refreshing sync reloads,
 * and every path except the sync ends by storing TripDataHolder's current list back into it.
 */
package com.brivelin.sixfootPro.biz.home.presenter;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.service.IService;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.biz.home.beans.CollectedFootprintBean;
import com.brivelin.sixfootPro.biz.home.callback.FootprintCallback;
import com.brivelin.sixfootPro.biz.home.contract.HomeView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataHolder;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

public class FootprintCollectPresenter implements FootprintCallback {

    /**
     * May be null before setView is called or after it is called with null, so every use below
     * checks it first.
     */
    private HomeView view;

    public void setView(HomeView view) {
        this.view = view;
    }

    /**
     * Syncs the collected list from the server; refresh decides whether an unchanged server
     * timestamp may skip the download. With refresh false the list is always fetched.
     */
    @Override
    public void setEditMode(boolean refresh) {
        if (view != null) {
            view.showSyncLoading();
        }

        SixfootFactory.getService(IService.class).getCollectedFootprintTimestamp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(response -> {
                    // Falls back to 0 when no timestamp has been stored yet, so a first sync with
                    // refresh true still reloads unless the server also reports 0. For example,
                    // stored 0 and server 42 differ, so the list is fetched.
                    long oldTimestamp = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getLong(
                            "collectedFootprintTimestamp", 0L);
                    // Skip reloading when a refresh is requested and the server timestamp is unchanged
                    if (response.getData() == null || response.getData().longValue() != oldTimestamp
                            || !refresh) {
                        return SixfootFactory.getService(IService.class).getCollectedFootprint(-1)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io());
                    } else {
                        // Throwing ends the chain in onError, which hides the sync loading. Nothing is
                        // saved in that case.
                        throw new Exception("相同的时间，不需要更新");
                    }
                }).map(responseCollectedFootprint -> {
                    // The timestamp and the Realm copy are replaced only on a successful response.
                    // A failed one is still passed on to onNext, which only hides the sync loading.
                    if (responseCollectedFootprint.ret) {
                        // The timestamp is taken from the response body, not from the earlier
                        // timestamp request, so the stored value matches the list that is saved.
                        saveTimestamp(responseCollectedFootprint);
                        saveFootprintsToRealm(responseCollectedFootprint);
                    }
                    return responseCollectedFootprint;
                }).subscribe(new Observer<ResponseDataT>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ResponseDataT responseCollectedFootprint) {
                        // Both this and onComplete hide the sync loading, so the view receives the
                        // hide call twice on a normal run.
                        onFootprintsLoaded(responseCollectedFootprint);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (view != null) {
                            view.hideSyncLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (view != null) {
                            view.hideSyncLoading();
                        }
                    }
                });
    }

    /**
     * Uncollects a single footprint on the server; the local row is removed and the view updated
     * only after the server accepts it.
     */
    @Override
    public void deleteFootprint(long id) {
        if (view != null) {
            view.showLoading();
        }
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprint(id, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        handleResponse(responseBase);
                    }

                    void handleResponse(ResponseBase responseBase) {
                        // The Realm row goes first and the trip lists are signalled afterwards, so
                        // anything that rereads collected state on that signal no longer finds
                        // this id.
                        deleteCollectedRecord(id);
                        notifyTripListsChanged();
                        if (view != null) {
                            view.showHomeItem(id);
                            view.showTitle("取消收藏成功");
                        }
                    }

                    // The local row and the view are left as they were, so the footprint still
                    // shows as collected.
                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null) {
                            view.showTitle("取消失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Hides the loading indicator shown at the start of deleteFootprint.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Uncollects several footprints with one request whose parameter is the ids joined by commas.
     */
    @Override
    public void deleteFootprints(long... ids) {
        if (view != null) {
            view.showLoading();
        }
        StringBuilder param = new StringBuilder();
        for (long s : ids) {
            param.append(s);
            param.append(",");
        }
        // Drops the trailing comma left by the loop. For ids {3, 8} the builder holds "3,8," and
        // becomes "3,8".
        param.deleteCharAt(param.length() - 1);
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprints(param.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        handleResponse(responseBase);
                    }

                    // The local copies are removed before listeners are notified, so they see the
                    // updated collection.
                    void handleResponse(ResponseBase responseBase) {
                        for (long id : ids) {
                            deleteCollectedRecord(id);
                        }
                        notifyTripListsChanged();
                        if (view != null) {
                            // The whole id array is handed to the view in one call rather than one
                            // call per id.
                            view.showItems(ids);
                            view.showTitle("取消收藏成功");
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null) {
                            view.showTitle("取消失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Collects a footprint on the server and stores the returned detail locally. No loading
     * indicator is shown, and errors go only to the base observer's handling.
     */
    @Override
    public void selectFootprint(long id) {
        SixfootFactory.getService(IServiceTrack.class).footprintCollect(id, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseBase<ResponseFootprintDetail>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(ResponseBase<ResponseFootprintDetail> responseBase) {
                        handleResponse(responseBase);
                    }

                    void handleResponse(ResponseBase<ResponseFootprintDetail> responseBase) {
                        // Setting the stored timestamp to 0 makes it differ from any nonzero
                        // server timestamp, so the next sync with refresh true downloads the full
                        // list again.
                        EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
                                .putLong("collectedFootprintTimestamp", 0L).apply();
                        // The server's returned detail is stored, not a local object, and
                        // saveFootprintToRealm marks it as collected before serializing it.
                        saveFootprintToRealm(responseBase.data);
                        notifyTripListsChanged();
                        if (view != null) {
                            view.removeItem(id);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });

    }

    /**
     * Toggles the collected state of one detail: a collected detail is uncollected on the server
     * and any other detail is collected.
     */
    @Override
    public void bindFootprintDetail(ResponseFootprintDetail detail) {
        boolean isCollected = detail.isCollected();
        Observable<ResponseBase<ResponseFootprintDetail>> result;
        if (isCollected) {
            // The uncollect request takes the id as a string, while the collect request takes a
            // long plus the current time.
            result = SixfootFactory.getService(IServiceTrack.class).footprintUnCollect(String.valueOf(detail.id));
        } else {
            result = SixfootFactory.getService(IServiceTrack.class).footprintCollect(detail.id, System.currentTimeMillis());
        }
        //先切换收藏状态，然后进行网络请求
        detail.setCollected(!detail.isCollected());
        // The signal goes out before the request, so lists already show the new state while the
        // request is pending.
        notifyTripListsChanged();
        result.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<ResponseFootprintDetail>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // Flipping again restores the state from before the call, and a second
                        // signal lets lists show it.
                        detail.setCollected(!detail.isCollected());
                        notifyTripListsChanged();
                    }

                    @Override
                    public void onSuccess(ResponseBase<ResponseFootprintDetail> responseBase) {
                        // The flag was already flipped, so true here means the call was a collect
                        // and the returned detail is saved. False means it was an uncollect and
                        // the local row is removed.
                        if (detail.isCollected()) {
                            saveFootprintToRealm(responseBase.data);
                            if (view != null) {
                                view.showTitle("收藏成功");
                                view.removeItem(detail.id);
                            }
                        } else {
                            deleteCollectedRecord(detail.id);
                            if (view != null) {
                                view.showTitle("取消收藏成功");
                                view.showHomeItem(detail.id);
                            }
                        }
                        // Runs on both branches, so the next refreshing sync reloads the list from
                        // the server whether the item was collected or uncollected.
                        EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
                                .putLong("collectedFootprintTimestamp", 0L).apply();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    /**
     * Sends an uncollect request for the given detail, whatever its current flag. It clears the
     * flag and the local row only on success.
     */
    @Override
    public void showFootprintDetail(ResponseFootprintDetail detail) {
        if (view != null) {
            view.showLoading();
        }
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprint(detail.id, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        handleResponse(responseBase);
                    }

                    void handleResponse(ResponseBase responseBase) {
                        // The passed-in detail is updated in place, so any holder of the same
                        // object sees it as uncollected.
                        detail.setCollected(false);
                        deleteCollectedRecord(detail.id);
                        notifyTripListsChanged();
                        if (view != null) {
                            view.showHomeItem(detail.id);
                            view.showTitle("取消收藏成功");
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null) {
                            view.showTitle("取消失败");
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }


    /**
     * Reads the timestamp from the response body, so getData() must not be null when this is
     * called.
     */
    private void saveTimestamp(ResponseDataT<CollectedFootprintBean> responseCollectedFootprint) {
        EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putLong(
                "collectedFootprintTimestamp",
                responseCollectedFootprint.getData().getTimestamp()
        ).apply();
    }

    /**
     * Replaces the local collected table with the server list, giving every row the current user's
     * id as creator.
     */
    private void saveFootprintsToRealm(ResponseDataT<CollectedFootprintBean> responseDataT) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        // Opens a transaction only if none is active, since Realm rejects a nested begin.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        long user_id = UserInfoInstance.instance.getUserInfo().user_id;

        // Every existing row is cleared first, so footprints uncollected on another device
        // disappear locally.
        realm.where(RMCollectedFootprintTable.class).findAll().deleteAllFromRealm();

        for (ResponseFootprintDetail detail : responseDataT.getData().getFootprint()) {
            // The table was just emptied, so a row found here can only come from an earlier entry
            // in this same response. For ids [5, 7, 5], rows 5 and 7 are created and the second 5
            // is skipped.
            RMCollectedFootprintTable collected = realm.where(RMCollectedFootprintTable.class).equalTo("id",
                    detail.id).findFirst();
            if (collected != null) {
                continue;
            }
            // The flag is set before serialization so the stored JSON records the footprint as
            // collected.
            detail.setCollected(true);
            collected = realm.createObject(RMCollectedFootprintTable.class, detail.id);
            collected.setLatitude(detail.latitude);
            collected.setLongitude(detail.longitude);
            collected.setJsonInfo(GsonSingleton.getGson().toJson(detail));
            collected.setCreatorId(user_id);
        }
        // Commits the clear and all inserts together, then closes this Realm instance.
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Adds one collected row unless a row with the same id already exists, in which case nothing
     * is written.
     */
    private void saveFootprintToRealm(ResponseFootprintDetail detail) {

        Realm realm = SixfootRealm.getInstance().getRealm();
        // Set before the existence check, so the caller's detail is marked collected even when no
        // row is written.
        detail.setCollected(true);
        RMCollectedFootprintTable collected = realm.where(RMCollectedFootprintTable.class).equalTo("id",
                detail.id).findFirst();

        // The Realm is closed on this early return as well as at the end of the method.
        if (collected != null) {
            realm.close();
            return;
        }
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        long user_id = UserInfoInstance.instance.getUserInfo().user_id;

        collected = realm.createObject(RMCollectedFootprintTable.class, detail.id);
        collected.setLatitude(detail.latitude);
        collected.setLongitude(detail.longitude);
        collected.setJsonInfo(GsonSingleton.getGson().toJson(detail));
        collected.setCreatorId(user_id);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes the local row for an id. When no such row exists, this only closes the Realm.
     */
    private void deleteCollectedRecord(long id) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMCollectedFootprintTable collected = realm.where(RMCollectedFootprintTable.class).equalTo("id",
                id).findFirst();
        if (collected != null) {
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            collected.deleteFromRealm();
            realm.commitTransaction();
        }
        // Closed on both paths, whether or not a row was found.
        realm.close();
    }

    /**
     * Prods the shared trip data by storing the current list back through setValue, touching at
     * most one list. footprintDetails is preferred when it is non-null and non-empty; otherwise
     * footprints is used under the same test.
     */
    private void notifyTripListsChanged() {
        if (TripDataHolder.getInstance().footprintDetails != null && !CollectionUtils.isEmpty(TripDataHolder.getInstance
                ().footprintDetails.getValue())) {
            TripDataHolder.getInstance().footprintDetails.setValue(TripDataHolder.getInstance().footprintDetails
                    .getValue());
        } else if (TripDataHolder.getInstance().footprints != null && !CollectionUtils.isEmpty
                (TripDataHolder.getInstance().footprints.getValue())) {
            TripDataHolder.getInstance().footprints.setValue(TripDataHolder.getInstance().footprints.getValue());
        }
    }

    /**
     * Only hides the sync loading. The data reaches the app through Realm and the stored timestamp.
     */
    private void onFootprintsLoaded(ResponseDataT<CollectedFootprintBean> responseCollectedFootprint) {
        if (view != null) {
            view.hideSyncLoading();
        }
    }
}
