/*
 * Shows a paged, pull-to-refresh feed in an endless RecyclerView in one of three modes picked from
 * the fragment arguments: search results, a circle's recommended trips, or the default home feed.
 * The factory methods write the arguments, onCreate turns them into flags, and loadRemoteData
 * picks the matching presenter call using the shared page counter and PAGE_SIZE. The presenter
 * answers through the MainPageView callbacks, which update the adapter, the refresh spinner, the
 * empty view and the endless list's load-more state. A scroll listener shows a pinned search bar
 * once the adapter's in-list search view has scrolled past, and it pauses image loading while the
 * user drags. onClick dispatches clicks by view id, and the static intentToWithDataAndType maps a
 * numeric data type and a link string to a screen.
 */
package com.brivelin.sixfoot.lib.homepage;

import androidx.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.brivelin.sixfoot.lib.R;
import com.brivelin.sixfoot.lib.SixfootConstants;
import com.brivelin.sixfoot.lib.base.BaseFragment;
import com.brivelin.sixfoot.lib.glide.GlideApp;
import com.brivelin.sixfoot.lib.ui.IconFontTextView;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;

import java.util.List;
import java.util.Map;

import velverix.EndLessRecyclerView;
import velverix.EndLessListener;

public class HomePageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        MainPageView, EndLessListener{

    /**
     * Items requested per page; also sent with refreshUsers.
     */
    private static final int PAGE_SIZE = 10;
    @BindView(R.id.recyclerView)
    EndLessRecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.etSearchTrip)
    EditText etSearchTrip;
    @BindView(R.id.message)
    IconFontTextView message;
    private HomePageAdapter adapter;
    Unbinder unbinder;
    @BindView(R.id.llSearchView)
    LinearLayout llSearchView;
    @BindView(R.id.unread_num)
    TextView unreadNum;
    private MainPagePresenter presenter;
    @BindView(R.id.emptyView)
    TextView emptyView;

    /**
     * Mode flags read from the arguments in onCreate; if both are set, search mode wins in
     * loadRemoteData.
     */
    private boolean isSearchResult;
    private int searchType;
    private long communityId;
    private boolean isCircleDetail;
    /**
     * Page index of the next request. It is reset to 0 by onRefresh and fetchSearchResult and set
     * by the endless list through onLoadMoreData.
     */
    private int page = 0;

    /**
     * Compared in onScrolled with the Y of the adapter's search view to decide which search bar is
     * shown.
     */
    private int totalScrollY;   // 整个RecyclerView滑动总距离
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * Filters from the last fetchSearchResult call, passed unchanged to the presenter; null until
     * that call.
     */
    private Map<String, String> searchArgus;

    public HomePageFragment() {
    }

    /**
     * A search-mode instance loads nothing in onViewCreated and waits for fetchSearchResult to
     * supply the filters.
     */
    public static HomePageFragment getSearchResultInstance(int type) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("isSearchResult", true);
        bundle.putInt(SixfootConstants.SEARCH_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The circle id is stored under the CIRCLE_TYPE key and read back into communityId in
     * onCreate.
     */
    public static HomePageFragment getCircleRecommendTrip(long circleId) {
        HomePageFragment fragment = new HomePageFragment();
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("isCircle", true);
        bundle.putLong(SixfootConstants.CIRCLE_TYPE, circleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenter and adapter are created here, before any view exists, so they outlive a
        // recreated view; presenter.destroyView is called in onDestroyView.
        presenter = new MainPagePresenterImpl(this);
        adapter = new HomePageAdapter(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read as false or 0, so a fragment without arguments falls through to
            // the default home feed.
            isSearchResult = bundle.getBoolean("isSearchResult");
            if (isSearchResult) {
                searchType = bundle.getInt(SixfootConstants.SEARCH_TYPE);
            }
            isCircleDetail = bundle.getBoolean("isCircle");
            if (isCircleDetail) {
                communityId = bundle.getLong(SixfootConstants.CIRCLE_TYPE);
            }
        }
    }

    /**
     * Starts a new search: page 0, endless listener attached again (noMoreData may have removed
     * it), scroll to the top, then load. It touches recyclerView, so it must be called after the
     * view is bound.
     */
    public void fetchSearchResult(Map<String, String> options, int type) {
        page = 0;
        this.searchArgus = options;
        recyclerView.setStartPageIndex(0);
        recyclerView.setEndLessListener(this);
        recyclerView.smoothScrollToPosition(0);
        loadRemoteData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pro_main_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner shows at once because the first load starts here or with the first search;
        // renderInfo, renderNextPageInfo, noMoreData and onError turn it off.
        refreshLayout.setRefreshing(true);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.setStartPageIndex(0);
        recyclerView.setVisibleThreshold(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setEndLessListener(this);
        initialScrollListener();
        // Search mode defers its first load until fetchSearchResult provides searchArgus.
        if (!isSearchResult) {
            loadRemoteData();
        }
    }

    /**
     * Picks the request by mode: search first, then circle, then the home feed. Each call uses the
     * current page and PAGE_SIZE.
     */
    private void loadRemoteData() {
        if (isSearchResult) {
            presenter.loadSearchResult(searchType, page, PAGE_SIZE, searchArgus);
        } else if (isCircleDetail) {
            presenter.loadCommunityInfo(communityId, page, PAGE_SIZE);
        } else {
            presenter.loadMainPageInfo(page, PAGE_SIZE);
        }
    }

    /**
     * Banner auto-scroll follows visibility. It stops while hidden, in onPause and when scrolled
     * past the search view, and restarts otherwise. adapter is null only before onCreate.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter == null) return;
        if (hidden) {
            adapter.stopAutoScroll();
        } else {
            adapter.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null)
            adapter.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null)
            adapter.startAutoScroll();
    }

    /**
     * Added once per view in onViewCreated and removed in onDestroyView.
     */
    private void initialScrollListener() {
        onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayout tempLlSearchView = adapter.getLlSearchView();
                // Example: with the adapter's search view at Y=300, a total scroll of 320 shows
                // the pinned llSearchView and stops auto-scroll. Back at 280, the bar is hidden
                // and auto-scroll restarts.
                totalScrollY += dy;
                if (tempLlSearchView != null) {
                    if (totalScrollY > tempLlSearchView.getY()) {
                        if (llSearchView.getVisibility() == View.GONE)
                            llSearchView.setVisibility(View.VISIBLE);
                        adapter.stopAutoScroll();
                    } else {
                        if (llSearchView.getVisibility() == View.VISIBLE)
                            llSearchView.setVisibility(View.GONE);
                        adapter.startAutoScroll();
                    }
                } else {
                    if (llSearchView.getVisibility() == View.VISIBLE)
                        llSearchView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Skips callbacks once the fragment is detached or destroyed, because
                // GlideApp.with needs a live activity.
                if (getActivity() == null || recyclerView == null) {
                    return;
                }

                if(getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED){
                    return;
                }

                // Image requests pause while the user drags and resume when the list goes idle.
                // The settling state leaves them as they are.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    GlideApp.with(getActivity()).resumeRequests();
                }

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    GlideApp.with(getActivity()).pauseRequests();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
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
    public void hideEmpty() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void renderInfo(List<MainPageBean> data) {
        refreshLayout.setRefreshing(false);
        adapter.setList(data);
    }

    @Override
    public void renderNextPageInfo(List<MainPageBean> data) {
        refreshLayout.setRefreshing(false);
        recyclerView.completeLoadMore();
        adapter.appendList(data);
    }

    @Override
    public void refreshUsers(List<MainPageBean.TargetDataBean> data, int dataIndex) {
        adapter.refreshUsers(data, dataIndex);
    }

    @Override
    public void noMoreData() {
        refreshLayout.setRefreshing(false);
        recyclerView.completeLoadMore();
        recyclerView.setEndLessListener(null);
    }

    @Override
    public void onError() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showPullRefreshView() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        recyclerView.removeOnScrollListener(onScrollListener);
        presenter.destroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        this.page = 0;
        recyclerView.setStartPageIndex(0);
        recyclerView.setEndLessListener(this);
        emptyView.setVisibility(View.GONE);
        loadRemoteData();
    }

    @Override
    public void onLoadMoreData(int page) {
        this.page = page;
        loadRemoteData();
    }

    /**
     * ButterKnife-bound clicks on the search field and the message icon go through the same id
     * dispatch as all other clicks.
     */
    @OnClick({R.id.etSearchTrip, R.id.message})
    void onClickView(View view) {
        onClick(view);
    }

    /**
     * status is a View visibility constant. The pinned bar's badge is updated only when bound, so
     * this may be called before the view exists; the adapter always gets the value once created.
     */
    public void setUnReadNumStatus(int status, String num) {
        if (unreadNum != null) {
            unreadNum.setVisibility(status);
            unreadNum.setText(num);
        }
        if (adapter != null) {
            adapter.setUnReadNumStatus(status, num);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRefreshUser) {
            onClickRefreshUser(v);
        } else if (v.getId() == R.id.btnFollowOrUnFollow) {
            onClickFollowOrUnFollow(v);
        } else if (v.getId() == R.id.message) {
            onClickMessage();
        } else if (v.getId() == R.id.ivAvatar || v.getId() == R.id.llUserItem) {
            onClickPersonInfo(v);
        } else if (v.getId() == R.id.fragmentPlace) {
            onClickPlace(v);
        } else if (v.getId() == R.id.etSearchTrip) {
            onClickSearchTrip(v);
        } else if (v.getId() == R.id.llItemTrips) {
            onClickHotAndNearbyTrip(v);
        } else if (v.getId() == R.id.llItemDestination) {
            onClickDestination(v);
        } else if (v.getId() == R.id.llItemHuoDong) {
            ActivityUtils.openCircleActivity(getContext());
        } else if (v.getId() == R.id.llItemYueBan) {
            onClickYueBan(v);
        } else if (v.getId() == R.id.viewTrip) {
            onClickViewTripDetail(v);
        } else {
            onClickOtherIntent(v);
        }
    }

    protected void onClickHuoDong(View v) {
    }

    protected void onClickRefreshUser(View v) {
        // The tag must be a boxed int; a missing tag fails when unboxed.
        int pageIndex = (int) v.getTag();
        presenter.refreshUsers(PAGE_SIZE, pageIndex);
    }

    protected void onClickFollowOrUnFollow(View v) {
        // Guest users are sent to login instead of following.
        if (UserInfoInstance.instance.isGuestUser()) {
            WebViewWithToolBarActivity.navigationToLogin(getContext());
            return;
        }
        Button b = (Button) v;
        // The tag carries the user's extend data. is_following chooses unfollow or follow, and the
        // button is passed to the presenter along with it.
        MainPageBean.TargetDataBean.ExtendBean extendBean = (MainPageBean.TargetDataBean.ExtendBean) v.getTag();
        if (extendBean.isIs_following()) {
            presenter.unFollowUser(extendBean, b);
        } else {
            presenter.followUser(extendBean, b);
        }
    }

    protected void onClickMessage() {
        ActivityUtils.openMessageActivity(getContext());
    }

    protected void onClickPersonInfo(View v) {
        // The user id is stored as a Long under the R.id.position tag key.
        long userId = (long) v.getTag(R.id.position);
        ActivityUtils.openPersonalPageActivity(getContext(), userId);
    }

    protected void onClickPlace(View v) {
        // The tag's text is parsed as a destination id; non-numeric text gives -1 and nothing
        // opens.
        long destId = getLongSafe(v.getTag().toString());
        if (destId==-1){
            return;
        }
        ActivityUtils.openPlaceDetailActivity(getContext(), destId);
    }

    protected void onClickSearchTrip(View v) {
        ActivityUtils.openTripSearchActivity(getContext());
    }

    protected void onClickHotAndNearbyTrip(View v) {
        ActivityUtils.openHotAndNearbyActivity(getContext());
    }

    protected void onClickDestination(View v) {
        ActivityUtils.openDestinationActivity(getContext());
    }

    protected void onClickYueBan(View v) {
        ActivityUtils.openYueBanActivity(getContext());
    }

    protected void onClickViewTripDetail(View v) {
        // The tag must be a numeric String, since parseLong throws on anything else.
        long tripId = Long.parseLong((String) v.getTag());
        ActivityUtils.openTripDetailActivity(getContext(), tripId);
    }

    protected void onClickOtherIntent(View v) {
        // Both tags are required; a missing dataType tag fails when unboxed to int.
        int data_type = (int) v.getTag(R.id.dataType);
        String linkData = (String) v.getTag(R.id.linkData);
        intentToWithDataAndType(getContext(), data_type, linkData);
    }

    // data parsed from MainPageBean
    public static void intentToWithDataAndType(Context context, int data_type, String linkData) {
        // 14, 6 and 7 open linkData in the web view (14 with the title "活动"). 3 and 4 parse it as
        // a trip or place id and stop on -1. 10 and 2 ignore it. 1 and 5 open it as an ad page.
        // Any other code does nothing. Example: type 4 with "123" opens place 123, while "abc"
        // opens nothing.
        switch (data_type) {
            case 14:
                WebViewWithToolBarActivity.navigationTo(context, linkData, "活动");
                break;
            case 3:
                long tripId = getLongSafe(linkData);
                if (tripId==-1){
                    return;
                }
                ActivityUtils.openTripDetailActivity(context, tripId);
                break;
            case 10:
                ActivityUtils.openDestinationActivity(context);
                break;
            case 4:
                long destId = getLongSafe(linkData);
                if (destId==-1){
                    return;
                }
                ActivityUtils.openPlaceDetailActivity(context, destId);
                break;
            case 6:
                WebViewWithToolBarActivity.navigationTo(context, linkData, "");
                break;
            case 7:
                WebViewWithToolBarActivity.navigationTo(context, linkData, "");
                break;
            case 2:
                ActivityUtils.openYueBanActivity(context);
                break;
            case 1:
            case 5:
                ActivityUtils.openAdWebView(context, linkData);
                break;
        }
    }

    /**
     * Null, empty or non-numeric input returns -1, which callers cannot tell apart from a real id
     * of -1.
     */
    private static long getLongSafe(String str){
        long data;
        try {
            data = Long.parseLong(str);
        }catch (Exception e){
            e.printStackTrace();
            data = -1;
        }
        return data;
    }
}
