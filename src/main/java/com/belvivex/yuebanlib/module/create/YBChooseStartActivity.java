/*
 * Lets the user pick a destination on two pages, 国内 and 境外, each a YBChooseStartFragment in its
 * own mode. The pager, its indicator and the fragment and title lists are set up once in initView.
 * On a confirm click, sure() is sent to the page in view; that fragment checks the input, sets the
 * activity result and closes the activity.
 */
package com.belvivex.yuebanlib.module.create;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.belvivex.yuebanlib.R;
import com.belvivex.yuebanlib.base.YBTabPagerAdapter;
import com.belvivex.circlelib.ui.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class YBChooseStartActivity extends BaseToolbarActivity {

    @BindView(R.layout.endless_foot_layout)
    CirclePageIndicator pagerTab;
    @BindView(com.brivelin.sixfoot.R.layout.pro_main_fragment_part_big_image_with_title)
    ViewPager viewPager;
    private YBTabPagerAdapter mTabAdapter;
    /**
     * The same list is handed to the adapter, so an index here equals a pager position.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> mTabName = new ArrayList<>();

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.yb_activity_choose_start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showBack();
        setTitle("目的地");
        // Views are bound before initView, which uses viewPager and pagerTab.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTabAdapter = new YBTabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mTabAdapter);
        // With only two pages, both stay created, so the page not in view keeps what was typed
        // into it.
        viewPager.setOffscreenPageLimit(2);
        // The indicator is attached before the adapter has pages, so both notify calls below are
        // needed to show them.
        pagerTab.setViewPager(viewPager);
        fragments.add(YBChooseStartFragment.newInstance(YBChooseStartFragment.TYPE_COUNTRY_IN));
        fragments.add(YBChooseStartFragment.newInstance(YBChooseStartFragment.TYPE_COUNTRY_OUT));
        mTabName.add("国内");
        mTabName.add("境外");
        // Titles and fragments line up by index: position 0 is 国内 with TYPE_COUNTRY_IN, and
        // position 1 is 境外 with TYPE_COUNTRY_OUT.
        mTabAdapter.setTitles(mTabName);
        mTabAdapter.setChannelFragments(fragments);
        mTabAdapter.notifyDataSetChanged();
        pagerTab.notifyDataSetChanged();
    }

    @OnClick(2131493297)
    public void onClick(View view) {
        int currentItem = viewPager.getCurrentItem();
        Fragment fragment = fragments.get(currentItem);
        // The cast is guarded, so a page of another type ignores the click.
        if (fragment instanceof YBChooseStartFragment) {
            ((YBChooseStartFragment) fragment).sure();
        }
    }
}
