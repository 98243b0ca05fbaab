/*
 * Declares the track-list operations a screen can trigger: paged server loads of own, collected,
 * nearby and filtered tracks, plus recently visited tracks and keyword searches over stored
 * tracks.
 */
package com.brivelin.sixfootPro.biz.history.presenter;

import com.brivelin.sixfootPro.biz.mvp.PresenterBase;

public interface TrackListMvpPresenter extends PresenterBase{
    void loadLocalTracks();
    void loadNearbyTracks(double latitude, double longitude,int page, int pageSize);
    void loadMyTracks(int page, int pageSize);
    void searchTracks(String key);
    void loadCollectedTracks(String userId, int page, int pageSize);
    void searchTracksByFilter(String key, long authorId, String city, String location, double latitude, double longitude, int range, String tagString, int page);
    void loadRecentTracks();
}
