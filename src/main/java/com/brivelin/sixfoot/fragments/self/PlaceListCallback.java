/*
 * Handles a place-list response for SelfBeanToPlaceListFragment by filling or extending its
 * adapter page by page. When the request finishes, it always stops the refresh indicator and
 * updates the empty view.
 */
package com.brivelin.sixfoot.fragments.self;

import com.brivelin.sixfoot.adapters.PlaceAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlace;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

import java.util.ArrayList;

class PlaceListCallback extends SixfootObservable {
    final SelfBeanToPlaceListFragment fragment;

    PlaceListCallback(SelfBeanToPlaceListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object response) {
        ResponsePlace res = (ResponsePlace) response;
        onPlacesLoaded(res);
    }

    public void onPlacesLoaded(ResponsePlace res) {
        if (res == null || res.data == null) {
            return;
        }
        // The first response creates the adapter and registers the fragment as the item click
        // listener. Later responses replace the items when on the first page and append them
        // otherwise.
        if (fragment.adapter == null) {
            fragment.adapter = new PlaceAdapter(fragment.getContext(), new ArrayList<>(res.data));
            fragment.setAdapter(fragment.adapter);
            fragment.adapter.setOnItemClickListener(fragment);
        } else {
            if (fragment.isFirstPage())
                fragment.adapter.clear();
            fragment.adapter.addAllItems(res.data);
        }

        // A page of 25 or more items means another page may follow, while 12 items, for example,
        // ends paging.
        fragment.setHasMoreData(res.data.size() >= 25);
    }

    @Override
    public void onFinish() {
        fragment.setRefreshing(false);
        fragment.showEmptyView(fragment.adapter == null || fragment.adapter.getItems().isEmpty());
    }
}
