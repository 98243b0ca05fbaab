/*
 * Loads the user's place comments into PlaceMinePlaceCommentsFragment page by page. The first
 * non-empty reply creates and binds a PlaceMineCommentsAdapter. Later replies replace the list on
 * the first page or append to it. The updated time of the last item in each reply is kept in
 * lastTimestamp.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.adapters.PlaceMineCommentsAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlaceUserComments;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;

import java.util.ArrayList;

class PlaceMineCommentsObserver extends SixfootObservable<ResponsePlaceUserComments> {
    final PlaceMinePlaceCommentsFragment fragment;

    PlaceMineCommentsObserver(PlaceMinePlaceCommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.setRefreshing(false);
        fragment.showEmptyView(fragment.adapter == null || fragment.adapter.getItems().isEmpty());
    }

    @Override
    public void onSuccess(ResponsePlaceUserComments data) {
        if (data == null)
            return;
        // An empty or missing list returns early, leaving the adapter, lastTimestamp and the
        // more-data flag as they were.
        if (CollectionUtils.isEmpty(data.getPlaceMineComment()))
            return;

        if (fragment.adapter == null) {
            fragment.adapter = new PlaceMineCommentsAdapter(fragment.getContext(), new ArrayList<>(data.getPlaceMineComment()));
            fragment.setAdapter(fragment.adapter);
        } else {
            if (fragment.isFirstPage()) {
                fragment.adapter.clear();
            }

            fragment.adapter.addAllItems(data.getPlaceMineComment());
        }
        if (data.getPlaceMineComment().size() > 0) {
            // lastTimestamp takes the updated value of the final item in this reply, not the final
            // item of the whole list.
            fragment.lastTimestamp = data.getPlaceMineComment().get(data.getPlaceMineComment().size() - 1).getUpdated();
        }
        // More data is flagged only for more than 25 items: 26 gives true, 25 gives false.
        fragment.setHasMoreData(data.getPlaceMineComment().size() > 25);
    }
}
