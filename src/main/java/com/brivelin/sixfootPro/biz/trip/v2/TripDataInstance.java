/*
 * Holds one process-wide set of LiveData for the trip being shown, so that screens and fragments
 * can observe the same track detail, local track row, GPS points, way points, footprints and flags
 * without passing them around. getInstance creates the holder on first use. createInstance or
 * setInstance swap in a new holder, and observers registered on the old holder's LiveData then
 * receive nothing further. isMine answers ownership from whichever track source has been loaded.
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

public class TripDataInstance {

  public MutableLiveData<ResponseTrackDetail> trackDetail = new MutableLiveData<>();

  public MutableLiveData<RMTrackTable> trackTable = new MutableLiveData<>();

  public MutableLiveData<RealmResults<RMGpsPointTable>> gpsPoints = new MutableLiveData<>();

  public MutableLiveData<ResponseWayPoints> wayPoints = new MutableLiveData<>();

  public MutableLiveData<RealmResults<RMFootprintTable>> footprints = new MutableLiveData<>();

  public MutableLiveData<List<ResponseFootprintDetail>> footprintDetails = new MutableLiveData<>();

  public MutableLiveData<Boolean> trackEditable = new MutableLiveData<>();

  /**
   * 用户是否已收藏该数据
   */
  public MutableLiveData<Boolean> collected = new MutableLiveData<>();

  public boolean localTrack;
  public long trackId;

  private static TripDataInstance instance;

  /**
   * Creates the holder lazily on first access; later calls return the same object until
   * createInstance or setInstance replaces it.
   */
  public static TripDataInstance getInstance() {
    if (instance == null) {
      createInstance();
    }
    return instance;
  }

  public static void setInstance(TripDataInstance instance) {
    TripDataInstance.instance = instance;
  }

  public static TripDataInstance createInstance() {
    TripDataInstance tripDataInstance = new TripDataInstance();
    setInstance(tripDataInstance);
    return tripDataInstance;
  }

  private TripDataInstance() {

  }

  /**
   * The local track row wins over the server detail when both are set; with neither loaded the
   * answer is false rather than an exception.
   */
  public boolean isMine() {
    if (trackTable.getValue() != null) {
      return trackTable.getValue().isMine();
    } else if (trackDetail.getValue() != null) {
      return trackDetail.getValue().creator_id == UserInfoInstance.instance.getUserInfo().user_id;
    } else
      return false;
  }


  /**
   * Resets only these five values. trackId, localTrack, gpsPoints, trackEditable and collected keep their
   * contents.
   */
  public void clearData() {
    trackDetail.setValue(null);
    trackTable.setValue(null);
    wayPoints.setValue(null);
    footprints.setValue(null);
    footprintDetails.setValue(null);
  }
}
