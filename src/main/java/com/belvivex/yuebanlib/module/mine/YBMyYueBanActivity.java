/*
 * Shows two pages of the user's cards in a ViewPager with a tab indicator: one fragment of type 1
 * and one of type 2, each with its own title. Views are bound after super.onCreate, and initView
 * then fills the pager.
 */
package com.belvivex.yuebanlib.module.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.R2;
import com.belvivex.yuebanlib.base.YBTabPagerAdapter;
import com.belvivex.circlelib.ui.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class YBMyYueBanActivity extends BaseToolbarActivity{

    @BindView(R2.id.view_pager)
    ViewPager viewPager;
    @BindView(R2.id.pager_tab)
    CirclePageIndicator pagerTab;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabName = new ArrayList<>();

    private YBTabPagerAdapter mTabAdapter;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_my_yue_ban;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的约伴");
        showBack();
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // The adapter and the indicator are attached while still empty; titles and fragments are
        // set afterwards, and both are then told to refresh so the tabs pick up the two pages.
        mTabAdapter = new YBTabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mTabAdapter);
        viewPager.setOffscreenPageLimit(2);
        pagerTab.setViewPager(viewPager);

        // Order matters: fragment index 0 pairs with the first title and index 1 with the second.
        fragments.add(YBMyYueBanFragment.newInstance(1));
        fragments.add(YBMyYueBanFragment.newInstance(2));

        mTabName.add("发布的");
        mTabName.add("参加的");

        mTabAdapter.setTitles(mTabName);
        mTabAdapter.setChannelFragments(fragments);
        mTabAdapter.notifyDataSetChanged();
        pagerTab.notifyDataSetChanged();
    }

}
