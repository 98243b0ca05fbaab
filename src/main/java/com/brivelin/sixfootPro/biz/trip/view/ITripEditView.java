/*
 * Callbacks for a trip editing screen: a saving indicator, content or error display, and a
 * cover-updated notice.
 */
package com.brivelin.sixfootPro.biz.trip.view;

import com.brivelin.sixfoot.lib.base.IBaseView;

public interface ITripEditView  extends IBaseView{

    void showSaving();

    void hideSaving();

    void showContent();

    void onCoverUpdated();

    void showError();



}
