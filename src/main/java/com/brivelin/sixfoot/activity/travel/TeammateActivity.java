package com.brivelin.sixfoot.activity.travel;

import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.travel.TeammateAdapter;
import com.brivelin.sixfoot.beans.travel.ResponseTeamMemberBean;
import com.brivelin.sixfoot.http.response.ResponseTeamMemberExamine;
import com.brivelin.sixfoot.http.service.IServicePlace;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.showutil.xlistview.XListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 队员列表: the team of a group travel post as everyone sees it (the organizer first, marked as
 * leader, then the accepted members). Opened from the post's member avatars with the "routeId"
 * extra; TeammateForAdminActivity is the organizer's managing twin.
 */
public class TeammateActivity extends BaseToolbarActivity {

    XListView xl_teammate;

    /** The post's id. */
    String travel;
    final List<ResponseTeamMemberBean> teammates = new ArrayList<>();
    private TeammateAdapter adapter;
    private Unbinder unbinder;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_teammate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        travel = getIntent().getExtras().getString("routeId");
        setTitle("队员");
        showBack();
        unbinder = ButterKnife.bind(this);

        adapter = new TeammateAdapter(this);
        xl_teammate.setDividerHeight(0);
        xl_teammate.setPullRefreshEnable(false);
        xl_teammate.setPullLoadEnable(false);
        xl_teammate.setAdapter(adapter);

        showLoadingDialog();
        SixfootFactory.getService(IServicePlace.class)
                .getTravelTeamMemberForPass(travel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TeammateObserver(this));
    }

    /** TeammateObserver has cleared teammates; the answer's members replace the list. */
    void onTeammatesLoaded(ResponseTeamMemberExamine response) {
        teammates.addAll(response.data);
        adapter.setItems(teammates);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
