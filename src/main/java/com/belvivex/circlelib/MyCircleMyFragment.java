/*
 * Shows the user's circles in a three-column grid and loads them in pages of COUNT. createView
 * registers a receiver for join and quit broadcasts, and onDestroy unregisters it. initView builds
 * the grid and adapter and handles taps. onLazyLoad and onRefresh call reqContents. A page-0 reply
 * replaces the list and attaches this fragment as the endless listener. Later pages come through
 * onLoadMoreData and are appended. An empty later page, or any error, detaches the listener, so
 * loading more stops until the next refresh. Tapping the header opens either a login route or the
 * create screen. Tapping a circle either shares it or opens its detail, depending on isShare.
 */
package com.belvivex.circlelib;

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

import com.brivelin.sixfoot.R;
import com.belvivex.circlelib.module.create.CircleCreateCircleFirstActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.NetworkUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.v2.biz.flutter.SFRouter;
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

public class MyCircleMyFragment extends CircleBaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, EndLessListener {


    /**
     * Page size sent with every getMyCircleList request.
     */
    public static final int COUNT = 8;
    private MyCircleMyAdapter mAdapter;
    /**
     * Posts the short delayed reload in onLazyLoad.
     */
    private Handler mHandler = new Handler();

    EndLessRecyclerView mRecyclerView;
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Page index for the next reqContents call. onRefresh sets it back to 0, and onLoadMoreData
     * sets it to the page the list asks for.
     */
    private int mPage = 0;
    private boolean isAdding = false;
    private boolean isShare;

    public static MyCircleMyFragment newInstance(boolean isShare) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShare", isShare);
        MyCircleMyFragment fragment = new MyCircleMyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the fragment came from newInstance, because getArguments is read without a null
        // check.
        isShare = getArguments().getBoolean("isShare", false);
        View view = inflater.inflate(R.layout.circle_fragment_my, container, false);
        mSwipeLayout = view.findViewById(R.id.swipe_layout);
        mRecyclerView = view.findViewById(R.id.recycle_my);

        IntentFilter filter = new IntentFilter();
        filter.addAction("join_circle");
        filter.addAction("quit_circle");
        // This registration is paired with the unregister call in onDestroy.
        CircleAppBroadcastUtil.register(mReceiver, filter);
        return view;
    }

    @Override
    public void initView() {
        initSwipeRefresh();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        // Starting at page 0 matches the initial value of mPage, so the first load-more request
        // asks for the page after the one already loaded.
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new MyCircleMyAdapter(mActivity);
        mRecyclerView.setAdapter(mAdapter);
        // position is the raw adapter position, so 0 is the header card.
        mAdapter.setOnItemClickListener((v, position) -> {
            if (position == 0) {
                // Guest users are sent to the login route instead of the create flow.
                if (UserInfoInstance.instance.isGuestUser()) {
                    HashMap<String, Object> params = new HashMap<>();
                    SFRouter.INSTANCE.open("flutter://wx_login", params);
                } else {
                    startActivity(new Intent(mActivity, CircleCreateCircleFirstActivity.class));
                }
            } else if (position > 0) {
                // Subtracting one removes the header offset. A NO_POSITION value of -1 fails both
                // position checks and is ignored.
                CircleMyCircle circle = mAdapter.getList().get(position - 1);
                if (circle != null) {

                    if (isShare) {
                        // The dialog is closed by the callbacks inside shareCircle.
                        showWaitDialog();
                        shareCircle(circle.getId());
                    } else {
                        CircleDetailNewActivity.launch(mActivity, circle.getId());
                    }
                }
            }
        });
    }

    private void initSwipeRefresh() {
        if (null != mSwipeLayout) {
            mSwipeLayout.setOnRefreshListener(this);
            mSwipeLayout.setColorSchemeResources(
                    android.R.color.holo_blue_bright,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light,
                    android.R.color.holo_green_light);
        }
    }

    @Override
    protected void onLazyLoad() {
        // When offline, nothing is requested and the spinner is not shown.
        if (NetworkUtils.isNetworkOnline(mActivity)) {
            // An empty list is fetched right away. If data is already shown, the reload runs after
            // a 2 ms post. Both paths use the current mPage, which is not reset here.
            if (mAdapter.getDataSize() <= 0) {
                if (null != mSwipeLayout) {
                    mSwipeLayout.setRefreshing(true);
                }
                reqContents();
            } else {
                if (null != mSwipeLayout) {
                    mSwipeLayout.setRefreshing(true);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reqContents();
                    }
                }, 2);
            }
        }
    }

    @Override
    protected LazyLoadType lazyLoadType() {
        return LazyLoadType.WHEN_CREATED;
    }

    private void reqContents() {
        // The page is captured so the reply is handled as a replace or an append according to the
        // page it asked for, even if mPage changes in the meantime.
        final int page = mPage;
        CircleApiService service = SixfootFactory.getService(CircleApiService.class);
        service.getMyCircleList(page, COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleMyCircle>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleMyCircle>> base) {
                        if (null != mSwipeLayout) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // A reply with null data only stops the spinner.
                        if (null != base.data) {
                            if (page == 0) {
                                mAdapter.setList(base.data);
                                // Attaching the listener again turns load-more back on after
                                // noMoreData has cleared it.
                                mRecyclerView.setEndLessListener(MyCircleMyFragment.this);
                            } else {
                                // An empty later page means there is nothing more to load, so
                                // paging ends and nothing is appended.
                                if (base.data.isEmpty()) {
                                    noMoreData();
                                    return;
                                }
                                mRecyclerView.completeLoadMore();
                                mAdapter.addList(base.data);
                            }
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        isAdding = false;
                        if (null != mSwipeLayout) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // An error on any page, including page 0, also detaches the listener; only
                        // a refresh turns load-more back on.
                        noMoreData();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resets the page and the list's start index, and re-attaches the listener, before
        // requesting page 0.
        mPage = 0;
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setEndLessListener(this);
        reqContents();
    }

    @Override
    public void onLoadMoreData(int page) {
        // The page number comes from EndLessRecyclerView, counted from the start index set to 0.
        mPage = page;
        reqContents();
    }


    public void noMoreData() {
        mRecyclerView.completeLoadMore();
        mRecyclerView.setEndLessListener(null);      //防止onLoadMoreData重复回调
    }

    private android.content.BroadcastReceiver mReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Both joining and quitting a circle reload the list from page 0.
            if ("join_circle".equals(action) || "quit_circle".equals(action)) {
                onRefresh();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the receiver that was registered in createView.
        CircleAppBroadcastUtil.unregister(mReceiver);
        super.onDestroy();
    }

    private void shareCircle(long mCircleId) {
        Map params = new HashMap<>();
        // target_id is the stored int turned into a string; it is "0" if nothing was ever stored
        // under that key.
        params.put("data_type", "2");
        params.put("target_id", "" +
                CircleTinyPref.getInstance().getInt("yb_share_id", 0));
        CircleApiService service = SixfootFactory.getService(CircleApiService.class);
        service.createTarget(mCircleId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        ToastGlobal.showToast("添加成功");
                        // After a successful share, the detail screen of the shared circle opens.
                        CircleDetailNewActivity.launch(mActivity, mCircleId);
                    }

                    @Override
                    public void onFinish() {
                        // Closes the wait dialog opened by the click handler; onError closes it as
                        // well.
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
