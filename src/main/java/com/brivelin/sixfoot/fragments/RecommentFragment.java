/*
 * Recommendation screen built as an XListView with a banner header, with pull-to-load and
 * pull-to-refresh both turned off. onCreateView inflates a new layout on every call and adds the
 * header from createHeaderView before it sets the adapter. onActivityCreated then fetches the
 * recommendation list once. The whole response data goes to RecommendAdapter and its advert list
 * goes to the banner adapter. The banner scrolls on its own between onStart and onStop.
 */
package com.brivelin.sixfoot.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.RecmomentBandlePagerAdapter;
import com.brivelin.sixfoot.adapters.RecommendAdapter;
import com.brivelin.sixfoot.beans.recommend.RecommentActivitysBean;
import com.brivelin.sixfoot.beans.recommend.RecommentAdversBean;
import com.brivelin.sixfoot.beans.recommend.RecommentDestinationBean;
import com.brivelin.sixfoot.beans.recommend.RecommentTripsBean;
import com.brivelin.sixfoot.http.response.recomment.ResponseRecomment;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.showutil.bandle.AutoScrollViewPager;
import com.brivelin.sixfoot.lib.showutil.bandle.CircleIndicator;
import com.brivelin.sixfoot.showutil.xlistview.XListView;
import com.brivelin.sixfoot.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecommentFragment extends Fragment{
    private XListView listView;
    private AutoScrollViewPager bandleViewpager;
    private CircleIndicator bandleViewPagerIndicator;
    private RecmomentBandlePagerAdapter bandleViewpagerAdapter;
    private RecommendAdapter adapter;

    public List<RecommentDestinationBean> destinations = new ArrayList<>();
    public List<RecommentAdversBean> adverts = new ArrayList<>();
    public List<RecommentTripsBean> trips = new ArrayList<>();
    public List<RecommentActivitysBean> activities = new ArrayList<>();
    public List<RecommentActivitysBean> featuredActivities;
    public List<RecommentActivitysBean> routeActivities = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_recommend,null,false);

        initList(mainView);

        return mainView;
    }

    /**
     * createHeaderView also assigns bandleViewpager and bandleViewpagerAdapter, which onStart and
     * the network callback use, so this must run in onCreateView before either of them.
     */
    private void initList(View mainView) {
        listView = (XListView) mainView.findViewById(R.id.xl_recomment);
        listView.setDividerHeight(0);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.addHeaderView(createHeaderView());
        adapter = new RecommendAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        loadRecommend();
    }

	/**
	 * The request runs on an IO thread and the callbacks come on the main thread. No loading
	 * indicator is shown, and onFinish does nothing here.
	 */
	private void loadRecommend() {
        SixfootFactory.getService(IServicePlace.class)
                .getRecommentList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object response) {
                        showRecomment((ResponseRecomment) response);
                    }

                    @Override
                    public void onFinish() {

                    }

                    // Returns early on a null response or null data. Otherwise the list adapter
                    // gets the whole data object and the banner gets only its adverts.
                    public void showRecomment(ResponseRecomment recomment){
                        if (recomment == null || recomment.data == null) {
                            return;
                        }
                        // Logs the trip count. data.trips must be non-null here, or size() throws.
                        LogUtils.debug(recomment.data.trips.size()+ " ----------size  10  -- 8 %   1/3  0.5");
                        adapter.setData(recomment.data);
                        bandleViewpagerAdapter.setData(recomment.data.advers);
                    }

                });
    }

    private View createHeaderView(){
        // Inflated with no parent, so the header gets its layout params from the list when
        // addHeaderView attaches it.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_recommend_head,null);
        bandleViewpager = (AutoScrollViewPager) headView.findViewById(R.id.vp_bandle_viewpagers);
        bandleViewPagerIndicator = (CircleIndicator) headView.findViewById(R.id.ci_bandle_indicators);
        bandleViewpagerAdapter = new RecmomentBandlePagerAdapter(getActivity());
        bandleViewpager.setAdapter(bandleViewpagerAdapter);
        bandleViewPagerIndicator.setViewPager(bandleViewpager);
        bandleViewpager.setSlideBorderMode(2);
        bandleViewpager.setStopScrollWhenTouch(true);
        return headView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // bandleViewpager is set in onCreateView through createHeaderView, which runs before
        // onStart.
        bandleViewpager.startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        bandleViewpager.stopAutoScroll();
    }
}
