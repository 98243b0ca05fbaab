/*
 * Relays the list's two pull gestures to the fragment. Pulling down restarts the nearby search
 * from page 0 and shows progress, and pulling up asks the near manager for page 1.
 */
package com.brivelin.sixfoot.newepoch.ui.find;

import android.widget.ListView;

import com.brivelin.sixfoot.newepoch.ui.widgets.PullToRefreshBase;
import com.brivelin.sixfoot.utils.LogAbout;

/**
 * 下拉刷新，和上拉加载更多
 */
class AroundOfFindFragment$1 implements PullToRefreshBase.OnRefreshListener<ListView> {
    final AroundOfFindFragment fragment;

    AroundOfFindFragment$1(AroundOfFindFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // refreshTracks starts a search only while no refresh is running, so extra pull-downs
        // during a search are dropped.
        fragment.refreshTracks();
        fragment.showProgress();
        LogAbout.logInfo("AroundOfFindFragment", "onPullDownToRefresh");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always asks for page index 1, and neither checks nor sets the fragment's refreshing
        // flag.
        fragment.nearManager.startNearSearch(1, fragment.locationFinder);
        LogAbout.logInfo("AroundOfFindFragment", "onPullUpToRefresh");
    }
}
