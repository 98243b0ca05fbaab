/*
 * Pages selected routes into DiscoveryHotFragment. The first reply with routes creates a
 * SelectedTrackAdapter, registers the fragment for item and banner clicks, sets the banner and
 * binds the adapter. Later replies clear and notify on the first page, then replace the banner and
 * append the routes. onFinish calls onDataLoaded.
 */
package com.brivelin.sixfoot.fragments;

import com.brivelin.sixfoot.adapters.SelectedTrackAdapter;
import com.brivelin.sixfoot.http.response.ResponseSelected;
import com.brivelin.sixfoot.lib.net.SixfootObservable;

import java.util.ArrayList;

class SelectedRouteObserver extends SixfootObservable<ResponseSelected> {
    final DiscoveryHotFragment fragment;

    SelectedRouteObserver(DiscoveryHotFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.onDataLoaded();
    }

    @Override
    public void onSuccess(ResponseSelected data) {
        // A missing or empty route list ends loading, empties the list on the first page and
        // returns early.
        if (data == null || data.data == null ||data.data.route==null || data.data.route.isEmpty()) {
            fragment.setHasMoreData(false);
            if (fragment.adapter != null && fragment.isFirstPage()) {
                fragment.adapter.clear();
                // Clearing is followed by notifyDataSetChanged so the emptied list is redrawn at
                // once.
                fragment.adapter.notifyDataSetChanged();
            }
            return;
        }

        if(fragment.getAdapter()==null){
            fragment.adapter = new SelectedTrackAdapter(fragment.getActivity(), new ArrayList<>(data.data.route));
            fragment.adapter.setOnItemClickListener(fragment);
            fragment.adapter.setBannerClickListener(fragment);
            fragment.adapter.setBanner(data.data.banner);
            fragment.setAdapter(fragment.adapter);
        }else {
            if (fragment.isFirstPage()) {
                fragment.adapter.clear();
                fragment.adapter.notifyDataSetChanged();
            }
            // The banner is replaced on every page, not only the first.
            fragment.adapter.setBanner(data.data.banner);
            fragment.adapter.addAllItems(data.data.route);
        }
        // At least 25 routes keeps paging on: 25 gives true, 24 gives false.
        fragment.setHasMoreData(data.data.route.size()>=25);
    }
}
