/*
 * Lists the users that a given user follows, page by page, and lets the viewer open a profile or
 * unfollow someone. onCreate reads the id from the "userId" extra, sets up the XListView and
 * requests the first page. Pull-to-refresh resets paging and empties the list, while load-more
 * advances pageIndex. Each loaded page is appended to followingList, which is handed back to the
 * adapter through setItems after every change. A confirmed long press sends an unfollow request
 * and drops the row once it succeeds.
 */
package com.brivelin.sixfoot.activity.self;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.self.SelfFollowAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfFollow;
import com.brivelin.sixfoot.lib.net.response.ResponseSixfootSimpleData;
import com.brivelin.sixfoot.lib.net.response.SelfFollowBean;
import com.brivelin.sixfoot.showutil.xlistview.XListView;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.v2.biz.profile.user.UserProfileActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FollowActivity extends BaseToolbarActivity implements
        AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    /**
     * Filled by FollowActivity$$ViewBinder during ButterKnife.bind and null before that.
     */
    XListView xl_following_list;

    private String targetUserId;
    private List<SelfFollowBean> followingList;
    /**
     * Page number sent with each list request. It starts at 0, rises on load-more, and drops back
     * by one when a page brings no data.
     */
    int pageIndex;
    int pageSize;
    private SelfFollowAdapter followAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read first so that loadFollowing, at the end of onCreate, queries the right
        // user.
        readUserId();
        setTitle("我关注的人");
        showBack();
        // Binding has to come before setupList, which dereferences xl_following_list.
        ButterKnife.bind(this);
        setupList();
        // The list is created before loadFollowing, whose success callback appends to it.
        followingList = new ArrayList<>();
        loadFollowing();
    }

    private void readUserId() {
        targetUserId = getIntent().getStringExtra("userId");
    }

    private void setupList() {
        xl_following_list.setDividerHeight(0);
        pageIndex = 0;
        pageSize = 10;
        xl_following_list.setOnItemClickListener(this);
        xl_following_list.setPullRefreshEnable(true);
        // Load-more stays off until a page comes back full, as decided in onFollowingLoaded.
        xl_following_list.setPullLoadEnable(false);
        xl_following_list.setXListViewListener(this);
        followAdapter = new SelfFollowAdapter(this);
        xl_following_list.setAdapter(followAdapter);
        // long press asks to unfollow the user
        xl_following_list.setOnItemLongClickListener((parent, view, position, id) -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(FollowActivity.this);
            builder.setTitle("提示");
            builder.setMessage("确定取消关注吗？");
            builder.setPositiveButton("确定", (dialog, which) -> {
                // The row is taken out only once the server confirms the unfollow.
                SelfFollowBean bean = (SelfFollowBean) parent.getItemAtPosition(position);
                requestUnfollow(bean.user_id);
            });
            builder.show();
            return true;
        });
    }


    private void requestUnfollow(String userId) {
        SixfootFactory.getService(IServiceUser.class)
                .unFollowPserson(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object model) {
                        onUnfollowResult((ResponseSixfootSimpleData) model);
                    }

                    @Override
                    public void onFinish() {
                        LogUtils.debug("---follow - onFinish");
                        FollowActivity.this.dismissLoadingDialog();
                    }

                    public void onUnfollowResult(ResponseSixfootSimpleData resp) {
                        LogUtils.debug("---follow - sucess");
                        // Only the first entry with a matching user_id is removed. Breaking right
                        // after the remove also stops the for-each over a list that was just
                        // changed, which would otherwise throw ConcurrentModificationException.
                        for (SelfFollowBean item : followingList) {
                            if (userId.equals(item.user_id)) {
                                followingList.remove(item);
                                break;
                            }
                        }
                        followAdapter.setItems(followingList);
                    }
                });
    }

    private void loadFollowing() {
        showLoadingDialog();
        SixfootFactory.getService(IServiceUser.class)
                .getFollowingList(targetUserId, pageIndex, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object model) {
                        onFollowingLoaded((ResponseSelfFollow) model);
                    }

                    // Each request gets a fresh observer, so this flag starts false per request
                    // and turns true only when a page with data arrives.
                    private boolean loaded;

                    @Override
                    public void onFinish() {
                        // Undoes the load-more increment when no usable page came in. For example,
                        // pageIndex 2 with a failed or empty response goes back to 1, so the next
                        // load-more asks for page 2 again. Page 0 is never decremented.
                        if (!loaded && pageIndex > 0) pageIndex -= 1;
                        finishRefresh();
                        FollowActivity.this.dismissLoadingDialog();
                    }

                    public void onFollowingLoaded(ResponseSelfFollow resp) {
                        if (resp == null || resp.data == null) return;
                        loaded = true;

                        // A page shorter than pageSize is taken as the last one. With pageSize 10,
                        // receiving 7 items turns load-more off, while exactly 10 keeps it on.
                        if (resp.data.size() < pageSize) {
                            xl_following_list.setPullLoadEnable(false);
                        } else {
                            xl_following_list.setPullLoadEnable(true);
                        }

                        followingList.addAll(resp.data);
                        followAdapter.setItems(followingList);
                        FollowActivity.this.dismissLoadingDialog();
                    }
                });
    }

    private void finishRefresh() {
        xl_following_list.stopRefresh();
        xl_following_list.stopLoadMore();
        Date date = new Date();
        // Stamps the list header with the current time as month-day and hour:minute.
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        xl_following_list.setRefreshTime("" + sdf.format(date));
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        pageSize = 10;
        // Emptying the list first means the reloaded first page is not appended after old rows.
        followingList.clear();
        loadFollowing();
        // This call runs right after the request is started, not when it ends. onFinish calls
        // finishRefresh again once the response completes.
        finishRefresh();
    }

    @Override
    public void onLoadMore() {
        pageIndex += 1;
        loadFollowing();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SelfFollowBean bean = (SelfFollowBean) adapterView.getItemAtPosition(i);
        // user_id is parsed to a long for the profile screen, so a non-numeric id throws
        // NumberFormatException here.
        UserProfileActivity.Companion.start(this, Long.parseLong(bean.user_id));
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_follow;
    }
}
