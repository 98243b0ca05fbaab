/*
 * Pages the collected POI list into PlacePoiCollectListFragment. The first non-empty reply builds
 * a PlacePoiCollectedAdapter, sets the fragment as item click listener and binds it. Later replies
 * clear the list on the first page and then append. onFinish stops refreshing and shows the empty
 * view when no items are held.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.adapters.PlacePoiCollectedAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollected;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.ArrayList;

class PlacePoiCollectedObserver extends SixfootObservable<ResponsePlacePoiCollected> {
    final PlacePoiCollectListFragment fragment;

    PlacePoiCollectedObserver(PlacePoiCollectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.setRefreshing(false);
        fragment.showEmptyView(fragment.adapter == null || fragment.adapter.getItems().isEmpty());

    }

    @Override
    public void onSuccess(ResponsePlacePoiCollected data) {
        // An empty list returns before the adapter or the more-data flag is touched.
        if (CollectionUtils.isEmpty(data.data))
            return;

        if (fragment.adapter == null) {
            fragment.adapter = new PlacePoiCollectedAdapter(fragment.getContext(), new ArrayList<>(data.data));
            fragment.adapter.setOnItemClickListener(fragment);
            fragment.setAdapter(fragment.adapter);
        } else {
            if (fragment.isFirstPage()) {
                fragment.adapter.clear();
            }

            fragment.adapter.addAllItems(data.data);
        }
        // Paging stays on for 25 or more items: 25 gives true, 24 gives false.
        fragment.setHasMoreData(data.data.size() >= 25);
    }
}
