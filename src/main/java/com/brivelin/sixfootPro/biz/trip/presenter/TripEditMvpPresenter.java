/*
 * Presenter contract for trip editing: renaming a track by id and showing the edit view for a
 * fetched track detail.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfootPro.biz.mvp.PresenterBase;

public interface TripEditMvpPresenter extends PresenterBase{

  void saveTrackName(long trackId, String name);

  void showTrackEdit(ResponseTrackDetail responseTrackDetail);

}
