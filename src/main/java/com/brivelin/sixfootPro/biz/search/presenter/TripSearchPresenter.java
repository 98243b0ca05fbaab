/*
 * Contract for a presenter that runs a trip search and loads more trips into the result.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

public interface TripSearchPresenter {
    void searchTrips();
    void loadMoreTrips();
}
