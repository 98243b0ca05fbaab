/*
 * Shows one circle: its detail header and a paged, filterable list of targets loaded from
 * CircleApiService, with admin and member actions. onCreate reads the circle id from the intent,
 * then starts two requests in parallel. reqContent loads the detail, and updateView rebinds the
 * join and add buttons from it. reqTarget loads one page of targets into CircleNewAdapter. mPage,
 * data_type and the endless listener on the RecyclerView are shared by the filter dialog,
 * pull-to-refresh, the broadcast receiver and the top/remove operations, and each of these resets
 * them the same way before reloading page 0. isAdding links the two requests so the loading dialog
 * is not dismissed while the detail request is still running.
 */
package com.belvivex.circlelib.module.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.utils.ActivityUtils;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiHelper;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.model.CircleDtail;
import com.belvivex.circlelib.model.CircleTargetOther;
import com.belvivex.circlelib.module.data.CircleCreateQRCodeActivity;
import com.belvivex.circlelib.module.data.CircleDataActivity;
import com.belvivex.circlelib.module.sync.CircleSyncSecondActivity;
import com.belvivex.circlelib.ui.view.CircleFilterDialog;
import com.belvivex.circlelib.ui.view.CircleOperationDialog;
import com.belvivex.circlelib.ui.view.ExpandView;
import com.belvivex.circlelib.utils.CircleActivityUtils;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;
import com.belvivex.circlelib.utils.CircleAppUtil;
import com.belvivex.circlelib.utils.CirclePixelUtil;
import com.belvivex.circlelib.utils.CircleStatusBarCompat;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

/**
 * Acts as its own refresh listener, adapter item-operation listener and load-more listener, so
 * every reload path ends in the same reqContent/reqTarget calls.
 */
public class CircleDetailNewActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, CircleNewAdapter.OnItemOperationListener, EndLessListener {
    public static final String EXTRA_CID = "key_cid";
    /**
     * Page index sent to the target request. It is 0 for a fresh load, and onLoadMoreData sets it
     * to the page EndLessRecyclerView asks for.
     */
    int mPage = 0;
    public static final int COUNT = 10;
    private long mCircleId;
    private CircleNewAdapter mAdapter;
    private CircleOperationDialog mOperationDialog;
    SwipeRefreshLayout mSwipeLayout;
    View mStatusView;
    EndLessRecyclerView mRecyclerView;
    ExpandView mExpandView;
    /**
     * True from the start of reqContent until that request's onFinish or onError runs. reqTarget
     * reads it to decide whether it may close the shared loading dialog.
     */
    private boolean isAdding;
    TextView mCircleName;
    ImageView mIvBack, mIvShare, mIvFilter, mIvDetail;
    LinearLayout mTitleLayout;
    LinearLayout mAddTrip, mAddYueban;
    private CircleDtail mCircleDetail;
    ImageView mAddIcon;
    TextView mIsJoin;
    LinearLayout mJoinCircle;
    public static final int TYPE_ALL = 0;
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_TRIP = 3;
    /**
     * Current filter, one of TYPE_ALL, TYPE_ACTIVITY or TYPE_TRIP. It is passed as the type
     * argument of every target request, including load-more pages.
     */
    int data_type = 0;
    CircleFilterDialog mFilterDialog;
    /**
     * Running sum of vertical scroll deltas since the list was last reset to the top, used to
     * switch the title bar between its transparent and white styles.
     */
    int totalScrollY ;

    /**
     * The circle id goes in under EXTRA_CID. parseIntent treats -1 as missing, so passing -1
     * closes the screen right after it opens.
     */
    public static void launch(Context context, long cid) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CID, cid);
        Intent intent = new Intent(context, CircleDetailNewActivity.class);
        // NEW_TASK lets callers start this screen from a non-Activity context such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_detail_new);
        // Runs before the views are looked up because it changes window flags that affect how the
        // layout is drawn under the status bar.
        setStatusBar();

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        mStatusView = findViewById(R.id.view_status_bar);
        mRecyclerView = (EndLessRecyclerView) findViewById(R.id.recyclerView);
        mIvBack= (ImageView) findViewById(R.id.iv_back);
        mCircleName = (TextView) findViewById(R.id.tv_circle_name);
        mIvFilter= (ImageView) findViewById(R.id.iv_filter);
        mIvDetail=(ImageView)findViewById(R.id.iv_detail);
        mIvShare= (ImageView) findViewById(R.id.iv_share);
        mTitleLayout = (LinearLayout) findViewById(R.id.ll_title);
        mExpandView = (ExpandView) findViewById(R.id.expand_view);
        mAddTrip = (LinearLayout) findViewById(R.id.ll_add_trip);
        mAddYueban = (LinearLayout) findViewById(R.id.ll_add_yueban);
        mJoinCircle = (LinearLayout) findViewById(R.id.ll_join_circle);
        mAddIcon = (ImageView) findViewById(R.id.iv_icon_add);
        mIsJoin = (TextView) findViewById(R.id.tv_is_join);
        // Setup and both requests run only with a valid circle id. Otherwise the activity finishes
        // without registering the receiver or loading anything.
        if (parseIntent()) {
            initView();
            initExpandView();
            initListener();
            showLoadingDialog();
            reqContent();
            reqTarget(true,data_type);
        } else {
            finish();
        }

    }

    /**
     * Makes the content draw behind the status bar. On Lollipop and later outside MIUI, the
     * translucent flag is swapped for a fully transparent bar color. On MIUI the translucent flag
     * stays set. mStatusView is then sized in initView to fill the space the bar covers.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            if (CircleAppUtil.isMIUI()) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Returns false when there is no intent, no extras, or no EXTRA_CID. getLong falls back to -1,
     * so an absent id and an explicit -1 are treated the same.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        mCircleId = bundle.getLong(EXTRA_CID, -1);
        return mCircleId != -1;
    }

    /**
     * Wires the list and the header: one LinearLayoutManager, one adapter that reports item
     * operations back here, and a scroll listener that restyles the title bar.
     */
    private void initView() {
        UserInfoInstance.instance.getUserInfo();
        initSwipeRefresh();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                CircleStatusBarCompat.getStatusBarHeight(this)
        );
        // Spacer view set to the status bar height so the title row starts below the transparent
        // status bar.
        mStatusView.setLayoutParams(layoutParams);
        mRecyclerView.setStartPageIndex(0);
        // Page numbering starts at 0 to match mPage. With a visible threshold of 1, the next page
        // is requested when only one unseen item remains.
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CircleNewAdapter(this);
        mAdapter.setOnItemOperationListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the sum tracks net position. Scrolling down
                // 300 px and back up 100 px leaves 200.
                totalScrollY+=dy;
                // At or past 246 dp, converted to pixels, the header is treated as scrolled away.
                // The bar turns white with dark icons and the circle name shows. Below that it
                // returns to the transparent style with white icons.
                if (totalScrollY>=CirclePixelUtil.dp2px(246f)){
                    CircleAppUtil.StatusBarLightMode(CircleDetailNewActivity.this);
                    mTitleLayout.setBackgroundColor(Color.WHITE);
                    mIvBack.setImageResource(R.drawable.circle_back_icon);
                    mCircleName.setVisibility(View.VISIBLE);
                    mIvShare.setImageResource(R.drawable.circle_icon_share_black);
                    mIvDetail.setImageResource(R.drawable.circle_icon_detail_black);
                }else {
                    CircleAppUtil.StatusBarNightMode(CircleDetailNewActivity.this);
                    mTitleLayout.setBackgroundColor(Color.TRANSPARENT);
                    mIvBack.setImageResource(R.drawable.circle_back_icon_white);
                    mCircleName.setVisibility(View.GONE);
                    mIvShare.setImageResource(R.drawable.circle_icon_share_white);
                    mIvDetail.setImageResource(R.drawable.circle_icon_detail_white);
                }

            }
        });

    }

    /**
     * Floating expand menu with three tabs. The lambda receives the tab as 1, 2 or 3, in the order
     * the icons are given to setNormalView.
     */
    private void initExpandView() {
        mExpandView.setNormalView(R.drawable.circle_icon_act, R.drawable.circle_icon_trip, R.drawable.circle_icon_yueban);
        mExpandView.setDefaultView(R.drawable.circle_icon_expand, R.drawable.circle_icon_close);
        mExpandView.setOnTabClickListener(tab -> {
            switch (tab) {
                case 1:
                    // Only a detail whose authority equals "adminor" may open the activity
                    // recommendation page. This is also refused while the detail has not loaded
                    // yet.
                    if (mCircleDetail != null && mCircleDetail.getAuthority() != null&& !TextUtils.isEmpty(mCircleDetail.getAuthority())
                            && mCircleDetail.getAuthority().equals("adminor")) {
                        //活动推荐
                        String s = "http://circle.example:8999/web/tour/circle/tourList?circleId="+mCircleId;
                        CircleActivityWebActivity.launch(CircleDetailNewActivity.this,s);
                    } else {
                        ToastGlobal.showToast("您不是管理员，无法添加商业活动");
                    }
                    break;
                case 2:
                    // Tab 2 maps to sync type 1 and tab 3 to sync type 2, the same codes that
                    // mAddTrip and mAddYueban use in updateView.
                    CircleSyncSecondActivity.launch(this, 1, mCircleId);
                    break;
                case 3:
                    CircleSyncSecondActivity.launch(this, 2, mCircleId);
                    break;
            }
        });
    }

    /**
     * The null check lets setup continue if the layout has no refresh view. In that case
     * pull-to-refresh is simply absent.
     */
    private void initSwipeRefresh() {

        if (mSwipeLayout == null) {
            return;
        }
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light
        );
    }

    private void initListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_all");
        intentFilter.addAction("refresh_detail");
        intentFilter.addAction("refresh_target");
        intentFilter.addAction("refresh_detail_delay");
        // Registers for four actions: refresh everything, only the detail, only the target list,
        // or the detail after a short delay. It is paired with unregister in onDestroy.
        CircleAppBroadcastUtil.register(mReceiver, intentFilter);

        mIvBack.setOnClickListener(view -> {
            finish();
        });
        mIvShare.setOnClickListener(view -> {
            if (mCircleDetail != null){
                CircleCreateQRCodeActivity.launch(this,mCircleDetail);
            }
        });
        mIvDetail.setOnClickListener(view -> {
            if (mCircleDetail != null){
                CircleDataActivity.launch(this,mCircleDetail);
            }
        });
        mIvFilter.setOnClickListener(view -> {
            // The filter dialog is created once and reused. Its three handlers differ only in the
            // data_type they set.
            if (mFilterDialog == null){
                mFilterDialog = CircleFilterDialog.create(this);
                mFilterDialog.setOnClickListener(new CircleFilterDialog.OnClickListener() {
                    @Override
                    public void clickAll() {
                        showLoadingDialog();
                        mPage = 0;
                        mRecyclerView.setStartPageIndex(0);
                        data_type = TYPE_ALL;
                        reqTarget(true, data_type);
                        mRecyclerView.scrollToPosition(0);
                        // The list jumps back to the top, so the scroll sum is reset to match, and
                        // the title bar logic starts again from the transparent state.
                        totalScrollY=0;
                        mFilterDialog.dismiss();
                    }

                    @Override
                    public void clickTrip() {
                        showLoadingDialog();
                        mPage = 0;
                        mRecyclerView.setStartPageIndex(0);
                        data_type = TYPE_TRIP;
                        reqTarget(true, data_type);
                        mRecyclerView.scrollToPosition(0);
                        totalScrollY=0;
                        mFilterDialog.dismiss();
                    }

                    @Override
                    public void clickActivity() {
                        showLoadingDialog();
                        mPage = 0;
                        mRecyclerView.setStartPageIndex(0);
                        data_type = TYPE_ACTIVITY;
                        reqTarget(true, data_type);
                        mRecyclerView.scrollToPosition(0);
                        totalScrollY=0;
                        mFilterDialog.dismiss();
                    }
                });
            }
            mFilterDialog.show();
        });

    }

    /**
     * Handles the actions registered in initListener. refresh_all goes through onRefresh, which
     * also resets the filter to TYPE_ALL, while refresh_target keeps the current filter.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("refresh_all".equals(action)) {
                onRefresh();
            } else if ("refresh_detail".equals(action)) {
                reqContent();
            } else if ("refresh_target".equals(action)) {
                mPage = 0;
                mRecyclerView.setStartPageIndex(0);
                reqTarget(true,data_type);
            } else if ("refresh_detail_delay".equals(action)) {
                // new Handler() binds to the looper of the thread running onReceive, so reqContent
                // runs about 100 ms later on that same thread.
                new Handler().postDelayed(() -> reqContent(), 100);
            }
        }
    };

    private void reqContent() {
        // Set before subscribing so that a target request finishing first sees the detail request
        // as still in flight.
        isAdding = true;
        SixfootFactory.getService(CircleApiService.class)
                .getCircleDetail(mCircleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleDtail>>() {
                    @Override
                    public void onSuccess(ResponseBase<CircleDtail> base) {
                        // A response with null data leaves the previous detail, the adapter header
                        // and the button bindings unchanged.
                        if (base.data != null) {
                            mCircleDetail = base.data;
                            mAdapter.setDetail(mCircleDetail);
                            updateView();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        isAdding = false;
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                        isAdding = false;
                    }
                });
    }

    /**
     * Called after each successful detail load. It rebinds the name and all three action buttons
     * so they follow the current membership state.
     */
    private void updateView() {
        if (mCircleName != null && mCircleName.getContext() != null) {
            if (!isFinishing()){
                mCircleName.setText(mCircleDetail.getName());
            }
        }
        // A non-empty authority means the user is a member of the circle. A null or empty
        // authority takes the non-member branch.
        if (mCircleDetail.getAuthority() != null && !mCircleDetail.getAuthority().equals("")) {
            //已经加入圈子
            mAddIcon.setVisibility(View.GONE);
            mIsJoin.setText("已加入");
            // Sync type 2 here matches expand tab 3, and type 1 for mAddTrip matches tab 2.
            mAddYueban.setOnClickListener(view ->
                    CircleSyncSecondActivity.launch(this, 2, mCircleDetail.getId())
            );
            mAddTrip.setOnClickListener(view ->
                    CircleSyncSecondActivity.launch(this, 1, mCircleDetail.getId())
            );
            // Members get an empty listener, which replaces any join listener bound while the
            // detail said they were not a member.
            mJoinCircle.setOnClickListener(view -> {

            });
        } else {
            //未加入圈子
            mAddIcon.setVisibility(View.VISIBLE);
            mIsJoin.setText("加入圈子");
            mAddYueban.setOnClickListener(view -> ToastGlobal.showToast("您不是该圈子成员，无法添加"));
            mAddTrip.setOnClickListener(view -> ToastGlobal.showToast("您不是该圈子成员，无法添加"));

            // need_apply of 1 sends a join request. Any other value uses the no-approval join
            // call.
            mJoinCircle.setOnClickListener(view -> {
                if (mCircleDetail.need_apply == 1) {
                    CircleApiHelper.joinCircle(mCircleDetail.getId());
                } else {
                    CircleApiHelper.joinCircleNoApply(mCircleDetail.getId());
                }
            });
        }
    }

    /**
     * Loads one page of COUNT (10) targets of the given type for mCircleId. Page 0 replaces the
     * adapter list, and later pages append or end paging.
     */
    final void reqTarget(boolean isRefresh,int type) {
        // The page is captured at call time because mPage may change before the response arrives.
        // The callback must compare against the page that was actually requested.
        final int page = mPage;
        SixfootFactory.getService(CircleApiService.class)
                .getTargetList(mCircleId, page, COUNT,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleTargetOther>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleTargetOther>> base) {
                        if (base.data != null) {
                            if (page == 0) {
                                mAdapter.setList(base.data);
                                // The endless listener is attached again here because noMoreData
                                // may have detached it during an earlier pass.
                                mRecyclerView.setEndLessListener(CircleDetailNewActivity.this);
                            } else if (base.data.isEmpty()) {
                                noMoreData();
                            } else {
                                mRecyclerView.completeLoadMore();
                                mAdapter.addList(base.data);
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes the shared loading dialog only if the detail request is not still
                        // running. Otherwise that request's own callbacks close it.
                        if (!isAdding) {
                            dismissLoadingDialog();
                        }
                        if (mSwipeLayout != null) {
                            mSwipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        if (isAdding) {
                            dismissLoadingDialog();
                        }
                        // A failed page also stops further load-more calls until a page-0 load or
                        // onRefresh attaches the listener again.
                        noMoreData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    /**
     * Clears the load-more spinner and detaches the listener. Scrolling to the end then requests
     * nothing more.
     */
    public void noMoreData() {
        mRecyclerView.completeLoadMore();
        mRecyclerView.setEndLessListener(null);
    }

    @Override
    public void onItemOperation(long targetId, int is_top, int data_type,String link_data) {
        if (mOperationDialog == null) {
            mOperationDialog = CircleOperationDialog.create(this);
        }
        // The listener is replaced on every call, even though the dialog is reused, so its
        // handlers capture the tapped item's targetId, is_top, data_type and link_data.
        mOperationDialog.setOnClickListener(new CircleOperationDialog.OnClickListener() {
            @Override
            public void clickTop() {
                showLoadingDialog();
                if (is_top == 1) {
                    setNotTop(targetId);
                } else {
                    setTop(targetId);
                }
                mOperationDialog.dismiss();
            }

            @Override
            public void clickRemove() {
                showLoadingDialog();

                removeTarget(targetId);
                mOperationDialog.dismiss();
            }

            @Override
            public void clickDetail() {
                // Type 2 items parse link_data as an int id, and all others parse it as a long. A
                // non-numeric link_data makes valueOf throw NumberFormatException.
                if (data_type == 2){
                    CircleActivityUtils.openYueBanDetailActivity(CircleDetailNewActivity.this,Integer.valueOf(link_data));
                }else {
                    ActivityUtils.openTripDetailActivity(CircleDetailNewActivity.this,Long.valueOf(link_data));
                }
                mOperationDialog.dismiss();
            }
        });
        mOperationDialog.setData(is_top,data_type);
        mOperationDialog.show();
    }

    /**
     * After pinning, the list reloads from page 0 under the current filter. The loading dialog
     * shown by clickTop is left for that reload's onFinish to close.
     */
    private void setTop(long targetId) {
        SixfootFactory.getService(CircleApiService.class)
                .setTop(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase base) {

                        mPage = 0;
                        mRecyclerView.setStartPageIndex(0);
                        reqTarget(true,data_type);
                    }

                    // Empty on purpose: closing the dialog on success is left to the reload
                    // started in onSuccess, and a failure is handled in onError.
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }

                });
    }

    /**
     * Mirrors setTop, but for unpinning. A success reloads page 0 under the current filter.
     */
    private void setNotTop(long targetId) {
        SixfootFactory.getService(CircleApiService.class)
                .setNotTop(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        mPage = 0;
                        mRecyclerView.setStartPageIndex(0);
                        reqTarget(true,data_type);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Removal updates the adapter in place instead of reloading, so paging position and scroll are
     * kept.
     */
    private void removeTarget(long targetId) {
        SixfootFactory.getService(CircleApiService.class)
                .removeTarget(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase base) {
                        mAdapter.removeTarget(targetId);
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
     * Pull-to-refresh reloads both the detail and page 0, and re-attaches the load-more listener
     * that noMoreData may have removed.
     */
    @Override
    public void onRefresh() {
        mPage = 0;
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setEndLessListener(this);
        reqContent();
        // A full refresh always drops the active filter back to all types.
        data_type = TYPE_ALL;
        reqTarget(true,TYPE_ALL);
    }

    @Override
    public void onLoadMoreData(int currPage) {
        this.mPage = currPage;
        reqTarget(false,data_type);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver so broadcasts sent after destruction no longer reach this
        // activity's views.
        CircleAppBroadcastUtil.unregister(mReceiver);
        super.onDestroy();
    }

}
