/*
 * Shows the user's collected places as a paged vertical list and opens the map detail screen for a
 * tapped place. Both the first load and later pages go through updateEmptyState. It requests 25
 * items for the server page one below the base class's page number. The first non-empty result
 * creates the adapter, and later results clear it on the first page or append to it. The adapter
 * field is kept when the view goes away, so a recreated view reattaches it instead of reloading.
 * onFinish stops the refresh indicator and shows the empty view when no items are held.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceMapDetailActivity;
import com.brivelin.sixfoot.adapters.BaseRecyclerAdapter;
import com.brivelin.sixfoot.adapters.PlacePoiCollectedAdapter;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiCollected;
import com.brivelin.sixfoot.http.response.ResponsePlacePoiItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.views.BaseListFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的列表
 * 点击进地图
 */
public class CollectedPoisFragment extends BaseListFragment implements BaseRecyclerAdapter.OnItemClickListener {

    /**
     * Created by the first non-empty response and kept across view recreation; null means nothing
     * has been shown yet.
     */
    private PlacePoiCollectedAdapter adapter6;



    /**
     * The item is cast to ResponsePlacePoiItem, so the adapter must hold only that type.
     */
    @Override
    public void onItemClick(View view, Object o, int position) {
        onPoiClicked(view, (ResponsePlacePoiItem) o, position);
    }

    public CollectedPoisFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retained adapter is reattached without a network call; only a fragment with no adapter
        // starts a fresh first-page load.
        if(adapter6 == null){
            loadData(true);
        } else {
            setAdapter(adapter6);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    /**
     * The paging hook and the refresh hook both run the same request. The page actually fetched
     * comes from getPage(), not from pageNo.
     */
    @Override
    protected void loadPage(int pageNo) {
        updateEmptyState();
    }

    @Override
    protected void fetchData() {
        updateEmptyState();
    }

    private void updateEmptyState() {
        // getPage() counts from 1 while the server counts from 0, so base page 1 asks for server
        // page 0, and base page 3 asks for server page 2, each with 25 items.
        SixfootFactory.getService(IServicePlace.class)
                .getCollectedPois(getPage()-1,25L)      //服务器page0~whatever
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponsePlacePoiCollected>() {

                    @Override
                    public void onSuccess(ResponsePlacePoiCollected data) {
                        showCollected(data);
                    }

                    public void showCollected(ResponsePlacePoiCollected responsePlacePoiCollected) {
                            // An empty response clears the list on the first page and disables
                            // load-more. onFinish then shows the empty view if nothing is loaded.
                            if (CollectionUtils.isEmpty(responsePlacePoiCollected.data)) {
                                if (isFirstPage() && adapter6 != null) {
                                    adapter6.clear();
                                }
                                setLoadMoreEnabled(false);
                                return;
                            }
                            // The first non-empty response builds the adapter from a copy of the
                            // data and registers this fragment for item clicks.
                            if(adapter6 == null){
                                adapter6 = new PlacePoiCollectedAdapter(getContext(),
                                        new ArrayList<>(responsePlacePoiCollected.data));
                                adapter6.setOnItemClickListener(CollectedPoisFragment.this);
                                setAdapter(adapter6);
                            } else {
                                // A first-page response after a refresh replaces the list; any
                                // later page is appended.
                                if(isFirstPage()){
                                    adapter6.clear();
                                }
                                adapter6.addData(responsePlacePoiCollected.data);
                            }
                            // Only a full page keeps paging on: 25 items leave load-more enabled,
                            // while 7 items turn it off.
                            setLoadMoreEnabled(responsePlacePoiCollected.data.size() >= 25);
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing2(false);
                        setEmptyVisible(adapter6 == null || adapter6.getData().isEmpty());
                    }
                });

    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    /**
     * The tapped place is wrapped in a one-element list and serialized with Gson.
     * PlaceMapDetailActivity receives it as a JSON array holding one object, under the "place"
     * extra.
     */
    public void onPoiClicked(View view, ResponsePlacePoiItem poi, int position) {
        List<ResponsePlacePoiItem> pois = new ArrayList<>(1);
        pois.add(poi);
        String json = new Gson().toJson(pois);
        Intent intent = new Intent(getActivity(), PlaceMapDetailActivity.class);
        intent.putExtra("place", json);
        startActivity(intent);
    }


}
