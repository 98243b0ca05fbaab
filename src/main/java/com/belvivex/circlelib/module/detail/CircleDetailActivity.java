/*
 * Shows the detail screen for one circle. It reads the circle id from the launching intent,
 * fetches the circle's header data and a paged list of targets, and binds them to a collapsing app
 * bar and two recycler views. onCreate sets the order: views are found and wired before the first
 * two requests run, so the request callbacks can use them. Paging state (mPage, data_type,
 * isAdding) is shared by reqTarget, loadMore, the filter dialog and the top/untop actions, and
 * every fresh load resets mPage to 0 and replaces the list instead of appending to it.
 * mCircleDetail is set only in updateView and is read by the member, data and notice click
 * handlers.
 */
package com.belvivex.circlelib.module.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.brivelin.sixfoot.lib.base.BaseActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiHelper;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CollapsingToolbarLayoutState;
import com.belvivex.circlelib.model.CircleDtail;
import com.belvivex.circlelib.model.CircleTargetOther;
import com.belvivex.circlelib.module.data.CircleDataActivity;
import com.belvivex.circlelib.module.member.CircleMemberActivity;
import com.belvivex.circlelib.module.member.CircleMemberCheckActivity;
import com.belvivex.circlelib.module.sync.CircleSyncFirstActivity;
import com.belvivex.circlelib.ui.view.CircleFilterDialog;
import com.belvivex.circlelib.ui.view.CircleOperationDialog;
import com.belvivex.circlelib.ui.widget.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * 圈子详情页
 * 没有用mvp模式
 */
public class CircleDetailActivity extends BaseActivity implements CircleTargetAdapter.OnItemOperationListener {
    /**
     * Key that launch stores the circle id under; parseIntent reads it back with -1 as the value
     * for a missing id.
     */
    public static final String EXTRA_CID = "key_cid";
    /**
     * Last app bar band handled by the offset listener. It starts null, so the first offset
     * callback always applies the icons for whichever band it falls in.
     */
    private CollapsingToolbarLayoutState state;
    /**
     * Page size sent with every target request. A reply with at least this many items is taken to
     * mean more pages may follow.
     */
    public static final int COUNT = 10;

    /**
     * These values are sent unchanged as the last argument of the target list request. data_type
     * holds the one currently chosen in the filter dialog.
     */
    public static final int TYPE_ALL = 0; // 全部类型
    public static final int TYPE_TRIP = 3; // 路线
    public static final int TYPE_ACTIVITY = 2; //活动


    /**
     * Index of the next page to request. It goes up by one after each successful reply with
     * non-null data and is set back to 0 before every full reload.
     */
    int mPage = 0;
    private long mCircleId;
    CircleFilterDialog mFilterDialog;
    /**
     * Keeps loadMore from starting a second page request while one is still pending. loadMore sets
     * it, and it is cleared on success or in onError.
     */
    private boolean isAdding = false;
    int data_type = TYPE_ALL;
    private CircleMemberAdapter mMemberAdapter;
    private CircleTargetAdapter mTargetAdapter;
    private CircleOperationDialog mOperationDialog;
    private String mCircleName;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start the activity from a context that is not an activity,
     * such as the application context.
     */
    public static void launch(Context fromContext, long circleId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CID,circleId);
        Intent intent = new Intent(fromContext, CircleDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        fromContext.startActivity(intent);
    }

    /**
     * View references assigned in findView. They are null until then, so nothing may touch them
     * before onCreate has called findView.
     */
    ImageView mIvBack;
    ImageView mIvFilter;
    CircleImageView mHeadImageTitle;
    CircleImageView mImageTitle;
    TextView mCircleTitle;
    TextView mMemberNum;
    TextView mCircleDesc;
    ImageView mAdminImg;
    TextView mAdminName;
    RecyclerView mMemberList;
    LinearLayout mMemberLayout;
    RecyclerView mRecyclerView;

    ImageView mCircleData;

    TextView mTvNotice;
    LinearLayout mNoticeLayout;

    TextView mTripNum;
    TextView mActivityNum;
    TextView mDistanceNum;


    AppBarLayout mAppBarLayout;
    /**
     * Latest detail from the server. It is null until the detail request succeeds, and the member,
     * data and notice handlers run against whatever it holds at click time.
     */
    private CircleDtail mCircleDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_detail);
        setStatusBar();
        // Without a circle id there is nothing to load, so the activity finishes before any view
        // wiring or request.
        boolean hasCircleIdExtra = parseIntent();
        if (hasCircleIdExtra) {
            findView();
            initView();
            initListener();
            // One loading dialog covers both requests started below, and each request dismisses it
            // in its own callbacks.
            showLoadingDialog();
            reqContent();
            reqTarget(true, data_type);
        } else {
            finish();
        }
    }

    /**
     * On KitKat only the translucent status flag is set. On Lollipop and later that flag is
     * cleared again and replaced by layout-fullscreen flags with a transparent status bar colour,
     * so the header draws behind the status bar in both cases.
     */
    private void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消状态栏透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        mCircleId = extras.getLong(EXTRA_CID, -1);
        // A missing id comes back as the -1 default and is rejected here, which means a stored id
        // of -1 is rejected too.
        return mCircleId != -1 ? true : false;
    }

    private void findView() {
        mIvBack = findViewById(R.id.iv_back);
        mHeadImageTitle = findViewById(R.id.iv_circle_title);
        mIvFilter = findViewById(R.id.iv_filter);
        mImageTitle = findViewById(R.id.iv_circle);
        mCircleTitle = findViewById(R.id.tv_circle_name);
        mCircleDesc = findViewById(R.id.tv_desc);
        mAdminImg = findViewById(R.id.iv_admin_header);
        mAdminName = findViewById(R.id.tv_admin_name);


        mMemberList = findViewById(R.id.recycle_member);
        mMemberNum = findViewById(R.id.tv_member_num);
        mMemberLayout = findViewById(R.id.ll_member);

        mCircleData = findViewById(R.id.iv_edit);
        mTvNotice = findViewById(R.id.tv_notice);
        mNoticeLayout = findViewById(R.id.ll_notice);

        mTripNum = findViewById(R.id.tv_trip_num);
        mActivityNum = findViewById(R.id.tv_activity_num);
        mDistanceNum = findViewById(R.id.tv_distance_num);

        mAppBarLayout = findViewById(R.id.app_bar);
        mRecyclerView = findViewById(R.id.recycler_view);

    }

    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal strip of member avatars, kept apart from the vertical target list below.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mMemberList.setLayoutManager(layoutManager);
        mMemberAdapter = new CircleMemberAdapter(this);
        mMemberList.setAdapter(mMemberAdapter);


        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager1);
        mTargetAdapter = new CircleTargetAdapter(this);
        mRecyclerView.setAdapter(mTargetAdapter);
        // Paging runs only when scrolling settles. firstPosition > 0 requires the list to be
        // scrolled past its first item. For example, with 10 items and the last fully visible
        // index at 9, 9 >= 10 - 1, so loadMore is called.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstPosition > 0) {
                        int lastVisibleItem = linearLayoutManager.findLastCompletelyVisibleItemPosition();
                        int totalItemCount = mTargetAdapter.getItemCount();
                        // 滑到最后一个item时自动加载
                        if (lastVisibleItem >= (totalItemCount-1)) {
                            loadMore();
                        }
                    }
                }
            }
        });

        //点击item置顶或者删除事件的回调
        mTargetAdapter.setOnItemOperationListener(this);
    }

    private void initListener() {

        // i is the app bar's vertical offset: 0 when fully expanded and negative while collapsing,
        // down to minus the total scroll range. With a range of 300, -300 counts as collapsed,
        // which shows the small avatar and dark icons, while -100 or -200 fall into the
        // intermediate band with white icons. The check against state means icons change only when
        // the band changes, not on every callback.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        mIvBack.setImageResource(R.drawable.circle_back_icon_white);
                        mHeadImageTitle.setVisibility(View.GONE);
                        mIvFilter.setImageResource(R.drawable.circle_icon_filter);
                    }
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        mIvBack.setImageResource(R.drawable.circle_back_icon);
                        mHeadImageTitle.setVisibility(View.VISIBLE);
                        mIvFilter.setImageResource(R.drawable.circle_icon_filter_black);
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                } else if (Math.abs(i) <= appBarLayout.getTotalScrollRange() / 2){
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        mIvBack.setImageResource(R.drawable.circle_back_icon_white);
                        mHeadImageTitle.setVisibility(View.GONE);
                        mIvFilter.setImageResource(R.drawable.circle_icon_filter);
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        mIvBack.setImageResource(R.drawable.circle_back_icon_white);
                        mHeadImageTitle.setVisibility(View.GONE);
                        mIvFilter.setImageResource(R.drawable.circle_icon_filter);
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });

        mIvBack.setOnClickListener(v -> {
            finish();
        });

        mMemberLayout.setOnClickListener(v -> {
            // Admin rights are granted only when the authority string equals "adminor". A null
            // authority, or details not yet loaded, means not admin.
            boolean isAdmin = mCircleDetail != null && mCircleDetail.getAuthority() != null && mCircleDetail.getAuthority().equals("adminor");
            CircleMemberActivity.launch(this, mCircleId, isAdmin);
        });

        // Pressing down on the avatar strip also opens the member list. Returning false leaves the
        // event unconsumed, so the RecyclerView still gets the touch and can scroll.
        mMemberList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    boolean isAdmin = mCircleDetail != null && mCircleDetail.getAuthority() != null && mCircleDetail.getAuthority().equals("adminor");
                    CircleMemberActivity.launch(CircleDetailActivity.this, mCircleId, isAdmin);
                }
                return false;
            }
        });

        // The filter dialog is created once and reused. Each choice resets mPage to 0 and loads
        // the first page for the new type with isFirst true, so the adapter list is replaced.
        mIvFilter.setOnClickListener(v -> {
            if (mFilterDialog == null) {
                mFilterDialog = CircleFilterDialog.create(this);
                mFilterDialog.setOnClickListener(new CircleFilterDialog.OnClickListener() {
                    @Override
                    public void clickAll() {
                        showLoadingDialog();
                        mPage = 0;
                        data_type = TYPE_ALL;
                        reqTarget(true, data_type);
                        mFilterDialog.dismiss();
                    }

                    @Override
                    public void clickTrip() {
                        showLoadingDialog();
                        mPage = 0;
                        data_type = TYPE_TRIP;
                        reqTarget(true, data_type);
                        mFilterDialog.dismiss();
                    }

                    @Override
                    public void clickActivity() {
                        showLoadingDialog();
                        mPage = 0;
                        data_type = TYPE_ACTIVITY;
                        reqTarget(true, data_type);
                        mFilterDialog.dismiss();
                    }
                });
            }

            mFilterDialog.show();
        });

        // Passes mCircleDetail as it stands, which is null if the detail request has not succeeded
        // yet.
        mCircleData.setOnClickListener(v -> {
            CircleDataActivity.launch(this, mCircleDetail);
        });

        mNoticeLayout.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Shows the first announcement in full. updateView makes this layout visible only when
            // the announcement list is non-empty.
            builder.setMessage(mCircleDetail.getAnnouncement().get(0).getDesc());

            builder.setPositiveButton("确定", (dialog, which) -> {
                    //do nothing
            });
            builder.show();
        });
    }

    /**
     * Fetches header data on an io thread and handles the reply on the main thread. A reply with
     * null data leaves the header views unchanged, and the loading dialog is dismissed either way.
     */
    private void reqContent() {
        SixfootFactory.getService(CircleApiService.class)
                .getCircleDetail(mCircleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleDtail>>() {
                    @Override
                    public void onSuccess(ResponseBase<CircleDtail> t) {
                        if (t.data != null) {
                            updateView(t.data);
                        }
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

    private void updateView(CircleDtail circleDtail) {

        mCircleDetail = circleDtail;
        GlideUtils.loadImage(circleDtail.getThumbnail_url(),  mHeadImageTitle);
        GlideUtils.loadImage(circleDtail.getThumbnail_url(),  mImageTitle);
        mCircleTitle.setText(circleDtail.getName());
        mCircleDesc.setText(circleDtail.getDesc());
        GlideUtils.loadImage(circleDtail.getAdminor_avatar(), mAdminImg);
        mAdminName.setText(circleDtail.getAdminor_name());


        // The member strip and count are updated only for a non-empty member list, so an empty or
        // null list leaves whatever the views already showed.
        if (circleDtail.getCircleMembers() != null && circleDtail.getCircleMembers().size() > 0) {
            mMemberAdapter.setList(circleDtail.getCircleMembers());
            mMemberNum.setText(String.valueOf(circleDtail.getMember_cnt()));
        }

        if (circleDtail.getAnnouncement() != null && circleDtail.getAnnouncement().size() > 0) {
            mNoticeLayout.setVisibility(View.VISIBLE);
            mTvNotice.setText(circleDtail.getAnnouncement().get(0).getDesc());
        } else {
            mNoticeLayout.setVisibility(View.GONE);
        }

        mTripNum.setText(String.valueOf(circleDtail.getTrip_cnt()));
        mActivityNum.setText(String.valueOf(circleDtail.getHuodong_cnt()));
        // Trip length is shown with exactly one decimal, for example 12.36 becomes "12.4" and 5
        // becomes "5.0".
        DecimalFormat df = new DecimalFormat("0.0");
        mDistanceNum.setText(df.format(circleDtail.getTrip_len()));

        // When has_apply is set, the member check screen opens on top at once, every time detail
        // data arrives.
        if (circleDtail.isHas_apply()) {
            CircleMemberCheckActivity.launch(this, circleDtail.getId());
        }

        // Cached for clickPublish, which runs before this has been set if the detail request has
        // not yet succeeded.
        mCircleName = circleDtail.getName();
    }

    /**
     * Takes a View as XML onClick handlers do; the view argument is not used.
     */
    public void joinCircle(View view) {

        CircleApiHelper.joinCircle(mCircleId);
    }

    public void clickPublish(View view) {
        CircleSyncFirstActivity.launch(this, mCircleName, mCircleId);
    }

    /**
     * Requests the page held in mPage at call time, so callers reset it to 0 for a fresh load.
     * Adapter status 1 lets loadMore ask again, and status 2 stops it. With COUNT 10, a first page
     * of 10 sets status 1, replaces the list and makes mPage 1; a next page of 4 sets status 2, is
     * appended, and makes mPage 2, after which scrolling requests nothing more.
     */
    final void reqTarget(boolean isFirst, int type) {

        SixfootFactory.getService(CircleApiService.class)
                .getTargetList(mCircleId, mPage, COUNT, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleTargetOther>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleTargetOther>> t) {
                        // Cleared before the data is checked, so any reply, even one with null
                        // data, ends the in-flight guard.
                        isAdding = false;
                        if (t.data != null) {
                            mPage++;
                            if (isFirst) {
                                // An empty first page still goes to setList, so items left over
                                // from a previous type or an earlier load are cleared.
                                if (!t.data.isEmpty()) {
                                    if (t.data.size() >= COUNT) {
                                        mTargetAdapter.changeMoreStatus(1);
                                    } else {
                                        mTargetAdapter.changeMoreStatus(2);
                                    }

                                    mTargetAdapter.setList(t.data);
                                } else {
                                    mTargetAdapter.changeMoreStatus(2);
                                    mTargetAdapter.setList(t.data);
                                }
                            } else {
                                if (t.data.size() >= COUNT) {
                                    mTargetAdapter.changeMoreStatus(1);
                                    mTargetAdapter.addList(t.data);
                                    //status设置为可以加载更多
                                } else {
                                    //status设置为无更多数据
                                    mTargetAdapter.changeMoreStatus(2);
                                    mTargetAdapter.addList(t.data);
                                }
                            }
                        } else {
                            // A null-data reply to a first load leaves the current list and paging
                            // status as they were; only a follow-up page marks the end of the
                            // data.
                            if (!isFirst) {
                                //status设置为无更多数据
                                mTargetAdapter.changeMoreStatus(2);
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
                        isAdding = false;
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Log.e("test", e.getMessage());
                    }
                });



        SixfootFactory.getService(CircleApiService.class)
                .getTargetListTest(mCircleId, mPage, COUNT, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody t) {
                        try {
                            Log.e("test", t.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });


    }


    /**
     * Requests the next page only when the adapter reports status 1, set by reqTarget when the
     * last page was full, and no page request is pending.
     */
    private void loadMore() {
        if (mTargetAdapter.getMoreStatus() == 1
                && !isAdding) {
            isAdding = true;
            reqTarget(false, data_type);
        }
    }

    /**
     * The dialog is created once, but its listener is replaced on each call so the callbacks use
     * the target_id and is_top of the item just tapped. An is_top of 1 makes the top action undo
     * the pin; any other value pins the item.
     */
    @Override
    public void onItemOperation(long target_id, int is_top, int position) {
        if (mOperationDialog == null) {
            mOperationDialog = CircleOperationDialog.create(this);
        }

        mOperationDialog.setOnClickListener(new CircleOperationDialog.OnClickListener() {
            @Override
            public void clickTop() {
                showLoadingDialog();
                if (is_top == 1) {
                    setNotTop(target_id);
                } else {
                    setTop(target_id);
                }
                mOperationDialog.dismiss();
            }

            @Override
            public void clickRemove() {
                showLoadingDialog();
                removeTarget(target_id);
                mOperationDialog.dismiss();
            }

            @Override
            public void clickDetail() {

            }
        });
        // Passes the tapped item's pin flag and position to the dialog before it is shown.
        mOperationDialog.setData(is_top, position);


        mOperationDialog.show();
    }

    /**
     * On success the list is reloaded from page 0 so the new order comes from the server. The
     * loading dialog opened in clickTop stays up through that reload and is dismissed by
     * reqTarget's callbacks; this request dismisses it itself only in onError.
     */
    private void setTop(long target_id) {
        SixfootFactory.getService(CircleApiService.class)
                .setTop( target_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase t) {
                        mPage = 0;
                        reqTarget(true, data_type);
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
     * Same flow as setTop: a successful unpin reloads page 0 for the current type, and reqTarget's
     * callbacks close the loading dialog.
     */
    private void setNotTop(long target_id) {
        SixfootFactory.getService(CircleApiService.class)
                .setNotTop( target_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase t) {
                        mPage = 0;
                        reqTarget(true, data_type);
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
     * On success the item is removed from the adapter by id without a reload, so mPage and the
     * paging status keep their values.
     */
    private void removeTarget(long target_id) {
        SixfootFactory.getService(CircleApiService.class)
                .removeTarget(target_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase t) {
                        mTargetAdapter.removeTarget(target_id);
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
}
