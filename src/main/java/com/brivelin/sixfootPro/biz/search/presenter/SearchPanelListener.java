/*
 * Declares two no-argument callbacks, onShow and onHide, that implementers supply; neither returns
 * a value.
 */
package com.brivelin.sixfootPro.biz.search.presenter;

public interface SearchPanelListener {

    void onShow();

    void onHide();
}
