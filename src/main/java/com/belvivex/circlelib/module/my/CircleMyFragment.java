/*
 * Shows the user's circles in a three-column endless grid with pull-to-refresh, and either opens a
 * tapped circle or, when created with isShare, posts a share target to it first. All loading goes
 * through reqContents, which requests page mPage of COUNT items. Page 0 replaces the adapter list
 * and reattaches the endless listener, and later pages append. An empty later page or any error
 * detaches the listener, which stops further paging. Refresh and join or quit broadcasts restart
 * at page 0, and the endless view drives later pages through onLoadMoreData.
 */
package com.belvivex.circlelib.module.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.NetworkUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.lib.webview.WebViewWithToolBarActivity;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.module.create.CircleCreateCircleFirstActivity;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseFragment;
import com.belvivex.circlelib.model.CircleMyCircle;
import com.belvivex.circlelib.module.detail.CircleDetailNewActivity;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;
import com.belvivex.circlelib.utils.CircleTinyPref;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class CircleMyFragment extends CircleBaseFragment implements SwipeRefreshLayout.OnRefreshListener, EndLessListener {

    EndLessRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeLayout;

    private CircleMyAdapter mAdapter;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only to delay a reload.
     */
    private Handler mHandler = new Handler();
    /**
     * Page size sent with every list request.
     */
    public static final int COUNT = 8;
    /**
     * Page to request next; 0 means the first page, whose result replaces the list instead of
     * appending.
     */
    private int mPage = 0;
    private boolean isAdding = false;
    private boolean isShare;

    public static CircleMyFragment newInstance(boolean isShare) {
        Bundle args = new Bundle();
        args.putBoolean("isShare", isShare);
        CircleMyFragment fragment = new CircleMyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Expects the fragment to be built through newInstance so that arguments exist.
        isShare = getArguments().getBoolean("isShare", false);
        View v = inflater.inflate(R.layout.circle_fragment_my, container, false);
        mSwipeLayout = v.findViewById(R.id.swipe_layout);
        mRecyclerView = v.findViewById(R.id.recycle_my);

        IntentFilter filter = new IntentFilter();
        filter.addAction("join_circle");
        filter.addAction("quit_circle");
        // Registered here and unregistered in onDestroy, so the receiver lives for the fragment's
        // whole lifetime.
        CircleAppBroadcastUtil.register(mReceiver, filter);

        return v;
    }

    @Override
    public void initView() {
        initSwipeRefresh();
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        // Start index 0 matches the first value of mPage, so pages the endless view reports follow
        // on from the first request.
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new CircleMyAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((view, position) -> {
            // Position 0 is the create-circle header; guests are sent to login instead of to
            // circle creation.
            if (position == 0) {
                if (UserInfoInstance.instance.isGuestUser()) {
                    WebViewWithToolBarActivity.navigationToLogin(this);
                } else {
                    startActivity(new Intent(mActivity, CircleCreateCircleFirstActivity.class));
                }
            } else if (position > 0) {
                // Subtracts the header slot to reach the list element.
                CircleMyCircle item = mAdapter.getList().get(position - 1);
                if (item != null) {
                    if (isShare) {
                        // The dialog is dismissed by the share request's finish or error callback.
                        showWaitDialog();
                        shareCircle(item.getId());
                    } else {
                        CircleDetailNewActivity.launch(mActivity, item.getId());
                    }
                }
            }
        });
    }

    private void initSwipeRefresh() {
        if (mSwipeLayout == null)
            return;
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light);
    }

    @Override
    protected LazyLoadType lazyLoadType() {
        return LazyLoadType.WHEN_CREATED;
    }

    @Override
    protected void onLazyLoad() {
        if (NetworkUtils.isNetworkOnline(mActivity)) {
            // With an empty list, the first page is requested at once; otherwise the spinner
            // starts and the request waits the platform's medium animation duration.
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

    private void reqContents() {
        // The page is captured here, so the callback decides between replacing and appending by
        // the page actually requested, even if mPage changes before the response arrives.
        final int page = mPage;
        SixfootFactory.getService(CircleApiService.class)
                .getMyCircleList(page, COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleMyCircle>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleMyCircle>> base) {
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // A null body changes nothing, not even the endless listener's state.
                        if (base.data != null) {
                            if (page == 0) {
                                mAdapter.setList(base.data);
                                // Reattached after the first page so that scrolling can request
                                // page 1 onward.
                                mRecyclerView.setEndLessListener(CircleMyFragment.this);
                            } else {
                                // An empty later page means the list is exhausted.
                                if (base.data.isEmpty()) {
                                    noMoreData();
                                } else {
                                    mRecyclerView.completeLoadMore();
                                    mAdapter.addList(base.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        isAdding = false;
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // Any error, including one on page 0, detaches the endless listener until
                        // a refresh reattaches it.
                        noMoreData();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Page and start index are reset and the listener is reattached, because noMoreData may
        // have removed it.
        mPage = 0;
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setEndLessListener(this);
        reqContents();
    }

    @Override
    public void onLoadMoreData(int currentPage) {
        // The page number comes from the endless view, counted from its start index of 0.
        mPage = currentPage;
        reqContents();
    }

    public void noMoreData() {
        mRecyclerView.completeLoadMore();
        // With no listener, the endless view stops calling onLoadMoreData.
        mRecyclerView.setEndLessListener(null);
    }

    @Override
    public void onDestroy() {
        CircleAppBroadcastUtil.unregister(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("join_circle".equals(action) || "quit_circle".equals(action)) {
                // Membership changes reload the whole list from page 0.
                onRefresh();
            }
        }
    };

    private void shareCircle(long circleId) {
        Map<String, String> params = new HashMap<>();
        params.put("data_type", "2");
        // Sends the stored share id, or 0 when none is stored.
        params.put("target_id", "" + CircleTinyPref.getInstance().getInt("yb_share_id", 0));
        SixfootFactory.getService(CircleApiService.class)
                .createTarget(circleId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        ToastGlobal.showToast("添加成功");
                        // After a successful share, the chosen circle's detail screen opens.
                        CircleDetailNewActivity.launch(mActivity, circleId);
                    }

                    @Override
                    public void onFinish() {
                        // The wait dialog shown before the request is dismissed both here and on
                        // error.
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
