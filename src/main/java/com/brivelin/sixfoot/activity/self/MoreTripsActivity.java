/*
 * Shows another user's trips in a paged XListView and opens a trip's detail screen when a row is
 * tapped. start passes the user id as the "userId" extra, and onCreate reads it before binding
 * views, configuring the list and requesting the first page. Each response is appended to tripList
 * and handed to the adapter. Pull-to-refresh clears the list and restarts from offset 0, while
 * load-more raises the offset by one.
 */
package com.brivelin.sixfoot.activity.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.self.SelfBaseMoreTripsAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseSelfMoreTrips;
import com.brivelin.sixfoot.lib.net.response.SelfTripsBean;
import com.brivelin.sixfoot.showutil.xlistview.XListView;
import com.brivelin.sixfoot.utils.LogUtils;
import com.brivelin.sixfootPro.biz.trip.v2.TripDetailActivityV2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MoreTripsActivity extends BaseToolbarActivity implements
        AdapterView.OnItemClickListener,
        XListView.IXListViewListener {

    XListView xl_moretrips_list;

    private SelfBaseMoreTripsAdapter tripsAdapter;
    private String targetUserId;
    /**
     * Page position sent to getMoreTrips. It is reset to 0 by setupList and onRefresh and
     * increased by one on each load-more.
     */
    int pageOffset = 0;
    /**
     * Set here and reset to 10 by setupList and onRefresh. loadTrips does not read it: it requests
     * and checks against a fixed 20.
     */
    int pageSize = 20;

    List<SelfTripsBean> tripList;


    public static void start(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, MoreTripsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        setTitle("ta的行程");
        showBack();
        ButterKnife.bind(this);
        setupList();
        tripList = new ArrayList<>();
        // tripList is created just before the first request, because onTripsLoaded appends to it.
        loadTrips();
    }

    private void loadTrips() {
        SixfootFactory.getService(IServiceUser.class)
                .getMoreTrips(targetUserId, pageOffset, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SixfootObservable() {
                    @Override
                    public void onSuccess(Object model) {
                        onTripsLoaded((ResponseSelfMoreTrips) model);
                        // finishRefresh also stamps the refresh time and runs only after a
                        // successful response. onFinish stops the list animations either way.
                        MoreTripsActivity.this.finishRefresh();
                    }

                    @Override
                    public void onFinish() {
                        xl_moretrips_list.stopRefresh();
                        xl_moretrips_list.stopLoadMore();
                    }

                    public void onTripsLoaded(ResponseSelfMoreTrips resp) {
                        // A null response or null data returns early, leaving tripList and the
                        // load-more setting unchanged.
                        if (resp == null || resp.data == null) return;
                        // A page of fewer than 20 trips ends paging: 12 trips turns load-more off,
                        // while 20 leaves it on for the next offset.
                        if (resp.data.size() < 20) {
                            xl_moretrips_list.setPullLoadEnable(false);
                        } else {
                            xl_moretrips_list.setPullLoadEnable(true);
                        }
                        tripList.addAll(resp.data);
                        tripsAdapter.setItems(tripList);
                    }
                });
    }

    private void setupList() {
        pageOffset = 0;
        pageSize = 10;
        xl_moretrips_list.setDividerHeight(0);
        xl_moretrips_list.setOnItemClickListener(this);
        xl_moretrips_list.setPullRefreshEnable(true);
        // Load-more starts disabled and is switched on only by a full page in onTripsLoaded.
        xl_moretrips_list.setPullLoadEnable(false);
        xl_moretrips_list.setXListViewListener(this);
        tripsAdapter = new SelfBaseMoreTripsAdapter(this);
        xl_moretrips_list.setAdapter(tripsAdapter);
    }

    private void readArguments() {
        targetUserId = getIntent().getStringExtra("userId");
        LogUtils.debug("--- MoreTrips UserId : " + targetUserId);
    }

    private void finishRefresh() {
        xl_moretrips_list.stopRefresh();
        xl_moretrips_list.stopLoadMore();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        xl_moretrips_list.setRefreshTime(sdf.format(date));
    }

    @Override
    public void onRefresh() {
        pageOffset = 0;
        pageSize = 10;
        // Clearing first makes the reloaded page replace the old rows instead of following them.
        tripList.clear();
        loadTrips();
    }

    @Override
    public void onLoadMore() {
        // The offset rises before the request and keeps its new value whatever the response is.
        pageOffset += 1;
        loadTrips();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the list header
        SelfTripsBean bean = tripsAdapter.getItem(i - 1);
        // bean.id is parsed to a long for the detail screen, so a non-numeric id throws
        // NumberFormatException here.
        TripDetailActivityV2.start(this, Long.parseLong(bean.id), false);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_more_trips;
    }
}
