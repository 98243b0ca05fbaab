/*
 * Holds the data of the trip being viewed as LiveData fields, shared through one static instance
 * that create() builds and registers and getInstance() returns. Other screens read trackId,
 * isWebTrack and localTrack from it, as the comment dialog does. isCurrentUserCreator answers from
 * whichever track source has been loaded, and clear() empties most of the fields between uses.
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

public class TripDataHolder {
    public long trackId;

    public boolean isWebTrack;

    public MutableLiveData<ResponseTrackDetail> trackDetail = new MutableLiveData<>();

    public MutableLiveData<RMTrackTable> localTrack = new MutableLiveData<>();

    public MutableLiveData<RealmResults<RMGpsPointTable>> gpsPoints = new MutableLiveData<>();

    public MutableLiveData<ResponseWayPoints> wayPoints = new MutableLiveData<>();

    public MutableLiveData<RealmResults<RMFootprintTable>> footprints = new MutableLiveData<>();

    public MutableLiveData<List<ResponseFootprintDetail>> footprintDetails = new MutableLiveData<>();

    public MutableLiveData<Boolean> collectState = new MutableLiveData<>();

    /**
     * Stays null until create() or setInstance() runs, so getInstance() returns null before then.
     */
    private static TripDataHolder instance;

    public static TripDataHolder getInstance() {
        return instance;
    }

    public static void setInstance(TripDataHolder instance) {
        TripDataHolder.instance = instance;
    }

    public static TripDataHolder create() {
        TripDataHolder instance = new TripDataHolder();
        setInstance(instance);
        return instance;
    }

    private TripDataHolder(){

    }

    /**
     * The local track takes precedence: when localTrack holds a value, its isMine() decides even
     * if trackDetail is also set. Otherwise creator_id is compared with the logged-in user's
     * user_id. With neither loaded the answer is false.
     */
    public boolean isCurrentUserCreator(){
        if(localTrack.getValue() != null){
            return localTrack.getValue().isMine();
        }
        if(trackDetail.getValue() != null){
            return trackDetail.getValue().creator_id == UserInfoInstance.instance.getUserInfo().user_id;
        }
        return false;
    }

    /**
     * setValue must run on the main thread. trackId, isWebTrack, gpsPoints and collectState keep
     * their values.
     */
    public void clear(){
        trackDetail.setValue(null);
        localTrack.setValue(null);
        wayPoints.setValue(null);
        footprints.setValue(null);
        footprintDetails.setValue(null);
    }

}
