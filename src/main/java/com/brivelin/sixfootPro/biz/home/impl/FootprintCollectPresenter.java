/*
 * Manages the user's collected footprints: it syncs the list from the server into a Realm cache
 * and collects or uncollects single ids, detail objects or batches. Each callback starts a
 * Retrofit call on the io scheduler, observed on the main thread. The result goes to a dedicated
 * observer in this package, which calls back into the package-private cache helpers,
 * refreshTripLiveData and the view field. The collectedFootprintTimestamp preference links these
 * paths: a sync skips the download when the stored value matches the server's, and collect paths
 * reset it to 0 to force the next sync.
 */
package com.brivelin.sixfootPro.biz.home.impl;

import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.service.IService;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.GsonSingleton;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.biz.home.a.FootprintCallback;
import com.brivelin.sixfootPro.biz.home.beans.CollectedFootprintBean;
import com.brivelin.sixfootPro.biz.home.view.FootprintCollectView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

public class FootprintCollectPresenter implements FootprintCallback{

    /**
     * Set through setView and read directly by the observers in this package, which null-check it
     * before each call.
     */
    FootprintCollectView view;

    public void setView(FootprintCollectView view){
        this.view = view;
    }

    /**
     * Syncs the collected list. The server's latest timestamp is fetched first, then the list is
     * downloaded only if needed and cached, and FootprintSyncObserver ends the view's collect
     * state. Passing false skips the timestamp comparison and always downloads.
     */
    @Override
    public void onLoadingChanged(boolean needVersionCheck) {
        if (view != null) {
            view.onCollectStart();
        }
        SixfootFactory.getService(IService.class).getCollectedFootprintTimestamp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(response -> fetchFootprintsIfChanged(needVersionCheck, response))
                .map(response -> handleCollectedResponse(response))
                .subscribe(new FootprintSyncObserver(this));

    }

    /**
     * Runs inside the flatMap to decide whether to download; throwing ends the chain in
     * FootprintSyncObserver.onError instead.
     */
    private static ObservableSource<ResponseDataT<CollectedFootprintBean>> fetchFootprintsIfChanged(boolean needVersionCheck, ResponseDataT<Long> response) throws Exception {
        long collectedFootprintTimestamp = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getLong("collectedFootprintTimestamp", 0);
        // Skips only when all three hold: the server timestamp is present, it equals the stored
        // one, and checking was requested. E.g. server 1200, stored 1200 and check true throws;
        // after a local collect the stored value is 0, which never matches a non-zero server
        // value, so the list is fetched.
        if (response.getData() != null && response.getData() == collectedFootprintTimestamp && needVersionCheck) {
            throw new Exception("相同的时间，不需要更新");
        }
        // The download runs on io and its result is observed on the main thread, so the following
        // map and its Realm writes also run there.
        return SixfootFactory.getService(IService.class).getCollectedFootprint(-1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    private ResponseDataT<CollectedFootprintBean> handleCollectedResponse(ResponseDataT<CollectedFootprintBean> response) throws Exception {
        // Only a response with ret true replaces the timestamp and the cache; a failed one passes
        // through unchanged to the observer, which just finishes the view.
        if (response.ret) {
            saveTimestamp(response);
            saveCollectedFootprints(response);
        }
        return response;
    }

    /**
     * Uncollects one id; FootprintUnCollectObserver removes the local row and hides the loading
     * shown here.
     */
    @Override
    public void onFootprintId(long footprintId) {
        if (view != null) {
            view.showLoading();
        }
        SixfootFactory.getSixfootRetrofit()
                .getService(IService.class)
                .unCollectFootprint(footprintId, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new FootprintUnCollectObserver(this, footprintId));
    }

    /**
     * 删除本地的收藏的footprint
     *
     * @param footprintId
     */
    void deleteCollectedFootprint(long footprintId) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        RMCollectedFootprintTable table = realm.where(RMCollectedFootprintTable.class).equalTo("id", footprintId).findFirst();
        if (table != null) {
            // Joins a transaction that is already open rather than beginning a nested one, which
            // Realm rejects.
            boolean inTransaction = realm.isInTransaction();
            if (!inTransaction) {
                realm.beginTransaction();
            }
            table.deleteFromRealm();
            realm.commitTransaction();
        }
        // The instance is closed whether or not a row matched.
        realm.close();
    }

    /**
     * Sends the same request as onFootprintId but is keyed by the detail object, so
     * FootprintDetailUnCollectObserver can also clear its collected flag.
     */
    @Override
    public void onFootprintDetail(ResponseFootprintDetail footprintDetail) {
        if (view != null) {
            view.showLoading();
        }
        SixfootFactory.getSixfootRetrofit()
                .getService(IService.class)
                .unCollectFootprint(footprintDetail.id, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new FootprintDetailUnCollectObserver(this, footprintDetail));
    }

    /**
     * 通知其他detail页, collected footprint或footprint table发生了变化
     */
    void refreshTripLiveData() {
        // Setting the current value again makes LiveData notify its observers with the same list.
        // footprintDetails takes priority; footprints is re-emitted only when footprintDetails
        // is null or empty. setValue must be called on the main thread.
        if (TripDataInstance.getInstance().footprintDetails != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprintDetails.getValue())) {
            TripDataInstance.getInstance().footprintDetails.setValue(TripDataInstance.getInstance().footprintDetails.getValue());
        } else if (TripDataInstance.getInstance().footprints != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
            TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
        }
    }

    /**
     * Uncollects several ids in one request; the same array goes to
     * FootprintBatchUnCollectObserver for the local deletes.
     */
    @Override
    public void onFootprintIds(long... footprintIds) {
        view.showLoading();
        StringBuilder builder = new StringBuilder();
        for (long footprintId : footprintIds) {
            builder.append(footprintId);
            builder.append(",");
        }
        // Drops the trailing comma: ids 5 and 7 build "5,7," and are sent as "5,7".
        builder.deleteCharAt(builder.length() - 1);
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprints(builder.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new FootprintBatchUnCollectObserver(this, footprintIds));
    }

    /**
     * Sends a collect request for one id; FootprintCollectObserver caches the returned detail and
     * resets the stored timestamp.
     */
    @Override
    public void onFootprintRemoved(long footprintId) {
        SixfootFactory.getService(IServiceTrack.class)
                .footprintCollect(footprintId, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new FootprintCollectObserver(this, footprintId));
    }

    /**
     * Toggles collection optimistically. The request is chosen from the current flag, then the
     * flag is flipped and LiveData refreshed before the reply arrives. FootprintToggleObserver
     * then either persists the change or flips it back on error.
     */
    @Override
    public void onFootprintUpdated(ResponseFootprintDetail detail) {
        detail.isCollected();
        Observable<ResponseBase<ResponseFootprintDetail>> observable;
        // E.g. a collected footprint with id 42 sends footprintUnCollect("42") and shows as
        // uncollected at once.
        if (detail.isCollected()) { //取消收藏
            observable = SixfootFactory.getService(IServiceTrack.class).footprintUnCollect(String.valueOf(detail.id));
        } else { //添加收藏
            observable = SixfootFactory.getService(IServiceTrack.class).footprintCollect(detail.id, System.currentTimeMillis());
        }
        detail.setCollected(!detail.isCollected());
        refreshTripLiveData();

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FootprintToggleObserver(this, detail));
    }

    /**
     * 保存最新版本时间
     *
     * @param response 接口返回的列表数据
     */
    private void saveTimestamp(ResponseDataT<CollectedFootprintBean> response) {
        // Stores the server's list version so the next version-checked sync can skip an unchanged
        // list.
        EasySharePreference.getEditorInstance(SixfootApp.getInstance2()).putLong("collectedFootprintTimestamp", response.getData().getTimestamp()).apply();
    }

    /**
     * 保存云端已收藏的足记列表
     *
     * @param response 接口返回的列表数据
     */
    private void saveCollectedFootprints(ResponseDataT<CollectedFootprintBean> response) {
        // Replaces the whole cache: all rows are deleted and the server list is rewritten in one
        // transaction, so ids missing from the server list disappear locally.
        Realm realm = SixfootRealm.getInstance().getRealm();
        boolean inTransaction = realm.isInTransaction();
        if (!inTransaction) {
            realm.beginTransaction();
        }
        // Every row is tagged with the current user's id as its creator.
        long userId = UserInfoInstance.instance.getUserInfo().user_id;
        realm.where(RMCollectedFootprintTable.class).findAll().deleteAllFromRealm();
        for (ResponseFootprintDetail footprint : response.getData().getFootprint()) {
            //查找本地是否已经存在, 存在则不需要更新
            RMCollectedFootprintTable table = realm.where(RMCollectedFootprintTable.class).equalTo("id", footprint.id).findFirst();
            // The table was emptied above, so a hit here means the id appeared earlier in this
            // same response; e.g. a list with id 9 twice stores one row.
            if (table != null) {
                continue;
            }
            // Set before serializing so the cached JSON marks the footprint as collected.
            footprint.setCollected(true);
            // The footprint id is given as the primary key value when the object is created.
            table = realm.createObject(RMCollectedFootprintTable.class, footprint.id);
            table.setLatitude(footprint.latitude);
            table.setLongitude(footprint.longitude);
            table.setJsonInfo(GsonSingleton.getGson().toJson(footprint));
            table.setCreatorId(userId);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Adds one row unless a row with this id exists; in that case the cache is left unchanged and
     * the instance is closed.
     */
    void saveCollectedFootprint(ResponseFootprintDetail footprintDetail) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        // The flag is set on the caller's object even when the row already exists, and before it
        // is serialized into jsonInfo.
        footprintDetail.setCollected(true);
        RMCollectedFootprintTable table = realm.where(RMCollectedFootprintTable.class).equalTo("id", footprintDetail.id).findFirst();
        if (table != null) {
            realm.close();
            return;
        }
        boolean inTransaction = realm.isInTransaction();
        if (!inTransaction) {
            realm.beginTransaction();
        }
        long userId = UserInfoInstance.instance.getUserInfo().user_id;
        table = realm.createObject(RMCollectedFootprintTable.class, footprintDetail.id);
        table.setLatitude(footprintDetail.latitude);
        table.setLongitude(footprintDetail.longitude);
        table.setJsonInfo(GsonSingleton.getGson().toJson(footprintDetail));
        table.setCreatorId(userId);
        realm.commitTransaction();
        realm.close();
    }
}
