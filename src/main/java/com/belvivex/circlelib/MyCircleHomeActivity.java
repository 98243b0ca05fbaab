/*
 * Shows a titled screen whose pager holds two fragment tabs, MyCircleMyFragment first and
 * CircleAllFragment second, with a page indicator bound to the pager. launch puts an isShare flag
 * into the intent extras, and onCreate reads it back. initView passes the flag to both fragments,
 * and onClickRight passes it to the search screen. onCreate must look up the pager and indicator
 * before calling initView, because initView uses both.
 */
package com.belvivex.circlelib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.module.all.CircleAllFragment;
import com.belvivex.circlelib.module.home.CircleChannelPagerAdapter;
import com.belvivex.circlelib.module.search.CircleSearchActivity;
import com.belvivex.circlelib.ui.widget.CirclePageIndicator;
import com.belvivex.circlelib.utils.CircleTinyPref;

import java.util.ArrayList;
import java.util.List;

public class MyCircleHomeActivity extends CircleBaseTitleActivity {

    ViewPager mPager;
    CirclePageIndicator mPageIndicator;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> mTabName = new ArrayList<>();
    private boolean isShare;

    public static void launch(Context context, boolean isShare) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShare", isShare);
        Intent intent = new Intent(context, MyCircleHomeActivity.class);
        // The flag lets the start work when the given context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_act_home);
        // The pref is set up before the fragments are created, because MyCircleMyFragment reads a
        // stored int from it when sharing.
        CircleTinyPref.getInstance().init(SixfootLibApplication.getInstance());
        mPager = findViewById(com.velneria.ads.R.id.vp_channel);
        mPageIndicator = findViewById(R.id.pager_tab);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // With no extras, isShare keeps its default of false.
            isShare = bundle.getBoolean("isShare", false);
        }
        initView();
    }

    private void initView() {
        setTitleMiddle("圈子");
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleRight(R.drawable.circle_icon_search);
        setTitleDivider(R.color.circle_divider_color);

        UserInfoInstance.instance.getUserInfo();

        CircleChannelPagerAdapter adapter = new CircleChannelPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps the tab that is not shown attached, so switching
        // tabs does not rebuild it.
        mPager.setOffscreenPageLimit(2);
        mPageIndicator.setViewPager(mPager);
        fragments.add(MyCircleMyFragment.newInstance(isShare));
        fragments.add(CircleAllFragment.newInstance(isShare));
        mTabName.add("我的");
        mTabName.add("全部");
        // Titles and fragments reach the adapter after setViewPager has run, so the adapter and
        // the indicator must both be notified afterwards.
        adapter.setTitles(mTabName);
        adapter.setChannelFragments(fragments);
        adapter.notifyDataSetChanged();
        mPageIndicator.notifyDataSetChanged();
    }

    @Override
    public void onClickRight() {
        CircleSearchActivity.launch(this, isShare);
    }
}
