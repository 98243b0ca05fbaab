/*
 * Shows the user's collections as swipeable pages: a CollectTabAdapter supplies the pages to the
 * ViewPager, and the TabLayout is linked to it to show the headings.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.CollectTabAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class CollectionActivity extends BaseToolbarActivity {

    TabLayout slidingTabs;
    ViewPager viewpager;

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_collect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);

        // 设置 title
        setTitle("我的收藏");

        showBack();

        // Binding must come before the adapter setup below, which dereferences viewpager and
        // slidingTabs.
        ButterKnife.bind(this);

        CollectTabAdapter adapter = new CollectTabAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's pages and keeps the selected tab
        // and the page position in step.
        slidingTabs.setupWithViewPager(viewpager);
    }
}
