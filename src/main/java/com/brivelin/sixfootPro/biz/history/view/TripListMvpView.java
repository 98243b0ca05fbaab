/*
 * Declares the callbacks a track-list screen receives: Realm results for local tracks, server
 * track lists to show or append, and states for empty, failed or finished loads and for empty
 * search halves.
 */
package com.brivelin.sixfootPro.biz.history.view;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.models.RMTrackTable;

import io.realm.RealmResults;

import java.util.List;

public interface TripListMvpView extends IBaseView {

    void showNoLocalResults();
    void showLocalTracks(RealmResults<RMTrackTable> tripList, boolean collapse);
    void showTracks(List<ResponseTrackDetail> tracks, boolean clear);
    void showNoRemoteResults();
    void appendTracks(List<ResponseTrackDetail> tracks, boolean isSearch);
    void showLoadError();
    void clearTracks();
    void finishRefresh();
}
