/*
 * Hosts a tab strip over a pager filled by WantBeenPagerAdapter, under a fixed title, and opens on
 * the page named by the launching intent. onCreate binds the views, sets the adapter, lets the
 * tabs mirror the pager and then selects the requested page.
 */
package com.brivelin.sixfoot.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.example.common_lib.utils.AppUtils;
import com.google.android.material.tabs.TabLayout;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.adapters.WantBeenPagerAdapter;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;

public class PlaceWantOrBeenToActivity extends BaseToolbarActivity {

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

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras; if the "selected" key is missing, the screen opens on page
        // 0.
        int selected = extras.getInt("selected", 0);

        String title = "目的地";

        setTitle(title);
        showBack();

        // Binding must happen before viewpager and slidingTabs are first used below.
        ButterKnife.bind(this);

        WantBeenPagerAdapter pagerAdapter = new WantBeenPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(pagerAdapter);
        slidingTabs.setupWithViewPager(viewpager);

        // Called after setupWithViewPager so that the tab strip follows this selection.
        viewpager.setCurrentItem(selected);

    }

}
