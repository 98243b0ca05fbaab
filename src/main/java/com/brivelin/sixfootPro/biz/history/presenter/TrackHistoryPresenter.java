package com.brivelin.sixfootPro.biz.history.presenter;

import com.brivelin.sixfootPro.biz.lifecycle.Releasable;

/**
 * detachView() comes from Releasable. Once the implementation is detached, later results no longer
 * reach the view.
 */
public interface TrackHistoryPresenter extends Releasable {
     void loadRecording();

    void loadRecent();

    void loadNearby(double latitude, double longitude, int loadMode, int loadCount);

    void loadReferenced();

    /**
     * targetPage 1 replaces the shown list, and higher pages append.
     */
    void loadMine(int targetPage, int limit);

    void loadCollected(int targetPage, int limit);

    void search(String keyword, long countryId, String order, String countries, double lat, double lon, int distance, String tags, int pagesize);
}
