/*
 * Fetches track lists for the history screen and pushes them into a TrackHistoryView. Server lists
 * (own, collected, nearby, search) are requested on an io thread and delivered on the main thread
 * to one of four observer classes, which read this presenter's view field. Own tracks first pass
 * through syncWithLocal, which updates matching local Realm rows and removes them from the list.
 * Recording, recent and referenced lists are read synchronously from the injected Realm, and
 * detachView clears view so observers drop later results.
 */
package com.brivelin.sixfootPro.biz.history.impl;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackMine;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMReferenceTrackTable;
import com.brivelin.sixfootPro.models.RMRemoteTrackTable;
import com.brivelin.sixfootPro.models.RMTrackTable;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.RecordHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import com.brivelin.sixfootPro.biz.history.presenter.TrackHistoryPresenter;
import com.brivelin.sixfootPro.biz.history.view.TrackHistoryView;

import java.util.ArrayList;
import java.util.List;

public class TrackHistoryPresenterImpl implements TrackHistoryPresenter {

    /**
     * Used synchronously by the local loaders and by syncWithLocal, but only syncWithLocal checks
     * for null or closed.
     */
    private Realm realm;

    /**
     * Package-visible so the observers can read it. detachView() sets it to null, and every observer
     * callback returns early when it is null.
     */
    TrackHistoryView view;

    public TrackHistoryPresenterImpl(TrackHistoryView view, Realm realm) {
        this.realm = realm;
        this.view = view;
    }

    @Override
    public void loadMine(int page,int limit) {
        // This reaches view without a null check, so it must be called while a view is attached;
        // the same holds for the other loaders.
        view.showLoading();

        // map sits after observeOn, so syncWithLocal touches the Realm on the main thread instead
        // of an io thread, since a Realm instance is only usable on the thread that opened it.
        SixfootFactory.getService(IServiceTrack.class)
                .getTrackMine(page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::syncWithLocal)
                .subscribe(new MineObserver(this));
    }

    /**
     * 根据我的所有远程轨迹
     * 去与本地轨迹比对,找出那些本地已存在的轨迹
     * 同时更新 本地轨迹的数据 和远程的一致
     *
     * 最后返回不是本地轨迹的远程轨迹集合
     */
    private ResponseTrackMine syncWithLocal(ResponseTrackMine data) throws Exception {
        // If the Realm is unusable, the response passes through unfiltered.
        if (realm == null || realm.isClosed()) return data;
        RealmResults<RMTrackTable> tables = realm.where(RMTrackTable.class)
                .notEqualTo("webTrackId",0)
                .findAll();
        // Example: 200 remote tracks, 3 of which match local webTrackIds, leave data.data holding
        // the other 197.
        if (tables.size() > 0     //并且 本地轨迹数量大于0 那么就进行进一步的判定处理
                && !CollectionUtils.isEmpty(data.data)) {//e.g. 200个 轨迹集合记录
            //拆分,找出那些，本地存在的
            List<ResponseTrackDetail> remoteTracks = new ArrayList<>(data.data.size());
            // Realm writes must happen inside a transaction, and the setters below are writes.
            realm.beginTransaction();
            for (ResponseTrackDetail info : data.data
                    ) {//遍历200个集合记录中的每一个
                boolean isLocal = false;
                for (RMTrackTable mine : tables//遍历本地轨迹
                        ) {
                    // Every local row with this id is updated, so duplicates all receive the
                    // server's values.
                    if (mine.getWebTrackId() == info.id) {//如果本地记录过这个同步到服务器上的轨迹
                        isLocal = true;//那么标记为本地存在
                        mine.setName(info.name);
                        mine.setDescription(info.story);
                        mine.setSportDifficult(info.difficulty);
                        mine.setSportType(info.activity);
                        mine.setCoverImage(info.sketch_url);
                    }
                }
                if (!isLocal) remoteTracks.add(info);//远程存在 且本地不存在的 就收集在这里
            }
            realm.commitTransaction();
            // Only the list is replaced; page, num_page and count stay as the server sent them.
            data.data = remoteTracks;//更改返回 数据给我的轨迹的 轨迹
        }
        return data;
    }

    // Opens and immediately commits an empty transaction on a fresh realm instance
    private void touchRealm(ResponseTrackMine data)  {
        Realm realm = SixfootRealm.getInstance().getRealm();
        realm.beginTransaction();
        realm.commitTransaction();
        realm.close();
    }

    @Override
    public void loadCollected(int page, int limit) {
        view.showLoading();
        SixfootFactory.getService(IServiceTrack.class)
                .collected("", page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CollectedObserver(this));
    }

    @Override
    public void loadRecording() {
        // Lists the current user's local tracks, newest start first, leaving out the one being
        // recorded.
        long trackId = RecordHelper.getRecordingTrackId();
        RealmResults<RMTrackTable> tracks = realm.where(RMTrackTable.class)
                .notEqualTo("trackId", trackId)
                .equalTo("creatorId", UserInfoInstance.instance.getUserInfo().user_id)
                .findAll()
                .sort("startTime",Sort.DESCENDING);
        if (view == null) return;
        // The clear flag is false here, while loadReferenced passes true.
        view.showLocalTracks(tracks,false);
    }

    @Override
    public void loadRecent() {
        RealmResults<RMRemoteTrackTable> remoteTracks = realm.where(RMRemoteTrackTable.class)
                .findAll()
                .sort("lastVisitTime", Sort.DESCENDING);
        if(!CollectionUtils.isEmpty(remoteTracks)){
            // Caps the list at the 20 most recently visited: 35 rows give 20, 7 rows give 7.
            int c = 20;//最多取20条
            if(remoteTracks.size() <= 20){
                c = remoteTracks.size();
            }
            List<ResponseTrackDetail> tracks = new ArrayList<>(c);
            for(int i = 0; i < c;i++){
                ResponseTrackDetail d =  remoteTracks.get(i).getInfo();
                tracks.add(d);
            }
            view.showTracks(tracks,true);
        }else{
            view.showEmpty();
        }
        // Loading and refresh end on both the empty and non-empty paths.
        view.hideLoading();
        view.finishRefresh();
    }

    @Override
    public void loadReferenced() {
        //本地轨迹设置
        RealmResults<RMReferenceTrackTable> localTableResults =
                realm.where(RMReferenceTrackTable.class).notEqualTo("trackId",0).findAll();
        // A reference row counts as local when trackId is nonzero and as remote when webTrackId is
        // nonzero, so one row can feed both lists.
        if(!CollectionUtils.isEmpty(localTableResults)){
            // Realm's in() takes an array of values, so the ids are copied out first.
            Long[] trackIds = new Long[localTableResults.size()];
            for(int i = 0; i < localTableResults.size();i++){
                trackIds[i] = localTableResults.get(i).getTrackId();
            }
            RealmResults<RMTrackTable> localTracks =
                    realm.where(RMTrackTable.class)
                    .in("trackId",trackIds)
                    .findAll();
            view.showLocalTracks(localTracks,true);
            view.showContent();
        }else{
            view.showNoLocalTracks();
        }
        //远程轨迹设置
        RealmResults<RMReferenceTrackTable> remoteTableResults =
                realm.where(RMReferenceTrackTable.class).notEqualTo("webTrackId",0).findAll();
        if(!CollectionUtils.isEmpty(remoteTableResults)){
            Long[] trackIds = new Long[remoteTableResults.size()];
            for(int i = 0; i < remoteTableResults.size();i++){
                trackIds[i] = remoteTableResults.get(i).getWebTrackId();
            }
            RealmResults<RMRemoteTrackTable> remoteTables =
                    realm.where(RMRemoteTrackTable.class)
                    .in("webTrackId",trackIds)
                    .findAll();
            List<ResponseTrackDetail> remoteTracks = new ArrayList<>(remoteTables.size());
            // If ids are referenced but no cached remote row matches, neither showTracks nor
            // showNoRemoteTracks is called.
            if(!CollectionUtils.isEmpty(remoteTables)){
                for(RMRemoteTrackTable table : remoteTables){
                    remoteTracks.add(table.getInfo());
                }
                view.showTracks(remoteTracks,true);
                view.showContent();
            }
        }else{
            view.showNoRemoteTracks();
        }
        //Empty view设置
        if(CollectionUtils.isEmpty(localTableResults)
                && CollectionUtils.isEmpty(remoteTableResults)){
            view.showEmpty();
        }
        view.hideLoading();
        view.finishRefresh();
    }

    @Override
    public void loadNearby(double neLat, double neLon, int loadMode, int loadCount) {
        view.showLoading();
        // loadMode goes to the server and also to NearbyObserver, where 0 means replace.
        SixfootFactory.getService(IServiceTrack.class)
                .getNearyTrip(neLat, neLon, loadMode, loadCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NearbyObserver(this,loadMode));
    }


    @Override
    public void search(String keyword, long id, String sort, String countries, double lat, double lon, int distance, String tags, int pagesize) {
        view.showLoading();
        // The same id is handed to SearchObserver as its loadMode.
        SixfootFactory.getService(IServiceTrack.class)
                .search(keyword,id,sort,countries,lat,lon,distance,tags,pagesize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SearchObserver(this,id));
    }

    @Override
    public void detachView() {
        // Requests in flight are not cancelled; their observers find view null and return early.
        this.view = null;
    }

}
