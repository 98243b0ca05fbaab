/*
 * Shows a paged feed in a RecyclerView with pull-to-refresh and endless loading, in one of three
 * modes set by fragment arguments: home feed, search results or a circle. A presenter loads pages
 * and calls back into showData, appendData, showError and the other view methods. showData stores
 * the first page and, through whenDataReady, waits on up to three async sources (a photo-wall
 * item, feed ads and a banner ad) that each edit the shared pageData list in place before the
 * adapter is refreshed. Item clicks reach onClick and are dispatched by view id to navigation,
 * follow or routing helpers, and openLink maps a link type to a screen.
 */
package com.brivelin.sixfootPro.biz.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.velneria.ads.AdRequestCallback;
import com.velneria.ads.AdsModel;
import com.velneria.ads.AdsV5Manager;
import com.velneria.ads.gdt.banner.BannerModel;
import com.velneria.ads.gdt.banner.GdtBannerRequest;
import com.velneria.ads.gdt.feed.GdtFeedAdRequest;
import com.velneria.ads.gdt.feed.TobidFeedAdRequest;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.response.ResponseDataT;
import com.brivelin.sixfoot.http.response.ResponseFootprintDetail;
import com.brivelin.sixfoot.lib.TopDescDialog;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootRetrofit;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.CollectionUtils;
import com.brivelin.sixfoot.lib.utils.LogX;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.brivelin.sixfootPro.beans.MainPageBean;
import com.brivelin.sixfootPro.biz.VipInfoManager;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;
import com.brivelin.sixfootPro.biz.video.utils.ToastUtils;
import com.brivelin.v2.APICallback;
import com.brivelin.v2.APIService;
import com.brivelin.v2.PermissionManager;
import com.brivelin.v2.biz.flutter.SFRouter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

/**
 * Passes itself as the presenter's view, the refresh listener and the endless-scroll listener, so
 * one instance receives all three kinds of callback.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        MainPageView,EndLessListener {


    private MainPagePresenter presenter;
    private HomePageAdapter adapter;

    /**
     * Filled by the generated binder in onCreateView and nulled by unbind in onDestroyView. Code
     * running outside that span finds these view fields null.
     */
    EndLessRecyclerView recyclerView;

    SwipeRefreshLayout refreshLayout;

    EditText etSearchTrip;

    IconFontTextView message;

    LinearLayout llSearchView;

    TextView unreadNum;

    TextView emptyView;

    ImageView ivError;

    Unbinder unbinder;

    private static final String logTag = "HomePageFragment";

    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Running sum of vertical scroll deltas since the listener was attached. When the fragment is
     * shown again, a value of 0 triggers the scroll back to the top.
     */
    private int scrollDistance;

    private static final int pageSize = 10;
    /**
     * Page requested next. It is reset to 0 by refresh and search and set by EndLessRecyclerView
     * on load-more; showError shows the error image only when it is 0.
     */
    private int pageIndex = 0;

    private boolean searchResult;//是否是搜索结果界面
    private int searchType;//搜索类型
    private boolean circle;//是否是圈子
    private long circleId;//圈子id

    private Map<String, String> searchParams;//查询的参数

    /**
     * First page last given to showData. The photo-wall item, feed ads and banner are inserted
     * into this same list before it reaches the adapter.
     */
    private List<MainPageBean> pageData;

    /**
     * Feed positions still open for ads. The list is refilled from AdsV5Manager on a first-page ad
     * load and drained by insertAds as each ad is placed; once it is empty, load-more skips the ad
     * request.
     */
    private final List<Integer> adPositions = new ArrayList<>();


    /**
     * 带搜索参数构建的HomePageFragment
     */
    public static HomePageFragment newInstance(int searchType) {
        // A fragment made here is in search mode and does not load in onViewCreated; it waits for
        // applySearch to supply the parameters.
        HomePageFragment fragment = new HomePageFragment();
        Bundle args = new Bundle(2);
        args.putBoolean("isSearchResult", true);
        args.putInt("st", searchType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogX.d(logTag, "onCreate");
        presenter = new MainPagePresenterImpl(this);
        // The hosting activity is cast to AppCompatActivity, so the fragment must be attached to
        // one by the time onCreate runs.
        adapter = new HomePageAdapter(this, (AppCompatActivity) getActivity());
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys read as false or 0, so a fragment with no arguments, or with neither
            // flag set, runs in home-feed mode with searchType 0.
            searchResult = args.getBoolean("isSearchResult");
            if(searchResult){
                searchType = args.getInt("st");
            }
            circle = args.getBoolean("isCircle");
            if(circle){
                circleId = args.getLong("ct");
            }
        }
    }



    /**
     * 执行搜索
     */
    public void applySearch(Map<String,String> params,int type){
        // Resets paging and re-arms endless loading, which showNoMoreData may have turned off,
        // before the first search page is requested.
        pageIndex = 0;
        searchParams = params;
        recyclerView.setStartPageIndex(0);
        recyclerView.setEndLessListener(this);
        recyclerView.smoothScrollToPosition(0);
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_main_fragment, container, false);
        // The returned Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner starts at once. finishRefresh, showNoMoreData or showError turns it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setStartPageIndex(0);
        recyclerView.setVisibleThreshold(1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setEndLessListener(this);
        initScrollListener();

        // Search mode needs parameters from applySearch first; the other modes load their first
        // page right away.
        if (!searchResult) {
            loadData();
        }
    }

    private void loadData() {
        // Search is checked before circle, so a fragment with both flags runs search requests.
        if (searchResult) {
            presenter.search(searchType, pageIndex, pageSize,searchParams);
        } else if (circle) {
            presenter.loadCommunityInfo(circleId,pageIndex,pageSize);
        } else {
            presenter.loadHomePage(pageIndex, pageSize);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter is created in onCreate, so this guard only matters for calls made before
        // that.
        if(adapter==null){
            return;
        }
        if(hidden){
            adapter.pauseAutoScroll();
        }else{
            adapter.resumeAutoScroll();

            //如果满足自动滚动到顶部的条件，再自动滚动到顶部
            if(scrollDistance==0){
                // Posted so the scroll runs after the view has been laid out again on being shown.
                recyclerView.post(this::scrollToTop);
            }
        }
    }

    private void scrollToTop(){
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Banner auto-scroll stops while the fragment is paused and restarts in onResume.
        if(adapter!=null){
            adapter.pauseAutoScroll();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        if(adapter!=null){
            adapter.resumeAutoScroll();
        }
    }

    private void initScrollListener(){
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View header = adapter.getHeaderView();

                // dy is positive when scrolling down. For example, with the header at y 300,
                // scrolls of 200 and then 150 give 350, which passes the header and pauses the
                // adapter's auto-scroll. Scrolling back to 300 or less resumes it.
                scrollDistance += dy;
                if(header!=null) {
                    if (scrollDistance > header.getY()) {
                        adapter.pauseAutoScroll();
                    } else {
                        adapter.resumeAutoScroll();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Once there is no activity or the lifecycle is destroyed, late scroll events stop
                // here.
                if (getActivity() == null) return;
                if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    return;
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void showLoading() {
        showWaitDialog();
    }

    @Override
    public void hideLoading() {
        dismissWaitDialog();
    }

    @Override
    public void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showData(List<MainPageBean> list){
        // A successful load hides any error image left by an earlier failed first page.
        this.ivError.setVisibility(View.GONE);

        // 删除无图片的targetdata
        if (!CollectionUtils.isEmpty(list)) {
            MainPageBean mainPageBean = list.get(0);
            if (mainPageBean != null && mainPageBean.getTarget_data() != null) {
                for (Iterator<MainPageBean.TargetDataBean> iterator = mainPageBean.getTarget_data().iterator(); iterator.hasNext(); ) {
                    MainPageBean.TargetDataBean data = iterator.next();
                    if (data.getImgs() == null || data.getImgs().isEmpty() || TextUtils.isEmpty(data.getImgs().get(0))) {
                        iterator.remove();
                    }
                }
            }
        }

        // Kept as the same list object, so the later inserts by the photo-wall, ad and banner
        // steps land in it.
        pageData = list;

        //首条数据类型为9时显示搜索栏
        if(!CollectionUtils.isEmpty(list) && list.get(0).getData_type() == 9 ){
            llSearchView.setVisibility(View.VISIBLE);
        }

        // The adapter is not touched here. finishRefresh runs only once whenDataReady sees that
        // the pending sources have finished.
        whenDataReady(this::finishRefresh);
    }

    private void finishRefresh() {
        Logger.d("【下拉】全部数据准备完成，执行刷新");
        // refreshLayout is null after unbind, so a callback arriving after onDestroyView returns
        // without touching the adapter.
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // The adapter gets the page only after every insert into pageData has been made.
        adapter.setItems(getPageData());
        adapter.notifyDataSetChanged();
    }

    private List<MainPageBean> getPageData() {
        return this.pageData;
    }


    /**
     * Each flag records a source that finished while another was still pending. The check helper
     * of the last source to finish sees the other two flags set and runs onReady instead of
     * setting its own flag. For example, in home mode: footprints finish first and set the
     * recommend flag, the banner next sets the banner flag, and the feed ads finish last, see both
     * set and run finishRefresh. In search or circle mode the photo-wall source is counted as done
     * up front.
     */
    private void whenDataReady(Runnable onReady) {
        AtomicBoolean flowDataReady = new AtomicBoolean(false);
        AtomicBoolean bannerDataReady = new AtomicBoolean(false);
        AtomicBoolean recommendDataReady = new AtomicBoolean(false);

        if (!searchResult && !circle) {
            loadFootprints(() -> checkRecommendReady(flowDataReady, bannerDataReady, onReady, recommendDataReady));
        } else {
            recommendDataReady.set(true);
        }

        // searchType 3 skips both ad sources. onReady runs now if the photo-wall source is already
        // counted; otherwise the flow flag is set so that the photo-wall callback can finish the
        // wait.
        if (searchType == 3) {
            if (recommendDataReady.get()) {
                onReady.run();
            } else {
                flowDataReady.set(true);
            }
        } else {
            loadFeedAds(() -> checkFlowReady(recommendDataReady, bannerDataReady, onReady, flowDataReady));

            // A positive searchType other than 3 does not wait for the banner: onReady runs right
            // away after the feed-ad request starts.
            if (searchType > 0) {
                onReady.run();
            } else {
                loadBannerAd(() -> checkBannerReady(recommendDataReady, flowDataReady, onReady, bannerDataReady));
            }
        }
    }

    /**
     * Called when the photo-wall load ends. It runs onReady if both ad flags are already set;
     * otherwise it marks the photo-wall source as finished.
     */
    private static void checkRecommendReady(AtomicBoolean flowDataReady, AtomicBoolean bannerDataReady, Runnable onReady, AtomicBoolean recommendDataReady) {
        Logger.d("【下拉】推荐数据准备完成，广告呢？" + flowDataReady.get() + " " + bannerDataReady.get());
        if (flowDataReady.get() && bannerDataReady.get()) {
            onReady.run();
        } else {
            recommendDataReady.set(true);
        }
    }

    /**
     * Called when the feed-ad pass ends. It runs onReady if the photo-wall and banner flags are
     * already set; otherwise it marks the flow source as finished.
     */
    private static void checkFlowReady(AtomicBoolean recommendDataReady, AtomicBoolean bannerDataReady, Runnable onReady, AtomicBoolean flowDataReady) {
        Logger.d("【下拉】广告flow数据准备完成，推荐 banner呢？" + recommendDataReady.get() + " " + bannerDataReady.get());
        if (recommendDataReady.get() && bannerDataReady.get()) {
            onReady.run();
        } else {
            flowDataReady.set(true);
        }
    }

    /**
     * Called when the banner pass ends. It runs onReady if the photo-wall and flow flags are
     * already set; otherwise it marks the banner source as finished.
     */
    private static void checkBannerReady(AtomicBoolean recommendDataReady, AtomicBoolean flowDataReady, Runnable onReady, AtomicBoolean bannerDataReady) {
        Logger.d("【下拉】广告banner数据准备完成，推荐 flow呢？" + recommendDataReady.get() + " " + flowDataReady.get());
        if (recommendDataReady.get() && flowDataReady.get()) {
            onReady.run();
        } else {
            bannerDataReady.set(true);
        }
    }

    /**
     * Each outcome, whether empty data, success or failure, calls onDone once, so the photo-wall
     * source never stays pending on a failed request.
     */
    private void loadFootprints(Runnable onDone) {
        Call<ResponseDataT<List<ResponseFootprintDetail>>> call = APIService.Companion.create().getPicwallsSummary();
        call.enqueue(new APICallback<ResponseDataT<List<ResponseFootprintDetail>>>() {

            @Override
            public void onSuccess(ResponseDataT<List<ResponseFootprintDetail>> response) {
                if (CollectionUtils.isEmpty(response.getData())) {
                    onDone.run();
                    return;
                }
                MainPageBean recommend = new MainPageBean();
                recommend.setTmpl_type(20);
                recommend.setPhotoWall(response.getData());
                // Inserted at index 1 so it becomes the second feed item. It is skipped when
                // pageData is empty, since add at index 1 on an empty list would throw.
                if (!CollectionUtils.isEmpty(getPageData())) {
                    getPageData().add(1, recommend); //作为第二条feeds数据
                }
                onDone.run();
            }

            @Override
            public void onFailure(Call<ResponseDataT<List<ResponseFootprintDetail>>> call, Throwable t) {
                onDone.run();
            }

            @Override
            public void onFinish() {

            }
        });
        // The enqueued call is recorded in callList, which this class inherits.
        callList.add(call);
    }

    private void loadFeedAds(Runnable onReady) {
        loadAds(onReady, false);
    }

    /**
     * more is false for the first-page pass from whenDataReady and true for the load-more pass
     * from appendData. Every early exit still calls onReady, so the waiting side is never left
     * pending.
     */
    private void loadAds(Runnable onReady, boolean more) {

        if (searchType == 3) {
            onReady.run();
            return;
        }

        if (CollectionUtils.isEmpty(getPageData())) {
            onReady.run();
            return;
        }

        String flowId = AdsV5Manager.Companion.getInstance().getFlowId();
        // No feed ads are requested without a flow id or for a VIP user.
        if (TextUtils.isEmpty(flowId) || VipInfoManager.INSTANCE.isVip(requireContext())) {
            onReady.run();
            return;
        }

        Logger.d("【广告】loadAds: flowId: " + flowId);
        if (more) {
            if (adPositions.isEmpty()) {
                Logger.d("【广告】加载更多的时候，位置用完了，不插入");
                onReady.run();
                return;
            } else {
                Logger.d("【广告】加载更多的时候，请求广告哇猛烈滴");
            }
        }

        // Only a first-page pass refills the positions, so load-more uses whatever positions
        // insertAds left unfilled.
        if (!more) {
            adPositions.clear();
            adPositions.addAll(AdsV5Manager.Companion.getInstance().getFlowPositions());
        }

        AdsModel adsModel = new AdsModel();
        adsModel.setSdkId(flowId);
        // A flow source of "gdt" selects the GDT request. Any other value, null included, selects
        // the Tobid request.
        boolean isGdt = "gdt".equals(AdsV5Manager.Companion.getInstance().getFlowSource());
        (isGdt ? new GdtFeedAdRequest(adsModel) : new TobidFeedAdRequest(adsModel)).requestAd(requireContext(), new AdRequestCallback() {
            @Override
            public void onAdsLoaded(List<AdsModel> adsList) {
                // The fragment may have been removed while the request was out, and the loaded
                // list may be empty; in either case the pass just ends.
                if (!isAdded() || isDetached() || adsList == null || adsList.isEmpty()) {
                    onReady.run();
                    return;
                }

                if (adPositions.isEmpty()) {
                    onReady.run();
                    return;
                }

                // 在指定位置向contentData中插入ad
                Collections.reverse(adsList); //需要倒着插入
                // insertAds takes ads from the head of the list, so after the reversal the last
                // loaded ad is placed first.
                insertAds(adsList);
                onReady.run();
            }

            @Override
            public void onAdFailed(int code, String message) {
                onReady.run();
            }
        }, null);
    }

    private void loadBannerAd(Runnable onReady) {
        String bannerId = AdsV5Manager.Companion.getInstance().getBannerId();

        if (searchType == 3) {
            onReady.run();
            return;
        }

        if (CollectionUtils.isEmpty(getPageData())) {
            onReady.run();
            return;
        }

        // The banner is requested only when a banner id exists and the user is not VIP; otherwise
        // the banner source ends at once.
        if (!TextUtils.isEmpty(bannerId) && !VipInfoManager.INSTANCE.isVip(requireContext())) {
            new GdtBannerRequest().requestBanner(getContext(), bannerId, (BannerModel it) -> {
                onBannerLoaded(onReady, it);
            });
        } else {
            onReady.run();
        }
    }

    /**
     * onReady runs on every path, after any banner insert, so the banner source counts as finished
     * even when no banner came back.
     */
    @SuppressWarnings("all")
    private void onBannerLoaded(Runnable onReady, BannerModel bannerModel) {
        // The banner source always ends with onReady, whether or not a banner was inserted.
        Logger.d("banner广告数据回来");
        if (bannerModel == null) {
            onReady.run();
            return;
        }

        List<MainPageBean> pageDataList = getPageData();
        if (CollectionUtils.isEmpty(pageDataList)) {
            onReady.run();
            return;
        }

        // Same image filter as in showData, run again on the first bean before the banner goes in.
        MainPageBean mainPageBean = pageDataList.get(0);
        if (mainPageBean != null && mainPageBean.getTarget_data() != null) {
            for (Iterator<MainPageBean.TargetDataBean> iterator = mainPageBean.getTarget_data().iterator(); iterator.hasNext(); ) {
                MainPageBean.TargetDataBean data = iterator.next();
                if (data.getImgs() == null || data.getImgs().isEmpty() || TextUtils.isEmpty(data.getImgs().get(0))) {
                    iterator.remove();
                }
            }
        }

        if (mainPageBean != null && mainPageBean.getTarget_data() != null && !mainPageBean.getTarget_data().isEmpty()) {
            List<MainPageBean.TargetDataBean> dataList = mainPageBean.getTarget_data();
            MainPageBean.TargetDataBean dataBean = new MainPageBean.TargetDataBean();
            dataBean.setData_type(32);
            dataBean.setBannerModel(bannerModel);
            // The banner position must be at most the list size. For example, with 4 items,
            // position 4 appends the banner and position 5 skips it. data_type 32 tags the
            // inserted item.
            int bannerPosition = AdsV5Manager.Companion.getInstance().getBannerPosition();
            if (dataList.size() >= bannerPosition) {
                dataList.add(bannerPosition, dataBean);
            }
        }
        onReady.run();

    }

    @Override
    public void appendData(List<MainPageBean> list) {
        // New items go straight to the adapter. An ad pass with more=true then runs, and
        // finishLoadMore ends the spinner and the load-more state when that pass returns.
        adapter.appendItems(list, false);
        loadAds(this::finishLoadMore, true);
    }

    private void finishLoadMore() {
        Logger.d("【翻页】全部数据准备完成，执行刷新");
        if (refreshLayout == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
        recyclerView.completeLoadMore();
    }

    /**
     * For each remaining position, the indexes of pageData are scanned. Where the index equals the
     * position and ads remain, a tmpl_type 31 bean holding the head ad is inserted there and the
     * position is used up. For example, positions [2,5] and ads [A,B] over 6 items put A at 2 (7
     * items), then B at 5 of the grown list. Positions at or past the list size stay for a later
     * pass.
     */
    private void insertAds(List<AdsModel> adsModels) {
        List<MainPageBean> cachedData = getPageData();
        if (cachedData == null || cachedData.isEmpty()) {
            return;
        }

        for (Iterator<Integer> iterator = adPositions.iterator(); iterator.hasNext(); ) {
            Integer adPos = iterator.next();
            for (int i = 0; i < cachedData.size(); ++i) {
                if (adPos == i && !adsModels.isEmpty()) {
                    MainPageBean mainPageBean = new MainPageBean();
                    mainPageBean.setAdsModel(adsModels.get(0));
                    mainPageBean.setTmpl_type(31);
                    mainPageBean.setId(i);
                    adsModels.remove(0);
                    cachedData.add(i, mainPageBean);
                    Logger.d("【广告】广告插入，位置 " + i);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void updateUsers(List<MainPageBean.TargetDataBean> result, int type) {
        // Swaps in a new batch of target data of the given type, as loaded by refreshUsers.
        adapter.updateTargetData(result, type);
    }

    @Override
    public void showNoMoreData() {
        // Ends both spinners before endless loading is turned off below.
        refreshLayout.setRefreshing(false);
        recyclerView.completeLoadMore();
        //无更多可加载的内容，kill掉加载更多功能
        recyclerView.setEndLessListener(null);
    }

    @Override
    public void showError() {
        refreshLayout.setRefreshing(false);
        // Only a failed first page shows the error image, loaded from the server domain. Failures
        // on later pages leave the list as it is.
        if (pageIndex == 0) {
            ivError.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(SixfootRetrofit.domain + "static/503.png", ivError);
        }
    }

    @Override
    public void clearList() {
        // Only restarts the spinner; the adapter keeps its items until the next finishRefresh.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The scroll listener and the presenter are detached before unbind nulls the view fields
        // they use.
        recyclerView.removeOnScrollListener(scrollListener);
        presenter.detachView();
        unbinder.unbind();
    }

    /**
     * The argument only controls whether the spinner shows; a full reload follows in either case.
     */
    public void refresh(boolean scrollPosition) {
        refreshLayout.setRefreshing(scrollPosition);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets paging, re-arms endless loading that showNoMoreData may have cleared, hides the
        // empty view and reloads the first page for the current mode.
        pageIndex = 0;
        recyclerView.setStartPageIndex(0);
        recyclerView.post(this::scrollToTopAfterRefresh);

        recyclerView.setEndLessListener(this);
        emptyView.setVisibility(View.GONE);
        loadData();
    }

    private void scrollToTopAfterRefresh() {
        recyclerView.smoothScrollToPosition(0);
    }

    private void scrollToTopAfterPost(){
        recyclerView.smoothScrollToPosition(0);
    }


    /**
     * Only scrolls and shows the spinner. onRefresh is not called here, so no load starts from
     * this method.
     */
    public void scrollToTopAndRefresh(){
        recyclerView.post(this::scrollToTopAfterPost);
        if(!refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(true);
        }
    }



    @Override
    public void onLoadMoreData(int pageIndex) {
        // Stored so that loadData requests this page and showError can tell it apart from page 0.
        this.pageIndex = pageIndex;
        loadData();
    }



    /**
     * Receives the generated binder's debounced clicks from the search box and the message view.
     */
    void onClickView(View view){
        onClick(view);
    }

    ///设置未读消息数量的可见性
    public void setUnreadNum(int visibility, String num){
        // The null check covers calls made before binding or after unbind.
        if(unreadNum != null){
            unreadNum.setVisibility(visibility);
        }
    }


    @Override
    public void onClick(View v) {

        // Ids are checked in order. The message id comes from the ads library's R class, matching
        // the binder, and any id not listed falls to onDefaultClick, which reads link tags from
        // the view.
        if (v.getId() == R.id.btnRefreshUser) {
            onRefreshUserClick(v);
        }else if (v.getId() == R.id.btnFollowOrUnFollow) {
            onFollowClick(v);
        } else if (v.getId() == com.velneria.ads.R.id.message){
            onMessageClick();
        } else if (v.getId() == R.id.ivAvatar || v.getId() == R.id.llUserItem) {
            onUserClick(v);
        }else if (v.getId() == R.id.fragmentPlace) {
            onPlaceClick(v);
        } else if(v.getId() == R.id.etSearchTrip){
            onSearchClick(v);
        } else if(v.getId() == R.id.llItemTrips){
            onTripsClick(v);
        } else if(v.getId() == R.id.llItemDestination){
            onDestinationClick(v);
        } else if(v.getId() == R.id.llItemActive){
            onActiveClick(v);
        } else if (v.getId() == R.id.llItemHuoDong) {
            ActivityUtils.openCircleActivity(getContext());
        } else if(v.getId() == R.id.llItemYueBan){
            onYueBanClick(v);
        } else if(v.getId() == R.id.viewTrip){
            onTripClick(v);
        } else if(v.getId() == R.id.btnMorePhotoWall){
            onYueBanClick(v);
        } else {
            onDefaultClick(v);
        }
    }

    protected void onPlaceholderClick(View v) {
    }

    protected void onRefreshUserClick(View v) {
        // The tag must hold an Integer start index; a null tag or another type fails the cast.
        int newStartIndex = (int) v.getTag();
        presenter.refreshUsers(pageSize, newStartIndex);
    }

    protected void onFollowClick(View v) {
        // Guest users are sent to login instead of following.
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<>());
        } else {
            final Button followButton = (Button) v;
            // The tag holds the item's ExtendBean, and its following flag picks unfollow or
            // follow.
            final MainPageBean.TargetDataBean.ExtendBean extendBean = (MainPageBean.TargetDataBean.ExtendBean) v.getTag();
            if (extendBean.isIs_following()) {
                presenter.unfollow(extendBean, followButton, null);
            } else {
                presenter.follow(extendBean, followButton, null);
            }
        }
    }

    protected void onMessageClick(){
        ActivityUtils.openMessageActivity(getContext());
    }

    protected void onUserClick(View v) {
        // The tag_user_id tag must hold a Long.
        long uid = (long) v.getTag(com.velneria.ads.R.id.tag_user_id);
        ActivityUtils.openPersonalPageActivity(getContext(), uid);
    }

    protected void onPlaceClick(View v) {
        String placeIdTagStr = v.getTag().toString();
        // The tag text is parsed, and an unparseable tag gives -1, so nothing opens.
        long placeId = parseId(placeIdTagStr);
        if (placeId == -1) {
            return;
        }
        ActivityUtils.openPlaceDetailActivity(getContext(), placeId);
    }

    protected void onSearchClick(View view){
        ActivityUtils.openTripSearchActivity(getContext());
    }

    protected void onTripsClick(View view){
        ActivityUtils.openHotAndNearbyActivity(getContext());
    }

    protected void onDestinationClick(View view){
        ActivityUtils.openDestinationActivity(getContext());
    }

    protected void onActiveClick(View view){
        if (UserInfoInstance.instance.isGuestUser()) {
            SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<>());
        } else {
            // Without camera permission, an explanation dialog is shown and permission is
            // requested with code 111.
            if (PermissionManager.INSTANCE.hasCameraPermission(requireActivity())) {
                SFRouter.INSTANCE.open("flutter://activePwd", new HashMap<>());
            } else {
                TopDescDialog dialog = new TopDescDialog(requireContext(),"相机权限使用说明","定向活动需要用到二维码扫场景");
                dialog.show();
                PermissionManager.INSTANCE.requestCameraPermission(requireActivity(), 111);
            }
        }
    }

    protected void onYueBanClick(View view){
        // Does nothing unless hosted by ProMainActivity.
        if (getActivity() instanceof ProMainActivity) {
            ((ProMainActivity) getActivity()).openPhotoWall();
        }
    }

    protected void onTripClick(View view){
        String tripIdTagStr = (String) view.getTag();

        // A null tag shows a toast; otherwise the tag must be a numeric String.
        if(tripIdTagStr != null){
            long tripId = Long.parseLong(tripIdTagStr);

            ActivityUtils.openTripDetailActivity(getContext(),tripId);
        }else{
            ToastUtils.s(getContext(),"无效数据");
        }
    }

    protected void onDefaultClick(View v) {
        Integer data_type;
        String url;

        // Views without a data-type tag are ignored. Tagged views are expected to also carry a
        // link string for openLink.
        if (v.getTag(com.velneria.ads.R.id.tag_data_type) == null) {
            return;
        }

        data_type = (Integer) v.getTag(com.velneria.ads.R.id.tag_data_type);
        url = (String) v.getTag(com.velneria.ads.R.id.tag_link_data);

        openLink(getContext(), data_type, url);
    }


    public static void openLink(Context context, int linkType, String url) {
        // A url with the sixfoot: prefix overrides linkType. It is posted on EventBus, and
        // ProMainActivity is started with the link as an extra, clearing the existing task. url
        // must be non-null, since startsWith is called first.
        if (url.startsWith("sixfoot:")) {
            EventBus.getDefault().post(url);
            Intent intent = new Intent(context, ProMainActivity.class);
            intent.putExtra("sixfootLink",url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            return;
        }
        // Unknown link types fall to default and do nothing.
        switch (linkType) {
            case 1:
            case 5:
                ActivityUtils.openAdWebView(context, url);
                break;
            case 2:
                ActivityUtils.openYueBanActivity(context);
                break;
            case 3: {
                // Types 3 and 4 carry a numeric id in url. An unparseable id returns without
                // navigating.
                long tripId = parseId(url);
                if (tripId == -1) {
                    return;
                }
                ActivityUtils.openTripDetailActivity(context, tripId);
                break;
            }
            case 4: {
                long placeId = parseId(url);
                if (placeId == -1) {
                    return;
                }
                ActivityUtils.openPlaceDetailActivity(context, placeId);
                break;
            }
            case 6:
            case 7:
            {
                WebViewWithToolBarActivity.navigationTo(context, url, "");
                break;
            }
            case 10:
            {
                ActivityUtils.openDestinationActivity(context);
                break;
            }
            case 14:
            {
                WebViewWithToolBarActivity.navigationTo(context, url, "活动");
                break;
            }
            case 21:
            {
                WebViewWithToolBarActivity.navigationTo(context, url);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns -1 on any parse failure, null input included, so a real id of -1 cannot be told
     * apart from a failure.
     */
    private static long parseId(String idStr) {
        long id;

        try {
            id = Long.parseLong(idStr);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return id;
    }
}
