/*
 * Keeps the user's collected footprints in step between the server, a local Realm table and the
 * shared trip data, and reports progress to an optional view. setEditMode pulls the full list,
 * guarded by a server timestamp that is compared with one kept in shared preferences. The collect
 * and uncollect methods each send one request, then add or remove the matching Realm row,
 * re-publish the trip data and call back the view. collectFootprint and updateFootprintDetail
 * reset the stored timestamp to 0 after a response with data, so the next guarded sync fetches
 * again. Every view call is skipped while the view is null.
 */
package com.brivelin.sixfootPro.biz.home.impl;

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
import com.brivelin.sixfootPro.biz.home.presenter.CollectedFootprintPresenter;
import com.brivelin.sixfootPro.biz.home.view.CollectFootprintView;
import com.brivelin.sixfootPro.biz.trip.v2.TripDataInstance;
import com.brivelin.sixfootPro.models.RMCollectedFootprintTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

public class CollectedFootprintPresenterImpl implements CollectedFootprintPresenter {

    /**
     * Null until setView is called; each callback below checks it before use.
     */
    private CollectFootprintView view;

    public void setView(CollectFootprintView view) {
        this.view = view;
    }

    @Override
    public void setEditMode(boolean editMode) {

        if (view != null) {
            view.showSyncLoading();
        }
        CollectedFootprintPresenterImpl presenter = this;

        // Because observeOn comes before flatMap and map, both stages run on the Android main
        // thread, including the Realm writes in processResponse. subscribeOn only moves the
        // initial timestamp request to the io scheduler.
        SixfootFactory.getService(IService.class).getCollectedFootprintTimestamp()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .flatMap(responseDataT -> fetchCollectedFootprints(editMode, responseDataT))
                .map(t -> presenter.processResponse((ResponseDataT) t))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // The data has already been stored by processResponse, so only the
                        // indicator is hidden here.
                        handleTimestampResult((ResponseDataT) o);
                    }

                    public void handleTimestampResult(ResponseDataT<CollectedFootprintBean> t) {
                        if (view != null) {
                            view.hideSyncLoading();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also reached when fetchCollectedFootprints aborts on an unchanged
                        // timestamp, so a skipped sync hides the indicator the same way a failed
                        // one does.
                        e.printStackTrace();
                        if (view != null) {
                            view.hideSyncLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // hideSyncLoading runs both in onNext and here, so the view must tolerate
                        // a second call.
                        if (view != null) {
                            view.hideSyncLoading();
                        }
                    }
                });
    }

    /**
     * Decides whether the full list must be fetched. With editMode on and a server timestamp equal
     * to the stored one, it throws to abort the chain; otherwise it returns the request for the
     * whole list. The stored value defaults to 0 when none was saved. Example: stored 0 after a
     * collect and server 1234 differ, so the list is fetched. With editMode false the list is
     * always fetched.
     */
    private static ObservableSource fetchCollectedFootprints(boolean editMode, ResponseDataT responseDataT) throws Exception {
        long localTimestamp = EasySharePreference.getPrefInstance(SixfootApp.getInstance2()).getLong("collectedFootprintTimestamp", 0L);

        // getData is cast to Long, so the timestamp endpoint must return numeric data. Null data
        // skips the comparison and the list is fetched.
        if (responseDataT.getData() != null && ((Long) responseDataT.getData()).longValue() == localTimestamp && editMode) {
            throw new Exception("相同的时间，不需要更新");
        }
        return SixfootFactory.getService(IService.class)
                .getCollectedFootprint(-1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Only a response whose ret flag is set is persisted. The same response is returned either
     * way, so the subscriber still receives it.
     */
    private ResponseDataT processResponse(ResponseDataT t) throws Exception {
        if (t.ret) {
            // The timestamp is saved first, then the whole local table is replaced, both on the
            // calling thread.
            saveTimestamp(t);
            saveCollectedFootprintList(t);
        }
        return t;
    }

    /**
     * Sends an uncollect request for footprintId stamped with the current time. On success it
     * deletes the local row, re-publishes the trip data, passes the id to the view's
     * onFootprintCollected and shows a message.
     */
    @Override
    public void loadFootprintDetail(final long footprintId) {

        if (view != null) {
            view.showLoading();
        }
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprint(footprintId, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    public void handleResponse(ResponseBase responseBase) {
                        deleteLocalFootprint(footprintId);
                        notifyTripDataChanged();
                        if (view != null) {
                            view.onFootprintCollected(footprintId);
                            view.showMessage("取消收藏成功");
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // Failure only shows a message; the local row and the trip data are left
                        // as they were.
                        if (view != null)
                            view.showMessage("取消失败");
                    }

                    @Override
                    public void onFinish() {
                        // Hides the indicator shown at the start of the call.
                        if (view != null) {
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Removes the row with the given id, if any, from the local collected table.
     */
    private void deleteLocalFootprint(long id) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        final RMCollectedFootprintTable rmCollectedFpt = realm.where(RMCollectedFootprintTable.class).equalTo("id", id).findFirst();
        if (rmCollectedFpt != null) {
            // Joins a transaction already open on this Realm instead of nesting one. The commit
            // below is unconditional, so such an open transaction also ends there.
            if (!realm.isInTransaction()) {
                realm.beginTransaction();
            }
            rmCollectedFpt.deleteFromRealm();
            realm.commitTransaction();
        }
        // Closed whether or not a row was found.
        realm.close();

    }

    /**
     * Same uncollect flow as loadFootprintDetail, but it also clears the collected flag on the
     * passed detail once the server accepts.
     */
    @Override
    public void showFootprintDetail(final ResponseFootprintDetail detail) {
        if (view != null) {
            view.showLoading();
        }
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprint(detail.id, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    public void handleResponse(ResponseBase responseBase) {
                        // The flag is cleared only on success, so a failed request leaves detail
                        // unchanged.
                        detail.setCollected(false);
                        deleteLocalFootprint(detail.id);
                        notifyTripDataChanged();
                        if (view != null) {
                            view.onFootprintCollected(detail.id);
                            view.showMessage("取消收藏成功");
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null)
                            view.showMessage("取消失败");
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
     * 重新设置当前数据，通知观察者刷新
     */
    private void notifyTripDataChanged() {
        // footprintDetails takes priority; footprints is re-set only when footprintDetails is null
        // or empty, and nothing happens when both are.
        if (TripDataInstance.getInstance().footprintDetails != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprintDetails.getValue())) {
            TripDataInstance.getInstance().footprintDetails.setValue(TripDataInstance.getInstance().footprintDetails.getValue());
        } else if (TripDataInstance.getInstance().footprints != null && !CollectionUtils.isEmpty(TripDataInstance.getInstance().footprints.getValue())) {
            TripDataInstance.getInstance().footprints.setValue(TripDataInstance.getInstance().footprints.getValue());
        }
    }

    /**
     * Sends one request for all ids as a comma-separated list and reports them to the view on
     * success. It leaves the local Realm table and the trip data as they are.
     */
    @Override
    public void deleteFootprints(long... ids) {
        if (view != null) {
            view.showLoading();
        }
        StringBuilder sb = new StringBuilder();
        for (long id : ids) {
            sb.append(id);
            sb.append(",");
        }
        // Drops the trailing comma, e.g. ids 3 and 7 build "3,7," and become "3,7". ids must not
        // be empty: with none the builder is empty and deleteCharAt(-1) throws.
        sb.deleteCharAt(sb.length() - 1);
        SixfootFactory.getSixfootRetrofit().getService(IService.class)
                .unCollectFootprints(sb.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    public void handleResponse(ResponseBase responseBase) {
                        if (view != null) {
                            view.onFootprintsDeleted(ids);
                            view.showMessage("取消收藏成功");
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (view != null)
                            view.showMessage("取消失败");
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
     * Runs without a loading indicator. On a response with data it zeroes the stored timestamp,
     * stores the row, re-publishes the trip data and passes the id to the view's
     * onFootprintCollectFailed.
     */
    @Override
    public void collectFootprint(long footprintId) {
        SixfootFactory.getService(IServiceTrack.class).footprintCollect(footprintId, System.currentTimeMillis())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    public void handleResponse(ResponseBase<ResponseFootprintDetail> responseFootprint) {
                        if (responseFootprint == null || responseFootprint.data == null) {
                            return;
                        }
                        // Zeroing the stored timestamp makes the next setEditMode(true) see a
                        // mismatch and fetch the full list again, unless the server also reports
                        // 0.
                        EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
                                .putLong("collectedFootprintTimestamp", 0L)
                                .apply();
                        // 保存数据库
                        saveCollectedFootprint(responseFootprint.data);

                        notifyTripDataChanged();

                        if (view != null) {
                            view.onFootprintCollectFailed(footprintId);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors only reach the base class; the view is not told.
                        super.onError(e);

                    }

                    @Override
                    public void onFinish() {
                    }
                });

    }

    /**
     * Toggles the collected state optimistically. The request is chosen from the current flag,
     * then the flag is flipped and the trip data re-published before the request runs; an error
     * flips it back. Example: collected true sends footprintUnCollect("42") and sets the flag to
     * false; on success the else branch deletes row 42.
     */
    @Override
    public void updateFootprintDetail(final ResponseFootprintDetail detail) {
        detail.isCollected();
        Observable<ResponseBase<ResponseFootprintDetail>> observable;
        if (detail.isCollected()) {
            observable = SixfootFactory.getService(IServiceTrack.class)
                    .footprintUnCollect(String.valueOf(detail.id));
        } else {
            observable = SixfootFactory.getService(IServiceTrack.class)
                    .footprintCollect(detail.id, System.currentTimeMillis());
        }
        // Must come after the request is picked, because the response handler reads the flipped
        // flag to know which action succeeded.
        detail.setCollected(!detail.isCollected());
        notifyTripDataChanged();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBase) o);
                    }

                    public void handleResponse(ResponseBase<ResponseFootprintDetail> responseFootprint) {
                        // A response without data returns here, leaving the flipped flag and the
                        // stored timestamp as they are.
                        if (responseFootprint == null || responseFootprint.data == null) {
                            return;
                        }

                        // true here means a collect was just sent, since the flag was flipped
                        // before the request.
                        if (detail.isCollected()) {
                            saveCollectedFootprint(responseFootprint.data);

                            if (view != null) {
                                view.showMessage("收藏成功");
                                view.onFootprintCollectFailed(detail.id);
                            }
                        } else {
                            deleteLocalFootprint(detail.id);
                            if (view != null) {
                                view.showMessage("取消收藏成功");
                                view.onFootprintCollected(detail.id);
                            }
                        }
                        EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
                                .putLong("collectedFootprintTimestamp", 0L)
                                .apply();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Reverts the optimistic flip so the object and the trip data observers
                        // match the state before the call.
                        detail.setCollected(!detail.isCollected());
                        notifyTripDataChanged();
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Stores the fetched list's timestamp under the key that fetchCollectedFootprints compares
     * against; getData must be non-null.
     */
    private void saveTimestamp(ResponseDataT<CollectedFootprintBean> t) {
        EasySharePreference.getEditorInstance(SixfootApp.getInstance2())
                .putLong("collectedFootprintTimestamp", t.getData().getTimestamp())
                .apply();
    }

    /**
     * Replaces the whole local table with the fetched list in one transaction. Every existing row
     * is deleted, whatever its creator, then one row per distinct id is created with the current
     * user's id.
     */
    private void saveCollectedFootprintList(ResponseDataT<CollectedFootprintBean> t) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        long userId = UserInfoInstance.instance.getUserInfo().user_id;
        // 删除旧数据
        realm.where(RMCollectedFootprintTable.class)
                .findAll()
                .deleteAllFromRealm();
        // 保存数据库
        for (final ResponseFootprintDetail detail : t.getData().getFootprint()) {
            RMCollectedFootprintTable rmCollectedFpt = realm.where(RMCollectedFootprintTable.class)
                    .equalTo("id", detail.id)
                    .findFirst();
            // Only duplicate ids within the same list can reach this, since the table was just
            // emptied. The first occurrence wins, e.g. ids 5, 9, 5 store rows 5 and 9.
            if (rmCollectedFpt != null) {
                continue;
            }
            // 更新数据
            detail.setCollected(true);
            // The id is passed to createObject as the primary key value. The JSON is written after
            // setCollected(true), so the stored copy reads as collected.
            rmCollectedFpt = realm.createObject(RMCollectedFootprintTable.class, detail.id);
            rmCollectedFpt.setLatitude(detail.latitude);
            rmCollectedFpt.setLongitude(detail.longitude);
            rmCollectedFpt.setJsonInfo(GsonSingleton.getGson().toJson(detail));
            rmCollectedFpt.setCreatorId(userId);
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Adds one row unless the id is already stored. detail is marked collected before the check,
     * so the caller's object is marked even when nothing is written.
     */
    private void saveCollectedFootprint(ResponseFootprintDetail detail) {
        Realm realm = SixfootRealm.getInstance().getRealm();
        // 更新数据
        detail.setCollected(true);
        RMCollectedFootprintTable rmCollectedFpt = realm.where(RMCollectedFootprintTable.class)
                .equalTo("id", detail.id)
                .findFirst();
        if (rmCollectedFpt != null) {// 已收藏，无需重复保存
            realm.close();
            return;
        }
        // Runs only after the existence check, so the early return never opens a transaction.
        if (!realm.isInTransaction()) {
            realm.beginTransaction();
        }
        long userId = UserInfoInstance.instance.getUserInfo().user_id;
        rmCollectedFpt = realm.createObject(RMCollectedFootprintTable.class, detail.id);
        rmCollectedFpt.setLatitude(detail.latitude);
        rmCollectedFpt.setLongitude(detail.longitude);
        rmCollectedFpt.setJsonInfo(GsonSingleton.getGson().toJson(detail));
        rmCollectedFpt.setCreatorId(userId);
        realm.commitTransaction();
        realm.close();
    }
}
