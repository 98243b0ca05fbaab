/*
 * Lists the POIs the user has collected in a vertical list, loading 25 per page from the place
 * service. Loading and reloading share refreshEmptyView, which passes a zero-based page index
 * rather than an item offset. A response creates the adapter or replaces or extends its data, and
 * an empty first page clears what was shown. Tapping a row wraps that item in a one-element JSON
 * list and opens the map detail screen with it.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceMapDetailActivity;
import com.brivelin.sixfoot.adapters.PlacePoiCollectedAdapter;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollected;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.views.PullRefreshFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PlacePoiCollectListFragment extends PullRefreshFragment implements RecyclerListAdapter.OnItemClickListener {
    /**
     * Null until the first non-empty response. It outlives the view so onViewCreated can reattach
     * it without fetching again.
     */
    private PlacePoiCollectedAdapter collectedAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        openPoiOnMap(view, (ResponsePlacePoiItem) data, position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fresh fragment starts a fetch. A rebuilt view shows the items already loaded.
        if (collectedAdapter == null) {
            startRefreshing(true);
        } else {
            setAdapter(collectedAdapter);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void loadPage(int page) {
        refreshEmptyView();
    }

    @Override
    protected void reloadData() {
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // getPage() starts at 1, so the first request asks for page 0, the second for page 1, each
        // with a limit of 25.
        SixfootFactory.getService(IServicePlace.class)
                .getCollectedPois(getPage() - 1, 25L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlacePoiCollected>() {
                    @Override
                    public void onSuccess(ResponsePlacePoiCollected response) {
                        handleCollected(response);
                    }

                    public void handleCollected(ResponsePlacePoiCollected response) {
                        // An empty page ends has-more; on the first page it also clears the
                        // adapter.
                        if (CollectionUtils.isEmpty(response.data)) {
                            setHasMore(false);
                            // On a refresh, an empty result clears the old rows so the empty view
                            // can show. An empty later page keeps what is already loaded.
                            if (isFirstPage() && collectedAdapter != null) {
                                collectedAdapter.clearData();
                            }
                            return;
                        }
                        if (collectedAdapter == null) {
                            // The adapter copies the first list and registers this fragment for
                            // taps before it is attached.
                            collectedAdapter = new PlacePoiCollectedAdapter(getContext(), new ArrayList<ResponsePlacePoiItem>(response.data));
                            collectedAdapter.setOnItemClickListener(PlacePoiCollectListFragment.this);
                            setAdapter(collectedAdapter);
                        } else {
                            // A refresh replaces the rows; later pages are appended.
                            if (isFirstPage()) {
                                collectedAdapter.clearData();
                            }
                            collectedAdapter.addData(response.data);
                        }
                        // Fewer than 25 items means this was the last page.
                        setHasMore(response.data.size() >= 25);
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing(false);
                        // Checks the adapter after every request, so clearing on an empty refresh
                        // leads to the empty view.
                        setEmptyVisible(collectedAdapter == null || collectedAdapter.getData().isEmpty());
                    }
                });
    }

    /**
     * The item is put into a one-element list before it is serialized with Gson, so the "place"
     * extra holds a JSON array rather than a single object.
     */
    public void openPoiOnMap(View view, ResponsePlacePoiItem placePoiItem, int position) {
        List<ResponsePlacePoiItem> list = new ArrayList<>(1);
        list.add(placePoiItem);
        String placeItemGson = new Gson().toJson(list);
        Intent intent = new Intent(requireContext(), PlaceMapDetailActivity.class);
        intent.putExtra("place", placeItemGson);
        startActivity(intent);

    }
}
