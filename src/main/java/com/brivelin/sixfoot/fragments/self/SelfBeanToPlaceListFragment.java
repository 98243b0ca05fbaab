/*
 * Shows a two-column grid of the places a given user has been to, loaded from IServicePlace in
 * pages of 25 and opened in PlaceDetailActivity on tap. The user id travels in the fragment
 * arguments from newInstance to onCreate. PullRefreshFragment drives loading: loadPage and
 * reloadData both end in one request method. That method computes the offset from getPage, fills
 * or extends a PlaceAdapter on the main thread, and reports whether more pages exist. The adapter
 * outlives view recreation and is reattached instead of being reloaded, and the fragment stays on
 * the default EventBus from onCreate to onDestroy.
 */
package com.brivelin.sixfoot.fragments.self;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.PlaceDetailActivity;
import com.brivelin.sixfoot.adapters.PlaceAdapter;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceBeenToIncrease;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToDecrease;
import com.brivelin.sixfoot.beans.events.EventPlaceWantToIncrease;
import com.brivelin.sixfoot.http.response.ResponsePlace;
import com.brivelin.sixfoot.http.response.ResponsePlaceItem;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfoot.views.PullRefreshFragment;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class SelfBeanToPlaceListFragment extends PullRefreshFragment implements RecyclerListAdapter.OnItemClickListener {

    /**
     * Created on the first non-null result and kept across view recreation; null means nothing has
     * loaded yet.
     */
    private PlaceAdapter placeAdapter;

    private String userId;

    /**
     * Cleared at the start of each request; while it is true, onResume calls onRefresh.
     */
    private boolean needsRefresh = false;

    @Override
    public void onItemClick(View v, Object o, int position) {
        // The adapter is built from ResponsePlaceItem lists, so this cast matches its items.
        onPlaceClick(v, (ResponsePlaceItem) o, position);
    }

    public static SelfBeanToPlaceListFragment newInstance(String UserId) {
        SelfBeanToPlaceListFragment fragment = new SelfBeanToPlaceListFragment();
        Bundle args = new Bundle();
        //状态保存1:数据存放
        args.putString("UserId",UserId);
        fragment.setArguments(args);
        LogUtils.log("--- instance : userID" + UserId );
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Expects the arguments written by newInstance under the same key; without arguments,
        // getArguments returns null and this line throws.
        userId = getArguments().getString("UserId");
        LogUtils.log("--- selfBeanToPlace UserId ---" + userId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as newInstance, but onCreate reads the id from the arguments, not from
        // this bundle.
        outState.putSerializable("UserId",userId);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // GridView-like padding of elements
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.place_list_padding);
        // Only the right and bottom edges get padding; left and top stay at zero.
        recyclerView.setPadding(0, 0, spacingInPixels, spacingInPixels);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A non-null adapter means data is already held from an earlier view, so it is reattached
        // instead of fetched again.
        if (placeAdapter == null) {
            startRefreshing(true);
        } else {
            setAdapter(placeAdapter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            onRefresh();
        }
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, scrolling vertically, not reversed.
        return new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
    }


    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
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
        needsRefresh = false;
        // The offset is (page - 1) × 25 with a limit of 25: page 1 asks from 0 and page 3 from 50.
        // Work runs on the io scheduler and results arrive on the main thread, where the adapter
        // and views are touched.
        SixfootFactory.getService(IServicePlace.class).getPlacesSelfBeanTo(userId,(getPage() - 1) * 25, 25L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    public void showPlaces(ResponsePlace response) {
                        // A null response or null data leaves the list and the hasMore state
                        // unchanged.
                        if (response != null && response.data != null) {
                            if (placeAdapter == null) {
                                // The first result is copied into a new list held by the adapter,
                                // and the click listener is attached only here, once.
                                placeAdapter = new PlaceAdapter(SelfBeanToPlaceListFragment.this.getContext(), new ArrayList<>(response.data));
                                setAdapter(placeAdapter);
                                placeAdapter.setOnItemClickListener(SelfBeanToPlaceListFragment.this);
                            } else {
                                // Page 1 replaces what is shown; later pages append.
                                if (isFirstPage()) {
                                    placeAdapter.clear();
                                }
                                placeAdapter.addAll(response.data);
                            }
                            // A full page means another may follow: 25 items gives true and 24
                            // gives false. With a total that is an exact multiple of 25, one extra
                            // request returns nothing.
                            setHasMore(response.data.size() >= 25);
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        showPlaces((ResponsePlace) o);
                    }

                    @Override
                    public void onFinish() {
                        setRefreshing(false);
                        // The empty view shows when no adapter exists yet or it holds no items.
                        setEmptyVisible(placeAdapter == null || placeAdapter.getItems().isEmpty());
                    }
                });
    }

    public void onPlaceClick(View v, ResponsePlaceItem item, int position) {
        // item.id must be a decimal number; Long.parseLong throws on anything else, null included.
        startActivity(new Intent(getActivity(), PlaceDetailActivity.class)
                .putExtra("from", "List")
                .putExtra("placeId", Long.parseLong(item.id)));
    }

    /**
     * Each handler receives its event from the default bus and changes nothing; with this EventBus
     * API, register in onCreate needs onEvent methods like these on the subscriber.
     */
    public void onEvent(EventPlaceWantToIncrease event) {
    }

    public void onEvent(EventPlaceWantToDecrease event) {
    }

    public void onEvent(EventPlaceBeenToIncrease event) {
    }

    public void onEvent(EventPlaceBeenToDecrease event) {
    }
}
