/*
 * Shows the signed-in user's activity list in a pull-to-refresh XListView under a toolbar with a
 * back action. Views are bound in onCreate, and the list is requested from IServicePlace on every
 * onStart and on each pull refresh. The request runs on the io scheduler and delivers on the main
 * thread, where a response with non-null data is passed to handleList. Tapping a row opens
 * TravelDetailNewActivity for that row's group.
 */
package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.beans.travel.ResponseTravelGroupListBean;
import com.brivelin.sixfoot.http.response.ResponseGetTravelGroupList;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的活动列表
 */
public class MyActivitiesActivity extends BaseToolbarActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    /**
     * Package-private so MyActivitiesActivity$$ViewBinder can assign it during ButterKnife.bind
     * and null it on unbind.
     */
    XListView xl_sample;
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("我的活动");
        showBack();

        unbinder = ButterKnife.bind(this);

        // Pull refresh is on and load more is off, so the list drives onRefresh and leaves
        // onLoadMore untouched.
        xl_sample.setDividerHeight(0);
        xl_sample.setOnItemClickListener(this);
        xl_sample.setPullRefreshEnable(true);
        xl_sample.setPullLoadEnable(false);
        xl_sample.setXListViewListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the screen becomes visible, for example when returning from the detail
        // screen.
        loadMyActivities();
    }

    private void loadMyActivities() {
        final IServicePlace servicePlace = SixfootFactory.getService(IServicePlace.class);
        servicePlace
                .getMyActivityList("" + UserInfoInstance.instance.getUserInfo().user_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object result) {
                        // The service is expected to emit a ResponseGetTravelGroupList; any other
                        // type fails this cast.
                        handleResponse((ResponseGetTravelGroupList) result);
                    }

                    @Override
                    public void onFinish() {

                    }

                    public void handleResponse(ResponseGetTravelGroupList response) {
                        // A null response or null data is skipped, leaving the list as it was.
                        if(response != null && response.data != null) {
                            handleList(response);
                        }
                    }
                });
    }

    private void finishRefresh() {
        // Stops both the header and the footer indicators, then stamps the refresh time as
        // month-day hour:minute.
        xl_sample.stopRefresh();
        xl_sample.stopLoadMore();

        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        xl_sample.setRefreshTime("" + dateFormat.format(date));
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_my_activities;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Asks the parent for the item so the list's adapter maps the position; the cast needs its
        // items to be ResponseTravelGroupListBean.
        ResponseTravelGroupListBean groupBean = (ResponseTravelGroupListBean) parent.getItemAtPosition(position);
        TravelDetailNewActivity.startByGroup(this, groupBean);
    }

    @Override
    public void onRefresh() {
        // finishRefresh runs as soon as the request is subscribed, so the indicator stops and the
        // time is stamped without waiting for the response.
        loadMyActivities();
        finishRefresh();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears xl_sample through the binder after the base class has run its own teardown.
        unbinder.unbind();
    }


    private void handleList(final ResponseGetTravelGroupList response) {
    }
}
