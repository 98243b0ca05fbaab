/*
 * Screen contract driven by the presenter and its observers: remote tracks arrive as
 * ResponseTrackDetail lists, local ones as Realm results, alongside loading, empty, error and
 * refresh states.
 */
package com.brivelin.sixfootPro.biz.history.view;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.lib.base.IBaseView;
import com.brivelin.sixfootPro.models.RMTrackTable;

import io.realm.RealmResults;

import java.util.List;

public interface TrackHistoryView extends IBaseView {

    void showTracks(List<ResponseTrackDetail> data, boolean hasMore);

    void showNoLocalTracks();
    void showLocalTracks(RealmResults<RMTrackTable> localTracks, boolean clear);

    void showNoRemoteTracks();

    void appendTracks(List<ResponseTrackDetail> data, boolean b);

    void showLoadError();

    void showContent();

    void finishRefresh();
}
