/*
 * Shows a paged list of selected tracks with a banner in a single-column vertical staggered grid,
 * and opens a trip's detail or a web page on taps. Loading starts from onViewCreated when no
 * adapter exists. Paging and reload both call refreshEmptyView, which fetches 25 routes per page
 * and passes the result to handleSelected on the main thread. The adapter is built from the first
 * non-empty response and is then cleared or appended to as pages arrive; finishLoading ends the
 * refresh state.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.adapters.RecyclerListAdapter;
import com.brivelin.sixfoot.adapters.SelectedTrackAdapter;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.http.response.ResponseSelected;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.views.PullRefreshFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DiscoveryHotFragment extends PullRefreshFragment implements RecyclerListAdapter.OnItemClickListener, SelectedTrackAdapter.BannerClick {

    /**
     * One span makes the staggered grid a single vertical column.
     */
    private final int spanCount = 1;

    private SelectedTrackAdapter trackAdapter;
    /**
     * Created in onCreateView before super is called. createLayoutManager returns this field, so
     * it is null until onCreateView has run.
     */
    private StaggeredGridLayoutManager layoutManager;

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    @Override
    public void onItemClick(View v, Object data, int position) {
        onTrackClick(v, (ResponseTrackDetail) data, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutManager = new StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An adapter kept from an earlier view is reattached with its items; only a fragment with
        // no adapter starts a refresh.
        if (null != trackAdapter) {
            setAdapter(trackAdapter);
        } else {
            startRefreshing(true);
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return layoutManager;
    }

    @Override
    protected void loadPage(int newPage) {
        refreshEmptyView();
    }

    @Override
    protected void reloadData() {
        refreshEmptyView();
    }

    private void refreshEmptyView() {
        // Requests the current page with 25 routes per page; the work runs on a new thread and
        // results arrive on the main thread.
        SixfootFactory.getService(IServiceTrack.class).getSelected(getPage(), 25)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onFinish() {
                        finishLoading();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        handleSelected((ResponseSelected) response);
                    }

                    public void handleSelected(ResponseSelected selected) {
                        // A null or empty response ends has-more; on the first page it also
                        // empties the list.
                        if (null == selected || null == selected.data || null == selected.data.route || selected.data.route.isEmpty()) {
                            setHasMore(false);
                            if (trackAdapter != null && isFirstPage()) {
                                trackAdapter.clear();
                                trackAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The first non-empty response builds the adapter from a copy of the
                            // routes. setBanner runs on both branches.
                            if (getAdapter() == null) {
                                trackAdapter = new SelectedTrackAdapter(getActivity(), new ArrayList<>(selected.data.route));
                                trackAdapter.setOnItemClickListener(DiscoveryHotFragment.this);
                                trackAdapter.setBannerClick(DiscoveryHotFragment.this);
                                trackAdapter.setBanner(selected.data.banner);
                                setAdapter(trackAdapter);
                            } else {
                                if (isFirstPage()) {
                                    trackAdapter.clear();
                                    trackAdapter.notifyDataSetChanged();
                                }

                                trackAdapter.setBanner(selected.data.banner);
                                trackAdapter.addAll(selected.data.route);
                            }
                            // A full page keeps paging: 25 routes means more may follow, while 24
                            // ends it.
                            setHasMore(selected.data.route.size() >= 25);
                        }
                    }
                });
    }

    private void finishLoading() {
        // These two steps run even when detached. Only setRefreshing needs an activity.
        refreshing = false;
        hideLoading();

        if (getActivity() == null) {
            return;
        }

        setRefreshing(false);
    }

    public void onTrackClick(View v, ResponseTrackDetail responseTrackDetail, int position) {
        // Only trip_id from the tapped item is passed on to the detail screen.
        TripDetailActivityV2.start(getActivity(), responseTrackDetail.trip_id, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBannerClick(String url) {
        // The banner URL is passed to WebPageActivity under the extra key "url".
        startActivity(new Intent(getActivity(), WebPageActivity.class).putExtra("url", url));
    }

    public void onEvent(EventTrackEdit event) {

    }
}
