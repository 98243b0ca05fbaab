/*
 * Handler that fills RecommendNewFragment's lists from messages. A what of 0 sets the
 * moreRouteAdapter items, and a what of 3 sets the travelAdapter items, each from msg.obj cast to
 * a List. Both then scroll the scroll view to y 0x14, and other codes do nothing.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class RecommendMessageHandler extends Handler {
    final RecommendNewFragment fragment;

    RecommendMessageHandler(RecommendNewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.moreRouteAdapter.setItems((List) msg.obj);
                fragment.scrollView.smoothScrollTo(0, 0x14);
                break;
            case 3:
                fragment.travelAdapter.setItems((List) msg.obj);
                fragment.scrollView.smoothScrollTo(0, 0x14);
                break;
        }
    }
}
