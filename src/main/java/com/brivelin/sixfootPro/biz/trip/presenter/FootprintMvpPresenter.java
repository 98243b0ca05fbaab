/*
 * Presenter contract for picking a footprint by index and saving its text against a track id.
 */
package com.brivelin.sixfootPro.biz.trip.presenter;

import com.brivelin.sixfootPro.biz.mvp.PresenterBase;

public interface FootprintMvpPresenter extends PresenterBase{

  void selectFootprint(int index);

  void saveFootprint(long trackId, String content);

}
