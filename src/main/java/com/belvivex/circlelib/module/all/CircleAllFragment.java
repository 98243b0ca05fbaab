/*
 * Shows a paged list of circles with pull-to-refresh and endless scrolling, sorted by an order
 * picked from an expanding filter view. Every request goes through reqContents, which reads the
 * shared mPage, mOrder and mReqGen. onRefresh resets to page 0 and raises the generation so late
 * replies are dropped, while onLoadMoreData takes the next page from the endless list. A receiver
 * registered in createView and unregistered in onDestroy updates one item's join state on join or
 * quit broadcasts. Tapping an item opens its detail, or in share mode first posts a target to the
 * circle and then opens it.
 */
package com.belvivex.circlelib.module.all;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.NetworkUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiHelper;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseFragment;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.module.detail.CircleDetailNewActivity;
import com.belvivex.circlelib.ui.view.ExpandView;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;
import com.belvivex.circlelib.utils.CircleTinyPref;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class CircleAllFragment extends CircleBaseFragment implements SwipeRefreshLayout.OnRefreshListener, EndLessListener {
    /**
     * Page size sent with every list request; only an empty later page ends loading, so a short
     * page still lets one more request go out.
     */
    public static final int COUNT = 10;
    /**
     * Sort keys sent as the order parameter; expand view tab indexes 0 to 3 select them in the
     * order listed here.
     */
    public static final String ORDER_DEFALUT = "-modifyat";
    public static final String ORDER_NEW = "-createat";
    public static final String ORDER_SELECTED = "-order_target_cnt";
    public static final String ORDER_HOT = "-order_member_cnt";

    SwipeRefreshLayout mSwipeLayout;
    EndLessRecyclerView mRecyclerView;
    ExpandView mExpandView;

    private Handler mHandler = new Handler();

    /**
     * Page for the next reqContents call: 0 replaces the adapter's list, any higher value appends
     * to it.
     */
    private int mPage = 0;
    /**
     * Raised by each onRefresh so responses to requests made before it are ignored.
     */
    private int mReqGen = 0;
    /**
     * Kept across refreshes and load-more calls, so appended pages use the same order as the first
     * page.
     */
    private String mOrder = ORDER_DEFALUT;
    private CircleAllAdapter_new mAdapter;
    private boolean isAdding = false;
    /**
     * Read from the arguments in createView; decides what an item tap does.
     */
    private boolean isShare;

    /**
     * The circle id extra falls back to -1 when absent, and onRefreshList ignores that value.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("join_circle".equals(action)) {
                onRefreshList(intent.getLongExtra("id", -1), true);

            } else if ("quit_circle".equals(action)) {
                onRefreshList(intent.getLongExtra("id", -1), false);
            }
        }
    };

    /**
     * The flag goes into the arguments bundle, so it is restored with the fragment when the system
     * recreates it.
     */
    public static CircleAllFragment newInstance(boolean isShare) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("isShare", isShare);
        CircleAllFragment fragment = new CircleAllFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isShare = getArguments().getBoolean("isShare", false);
        View rootView = inflater.inflate(R.layout.circle_fragment_all, container, false);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        mRecyclerView = (EndLessRecyclerView) rootView.findViewById(R.id.recycle_all);
        mExpandView = (ExpandView) rootView.findViewById(R.id.expand_view);

        IntentFilter filter = new IntentFilter();
        filter.addAction("join_circle");
        filter.addAction("quit_circle");
        // Paired with the unregister call in onDestroy.
        CircleAppBroadcastUtil.register(mReceiver, filter);
        return rootView;
    }

    @Override
    public void initView() {
        initSwipeRefresh();
        initExpandView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Start index 0 matches the mPage value that onRefresh resets to.
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CircleAllAdapter_new(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEndLessListener(this);
        mAdapter.setOnItemClickListener(new CircleAllAdapter_new.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The position indexes the adapter's list directly; a null entry ends the tap with
                // no action.
                CircleMyCircle circle = mAdapter.getList().get(pos);
                if (circle == null) {
                    return;
                }
                // In share mode the tap attaches the stored share target to this circle;
                // shareCircle's callbacks close the wait dialog opened here.
                if (isShare) {
                    showWaitDialog();
                    shareCircle(circle.getId());
                } else {
                    CircleDetailNewActivity.launch(mActivity, circle.getId());
                }
            }

            @Override
            public void onJoinClick(View view, int pos) {
                CircleMyCircle circle = mAdapter.getList().get(pos);
                if (circle == null) {
                    return;
                }
                // need_apply of 0 joins at once through the helper; any other value goes through
                // joinCircle.
                if (circle.need_apply == 0) {
                    CircleApiHelper.joinCircleNoApply(circle.getId());
                } else {
                    joinCircle(circle.getId());
                }
            }
        });
    }

    private void initSwipeRefresh() {
        if (mSwipeLayout == null) {
            return;
        }
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light);
    }

    private void initExpandView() {
        mExpandView.setNormalView(R.drawable.circle_icon_new, R.drawable.circle_icon_selected, R.drawable.circle_icon_hot);
        mExpandView.setDefaultView(R.drawable.circle_icon_circle_filter, R.drawable.circle_icon_close);
        // Taps are ignored while a refresh is running, so only one order change is in flight;
        // otherwise the spinner is shown and onRefresh reloads page 0 with the new order.
        mExpandView.setOnTabClickListener((index) -> {
            if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                return;
            }
            if (mSwipeLayout != null) {
                mSwipeLayout.setRefreshing(true);
            }
            switch (index) {
                case 0:
                    mOrder = ORDER_DEFALUT;
                    onRefresh();
                    break;
                case 1:
                    mOrder = ORDER_NEW;
                    onRefresh();
                    break;
                case 2:
                    mOrder = ORDER_SELECTED;
                    onRefresh();
                    break;
                case 3:
                    mOrder = ORDER_HOT;
                    onRefresh();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // Nothing loads when offline. An empty adapter loads at once; with data shown, the reload
        // waits for the platform's medium animation duration.
        if (NetworkUtils.isNetworkOnline(mActivity)) {
            if (mAdapter.getDataSize() <= 0) {
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(true);
                }
                reqContents();
            } else {
                if (mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(true);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reqContents();
                    }
                }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
            }
        }
    }

    @Override
    protected LazyLoadType lazyLoadType() {
        return LazyLoadType.WHEN_CREATED;
    }

    private void reqContents() {
        // Page and generation are captured when the request is sent. For example, a load-more for
        // page 2 sent at generation 3, followed by a refresh that makes mReqGen 4, has its reply
        // ignored.
        final int page = mPage;
        final int gen = mReqGen;
        SixfootFactory.getService(CircleApiService.class)
                .getAllCircleList(page, COUNT, mOrder)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleMyCircle>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleMyCircle>> response) {
                        if (gen != mReqGen) {
                            return;
                        }
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        if (response.data == null) {
                            return;
                        }
                        // Page 0 replaces the list; an empty later page stops endless loading; a
                        // non-empty one ends the load-more state and appends.
                        if (page == 0) {
                            mAdapter.setList(response.data);
                        } else if (response.data.isEmpty()) {
                            noMoreData();
                        } else {
                            mRecyclerView.completeLoadMore();
                            mAdapter.addList(response.data);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs without the generation check, so the wait dialog closes even for a
                        // stale reply.
                        dismissWaitDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (gen != mReqGen) {
                            return;
                        }
                        isAdding = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        dismissWaitDialog();
                        // Detaches the endless listener after an error, so scrolling loads nothing
                        // more until onRefresh attaches it again.
                        noMoreData();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The generation is raised before the request, so any reply still pending is dropped. The
        // listener is set again because noMoreData may have removed it.
        mReqGen++;
        mPage = 0;
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setEndLessListener(this);
        reqContents();
    }

    private void onRefreshList(long id, boolean join) {
        if (mAdapter != null && id != -1) {
            mAdapter.onRefreshStatus(id, join);
        }
    }

    private void joinCircle(long id) {
        CircleApiHelper.joinCircle(id);
    }

    @Override
    public void onLoadMoreData(int page) {
        // Page number supplied by EndLessRecyclerView; stored because reqContents reads mPage.
        mPage = page;
        reqContents();
    }

    /**
     * Ends the pending load-more state, then removes the listener so the list stops asking for
     * pages.
     */
    public void noMoreData() {
        mRecyclerView.completeLoadMore();
        mRecyclerView.setEndLessListener(null);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super, matching the register call in createView.
        CircleAppBroadcastUtil.unregister(mReceiver);
        super.onDestroy();
    }

    private void shareCircle(long id) {
        Map<String, String> params = new HashMap<>();
        params.put("data_type", "2");
        // target_id is the int stored under yb_share_id in CircleTinyPref, 0 when absent, sent as
        // text.
        params.put("target_id", CircleTinyPref.getInstance().getInt("yb_share_id", 0) + "");
        SixfootFactory.getService(CircleApiService.class)
                .createTarget(id, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        // The toast text means "added successfully"; the circle's detail screen
                        // then opens.
                        ToastGlobal.showToast("添加成功");
                        CircleDetailNewActivity.launch(mActivity, id);
                    }

                    @Override
                    public void onFinish() {
                        dismissWaitDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissWaitDialog();
                    }
                });
    }
}
