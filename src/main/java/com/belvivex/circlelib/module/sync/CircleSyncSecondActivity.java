/*
 * Shows a paged list of the user's own activities or trips for one circle, lets the user tick
 * entries and submits the ticked ids to that circle. It is started through launch with a type and
 * a circle id; onCreate checks both before building the list, then loads page 0. Further pages
 * come from the EndLessRecyclerView calling onLoadMoreData, which stores the page and reuses
 * reqContent. The right title button reads the ticked ids from CircleSyncTargetAdapter and posts
 * them. On success, a delayed broadcast and a call into CircleActivityUtil end the flow. The
 * activity is registered with CircleActivityUtil on create and removed on destroy.
 */
package com.belvivex.circlelib.module.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleTarget;
import com.belvivex.circlelib.utils.CircleActivityUtil;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class CircleSyncSecondActivity extends CircleBaseTitleActivity implements EndLessListener {
    public static final int TYPE_TRIP = 1;
    public static final int TYPE_ACTIVITY = 2;
    /**
     * Page size sent with every list request.
     */
    public static final int COUNT = 10;
    /**
     * Page index for the next request, set by onLoadMoreData; 0 means the first page, which
     * replaces the adapter's list instead of appending.
     */
    private int mPage = 0;
    EndLessRecyclerView mRecyclerView;
    LinearLayout mEmptyView;
    TextView mTvEmptyView;
    ImageView mIvEmptyView;
    private CircleSyncTargetAdapter mAdapter;

    private long mCircleId;
    private int mType;

    /**
     * The extras keys "type" and "id" must match the ones parseIntent reads.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen.
     */
    public static void launch(Context context, int type, long circleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("id", circleId);
        Intent intent = new Intent(context, CircleSyncSecondActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_sync_second);
        CircleActivityUtil.getStance().addActivity(this);
        mRecyclerView = (EndLessRecyclerView) findViewById(R.id.recycler_target);
        mTvEmptyView = (TextView) findViewById(R.id.tv_empty);
        mIvEmptyView = (ImageView) findViewById(R.id.iv_empty);
        mEmptyView = (LinearLayout) findViewById(R.id.ll_empty);
        // The list and the request depend on mType and mCircleId, so the screen closes at once if
        // the extras are missing or invalid.
        if (parseIntent()) {
            initView();
            showLoadingDialog();
            reqContent(true);
        } else {
            finish();
        }
    }

    /**
     * Returns false when the intent, its extras, the type or the id is missing. Because -1 is the
     * default for an absent key, a caller that passes -1 as a real type or id is also rejected.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        mType = bundle.getInt("type", -1);
        if (mType == -1) return false;
        mCircleId = bundle.getLong("id", -1);
        if (mCircleId == -1) return false;
        return true;
    }

    private void initView() {
        // A type other than the two constants leaves the title and empty-view text unset.
        // reqContent still treats such a type as a trip.
        if (mType == TYPE_ACTIVITY) {
            setTitleMiddle("我的活动");
            mTvEmptyView.setText("您还没有任何活动哟，快快行动起来！");
            mIvEmptyView.setImageResource(R.drawable.circle_icon_add_yueban);
        } else if (mType == TYPE_TRIP){
            setTitleMiddle("我的行程");
            mTvEmptyView.setText("您还没有任何行程哟，快快行动起来！");
            mIvEmptyView.setImageResource(R.drawable.circle_icon_start_record);
        }
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleDivider(R.color.circle_divider_color);
        setTitleRight("确定");
        // Page 0 is the start index so the first load-more callback asks for page 1. A threshold
        // of 1 triggers loading when the last row comes near.
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(CircleSyncSecondActivity.this));
        mAdapter = new CircleSyncTargetAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEndLessListener(this);
        mAdapter.setmType(mType);
        mAdapter.setOnItemClickListener((view, position) -> {
            // Position 0 is the adapter's header row, so item rows are shifted by one. For
            // example, a tap on position 3 toggles mAdapter.getList().get(2).
            if (position > 0) {
                mAdapter.checkOne(position - 1, mAdapter.getList().get(position - 1).link_data);
            }
        });
        mIvEmptyView.setOnClickListener(v -> {
            if(mType == TYPE_ACTIVITY){
                ActivityUtils.openYueBanActivity(this);
            }else if(mType == TYPE_TRIP){
                ActivityUtils.openRecordActivity(this);
            }
        });
    }

    /**
     * isFirst marks the initial load. On an empty result it chooses between showing the empty view
     * and ending paging, and it also decides whether an error is reported to the recycler view.
     * Activities and trips use different endpoints but handle their responses the same way.
     */
    private void reqContent(boolean isFirst) {
        if(mType == TYPE_ACTIVITY){
            SixfootFactory.getService(CircleApiService.class).getSyncActivity(mCircleId, mPage, COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable<ResponseBase<List<CircleTarget.TargetDataBean>>>() {
                @Override
                public void onSuccess(ResponseBase<List<CircleTarget.TargetDataBean>> listResponseBase) {
                    // A null or empty page ends here. On the first load the list is swapped for
                    // the empty view; on a later page paging stops through noMoreData.
                    if (listResponseBase.data == null || listResponseBase.data.isEmpty()) {
                        if (isFirst) {
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            noMoreData();
                        }
                        return;
                    }
                    // Page 0 replaces the whole list. Later pages clear the recycler view's
                    // loading state and append the data.
                    if (mPage == 0) {
                        mAdapter.setList(listResponseBase.data);
                    } else {
                        if (listResponseBase.data.isEmpty()) {
                            noMoreData();
                        } else {
                            mRecyclerView.completeLoadMore();
                            mAdapter.addList(listResponseBase.data);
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
                    // Only a load-more failure is reported to the recycler view. A failed first
                    // load shows no empty view.
                    if (!isFirst) {
                        mRecyclerView.loadMoreError();
                    }
                }
            });
        }else{
            // Every type other than TYPE_ACTIVITY, trips included, is requested through
            // getSyncTrip.
            SixfootFactory.getService(CircleApiService.class).getSyncTrip(mCircleId, mPage, COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable<ResponseBase<List<CircleTarget.TargetDataBean>>>() {
                @Override
                public void onSuccess(ResponseBase<List<CircleTarget.TargetDataBean>> listResponseBase) {
                    if (listResponseBase.data == null || listResponseBase.data.isEmpty()) {
                        if (isFirst) {
                            mRecyclerView.setVisibility(View.GONE);
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            noMoreData();
                        }
                        return;
                    }
                    if (mPage == 0) {
                        mAdapter.setList(listResponseBase.data);
                    } else {
                        if (listResponseBase.data.isEmpty()) {
                            noMoreData();
                        } else {
                            mRecyclerView.completeLoadMore();
                            mAdapter.addList(listResponseBase.data);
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
                    if (!isFirst) {
                        mRecyclerView.loadMoreError();
                    }
                }
            });
        }
    }

    @Override
    public void onClickRight() {
        // The button does nothing but show a toast until at least one row is ticked. sync relies
        // on this to have a non-empty set.
        if (mAdapter.getCheckList().size() == 0) {
            shortToast("请选择要发布的内容");
            return;
        }
        showLoadingDialog();
        sync();
    }

    /**
     * Builds the request body: data_type is "2" for activities and "3" otherwise, and target_id
     * joins the ticked ids with commas. The ids come from a HashSet, so their order is not fixed.
     */
    private void sync() {
        Map<String, String> map = new HashMap<>();
        if (mType == TYPE_ACTIVITY) {
            map.put("data_type", "2");
        } else {
            map.put("data_type", "3");
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : mAdapter.getCheckList()) {
            stringBuilder.append(s + ",");
        }
        // Removes the trailing comma. For example, ids a and b give "a,b," and then "a,b". This
        // would throw on an empty set, which onClickRight prevents.
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        map.put("target_id", stringBuilder.toString());
        SixfootFactory.getService(CircleApiService.class).createTarget(mCircleId, map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SixfootObservable<ResponseBase>() {
            @Override
            public void onSuccess(ResponseBase responseBase) {
                // Puts the adapter into its synced state, which hides the checkboxes and shows the
                // header's synced layout. Clearing the right title removes the submit button text
                // so it cannot be sent again.
                mAdapter.syncSuccess();
                syncSuccess();
                setTitleRight("");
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

    /**
     * Waits 800 ms so the synced state stays visible, then sends the "refresh_all" broadcast and
     * asks CircleActivityUtil to finish an activity.
     */
    private void syncSuccess() {
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("refresh_all");
                CircleAppBroadcastUtil.sendBroadcast(intent);
                CircleActivityUtil.getStance().finishActivity();
            }
        }, 800);
    }

    @Override
    protected void onDestroy() {
        // Undoes the addActivity call made in onCreate.
        CircleActivityUtil.getStance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * Called by EndLessRecyclerView with the page to load. That page is kept in mPage so onSuccess
     * can tell the first page from later ones.
     */
    @Override
    public void onLoadMoreData(int page) {
        mPage = page;
        reqContent(false);
    }

    /**
     * Detaching the listener stops any further onLoadMoreData calls for the life of this screen.
     */
    public void noMoreData() {
        mRecyclerView.completeLoadMore();
        mRecyclerView.setEndLessListener(null);
    }
}
