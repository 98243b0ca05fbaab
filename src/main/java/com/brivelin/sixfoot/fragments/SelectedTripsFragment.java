/*
 * Shows curated trips with a banner in a single-column staggered grid. Tapping a trip opens its
 * detail screen, and tapping the banner opens a web page. Each load asks for page getPage() with
 * 25 items, and results are delivered on the main thread. The first response builds the adapter
 * with its routes and banner. Later responses update the banner and append routes, clearing the
 * list first on a first-page refresh. The layout manager is assigned in onCreateView before the
 * base class is called, and createLayoutManager hands back that instance. After each load,
 * finishLoading resets the refreshing flag and loading state.
 */
package com.brivelin.sixfoot.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.activity.WebPageActivity;
import com.brivelin.sixfoot.adapters.BaseRecyclerAdapter;
import com.brivelin.sixfoot.adapters.SelectedTrackAdapter;
import com.brivelin.sixfoot.beans.events.EventTrackEdit;
import com.brivelin.sixfoot.http.response.ResponseSelected;
import com.brivelin.sixfoot.http.response.ResponseTrackDetail;
import com.brivelin.sixfoot.http.service.IServiceTrack;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.views.BaseListFragment;
import com.brivelin.sixfootPro.biz.trip.TripDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * 精选列表
 */

public class SelectedTripsFragment extends BaseListFragment implements SelectedTrackAdapter.OnBannerClickListener, BaseRecyclerAdapter.OnItemClickListener {


    /**
     * Kept across view recreation so onViewCreated can reattach it without reloading.
     */
    private SelectedTrackAdapter adapter3;
    /**
     * A new instance is created on every onCreateView, so a rebuilt view gets its own manager
     * rather than one tied to an earlier RecyclerView.
     */
    private StaggeredGridLayoutManager layoutManager2;//瀑布流
    /**
     * One span makes the staggered grid lay items out as a single vertical column.
     */
    private final int spanCount = 1;

    /**
     * Items are cast to ResponseTrackDetail, so the adapter must supply that type.
     */
    @Override
    public void onItemClick(View view, Object o, int position) {
        onTrackClicked(view, (ResponseTrackDetail) o, position);
    }

    public SelectedTripsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutManager2 = new StaggeredGridLayoutManager(spanCount,StaggeredGridLayoutManager.VERTICAL);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a fragment with no adapter yet goes to the network.
        if(adapter3 != null){
            setAdapter(adapter3);
        }else {
            loadData(true); //从网络服务请求数据
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return layoutManager2;
    }

    @Override
    protected void loadPage(int pageNo) {
        updateEmptyState();
    }

    @Override
    protected void fetchData() {
        updateEmptyState();
    }

    private void updateEmptyState() {
        // The page number is sent unchanged from getPage(), with 25 per page. The request runs on
        // a new thread, and results arrive on the main thread.
        SixfootFactory.getService(IServiceTrack.class)
                .getSelected(getPage(),25)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseSelected>() {
                    @Override
                    public void onSuccess(ResponseSelected data) {

                        showSelected(data);  //成功返回

                    }


                    public void showSelected(ResponseSelected responseSelected) {
                        Thread.currentThread().getId();
                        // The branch depends on the adapter the base class holds. With none, a new
                        // SelectedTrackAdapter is built from a copy of the routes and stored in
                        // adapter3.
                        if (getAdapter() == null) { //精选页面第一次无数据
                            adapter3 = new SelectedTrackAdapter(getActivity(),
                                    new ArrayList<>(responseSelected.data.route));
                            adapter3.setOnItemClickListener(SelectedTripsFragment.this);
                            adapter3.setBannerClickListener(SelectedTripsFragment.this);
                            adapter3.setBanner(responseSelected.data.banner);
                            setAdapter(adapter3);
                        } else {  //不是第一次有数据
                            if (isFirstPage()) { //这是用来下拉刷新
                                adapter3.clear();
                                // The view is told about the emptied list before the new banner
                                // and routes are set.
                                adapter3.notifyDataSetChanged();
                            }
                            // The banner is replaced on every response, including later pages.
                            adapter3.setBanner(responseSelected.data.banner);
                            adapter3.addTracks(responseSelected.data.route);
                        }
                        // Only routes count toward a full page. 25 routes keep load-more on, while
                        // 10 routes end paging.
                        setLoadMoreEnabled(responseSelected.data.route.size() >= 25);
                    }

                    @Override
                    public void onFinish() {
                        finishLoading();
                    }
                });
    }

    /**
     * Clears the base class's refreshing flag and loading state first. The swipe indicator is only
     * touched while the fragment still has an activity.
     */
    private void finishLoading() {
        refreshing = false;
        hideLoading();
        if (getActivity() == null) {
            return;
        }
        setRefreshing2(false);
    }

    /**
     * Only the trip id is passed to TripDetailActivity, together with false as its third argument.
     */
    public void onTrackClicked(View view, ResponseTrackDetail track,int position) {
        TripDetailActivity.launch(getActivity(), track.trip_id, false);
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
        // Opens the banner's url in WebPageActivity, passed under the "url" extra.
        startActivity(new Intent(getActivity(),WebPageActivity.class).putExtra("url",url));
    }

    @Override
    public int getLayoutId() {
        return R.layout.sample_recycler_view;
    }

    public void onEvent(EventTrackEdit event) {
    }

}
