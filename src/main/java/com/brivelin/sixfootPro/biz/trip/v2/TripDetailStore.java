/*
 * Holds the data a trip detail screen shares among its parts: the trip id, a loaded flag, and
 * LiveData holders for server responses and Realm offline records. One static instance is kept and
 * each create call replaces it, so getInstance yields null until create or setInstance runs.
 * isCreator prefers the offline track record over the server detail, and clearData empties the
 * holders while keeping tripId, hasLoaded and collected.
 */
package com.brivelin.sixfootPro.biz.trip.v2;

import androidx.lifecycle.MutableLiveData;

import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.response.ResponseWayPoints;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.models.RMFootprintTable;
import com.brivelin.sixfootPro.models.RMGpsPointTable;
import com.brivelin.sixfootPro.models.RMTrackTable;

import io.realm.RealmResults;

import java.util.List;

/**
 * 这里存放路径详情中使用到的实体类数据
 */
public class TripDetailStore {
    /**
     * 单例模式
     */
    private static TripDetailStore instance;

    public static TripDetailStore getInstance() {
        return instance;
    }

    public static void setInstance(TripDetailStore instance) {
        TripDetailStore.instance = instance;
    }

    /**
     * Builds a new store and makes it the shared instance; code still holding an earlier store
     * keeps observing that store's LiveData, not the new one.
     */
    public static TripDetailStore create() {
        TripDetailStore store = new TripDetailStore();
        setInstance(store);
        return store;
    }

    /**
     * 路径id
     */
    public long tripId;

    /**
     * 是否加载
     */
    public boolean hasLoaded;

    /**
     * 路径详情
     */
    public MutableLiveData<ResponseTrackDetail> trackDetail = new MutableLiveData<>();

    /**
     * 路径离线存储数据
     */
    public MutableLiveData<RMTrackTable> trackTable = new MutableLiveData<>();

    /**
     * gps离线存储数据
     */
    public MutableLiveData<RealmResults<RMGpsPointTable>> gpsPoints = new MutableLiveData<>();

    /**
     * 路径兴趣点数据
     */
    public MutableLiveData<ResponseWayPoints> wayPoints = new MutableLiveData<>();

    /**
     * 足迹离线存储数据
     */
    public MutableLiveData<RealmResults<RMFootprintTable>> footprintTable = new MutableLiveData<>();

    /**
     * 足迹服务端数据
     */
    public MutableLiveData<List<ResponseFootprintDetail>> footprintDetails = new MutableLiveData<>();

    /**
     * 用户是否已收藏该数据
     */
    public MutableLiveData<Boolean> collected = new MutableLiveData<>();

    private TripDetailStore() {}

    /**
     * Ownership comes from the offline record's isMine when present; otherwise the server
     * creator_id is compared with the logged-in user's id, and with neither value the answer is
     * false.
     */
    public boolean isCreator() {
        if (trackTable.getValue() != null) {
            return trackTable.getValue().isMine();
        } else if (trackDetail.getValue() != null) {
            return trackDetail.getValue().creator_id == UserInfoInstance.instance.getUserInfo().user_id;
        }
        return false;
    }

    public void clearData() {
        // LiveData setValue must run on the main thread, so clearData may only be called there;
        // observers of these five holders each receive null.
        trackDetail.setValue(null);
        trackTable.setValue(null);
        wayPoints.setValue(null);
        footprintTable.setValue(null);
        footprintDetails.setValue(null);
    }
}
