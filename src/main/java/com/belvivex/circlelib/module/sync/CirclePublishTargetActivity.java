package com.belvivex.circlelib.module.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleMyCircle;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

/**
 * Lets the user choose which of their circles an activity or trip is published to. One of two
 * static launchers packs the item into extras; onCreate turns them into a CircleDataBean or
 * finishes, then builds the list and loads page 0. Page 0 replaces the list and arms endless
 * loading, later pages append, and an empty page or an error disarms it until the user pulls to
 * refresh. The confirm button needs at least one checked circle, then sync posts the ids and
 * finishes on success, while the right title button just finishes without syncing.
 */
public class CirclePublishTargetActivity extends CircleBaseTitleActivity implements
        SwipeRefreshLayout.OnRefreshListener, EndLessListener {
    SwipeRefreshLayout mSwipeLayout;
    EndLessRecyclerView mRecyclerView;

    /**
     * Page to request next: 0 is the first page, and onLoadMoreData replaces it with the page the
     * list asks for.
     */
    private int mPage = 0;
    /**
     * Page size sent with every list request.
     */
    public static final int COUNT = 10;
    private CirclePublishAdapter mAdapter;
    private CircleDataBean mDataBean;

    /**
     * Sent as data_type; the adapter treats 2 as activity and every other value as trip.
     */
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_TRIP = 3;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity.
     */
    public static void launchActivity(Context context, long id, String title, String travelDate, String travelDays) {
        Bundle b = new Bundle();
        b.putInt("data_type", TYPE_ACTIVITY);
        b.putLong("id", id);
        b.putString("title", title);
        b.putString("travel_date", travelDate);
        b.putString("travel_days", travelDays);

        Intent intent = new Intent(context, CirclePublishTargetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    public static void launchTrip(Context context, long id, String title, String travelDate, String duration, String distance) {
        Bundle b = new Bundle();
        b.putInt("data_type", TYPE_TRIP);
        b.putLong("id", id);
        b.putString("title", title);
        b.putString("travel_date", travelDate);
        b.putString("duration", duration);
        b.putString("distance", distance);

        Intent intent = new Intent(context, CirclePublishTargetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_publish_target);
        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
        mRecyclerView = (EndLessRecyclerView)findViewById(R.id.recycle_circle);
        // Parsing must come first, because initView and the adapter read mDataBean.
        if (parseIntent()) {
            initView();
            showLoadingDialog();
            reqContents();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle b = intent.getExtras();
        if (b == null) {
            return false;
        }
        // -1 marks a missing id, so a real id of -1 is also rejected.
        long id = b.getLong("id", -1L);
        if (id == -1) {
            return false;
        }
        int type = b.getInt("data_type", -1);
        if (type == -1) {
            return false;
        }
        mDataBean = new CircleDataBean();
        mDataBean.id = id;
        mDataBean.data_type = type;
        mDataBean.title = b.getString("title", "");
        if (type == TYPE_ACTIVITY) {
            mDataBean.travel_date = b.getString("travel_date", "");
            mDataBean.travel_days = b.getString("travel_days", "");
        } else if (type == TYPE_TRIP){
            mDataBean.travel_date = b.getString("travel_date", "");
            mDataBean.duration = b.getString("duration", "");
            mDataBean.distance = b.getString("distance", "");
        }else{
            return false;
        }
        return true;
    }

    private void initView() {
        UserInfoInstance.instance.getUserInfo();
        if (mDataBean.data_type == TYPE_ACTIVITY) {
            setTitleMiddle("活动发布");
        } else if (mDataBean.data_type == TYPE_TRIP) {
            setTitleMiddle("行程发布");
        }
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleDivider(R.color.circle_divider_color);
        // The right-hand title text is handled by onClickRight, which closes without syncing.
        setTitleRight("跳过");

        initSwipeRefresh();
        // Matches mPage's starting value of 0.
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CirclePublishAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setDataBean(mDataBean);
        // position counts the header, so position 0 is ignored and position 3 toggles list index
        // 2.
        mAdapter.setOnItemClickListener((v, position) -> {
            if (position > 0) {
                mAdapter.checkOne(position - 1, mAdapter.getList().get(position - 1).getId());
            }
        });
    }

    private void initSwipeRefresh() {
        if (mSwipeLayout == null) {
            return;
        }
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light);
    }

    private void reqContents() {
        // Captured so the callback handles the page that was actually requested, even if mPage
        // changes while the request is in flight.
        final int page = mPage;
        SixfootFactory.getService(CircleApiService.class).getMyCircleList(page, COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleMyCircle>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleMyCircle>> base) {
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // With null data neither the list nor the paging state changes.
                        if (base.data == null) {
                            return;
                        }
                        // The first page replaces the list, and only then is endless loading
                        // armed, so no load-more runs before page 0 succeeds.
                        if (page == 0) {
                            mAdapter.setList(base.data);
                            mRecyclerView.setEndLessListener(CirclePublishTargetActivity.this);
                        } else {
                            // An empty later page stops further loads.
                            if (base.data.isEmpty()) {
                                noMoreData();
                            } else {
                                mRecyclerView.completeLoadMore();
                                mAdapter.addList(base.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                        // An error on any page also turns off endless loading until the next
                        // refresh.
                        noMoreData();
                    }
                });
    }

    @Override
    public void onClickRight() {
        finish();
    }

    /**
     * Joins the checked ids in the set's iteration order, for example {12, 40} becomes "12,40".
     */
    private void sync() {
        Map<String, String> body = new HashMap<>();
        body.put("data_type", ""+mDataBean.data_type);
        StringBuilder sb = new StringBuilder();
        for (long item : mAdapter.getCheckList()) {
            sb.append(item + ",");
        }
        // Strips the trailing comma; this needs at least one id, which clickOk checks first.
        sb.deleteCharAt(sb.length()-1);
        body.put("community_id", sb.toString());
        body.put("target_id", ""+mDataBean.id);
        SixfootFactory.getService(CircleApiService.class).syncTarget(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        // The activity finishes straight after the adapter is switched to its
                        // synced state.
                        mAdapter.syncSuccess();
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });
    }

    public void clickOk(View v) {
        // Guards sync, whose trailing-comma removal needs a non-empty selection.
        if (mAdapter.getCheckList().size() == 0) {
            shortToast("请选择圈子");
            return;
        }
        sync();
        // The dialog is closed by the request's onFinish or onError callback.
        showLoadingDialog();
    }

    @Override
    public void onLoadMoreData(int page) {
        // Stores the page index supplied by the recycler view so reqContents requests it.
        mPage = page;
        reqContents();
    }

    @Override
    public void onRefresh() {
        // Resets to page 0 and rearms endless loading, even after noMoreData had turned it off.
        mPage = 0;
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setEndLessListener(this);
        reqContents();
    }

    /**
     * Stops the load-more indicator and removes the listener, so scrolling triggers no further
     * requests.
     */
    public void noMoreData() {
        mRecyclerView.completeLoadMore();
        mRecyclerView.setEndLessListener(null);
    }
}
