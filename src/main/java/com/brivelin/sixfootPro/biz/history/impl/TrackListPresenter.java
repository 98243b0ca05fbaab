/*
 * Fills a track-list view from four server queries and three Realm queries. The server calls (own,
 * collected, nearby and filtered tracks) run on the io scheduler and are delivered on the Android
 * main thread. Each ResponseTrackMine page becomes a show, append or empty call on the view, and
 * hideLoading runs when the stream ends. Own tracks first pass through mergeRemoteTracks, which
 * writes server fields into local tracks already linked by webTrackId and removes those tracks
 * from the page. The local, recent and search loads query Realm synchronously on the calling
 * thread. The Realm and the view both come from the constructor, and loadData clears the view so
 * that callbacks checking it stop early.
 */
package com.brivelin.sixfootPro.biz.history.impl;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.biz.history.presenter.TrackListMvpPresenter;
import com.brivelin.sixfootPro.biz.history.view.TripListMvpView;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.RecordHelper;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class TrackListPresenter implements TrackListMvpPresenter {
    /**
     * Realm used for every local query and for the merge writes; mergeRemoteTracks returns the
     * page untouched when it is null or closed.
     */
    private Realm realm;
    /**
     * Target of every result; loadData sets it to null, after which the callbacks that check it
     * return without touching the screen.
     */
    private TripListMvpView view;

    public TrackListPresenter(TripListMvpView view, Realm realm) {
        this.realm = realm;
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadMyTracks(int page, int pageSize) {
        // Paired with hideLoading, which runs in onComplete or onError depending on how the stream
        // ends.
        view.showLoading();

        SixfootFactory.getService(IServiceTrack.class)
                .getTrackMine(page,pageSize)
                .subscribeOn(Schedulers.io()) // 网络请求在子线程
                .observeOn(AndroidSchedulers.mainThread()) // 看返回值在什么线程中处理，一般是主线程
                .map(responseTrackMine -> {
                    // Because map comes after observeOn, the merge and its Realm transaction run
                    // on the Android main thread; an exception thrown by the merge ends the stream
                    // through onError instead of onNext.
                    return mergeRemoteTracks(responseTrackMine);
                })
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The cast holds because the map step above always emits the
                        // ResponseTrackMine it was given.
                        handleTracks((ResponseTrackMine)o);
                    }

                    private void handleTracks(ResponseTrackMine response)
                    {
                        if(view == null)
                            return;

                        // A failed response leaves the view as it is; only the loading indicator
                        // is cleared, later, by onComplete.
                        if (!response.success) {
                            return;
                        }
                        // Page 1 replaces the list and later pages append to it. The flag is true
                        // once the pages seen cover count: page 3 with num_page 10 and count 25
                        // gives 30 >= 25, so no further page is expected.
                        if(response.page == 1){
                            // The check uses the server total in count, not the size of data,
                            // which the merge may have shortened.
                            if(response.count == 0){
                                view.showEmpty();
                            }else{
                                view.clearTracks();
                                view.showTracks(response.data, response.page * response.num_page >= response.count);
                            }
                        }else{
                            view.appendTracks(response.data, response.page * response.num_page >= response.count);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // RxJava calls either onError or onComplete, never both, so hideLoading is
                        // also called on this path, before showLoadError, whose retry footer
                        // hideLoading would otherwise hide again.
                        t.printStackTrace();

                        if(view == null)
                            return;

                        view.hideLoading();
                        view.showLoadError();
                    }

                    @Override
                    public void onComplete() {
                        if(view == null)
                            return;

                        view.hideLoading();
                    }
                });

    }

    // Updates local tracks that match a remote track and keeps only the remote tracks without a local copy
    private ResponseTrackMine mergeRemoteTracks(ResponseTrackMine response) throws Exception
    {
        // Without an open Realm the page passes through unchanged and no local track is updated.
        if(realm == null || realm.isClosed()){
            return response;
        }

        // Only local tracks with webTrackId above 0 are linked to a server track, so a track that
        // exists only on the device can never match.
        RealmResults<RMTrackTable> localTracks = realm.where(RMTrackTable.class)
                .greaterThan("webTrackId", 0)
                .findAll();
        if(localTracks.isEmpty()){
            return response;
        }

        // Null or empty data skips the transaction and returns the response as it is.
        if (!CollectionUtils.isEmpty(response.data)) {
            List<ResponseTrackDetail> unchangedTracks = new ArrayList<>(response.data.size());

            // Setters on managed RMTrackTable objects need an open write transaction; all updates
            // for this page are committed together after the loop.
            realm.beginTransaction();

            for(ResponseTrackDetail trackDetail : response.data){
                boolean changed = false;
                // Every local track with a matching webTrackId is updated. Example: server ids 5
                // and 7 with one local track linked to 5 update that track and leave only 7 in the
                // page.
                for(RMTrackTable trackTable : localTracks){
                    if(trackTable.getWebTrackId() == trackDetail.id){
                        trackTable.setName(trackDetail.name);
                        trackTable.setDescription(trackDetail.story);
                        trackTable.setSportDifficult(trackDetail.difficulty);
                        trackTable.setSportType(trackDetail.activity);
                        trackTable.setCoverImage(trackDetail.sketch_url);
                        changed = true;
                    }
                }
                if(!changed){
                    unchangedTracks.add(trackDetail);
                }
            }

            realm.commitTransaction();

            // response.data is replaced on the same object, so the caller receives the shortened
            // list while count is left as the server sent it.
            response.data = unchangedTracks;
        }
        return response;
    }

    /**
     * Opens the Realm from SixfootRealm, runs an empty write transaction and closes that instance;
     * nothing is read or written.
     */
    private void flushRealm(ResponseTrackMine o) {
        Realm flushRealm = SixfootRealm.getInstance().getRealm();
        flushRealm.beginTransaction();
        flushRealm.commitTransaction();
        flushRealm.close();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadCollectedTracks(String userId, int page, int pageSize) {
        view.showLoading();

        SixfootFactory.getService(IServiceTrack.class)
                .collected(userId, page, pageSize)
                .subscribeOn(Schedulers.io()) // 网络请求在子线程
                .observeOn(AndroidSchedulers.mainThread()) // 看返回值在什么线程中处理，一般是主线程
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object responseTrackMine) {
                        handleTracks((ResponseTrackMine) responseTrackMine);
                    }

                    private void handleTracks(ResponseTrackMine response) {
                        // Unlike loadMyTracks, emptiness is judged by the page's own data rather
                        // than count, and a null data field leaves the view unchanged.
                        if (view == null || response == null || response.data == null) {
                            return;
                        }
                        if (response.page == 1) {
                            if (CollectionUtils.isEmpty(response.data)) {
                                view.showEmpty();
                            } else {
                                view.clearTracks();
                                view.showTracks(response.data, response.page * response.num_page >= response.count);
                            }
                        } else {
                            view.appendTracks(response.data, response.page * response.num_page >= response.count);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(view == null)
                            return;

                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadLocalTracks() {
        // Lists only tracks created by the logged-in user, newest startTime first; the query runs
        // even when the view is already null.
        long recordingTrackId = RecordHelper.getRecordingTrackId();
        RealmResults<RMTrackTable> tracks = realm.where(RMTrackTable.class)
                .notEqualTo("trackId",recordingTrackId)// 剔除正在记录的轨迹
                .equalTo("creatorId", UserInfoInstance.instance.getUserInfo().user_id)
                .findAll().sort("startTime", Sort.DESCENDING);

        if(view == null)
            return;

        // collapse is false here, whereas searchTracks passes true for its local results.
        view.showLocalTracks(tracks, false);
    }

    @Override
    public void loadRecentTracks() {
        // Stored remote tracks, most recently visited first.
        RealmResults<RMRemoteTrackTable> realmResults = realm.where(RMRemoteTrackTable.class)
                .findAll()
                .sort("lastVisitTime", Sort.DESCENDING);
        if (!CollectionUtils.isEmpty(realmResults)) {
            int size = realmResults.size();
            // At most 20 are shown: 35 stored rows give the 20 most recently visited, while 8 rows
            // give all 8.
            if (realmResults.size() > 20) {
                size = 20;
            } else {
                size = realmResults.size();
            }

            List<ResponseTrackDetail> recentTracks = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                recentTracks.add(realmResults.get(i).getInfo());
            }

            view.showTracks(recentTracks, true);
        } else {
            view.showEmpty();
        }

        // hideLoading and finishRefresh run on both branches, since no network call is involved.
        view.hideLoading();
        view.finishRefresh();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void searchTracks(String key) {
        // The search has a local half and a remote half, each driven by RMReferenceTrackTable
        // rows: rows with trackId above 0 point at local tracks, and rows with webTrackId above 0
        // point at stored remote tracks.
        RealmResults<RMReferenceTrackTable> trackTableRealmResults = realm.where(RMReferenceTrackTable.class)
                .greaterThan("trackId", 0)
                .findAll();
        if (!CollectionUtils.isEmpty(trackTableRealmResults)) {
            // Boxed Long arrays feed Realm's in() filter on the id field.
            Long[] trackIds = new Long[trackTableRealmResults.size()];
            for (int i = 0; i < trackTableRealmResults.size(); i++) {
                trackIds[i] = trackTableRealmResults.get(i).getTrackId();
            }
            RealmResults<RMTrackTable> tracks;
            // An empty key lists every referenced local track; otherwise Realm's like matches the
            // whole name against key, treating ? and * in key as wildcards.
            if(key.isEmpty()){
                tracks = realm.where(RMTrackTable.class).in("trackId", trackIds).findAll();
            }else{
                tracks = realm.where(RMTrackTable.class).in("trackId", trackIds).like("name",key).findAll();
            }
            view.showLocalTracks(tracks, true);
            view.clearTracks();
        } else {
            view.showNoLocalResults();
        }

        RealmResults<RMReferenceTrackTable> remoteTrackTableRealmResults = realm.where(RMReferenceTrackTable.class)
                .greaterThan("webTrackId", 0)
                .findAll();
        if (!CollectionUtils.isEmpty(remoteTrackTableRealmResults)) {
            Long[] webTrackIds = new Long[remoteTrackTableRealmResults.size()];
            for (int i = 0; i < remoteTrackTableRealmResults.size(); i++) {
                webTrackIds[i] = remoteTrackTableRealmResults.get(i).getWebTrackId();
            }
            RealmResults<RMRemoteTrackTable> remoteTracks = realm.where(RMRemoteTrackTable.class)
                    .in("webTrackId", webTrackIds)
                    .findAll();

            List<ResponseTrackDetail> searched = new ArrayList<>(remoteTracks.size());

            if (!CollectionUtils.isEmpty(remoteTracks)) {
                for (RMRemoteTrackTable remoteTrack : remoteTracks) {
                    ResponseTrackDetail info = remoteTrack.getInfo();

                    if(info == null)
                        continue;

                    // An empty key keeps every referenced remote track that has info.
                    if(key.isEmpty()){
                        searched.add(info);
                        continue;
                    }

                    // Matching works both ways: key "lake" finds the name "Blue lake", and key
                    // "Blue lake loop" also finds "Blue lake".
                    if (info.name != null && (info.name.contains(key) || key.contains(info.name))) {
                        searched.add(info);
                    }
                }

                // This branch runs only when the remote query returned rows; if none of the
                // referenced webTrackIds is stored, neither result call is made.
                if (searched.isEmpty()) {
                    view.showNoRemoteResults();
                } else {
                    view.clearTracks();
                    view.showTracks(searched, true);
                }
            }
        } else {
            view.showNoRemoteResults();
        }

        // The empty state is added only when neither kind of reference row exists, after both
        // no-result calls have been made.
        if (CollectionUtils.isEmpty(trackTableRealmResults) && CollectionUtils.isEmpty(remoteTrackTableRealmResults)) {
            view.showEmpty();
        }

        view.hideLoading();
        view.finishRefresh();
    }

    @Override
    public void loadNearbyTracks(double latitude, double longitude, int page, int pageSize) {
        // Paired with hideLoading in onFinish.
        view.showLoading();

        SixfootFactory.getService(IServiceTrack.class)
                .getNearyTrip(latitude, longitude,page, pageSize)
                .subscribeOn(Schedulers.io()) // 网络请求在子线程
                .observeOn(AndroidSchedulers.mainThread()) // 看返回值在什么线程中处理，一般是主线程
                .subscribe(new SixfootObservable() {

                    @Override
                    public void onSuccess(Object responseTrackMine) {
                        handleTracks((ResponseTrackMine) responseTrackMine);
                    }

                    private void handleTracks(ResponseTrackMine response) {
                        if (view == null)
                            return;

                        if (response == null || response.data == null) {
                            return;
                        }

                        // Here page 0 counts as the first page, while loadMyTracks and
                        // loadCollectedTracks test response.page == 1. The second argument is true
                        // when a page comes back with no rows.
                        if (page == 0) {
                            view.showTracks(response.data, response.data.size() == 0);
                        } else {
                            view.appendTracks(response.data, response.data.size() == 0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(view == null)
                            return;

                        view.hideLoading();
                    }
                });
    }

    @Override
    public void searchTracksByFilter(String key, long authorId, String city, String location, double latitude, double longitude, int range, String tagString, int page) {
        view.showLoading();

        SixfootFactory.getService(IServiceTrack.class)
                .search(key, authorId, city, location, latitude, longitude, range, tagString, page)
                .subscribeOn(Schedulers.io()) // 网络请求在子线程
                .observeOn(AndroidSchedulers.mainThread()) // 看返回值在什么线程中处理，一般是主线程
                .subscribe(new SixfootObservable() {

                    @Override
                    public void onSuccess(Object o) {
                        handleTracks((ResponseTrackMine) o);
                    }

                    private void handleTracks(ResponseTrackMine response) {
                        if (view == null)
                            return;

                        if (response == null || response.data == null) {
                            return;
                        }

                        // Replace or append is chosen by authorId rather than by page: authorId 0
                        // shows the page fresh, and any other id appends it to the list.
                        if (authorId == 0) {
                            view.showTracks(response.data, response.data.size() == 0);
                        } else {
                            view.appendTracks(response.data, response.data.size() == 0);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if(view == null)
                            return;

                        view.hideLoading();
                    }
                });
    }

    @Override
    public void loadData() {
        // Only drops the view reference; afterwards the network callbacks and loadLocalTracks
        // return early instead of updating the screen.
        view = null;
    }
}
