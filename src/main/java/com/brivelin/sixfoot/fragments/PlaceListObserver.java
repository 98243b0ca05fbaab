/*
 * Fills PlaceListFragment's list from a page of places. The first reply creates a PlaceAdapter
 * with the fragment as item click listener and binds it. Later replies clear the adapter on the
 * first page and then append. onFinish stops refreshing and shows the empty view when there is no
 * adapter or no items.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.adapters.PlaceAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlace;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

import java.util.ArrayList;

class PlaceListObserver extends SixfootObservable<ResponsePlace> {
    final PlaceListFragment fragment;

    PlaceListObserver(PlaceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.setRefreshing(false);
        fragment.showEmptyView(fragment.adapter == null || fragment.adapter.getItems().isEmpty());
    }

    @Override
    public void onSuccess(ResponsePlace data) {
        // Replies that arrive after the fragment has lost its context are dropped.
        if(fragment.isDetached()||fragment.getContext()==null)
            return;
        if (data == null || data.data == null)
            return;

        if (fragment.adapter==null){
            fragment.adapter = new PlaceAdapter(fragment.getContext(), new ArrayList<>(data.data));
            fragment.refreshAdapter();
            fragment.setAdapter(fragment.adapter);
            fragment.adapter.setOnItemClickListener(fragment);
        }else {
            if (fragment.isFirstPage()) {
                fragment.adapter.clear();
            }

            fragment.adapter.addAllItems(data.data);
        }
        // A full page of at least 25 places keeps paging on: 25 gives true, 24 gives false.
        fragment.setHasMoreData(data.data.size() >= 25);
    }
}
