/*
 * View callbacks for a trip detail screen: save start, success and finish, and map shown or
 * hidden.
 */
package com.brivelin.sixfootPro.biz.trip.ui;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface TripDetailView extends IBaseView {

    void onSaveStart();

    void onSaveSuccess();

    void onSaveFinish();

    void onMapShown();

    void onMapHidden();
}
