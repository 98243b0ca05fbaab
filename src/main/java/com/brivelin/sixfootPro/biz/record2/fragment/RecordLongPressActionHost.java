/*
 * Callback contract for three actions on a location chosen by long press: navigating there,
 * searching nearby, and sharing it.
 */
package com.brivelin.sixfootPro.biz.record2.fragment;

public interface RecordLongPressActionHost {
    void navigateToLongPressLocation();

    void openLongPressNearbySearch();

    void shareLongPressLocation();
}
