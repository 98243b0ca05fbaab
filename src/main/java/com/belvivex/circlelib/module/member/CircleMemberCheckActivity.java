/*
 * Shows the pending join requests for one circle and lets the viewer refuse or confirm each one.
 * The circle id arrives as a long extra, and without it the screen closes before any view is set
 * up. reqContent fetches pages of COUNT entries: page 0 replaces the adapter's list, on the first
 * load and on pull-to-refresh, and later pages requested by the endless list's load-more callback
 * are appended. An empty later page or a failed request detaches that callback until the next
 * refresh. Refuse and confirm clicks come up from the adapter as an entry id, go to the server,
 * and on success the adapter marks that entry locally instead of reloading the list.
 */
package com.belvivex.circlelib.module.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleMemberCheck;
import com.belvivex.circlelib.model.CircleMemberCheckR;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import velverix.EndLessListener;
import velverix.EndLessRecyclerView;

public class CircleMemberCheckActivity extends CircleBaseTitleActivity implements SwipeRefreshLayout.OnRefreshListener,EndLessListener {

    /**
     * Key shared by launch and parseIntent; parseIntent reads it with a default of -1 to detect a
     * missing id.
     */
    public static final String EXTRA_CID = "key_cid";

    /**
     * Page size sent with every list request.
     */
    public static final int COUNT = 20;

    private long mCircleId;

    /**
     * Index of the page reqContent asks for next; 0 means the first page, whose result replaces
     * the list instead of being appended. Written only by onRefresh and onLoadMoreData.
     */
    private int page;

    SwipeRefreshLayout mSwipeLayout;

    EndLessRecyclerView mRecyclerView;

    private CircleMemberCheckAdapter mAdapter;

    /**
     * 启动成员审核页
     */
    public static void launch(Context context, long circleId) {
        Bundle bundle = new Bundle();

        bundle.putLong(EXTRA_CID, circleId);

        Intent intent = new Intent(context, CircleMemberCheckActivity.class);
        // Needed when the caller's context is not an Activity, since starting an activity from
        // such a context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_member_check);

        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_layout);
        mRecyclerView = (EndLessRecyclerView) this.findViewById(R.id.recycle_view_member);

        // The id must be parsed before initView and reqContent, because the list request is built
        // from mCircleId.
        if (parseIntent()) {
            initView();
            showLoadingDialog();
            reqContent();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;

        // Because -1 is the marker for a missing extra, a circle id of -1 is also treated as
        // missing and the screen finishes.
        mCircleId = bundle.getLong(EXTRA_CID, -1);
        if (mCircleId == -1) return false;
        else return true;
    }

    private void initView() {
        setTitleMiddle("成员审核");
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleDivider(R.color.circle_divider_color);

        initSwipeRefresh();

        // Start index 0 lines up with page 0, the first page reqContent requests.
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setVisibleThreshold(1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CircleMemberCheckAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        // The listener is detached by noMoreData and attached again by onRefresh, which is how
        // paging stops and restarts.
        mRecyclerView.setEndLessListener(this);

        // The adapter only reports the clicked entry's id; the network call happens here and the
        // outcome is pushed back through mAdapter.update.
        mAdapter.setListener(new CircleMemberCheckAdapter.onFunctionListener() {
            @Override
            public void onClickRefuse(long id) {
                refuseJoinCircle(id);
            }

            @Override
            public void onClickConfirm(long id) {
                confirmJoinCircle(id);
            }
        });
    }

    private void initSwipeRefresh() {
        if (mSwipeLayout == null) return;
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light);
    }

    private void reqContent() {
        // Captured in a final local so the callback acts on the page this request asked for, even
        // if page changes before the response arrives. For example, if a load-more sets page to 2
        // and a refresh then sets it to 0, the late page-2 reply is still appended rather than
        // replacing the list.
        final int reqPage = page;
        SixfootFactory.getService(CircleApiService.class)
                .getMemberCheckList(mCircleId, reqPage, COUNT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleMemberCheck>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleMemberCheck>> listBase) {
                        // A null data field leaves the list and the paging state untouched.
                        if (listBase.data != null) {
                            // Page 0 replaces the whole list, so a refresh drops every page loaded
                            // before it.
                            if (reqPage == 0) {
                                mAdapter.setList(listBase.data);
                            } else {
                                // An empty later page is taken as the end of the list and stops
                                // further load-more calls.
                                if (listBase.data.isEmpty()) {
                                    noMoreData();
                                } else {
                                    mRecyclerView.completeLoadMore();//加载完毕
                                    mAdapter.addList(listBase.data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                        if (mSwipeLayout != null) mSwipeLayout.setRefreshing(false);
                        // An error also ends paging, so a failing page is not requested again
                        // until the user pulls to refresh.
                        noMoreData();
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Resets to the first page and re-attaches the load-more listener, since noMoreData may
        // have removed it.
        page = 0;
        mRecyclerView.setStartPageIndex(0);
        mRecyclerView.setEndLessListener(this);
        reqContent();
    }

    /**
     * uid is the entry id passed by the adapter; on success that entry is marked refused in place,
     * and on failure the list is left unchanged.
     */
    public void refuseJoinCircle(final long uid) {
        showLoadingDialog();
        SixfootFactory.getService(CircleApiService.class)
                .refuseJoinCircle(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleMemberCheckR>>() {
                    @Override
                    public void onSuccess(ResponseBase<CircleMemberCheckR> circleCreateRResponseBase) {
                        mAdapter.update(uid,false);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * Same flow as refuseJoinCircle, but the entry is marked confirmed on success.
     */
    public void confirmJoinCircle(final long uid) {
        showLoadingDialog();
        SixfootFactory.getService(CircleApiService.class)
                .confirmJoinCircle(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleMemberCheckR>>() {
                    @Override
                    public void onSuccess(ResponseBase<CircleMemberCheckR> circleCreateRResponseBase) {
                        mAdapter.update(uid,true);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onLoadMoreData(int index) {
        // The index comes from EndLessRecyclerView; storing it in page makes reqContent append the
        // result.
        page = index;
        reqContent();
    }


    /**
     * Ends the pending load-more first, then removes the listener so no further pages are
     * requested until onRefresh restores it.
     */
    public void noMoreData() {
        mRecyclerView.completeLoadMore();//加载完毕
        mRecyclerView.setEndLessListener(null);
    }
}
