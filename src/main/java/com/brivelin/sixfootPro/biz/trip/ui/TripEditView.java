/*
 * View callbacks that TripDetailPresenter2's observers call for sync success, sync error and cover
 * updates.
 */
package com.brivelin.sixfootPro.biz.trip.ui;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface TripEditView extends IBaseView {

    void onSyncSuccess();

    void onCoverUpdated();

    void onSyncError();
}
